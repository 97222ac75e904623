// Replaces the maker's library si.elmevo.common (not served by any registry): one shared lock per name.
package si.elmevo.common.lock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LockService {

	private final Map<String, Lock> locks = new ConcurrentHashMap<>();

	public Lock getLockByName(String name) {
		return locks.computeIfAbsent(name, key -> new ReentrantLock());
	}
}
