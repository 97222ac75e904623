// Replaces the maker's library si.elmevo.common (not served by any registry): maps a URL pattern to
// a named servlet of an HttpServer.
package si.elmevo.common.httpserver;

public class ServletMapping {

	private final String servletName;
	private final String urlPattern;

	public ServletMapping(String servletName, String urlPattern) {
		this.servletName = servletName;
		this.urlPattern = urlPattern;
	}

	public String getServletName() {
		return servletName;
	}

	public String getUrlPattern() {
		return urlPattern;
	}
}
