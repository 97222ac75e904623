// Replaces the maker's library si.elmevo.common (not served by any registry): a small embedded HTTP
// server (Jetty) that serves the added servlets under their mappings.
package si.elmevo.common.httpserver;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpServer {

	private static final Logger LOGGER = LoggerFactory.getLogger(HttpServer.class);

	private final Server server;
	private final ServletHandler servletHandler;

	public HttpServer(int port) {
		server = new Server(port);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/");
		servletHandler = context.getServletHandler();
		server.setHandler(context);
	}

	public void addServlet(Servlet servlet) {
		servletHandler.addServlet(new ServletHolder(servlet.getName(), servlet.getServlet()));
	}

	public void addServletMapping(ServletMapping servletMapping) {
		org.eclipse.jetty.servlet.ServletMapping mapping = new org.eclipse.jetty.servlet.ServletMapping();
		mapping.setServletName(servletMapping.getServletName());
		mapping.setPathSpec(servletMapping.getUrlPattern());
		servletHandler.addServletMapping(mapping);
	}

	public void start() throws Exception {
		server.start();
	}

	public void stop() {
		try {
			server.stop();
		} catch (Exception e) {
			LOGGER.error("Error stopping HTTP server", e);
		}
	}
}
