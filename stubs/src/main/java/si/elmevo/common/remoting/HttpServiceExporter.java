// Replaces the maker's library si.elmevo.common (not served by any registry): the server side of
// HttpServiceProxyFactoryBean; a Spring HttpRequestHandler that runs each posted call on the
// service and sends back the result, or the exception made by the ExceptionGenerator.
package si.elmevo.common.remoting;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.ConfigurableObjectInputStream;
import org.springframework.web.HttpRequestHandler;

import si.elmevo.common.service.ExceptionGenerator;

public class HttpServiceExporter implements HttpRequestHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(HttpServiceExporter.class);

	private Object service;
	private Class<?> serviceInterface;
	private ExceptionGenerator exceptionGenerator;

	public void setService(Object service) {
		this.service = service;
	}

	public void setServiceInterface(Class<?> serviceInterface) {
		this.serviceInterface = serviceInterface;
	}

	/** Optional; without it the exception goes to the client as thrown. */
	public void setExceptionGenerator(ExceptionGenerator exceptionGenerator) {
		this.exceptionGenerator = exceptionGenerator;
	}

	@Override
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ServiceInvocation invocation;
		try (ObjectInputStream in = new ConfigurableObjectInputStream(request.getInputStream(), serviceInterface.getClassLoader())) {
			invocation = (ServiceInvocation) in.readObject();
		} catch (ClassNotFoundException e) {
			throw new ServletException("Unreadable service call", e);
		}
		boolean success = true;
		Object result;
		try {
			result = invocation.invoke(service, serviceInterface);
		} catch (Throwable t) {
			LOGGER.warn("Service call {}.{} failed", serviceInterface.getSimpleName(), invocation.methodName(), t);
			success = false;
			result = exceptionGenerator == null ? t : exceptionGenerator.generateException(t);
		}
		response.setContentType(HttpServiceProxyFactoryBean.CONTENT_TYPE);
		try (ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream())) {
			out.writeBoolean(success);
			out.writeObject(result);
		}
	}
}
