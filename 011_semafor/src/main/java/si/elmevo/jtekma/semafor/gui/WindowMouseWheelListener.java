/*
 * Lets Ctrl plus the mouse wheel zoom the window's fonts in steps of 0.05.
 */
package si.elmevo.jtekma.semafor.gui;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class WindowMouseWheelListener implements MouseWheelListener {
	private SemaphoreWindow semaphoreWindow;

	public void setSemaphoreWindow(SemaphoreWindow semaphoreWindow) {
		this.semaphoreWindow = semaphoreWindow;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (!e.isControlDown()) {
			return;
		}
		// Rolling down (positive rotation) shrinks and rolling up grows; a zero rotation changes
		// nothing.
		if (e.getWheelRotation() > 0) {
			semaphoreWindow.setFontScale(semaphoreWindow.getFontScale() - 0.05f);
		} else if (e.getWheelRotation() < 0) {
			semaphoreWindow.setFontScale(semaphoreWindow.getFontScale() + 0.05f);
		}
	}
}
