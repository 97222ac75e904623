/*
 * Receives each timer update as an int time value.
 */
package si.elmevo.jtekma.tabla.fw;

public interface TimerUpdateCallback {
	void updateTime(int time);
}
