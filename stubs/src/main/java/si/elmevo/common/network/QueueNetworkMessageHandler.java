// Replaces the maker's library si.elmevo.common (not served by any registry): queues received messages
// until receiveMessage takes them.
package si.elmevo.common.network;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class QueueNetworkMessageHandler implements NetworkMessageHandler {

	private final BlockingQueue<NetworkMessage> queue = new LinkedBlockingQueue<>();

	@Override
	public void handleMessage(NetworkMessage message) {
		queue.add(message);
	}

	public NetworkMessage receiveMessage() throws InterruptedException {
		return queue.take();
	}
}
