// Replaces the maker's library si.elmevo.common (not served by any registry): a received message and its sender.
package si.elmevo.common.network;

import java.net.InetAddress;

public class NetworkMessage {

	private final Object data;
	private final InetAddress sender;

	public NetworkMessage(Object data, InetAddress sender) {
		this.data = data;
		this.sender = sender;
	}

	public Object getData() {
		return data;
	}

	public Object getObject() {
		return data;
	}

	public InetAddress getSender() {
		return sender;
	}
}
