// Replaces the maker's library si.elmevo.common (not served by any registry): receives Java-serialized
// objects in UDP datagrams, on the set port or an ephemeral one; with a handler set, a daemon thread
// hands each message to it.
package si.elmevo.common.network.udp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import si.elmevo.common.network.NetworkMessage;
import si.elmevo.common.network.NetworkMessageHandler;

public class UdpMessageReceiver {

	private int port;
	private NetworkMessageHandler networkMessageHandler;
	private DatagramSocket socket;

	public void setPort(int port) {
		this.port = port;
	}

	public void setNetworkMessageHandler(NetworkMessageHandler networkMessageHandler) {
		this.networkMessageHandler = networkMessageHandler;
	}

	public void afterPropertiesSet() throws IOException {
		socket = new DatagramSocket(port);
		if (networkMessageHandler != null) {
			Thread thread = new Thread(() -> {
				while (!socket.isClosed()) {
					try {
						networkMessageHandler.handleMessage(receiveMessage());
					} catch (IOException | ClassNotFoundException e) {
						// closed socket or a datagram that is no serialized object: skip it
					}
				}
			}, "UDP message receiver");
			thread.setDaemon(true);
			thread.start();
		}
	}

	public int getLocalPort() {
		return socket.getLocalPort();
	}

	public NetworkMessage receiveMessage() throws IOException, ClassNotFoundException {
		DatagramPacket packet = new DatagramPacket(new byte[65507], 65507);
		socket.receive(packet);
		try (ObjectInputStream in = new ObjectInputStream(
				new ByteArrayInputStream(packet.getData(), packet.getOffset(), packet.getLength()))) {
			return new NetworkMessage(in.readObject(), packet.getAddress());
		}
	}

	public void destroy() {
		socket.close();
	}
}
