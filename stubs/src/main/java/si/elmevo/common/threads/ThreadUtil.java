// Replaces the maker's library si.elmevo.common (not served by any registry): runs work on a new thread.
package si.elmevo.common.threads;

public class ThreadUtil {

	public static Thread runInBackground(Runnable runnable) {
		return runInBackground(runnable, false);
	}

	public static Thread runInBackground(Runnable runnable, boolean daemon) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(daemon);
		thread.start();
		return thread;
	}
}
