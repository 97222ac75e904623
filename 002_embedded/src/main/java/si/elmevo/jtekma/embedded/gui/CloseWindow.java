/*
 * Provides a small Swing window with two localized buttons, built as a Spring bean. Spring injects
 * the context first, then afterPropertiesSet uses its messages to create the buttons. One button
 * opens the localhost page in the background, and the other calls Run.shutdown. Closing the window
 * always hides it, and it also calls Run.shutdown only while shutdownOnClose is true; Run clears
 * that flag when a system tray is available.
 */
package si.elmevo.jtekma.embedded.gui;

import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import si.elmevo.common.threads.ThreadUtil;
import si.elmevo.jtekma.embedded.Run;

public class CloseWindow extends JFrame implements ApplicationContextAware, InitializingBean {

	private static final long serialVersionUID = 5685440924737395721L;

	private static final Logger LOGGER = LoggerFactory.getLogger(CloseWindow.class);

	private ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	/**
	 * Stays true unless Run switches to tray mode, in which case the window's close box only hides
	 * it.
	 */
	private boolean shutdownOnClose = true;

	public CloseWindow() {
		setTitle("JTekma");
		// Lets the windowClosing listener alone decide between hiding the window and shutting
		// down.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// Two rows and one column with a 5 px vertical gap, one row for each button.
		setLayout(new GridLayout(2, 1, 0, 5));
		setSize(200, 80);
	}

	public void setShutdownOnClose(boolean shutdownOnClose) {
		this.shutdownOnClose = shutdownOnClose;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		JButton openBrowser = new JButton(applicationContext.getMessage("text.openBrowser", null, Locale.getDefault()));
		add(openBrowser);
		openBrowser.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				//open default web browser with Jtekma web page
				ThreadUtil.runInBackground(new Runnable() {
					@Override
					public void run() {
						try {
							Desktop.getDesktop().browse(new java.net.URI("http://localhost:" + Run.port + "/"));
						} catch (Exception e) {
							LOGGER.error("Error opening web page", e);
						}
					}
				}, true);
			}
		});
		JButton closeButton = new JButton(applicationContext.getMessage("text.close", null, Locale.getDefault()));
		add(closeButton);
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Hides the window before the shutdown, which ends with System.exit.
				setVisible(false);
				Run.shutdown();
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent windowEvent) {
				setVisible(false);
				//close the entire app or only the window?
				if (shutdownOnClose) {
					Run.shutdown();
				}
			}
		});
	}

}
