// Replaces the maker's library si.elmevo.common (not served by any registry): a client proxy of a
// service interface whose calls run, through a ServiceRepository, on the cluster member offering
// the service in the given version.
package si.elmevo.common.remoting.hazelcast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

import si.elmevo.common.remoting.ServiceInvocation;

public class HazelcastServiceProxyFactoryBean implements FactoryBean<Object>, InitializingBean, InvocationHandler {

	private ServiceRepository serviceRepository;
	private Class<?> serviceInterface;
	private String version;
	private Object proxy;

	public void setServiceRepository(ServiceRepository serviceRepository) {
		this.serviceRepository = serviceRepository;
	}

	public void setServiceInterface(Class<?> serviceInterface) {
		this.serviceInterface = serviceInterface;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public void afterPropertiesSet() {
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
				default -> "Hazelcast proxy of " + serviceInterface.getName() + " version " + version;
			};
		}
		return serviceRepository.invoke(serviceInterface, version, new ServiceInvocation(method.getName(), method.getParameterTypes(), args));
	}
}
