// Replaces the maker's library si.elmevo.common (not served by any registry): sends a Java-serialized
// object to the port on 255.255.255.255 and on the broadcast address of every interface that is up.
package si.elmevo.common.network.udp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class UdpBroadcastMessageSender extends UdpMessageSender {

	@Override
	public void afterPropertiesSet() throws IOException {
		super.afterPropertiesSet();
		socket.setBroadcast(true);
	}

	@Override
	public void sendMessage(Object message) throws IOException {
		byte[] data = toBytes(message);
		Set<InetAddress> targets = new LinkedHashSet<>();
		targets.add(InetAddress.getByName("255.255.255.255"));
		for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (networkInterface.isUp()) {
				for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
					if (interfaceAddress.getBroadcast() != null) {
						targets.add(interfaceAddress.getBroadcast());
					}
				}
			}
		}
		IOException failure = null;
		int sent = 0;
		for (InetAddress target : targets) {
			try {
				send(data, target);
				sent++;
			} catch (IOException e) {
				failure = e;
			}
		}
		if (sent == 0) {
			throw failure;
		}
	}
}
