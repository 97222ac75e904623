// Replaces the maker's library si.elmevo.common (not served by any registry): a client proxy of a
// service interface that POSTs each call, Java-serialized, to endpoint/serviceName, where an
// HttpServiceExporter answers.
package si.elmevo.common.remoting;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.ConfigurableObjectInputStream;

public class HttpServiceProxyFactoryBean implements FactoryBean<Object>, InitializingBean, InvocationHandler {

	static final String CONTENT_TYPE = "application/x-java-serialized-object";

	private String endpoint;
	private String serviceName;
	private Class<?> serviceInterface;
	private int connectTimeout;
	private int readTimeout;
	private URI uri;
	private Object proxy;

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setServiceInterface(Class<?> serviceInterface) {
		this.serviceInterface = serviceInterface;
	}

	/** In ms; 0 waits for ever. */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/** In ms; 0 waits for ever. */
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	@Override
	public void afterPropertiesSet() {
		uri = URI.create(endpoint.endsWith("/") ? endpoint + serviceName : endpoint + "/" + serviceName);
		proxy = Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[] { serviceInterface }, this);
	}

	@Override
	public Object getObject() {
		return proxy;
	}

	@Override
	public Class<?> getObjectType() {
		return serviceInterface;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			return switch (method.getName()) {
				case "equals" -> proxy == args[0];
				case "hashCode" -> System.identityHashCode(proxy);
				default -> "HTTP proxy of " + serviceInterface.getName() + " at " + uri;
			};
		}
		boolean success;
		Object result;
		try {
			HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", CONTENT_TYPE);
			connection.setDoOutput(true);
			try (ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream())) {
				out.writeObject(new ServiceInvocation(method.getName(), method.getParameterTypes(), args));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP status " + connection.getResponseCode());
			}
			try (ObjectInputStream in = new ConfigurableObjectInputStream(connection.getInputStream(), serviceInterface.getClassLoader())) {
				success = in.readBoolean();
				result = in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Error calling " + uri, e);
		}
		if (!success) {
			throw (Throwable) result;
		}
		return result;
	}
}
