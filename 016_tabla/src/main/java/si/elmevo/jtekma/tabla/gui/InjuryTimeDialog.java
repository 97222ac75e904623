/*
 * Modal dialog that stacks two InjuryTimeCounter panels, competitor 1 above competitor 2, and
 * exposes their times to callers. The counters are created in afterPropertiesSet, so matchData and
 * the application context must be set first. The getters, setters and resetTime work only after
 * that. Resizing refits both counters' fonts. Closing the window stops both timers, while
 * HIDE_ON_CLOSE keeps the dialog and its state for reuse. destroy passes shutdown on to both
 * counters.
 */
package si.elmevo.jtekma.tabla.gui;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.MatchData;

/**
 * Dialog that shows the injury time for both competitors separately.
 * 
 */
public class InjuryTimeDialog extends JDialog implements InitializingBean, DisposableBean, ApplicationContextAware {

	private static final long serialVersionUID = 6797451306849846168L;

	private TablaWindow tablaWindow;
	private MatchData matchData;
	private ApplicationContext applicationContext;

	private InjuryTimeCounter competitor1counter;
	private InjuryTimeCounter competitor2counter;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		competitor1counter = new InjuryTimeCounter(this, matchData, applicationContext);
		competitor2counter = new InjuryTimeCounter(this, matchData, applicationContext);

		// Each counter gets its competitor's colour pair from Constants; its setForeground
		// override passes the colour on to its label.
		competitor1counter.setBackground(Constants.competitor1bgColor);
		competitor1counter.setForeground(Constants.competitor1fgColor);
		competitor2counter.setBackground(Constants.competitor2bgColor);
		competitor2counter.setForeground(Constants.competitor2fgColor);

		add(competitor1counter);
		add(competitor2counter);

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				competitor1counter.redrawElements();
				competitor2counter.redrawElements();
			}
		});

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				competitor1counter.stopTime();
				competitor2counter.stopTime();
			}
		});
	}

	@Override
	public void destroy() throws Exception {
		// The null checks cover a destroy call when afterPropertiesSet never ran.
		if (competitor1counter != null) {
			competitor1counter.destroy();
		}

		if (competitor2counter != null) {
			competitor2counter.destroy();
		}
	}

	public InjuryTimeDialog(TablaWindow tablaWindow) {
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// shown.
		super(tablaWindow, Dialog.ModalityType.APPLICATION_MODAL);
		this.tablaWindow = tablaWindow;
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setLayout(new GridLayout(2, 1));
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			// Sized from the owner window each time it is shown; for example, a 1920x1080 window
			// gives a 1536x648 dialog.
			int width = (int) (tablaWindow.getWidth() * 0.8f);
			int height = (int) (tablaWindow.getHeight() * 0.6f);
			setSize(width, height);
			setLocationRelativeTo(tablaWindow);
		}

		super.setVisible(b);

		if (b) {
			if (competitor1counter != null) {
				competitor1counter.redrawElements();
			}

			if (competitor2counter != null) {
				competitor2counter.redrawElements();
			}

			revalidate();
			repaint();
		}
	}

	public void resetTime() {
		competitor1counter.stopTime();
		competitor1counter.setTime(0);

		competitor2counter.stopTime();
		competitor2counter.setTime(0);
	}

	/**
	 * Values are milliseconds, the unit that InjuryTimeCounter.setTime and displayTime work in.
	 */
	public Integer getInjuryTime1() {
		return competitor1counter.getTime();
	}

	public void setInjuryTime1(Integer injuryTime) {
		competitor1counter.setTime(injuryTime);
	}

	public Integer getInjuryTime2() {
		return competitor2counter.getTime();
	}

	public void setInjuryTime2(Integer injuryTime) {
		competitor2counter.setTime(injuryTime);
	}

}
