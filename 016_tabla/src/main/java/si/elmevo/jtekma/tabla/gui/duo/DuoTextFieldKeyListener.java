/*
 * Turns Tab key presses in a score field into focus moves on a duo points panel: Tab calls
 * selectNextField and Shift+Tab calls selectPrevField. All three setters write the same field, so
 * whichever runs last decides the panel, and one of them must have run before the first Tab press.
 */
package si.elmevo.jtekma.tabla.gui.duo;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.jtekma.tabla.gui.DuoPointsPanel;
import si.elmevo.jtekma.tabla.gui.horizontal.duo2023.Duo2023FieldSelector;
import si.elmevo.jtekma.tabla.gui.horizontal.duopresentation.DuoPresentationPointsPanel;

public class DuoTextFieldKeyListener implements KeyListener {
	private static final Logger log = LoggerFactory.getLogger(DuoTextFieldKeyListener.class);
			
	private DuoPointsPanel duoPointsPanel;
	
	/* Setter / Getter */
	public void setDuoPointsPanel(final DuoPointsPanel duoPointsPanel) {
		this.duoPointsPanel = duoPointsPanel;
	}

	public void setDuo2023FieldSelector(final Duo2023FieldSelector duo2023FieldSelector) {
		this.duoPointsPanel = duo2023FieldSelector;
	}

	public void setDuoPresentationPointsPanel(final DuoPresentationPointsPanel duoPresentationPointsPanel) {
		this.duoPointsPanel = duoPresentationPointsPanel;
	}
	/* Setter / Getter */
	
	@Override
	public void keyTyped(KeyEvent e) {
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		if (log.isTraceEnabled()) {
			log.trace("Key typed: [{}] - [{}]", e.getKeyCode(), e.getKeyChar());
		}
		
		// Only Tab is handled here; every other key is left to the other listeners and to the
		// field's document.
		if (e.getKeyCode() == KeyEvent.VK_TAB) {
			if (e.isShiftDown()) {
				duoPointsPanel.selectPrevField();
			} else {
				duoPointsPanel.selectNextField();
			}
		}
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
	}	
}
