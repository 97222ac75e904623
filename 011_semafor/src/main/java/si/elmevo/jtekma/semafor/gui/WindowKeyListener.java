/*
 * Handles key presses on the main semaphore window: exit after a confirmation, window reset,
 * opening the settings dialog, and stepping the font scale up or down.
 */
package si.elmevo.jtekma.semafor.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;

import si.elmevo.jtekma.semafor.common.SemaphoreData;

public class WindowKeyListener implements KeyListener, ApplicationContextAware {

	private static final Logger LOGGER = LoggerFactory.getLogger(WindowKeyListener.class);
	private ApplicationContext applicationContext;
	private SemaphoreWindow semaphoreWindow;
	private SemaphoreData semaphoreData;
	private SettingsDialog settingsDialog;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public String getLanguageText(String key) {
		return applicationContext.getMessage(key, null, key, semaphoreData.getLocale());
	}

	public void setSemaphoreWindow(SemaphoreWindow semaphoreWindow) {
		this.semaphoreWindow = semaphoreWindow;
	}

	public void setSemaphoreData(SemaphoreData semaphoreData) {
		this.semaphoreData = semaphoreData;
	}

	public void setSettingsDialog(SettingsDialog settingsDialog) {
		this.settingsDialog = settingsDialog;
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		LOGGER.trace("Key pressed: [{}] - [{}]", e.getKeyCode(), e.getKeyChar());
		// Escape and X both ask for confirmation, and only the Yes answer exits; No, Cancel or
		// closing the dialog continues.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_X) {
			if (JOptionPane.showConfirmDialog(semaphoreWindow, getLanguageText("text.exit"), getLanguageText("title.confirmation"),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
				if (applicationContext instanceof AbstractApplicationContext) {
					AbstractApplicationContext abstractApplicationContext = (AbstractApplicationContext) applicationContext;
					abstractApplicationContext.close();
				} else {
					LOGGER.warn("Can't destroy application context. Stopping java process");
				}
				// The process exits even after the context has been closed, so any threads still
				// running do not keep the JVM alive.
				System.exit(0);
			}
		} else if (e.getKeyCode() == KeyEvent.VK_R) {
			semaphoreWindow.resetWindowLocation();
		} else if (e.getKeyCode() == KeyEvent.VK_F8) {
			settingsDialog.setVisible(true);
		} else if (e.getKeyCode() == KeyEvent.VK_ADD || e.getKeyCode() == KeyEvent.VK_PLUS) {
			// Each press changes the scale by 0.05: two presses from 1.0 give about 1.1, which is
			// a 55-point tatami name font.
			semaphoreWindow.setFontScale(semaphoreWindow.getFontScale() + 0.05f);
		} else if (e.getKeyCode() == KeyEvent.VK_SUBTRACT || e.getKeyCode() == KeyEvent.VK_MINUS) {
			semaphoreWindow.setFontScale(semaphoreWindow.getFontScale() - 0.05f);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

}
