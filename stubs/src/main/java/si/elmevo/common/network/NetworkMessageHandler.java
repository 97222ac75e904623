// Replaces the maker's library si.elmevo.common (not served by any registry): receives messages from a receiver.
package si.elmevo.common.network;

public interface NetworkMessageHandler {

	void handleMessage(NetworkMessage message);
}
