// Replaces the maker's library si.elmevo.common (not served by any registry): sends a Java-serialized
// object in one UDP datagram to address:port.
package si.elmevo.common.network.udp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpMessageSender {

	private String address;
	protected int port;
	protected DatagramSocket socket;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void afterPropertiesSet() throws IOException {
		socket = new DatagramSocket();
	}

	public void sendMessage(Object message) throws IOException {
		send(toBytes(message), InetAddress.getByName(address));
	}

	protected byte[] toBytes(Object message) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(message);
		}
		return bytes.toByteArray();
	}

	protected void send(byte[] data, InetAddress target) throws IOException {
		socket.send(new DatagramPacket(data, data.length, target, port));
	}

	public void destroy() {
		socket.close();
	}
}
