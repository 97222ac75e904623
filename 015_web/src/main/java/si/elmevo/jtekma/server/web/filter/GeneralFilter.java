/*
 * Runs the rest of the filter chain and turns any HttpException into a plain-text response. The
 * exception can be thrown directly or arrive as the cause of a ServletException. The response
 * carries the exception's status code and, if present, its message encoded as UTF-8. Every other
 * failure is logged and rethrown unchanged.
 */
package si.elmevo.jtekma.server.web.filter;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.filter.OncePerRequestFilter;

import si.elmevo.jtekma.server.web.common.exceptions.HttpException;

public class GeneralFilter extends OncePerRequestFilter {

    private final static Logger LOGGER = LoggerFactory.getLogger(GeneralFilter.class);

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        try {
            filterChain.doFilter(request, response);
        } catch (ServletException e) {
            LOGGER.error("Error processing request", e);
            // Spring wraps a handler's exception in a ServletException. A wrapped HttpException
            // gets the same response as an unwrapped one. Any other
            // wrapped cause is rethrown unchanged.
            if (e.getCause() instanceof HttpException) {
                HttpException httpException = (HttpException) e.getCause();
                response.setStatus(httpException.getResponseCode());
                response.setContentType("text/plain; charset=utf-8");
                String message = httpException.getMessage();
                // A null message leaves the body empty, so only the status and content type are
                // sent.
                if (message != null) response.getOutputStream().write(message.getBytes(StandardCharsets.UTF_8));
            } else {
                // An exception rethrown from inside a catch block is not caught by the later catch
                // clauses, so this ServletException is logged once, not twice.
                throw e;
            }
        } catch (HttpException e) {
            // Reached when HttpException comes through unwrapped; the result is identical to the
            // wrapped case above.
            LOGGER.error("Error processing request", e);
            response.setStatus(e.getResponseCode());
            response.setContentType("text/plain; charset=utf-8");
            String message = e.getMessage();
            if (message != null) response.getOutputStream().write(message.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            // Checked and unchecked exceptions and Errors all pass on after logging, so error
            // handling further up still sees them.
            LOGGER.error("Error processing request", e);
            throw e;
        }
    }

}
