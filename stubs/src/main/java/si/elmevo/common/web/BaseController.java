// Replaces the maker's library si.elmevo.common (not served by any registry): base of the web
// controllers, with texts from the application context and common response headers.
package si.elmevo.common.web;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import jakarta.servlet.http.HttpServletResponse;

import org.springframework.context.support.ApplicationObjectSupport;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;

public abstract class BaseController extends ApplicationObjectSupport {

	/** A missing key is returned as the key itself. */
	public String getLanguageText(Locale locale, String key, Object... args) {
		return getApplicationContext().getMessage(key, args, key, locale);
	}

	public void addNonCacheHeaders(HttpServletResponse response) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
	}

	public void addContentDispositionHeader(HttpServletResponse response, String fileName) {
		response.setHeader(HttpHeaders.CONTENT_DISPOSITION,
				ContentDisposition.attachment().filename(fileName, StandardCharsets.UTF_8).build().toString());
	}
}
