/*
 * Builds an embedded Jetty server from a Spring XML context and points its servlet context at the
 * root web Spring configuration. The constructor must run before start(), and stop() halts the
 * server before closing the context that created it.
 */
package si.elmevo.jtekma.embedded;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class JettyServer {

	private ClassPathXmlApplicationContext applicationContext;
	private Server server;

	public JettyServer() throws Exception {
		applicationContext = new ClassPathXmlApplicationContext("/si/elmevo/jtekma/embedded/jetty.xml");
		server = (Server)applicationContext.getBean("server");
		ServletContextHandler servletContextHandler = (ServletContextHandler)applicationContext.getBean("servletContextHandler");
		// Set in the constructor, before start(), so the value is in place when the handler
		// starts.
		servletContextHandler.setInitParameter("contextConfigLocation", "classpath:/si/elmevo/jtekma/server/web/spring/root-context.xml");
	}

	public void start() throws Exception {
		this.server.start();
	}

	public void stop() throws Exception {
		this.server.stop();
		// The server bean belongs to this context, so the context is closed only after the server
		// has stopped.
		this.applicationContext.close();
	}

}
