/*
 * Tracks a millisecond time value that a background daemon thread raises or lowers about every 100
 * ms, switched on and off by startStopTime. The running thread is identified only by the
 * timeThread field: clearing or replacing it makes that thread's identity check fail, so it exits.
 * Every change under timeMonitor is pushed to the optional callback.
 */
package si.elmevo.jtekma.tabla.fw;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;

public class CustomTimeTracker implements DisposableBean {

	private final static Logger LOGGER = LoggerFactory.getLogger(CustomTimeTracker.class);

	private final boolean countUp;
	private int time = 0;
	private TimerUpdateCallback timerUpdateCallback;

	private final Object timeMonitor = new Object();
	private Thread timeThread = null;

	public CustomTimeTracker(boolean countUp) {
		super();
		this.countUp = countUp;
	}

	public void setTimerUpdateCallback(TimerUpdateCallback timerUpdateCallback) {
		this.timerUpdateCallback = timerUpdateCallback;
	}

	@Override
	public void destroy() throws Exception {
		timeThread = null;
	}

	public void startStopTime() {
		synchronized (timeMonitor) {
			if (timeThread == null) {
				timeThread = new Thread("Time thread") {

					@Override
					public void run() {
						if (LOGGER.isDebugEnabled()) LOGGER.debug("Starting time thread");
						long startTime = System.currentTimeMillis();
						while (timeThread == this) {
							try {
								Thread.sleep(100);
							} catch (Exception ex) {
								// ignore
							}

							long endTime = System.currentTimeMillis();
							// The real wall-clock time since the last tick is used, not a fixed
							// 100, so a late wake-up does not make the count drift.
							long timeDiff = (endTime - startTime);

							synchronized (timeMonitor) {
								if (timeThread == this) {
									if (countUp) {
										time = (int)(time + timeDiff);
									} else {
										time = (int)(time - timeDiff);
										// Counting down stops at zero and ends the thread. From
										// 150 with 100 ms ticks, the value goes to 50, then -50
										// becomes 0, the callback gets 0 and isTimeRunning turns
										// false.
										if (time <= 0) {
											time = 0;
											timeThread = null;
										}
									}
									if (timerUpdateCallback != null) {
										timerUpdateCallback.updateTime(time);
									}
								}
							
								startTime = endTime;
							}
						}

						if (LOGGER.isDebugEnabled()) LOGGER.debug("Stopping time thread");
					}
				};
				timeThread.setDaemon(true);
				timeThread.start();
			} else {
				// Stopping reports the current value at once, because the old thread fails its
				// identity check and skips any further update.
				timeThread = null;

				if (timerUpdateCallback != null) {
					timerUpdateCallback.updateTime(time);
				}
			}
		}
	}
	
	public void stopTime() {
		synchronized(timeMonitor) {
			timeThread = null;
		}
	}

	public boolean isTimeRunning() {
		return (timeThread != null);
	}

	public int getTime() {
		return time;
	}
	
	public void setTime(int time) {
		this.time = time;
	}

}
