/*
 * Counts elapsed milliseconds on a background daemon thread and shows each new total on the injury
 * time counter. startStopTime toggles the clock: a thread keeps running while timeThread refers to
 * it, so clearing that field stops it. Updates to time happen under timeMonitor, which stopTime
 * also locks.
 */
package si.elmevo.jtekma.tabla.fw;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;

import si.elmevo.jtekma.tabla.gui.InjuryTimeCounter;

public class InjuryTimeTracker implements DisposableBean {
	private final static Logger log = LoggerFactory.getLogger(InjuryTimeTracker.class);
	
	private InjuryTimeCounter injuryTimeCounter;

	private int time = 0;
	
	private Object timeMonitor = new Object();
	private Thread timeThread = null;

	public InjuryTimeTracker(InjuryTimeCounter injuryTimeCounter) {
		this.injuryTimeCounter = injuryTimeCounter;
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
						if (log.isDebugEnabled())
							log.debug("Starting time thread");
						long startTime = System.currentTimeMillis();
						while (timeThread == this) {							
							try {
								Thread.sleep(100);
							} catch (Exception e) { }
							
							long endTime = System.currentTimeMillis();
							long timeDiff = endTime - startTime;
							
							synchronized (timeMonitor) {
								// Rechecked under the lock so that a tick racing a stop adds
								// nothing.
								if (timeThread == this) {
									time = (int)(time + timeDiff);
									injuryTimeCounter.displayTime(time);
								}
								// Advancing startTime even when nothing is added makes each gap
								// the time since the last wake-up, e.g. wake-ups at 1000 and 1105
								// add 105 ms.
								startTime = endTime;
							}
						}
						if (log.isDebugEnabled())
							log.debug("Stopping time thread");
					}
				};
				timeThread.setDaemon(true);
				timeThread.start();
			}
			else {
				// The running thread sees this on its next wake-up and exits.
				timeThread = null;
				injuryTimeCounter.displayTime(time);
			}
		}
	}
	
	public void stopTime() {
		synchronized (timeMonitor) {
			timeThread = null;
		}
	}
	
	public boolean isTimeRunning() {
		return timeThread != null; 
	}

	public int getTime() {
		return time;
	}
	
	public void setTime(int time) {
		this.time = time;
	}

}
