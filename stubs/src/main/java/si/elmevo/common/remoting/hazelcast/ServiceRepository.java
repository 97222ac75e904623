// Replaces the maker's library si.elmevo.common (not served by any registry): the services offered
// through one Hazelcast member; a cluster map tells which member offers a service, and calls run
// there through the cluster's executor.
package si.elmevo.common.remoting.hazelcast;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

import com.hazelcast.cluster.Member;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.HazelcastInstanceAware;
import com.hazelcast.map.IMap;

import si.elmevo.common.remoting.ServiceInvocation;

public class ServiceRepository implements InitializingBean, DisposableBean {

	private static final String NAME = ServiceRepository.class.getName();

	private HazelcastInstance hazelcastInstance;
	private final Map<String, Object> services = new ConcurrentHashMap<>();

	public void setHazelcastInstance(HazelcastInstance hazelcastInstance) {
		this.hazelcastInstance = hazelcastInstance;
	}

	@Override
	public void afterPropertiesSet() {
		hazelcastInstance.getUserContext().put(NAME, this);
	}

	/** Offers the service to the cluster from this member. */
	public void addService(Class<?> serviceInterface, String version, Object service) {
		String key = key(serviceInterface, version);
		services.put(key, service);
		getMembers().put(key, hazelcastInstance.getCluster().getLocalMember().getUuid());
	}

	Object invoke(Class<?> serviceInterface, String version, ServiceInvocation invocation) throws Throwable {
		String key = key(serviceInterface, version);
		UUID uuid = getMembers().get(key);
		Member member = hazelcastInstance.getCluster().getMembers().stream().filter(m -> m.getUuid().equals(uuid)).findFirst()
				.orElseThrow(() -> new IllegalStateException("No cluster member offers " + key));
		try {
			return hazelcastInstance.getExecutorService(NAME).submitToMember(new Call(key, serviceInterface, invocation), member).get();
		} catch (ExecutionException e) {
			throw e.getCause();
		}
	}

	@Override
	public void destroy() {
		if (hazelcastInstance.getLifecycleService().isRunning()) {
			services.keySet().forEach(getMembers()::remove);
		}
		services.clear();
		hazelcastInstance.getUserContext().remove(NAME);
	}

	private IMap<String, UUID> getMembers() {
		return hazelcastInstance.getMap(NAME);
	}

	private static String key(Class<?> serviceInterface, String version) {
		return serviceInterface.getName() + ":" + version;
	}

	private static class Call implements Callable<Object>, Serializable, HazelcastInstanceAware {

		private static final long serialVersionUID = 1L;

		private final String key;
		private final Class<?> serviceInterface;
		private final ServiceInvocation invocation;
		private transient HazelcastInstance hazelcastInstance;

		Call(String key, Class<?> serviceInterface, ServiceInvocation invocation) {
			this.key = key;
			this.serviceInterface = serviceInterface;
			this.invocation = invocation;
		}

		@Override
		public void setHazelcastInstance(HazelcastInstance hazelcastInstance) {
			this.hazelcastInstance = hazelcastInstance;
		}

		@Override
		public Object call() throws Exception {
			ServiceRepository repository = (ServiceRepository) hazelcastInstance.getUserContext().get(NAME);
			return invocation.invoke(repository.services.get(key), serviceInterface);
		}
	}
}
