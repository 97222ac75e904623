// Replaces the maker's library si.elmevo.common (not served by any registry): a servlet and its name in an HttpServer.
package si.elmevo.common.httpserver;

import jakarta.servlet.http.HttpServlet;

public class Servlet {

	private final String name;
	private final HttpServlet servlet;

	public Servlet(String name, HttpServlet servlet) {
		this.name = name;
		this.servlet = servlet;
	}

	public String getName() {
		return name;
	}

	public HttpServlet getServlet() {
		return servlet;
	}
}
