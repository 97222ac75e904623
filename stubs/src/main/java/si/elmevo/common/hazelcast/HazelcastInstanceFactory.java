// Replaces the maker's library si.elmevo.common (not served by any registry): starts a Hazelcast
// member that listens on port (tried upwards portTryCount times) and joins the members found at
// broadcastDomain on broadcastPort (tried upwards broadcastPortTryCount times).
package si.elmevo.common.hazelcast;

import org.springframework.beans.factory.DisposableBean;

import com.hazelcast.config.Config;
import com.hazelcast.config.JoinConfig;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;

public class HazelcastInstanceFactory implements DisposableBean {

	private int port;
	private int portTryCount = 1;
	private String broadcastDomain;
	private int broadcastPort;
	private int broadcastPortTryCount = 1;
	private HazelcastInstance hazelcastInstance;

	public void setPort(int port) {
		this.port = port;
	}

	public void setPortTryCount(int portTryCount) {
		this.portTryCount = portTryCount;
	}

	public void setBroadcastDomain(String broadcastDomain) {
		this.broadcastDomain = broadcastDomain;
	}

	public void setBroadcastPort(int broadcastPort) {
		this.broadcastPort = broadcastPort;
	}

	public void setBroadcastPortTryCount(int broadcastPortTryCount) {
		this.broadcastPortTryCount = broadcastPortTryCount;
	}

	public HazelcastInstance generateHazelcastInstance() {
		Config config = new Config();
		// no call home to the Hazelcast vendor
		config.setProperty("hazelcast.phone.home.enabled", "false");
		config.getNetworkConfig().setPort(port).setPortCount(portTryCount).setPortAutoIncrement(true);
		JoinConfig join = config.getNetworkConfig().getJoin();
		join.getMulticastConfig().setEnabled(false);
		join.getTcpIpConfig().setEnabled(true);
		for (int i = 0; i < broadcastPortTryCount; i++) {
			join.getTcpIpConfig().addMember(broadcastDomain + ":" + (broadcastPort + i));
		}
		hazelcastInstance = Hazelcast.newHazelcastInstance(config);
		return hazelcastInstance;
	}

	@Override
	public void destroy() {
		if (hazelcastInstance != null) {
			hazelcastInstance.shutdown();
			hazelcastInstance = null;
		}
	}
}
