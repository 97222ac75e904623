/*
 * Runs two clock threads over a shared MatchData: a countdown of match time left and a count-up of
 * hosekomi time, each sampled about every 100 ms. A thread keeps running only while its field
 * still refers to it. Stopping a thread means nulling its field under timeMonitor, and the loop
 * then exits at its next check. When the countdown reaches zero, TablaManager is asked to select a
 * winner unless hosekomi is running. When hosekomi reaches its maximum, both clocks stop and the
 * window shows a message. Every change redraws both info panels, and all setters must be called
 * before a clock starts.
 */
package si.elmevo.jtekma.tabla.fw;

import java.awt.EventQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;

import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.gui.InfoPanel;
import si.elmevo.jtekma.tabla.gui.TablaWindow;

public class TimeTracker implements DisposableBean {
  private static final Logger log = LoggerFactory.getLogger(TimeTracker.class);
  
  private MatchData matchData;
  private InfoPanel infoPanel;
  private si.elmevo.jtekma.tabla.gui.horizontal.InfoPanel horizontalInfoPanel;
  private TablaManager tablaManager;
  private TablaWindow tablaWindow;
  
  /**
   * Guards both thread fields and all MatchData time updates, so toggles and ticks never
   * interleave.
   */
  private Object timeMonitor = new Object();
  private Thread timeThread = null;
  private Thread hosekomiThread = null;

  public void setMatchData(MatchData matchData) {
    this.matchData = matchData;
  }

  public void setInfoPanel(InfoPanel infoPanel) {
    this.infoPanel = infoPanel;
  }

  public void setHorizontalInfoPanel(si.elmevo.jtekma.tabla.gui.horizontal.InfoPanel horizontalInfoPanel) {
    this.horizontalInfoPanel = horizontalInfoPanel;
  }

  public void setTablaManager(TablaManager tablaManager) {
    this.tablaManager = tablaManager;
  }

  public void setTablaWindow(TablaWindow tablaWindow) {
    this.tablaWindow = tablaWindow;
  }

  /**
   * Only detaches the threads. Each one exits after its current sleep, and because they are
   * daemons they do not keep the JVM alive.
   */
  public void destroy() throws Exception {
    timeThread = null;
    hosekomiThread = null;
  }

  /**
   * Toggles the main clock. Stopping it also stops the hosekomi clock.
   */
  public void startStopTime() {
    synchronized (timeMonitor) {
      if (timeThread == null) {
        timeThread = new Thread("Time thread") {
          public void run() {
            if (log.isDebugEnabled()) log.debug("Starting time thread");
            long startTime = System.currentTimeMillis();
            // This check runs without the lock. The recheck under the lock below stops a replaced
            // thread from writing after a toggle.
            while (timeThread == this) {
              try {
                Thread.sleep(100); // sleep for 100 ms
              } catch (Exception e) {
                // ignored
              }
              long endTime = System.currentTimeMillis();
              // Elapsed time since the previous tick, not since the start, so uneven sleeps add up
              // correctly. For example, with 5000 left and a 103 ms tick, 4897 remains.
              long timeDiff = endTime - startTime;
              synchronized (timeMonitor) {
                if (timeThread == this) {
                  long time = matchData.getTimeLeft() - timeDiff;
                  // Clamps at zero and stops itself. While hosekomi runs no winner is chosen, so
                  // hosekomi can continue after time is up.
                  if (time <= 0) {
                    time = 0;
                    timeThread = null;
                    if (hosekomiThread == null) {
                      tablaManager.selectWinner();
                    }
                  }
                  matchData.setTimeLeft(time);
                  matchData.setTimeFromStart(matchData.getTimeFromStart() + timeDiff);
                  redrawInfoPanels();
                }
                startTime = endTime;
              }
            }
            if (log.isDebugEnabled()) log.debug("Stopping time thread");
          }
        };
        timeThread.setDaemon(true);
        timeThread.start();
        redrawInfoPanels();
      } else {
        timeThread = null;
        hosekomiThread = null;
        redrawInfoPanels();
      }
    }
  }

  public void stopTime() {
    synchronized (timeMonitor) {
      timeThread = null;
    }
  }

  /**
   * Toggles the hosekomi clock. Stopping it leaves the main clock as it is.
   */
  public void startStopHosekomiTime() {
    synchronized (timeMonitor) {
      if (hosekomiThread == null) {
        hosekomiThread = new Thread("Hosekomi time thread") {
          public void run() {
            if (log.isDebugEnabled()) log.debug("Starting hosekomi time thread");
            long startTime = System.currentTimeMillis();
            while (hosekomiThread == this) {
              try {
                Thread.sleep(100); // sleep for 100 ms
              } catch (Exception e) {
                // ignored
              }
              long endTime = System.currentTimeMillis();
              synchronized (timeMonitor) {
                if (hosekomiThread == this) {
                  // Example: with a maximum of 20000, a current 19950 and a 120 ms tick, 20070
                  // reaches the maximum. The value is clamped to 20000 and both clocks stop.
                  long time = matchData.getHosekomiTime() + (endTime - startTime);
                  if (time >= matchData.getMaximumHosekomiTime()) {
                    time = matchData.getMaximumHosekomiTime();
                    hosekomiThread = null;
                    timeThread = null;
                    // Called while timeMonitor is held, so the ticks of both clocks wait until it
                    // returns.
                    tablaWindow.showHosekomiEndedMessage();
                  }
                  matchData.setHosekomiTime(time);
                  redrawInfoPanels();
                }
                startTime = endTime;
              }
            }
            if (log.isDebugEnabled()) log.debug("Stopping hosekomi time thread");
          }
        };
        hosekomiThread.setDaemon(true);
        hosekomiThread.start();
        redrawInfoPanels();
      } else {
        hosekomiThread = null;
        redrawInfoPanels();
      }
    }
  }

  /**
   * Redraws the vertical and the horizontal info bar. The horizontal one lays out its Swing
   * components directly, so it is queued on the event thread.
   */
  private void redrawInfoPanels() {
    // The vertical panel's redrawElements queues its own work on the event thread as well.
    infoPanel.redrawElements();
    EventQueue.invokeLater(horizontalInfoPanel::redrawElements);
  }

  public void stopHosekomiTime() {
    synchronized (timeMonitor) {
      hosekomiThread = null;
    }
  }

  /**
   * Reads the field without taking timeMonitor, so the result can lag a concurrent toggle by one
   * change.
   */
  public boolean isTimeRunning() {
    return timeThread != null;
  }

  public boolean isHosekomiRunning() {
    return hosekomiThread != null;
  }
}
