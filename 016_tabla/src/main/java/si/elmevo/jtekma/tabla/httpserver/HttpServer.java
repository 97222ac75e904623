package si.elmevo.jtekma.tabla.httpserver;

import org.springframework.beans.factory.DisposableBean;

import si.elmevo.common.httpserver.Servlet;
import si.elmevo.common.httpserver.ServletMapping;

public class HttpServer implements DisposableBean
{

	private si.elmevo.common.httpserver.HttpServer httpServer = null;
	private TablaMainHttpServlet tablaMainHttpServlet;
	private TablaInfoHttpServlet tablaInfoHttpServlet;
	private int port = 0;

	public HttpServer()
	{
	}

	public void setTablaMainHttpServlet(TablaMainHttpServlet tablaMainHttpServlet)
	{
		this.tablaMainHttpServlet = tablaMainHttpServlet;
	}

	public void setTablaInfoHttpServlet(TablaInfoHttpServlet tablaInfoHttpServlet)
	{
		this.tablaInfoHttpServlet = tablaInfoHttpServlet;
	}

	@Override
	public void destroy() throws Exception
	{
		stop();
	}

	public void start(int port) throws Exception
	{

		httpServer = new si.elmevo.common.httpserver.HttpServer(port);
		httpServer.addServlet(new Servlet("tablaMain", tablaMainHttpServlet));
		httpServer.addServletMapping(new ServletMapping("tablaMain", "/*"));
		
		httpServer.addServlet(new Servlet("tablaInfo", tablaInfoHttpServlet));
		httpServer.addServletMapping(new ServletMapping("tablaInfo", "/info"));
		
		httpServer.start();
		// The port is recorded only after the server starts, so getPort stays 0 if start throws.
		this.port = port;

	}

	public void stop()
	{
		// A null server means it was never started or is already stopped, so repeated stop or
		// destroy calls do nothing.
		if(httpServer == null)return;

		httpServer.stop();
		httpServer = null;
		port = 0;

	}

	public boolean isRunning()
	{
		return httpServer != null;
	}
	
	public int getPort()
	{
		return port;
	}
}
