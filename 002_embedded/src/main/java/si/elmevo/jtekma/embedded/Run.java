/*
 * Starts the desktop JTekma server and gives the user a way to reach it and close it. A Spring
 * context supplies the settings and the close window. Derby files and a rolling log are placed
 * under the settings' files directory. A tray menu or the close window is shown, Jetty is started,
 * and then the browser is opened on localhost. The static fields are shared with shutdown(), which
 * the tray menu and CloseWindow call. Derby properties are set before initJetty so they are
 * already in place while the web application starts.
 */
package si.elmevo.jtekma.embedded;

import java.awt.Desktop;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;

import si.elmevo.common.settings.Settings;
import si.elmevo.common.threads.ThreadUtil;
import si.elmevo.jtekma.embedded.gui.CloseWindow;

public class Run {

	private static final Logger LOGGER = LoggerFactory.getLogger(Run.class);

	//embedded server configuration
	private static ClassPathXmlApplicationContext applicationContext;
	private static Settings settings;
	private static CloseWindow closeWindow;
	private static JettyServer jettyServer;

	public static final int port = Integer.getInteger("jtekma.port", 6683);

	public static void main(String[] args) {
		LOGGER.info("Running embedded JTekma server");
		try {
			//create and instantiate application context
			applicationContext = new ClassPathXmlApplicationContext("/si/elmevo/jtekma/embedded/context.xml");
			settings = (Settings)applicationContext.getBean("settings");
			closeWindow = (CloseWindow)applicationContext.getBean("closeWindow");

			setupDerbyConfiguration();
			setupLogFile();
			displayCloseMenu();

			initJetty();

			LOGGER.info("Opening web page");
			openWebPage();

			LOGGER.info("Jetty server started");
		} catch (Exception e) {
			LOGGER.error("Error starting JTekma server", e);
			System.exit(1);
		}
	}

	/**
	 * mkdirs also creates missing parents, and its result is ignored, so an existing directory is
	 * fine.
	 */
	private static void setupDerbyConfiguration() {
		File derbyDir = new File(settings.getFilesDirectory(), "derbydb");
		derbyDir.mkdirs();
		File derbyLog = new File(settings.getFilesDirectory(), "derby.log");
		//setup derby parameters
		System.setProperty("derby.system.home", derbyDir.getAbsolutePath());
		System.setProperty("derby.stream.error.file", derbyLog.getAbsolutePath());
	}

	/**
	 * Adds a rolling file appender to the log4j root logger, alongside whatever appenders the
	 * configuration already defines.
	 */
	private static void setupLogFile() throws Exception {
		File logDir = new File(settings.getFilesDirectory(), "log");
		logDir.mkdirs();
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getRootLogger();
		RollingFileAppender fileAppender = new RollingFileAppender();
		fileAppender.setName("logFile");
		// The arguments are append=true, bufferedIO=true and a buffer size of 1024, so entries can
		// sit in the buffer before they reach the file.
		fileAppender.setFile(logDir.getAbsolutePath() + File.separator + "jtekma.log", true, true, 1024);
		fileAppender.setMaximumFileSize(5L * 1024L * 1024L);//log file size = 5mb
		// Rolls over at 5 MB and keeps jtekma.log.1 to jtekma.log.20, so about 21 × 5 MB = 105 MB
		// at most.
		fileAppender.setMaxBackupIndex(20);
		fileAppender.setEncoding("UTF8");
		PatternLayout patternLayout = new PatternLayout();
		// Produces lines such as "[INFO ] [<timestamp>] (main) si.elmevo.jtekma.embedded.Run:
		// Opening web page", with the level left-aligned in five characters.
		patternLayout.setConversionPattern("[%-5p] [%d] (%t) %c: %m%n");
		fileAppender.setLayout(patternLayout);
		//add appender to the root logger
		logger.addAppender(fileAppender);
	}

	/**
	 * Runs the browse call through ThreadUtil so the caller does not wait on it. If Desktop
	 * browsing is unsupported or fails, the error is logged and startup still counts as
	 * successful.
	 */
	private static void openWebPage() {
		//open default web browser with Jtekma web page
		ThreadUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					Desktop.getDesktop().browse(new java.net.URI("http://localhost:" + port + "/"));
				} catch (Exception e) {
					LOGGER.error("Error opening web page", e);
				}
			}
		}, true);
	}

	/**
	 * With a tray, the close window is not shown at startup, and closing it only hides it; the
	 * tray's Close item is the exit path. Without a tray, the window is shown and keeps its
	 * default, so closing it shuts the server down. Menu labels come from the text.openBrowser and
	 * text.close messages in the default locale.
	 */
	private static void displayCloseMenu() throws Exception {
		//does system support system tray?
		if (SystemTray.isSupported()) {
			//do not shutdown application on close from now on
			closeWindow.setShutdownOnClose(false);
			//setup system tray menu
			PopupMenu popupMenu = new PopupMenu();
			MenuItem displayPageItem = new MenuItem(applicationContext.getMessage("text.openBrowser", null, Locale.getDefault()));
			displayPageItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					//open default web browser with Jtekma web page
					ThreadUtil.runInBackground(new Runnable() {
						@Override
						public void run() {
							try {
								Desktop.getDesktop().browse(new java.net.URI("http://localhost:" + port + "/"));
							} catch (Exception e) {
								LOGGER.error("Error opening web page", e);
							}
						}
					}, true);
				}
			});
			popupMenu.add(displayPageItem);
			MenuItem closeItem = new MenuItem(applicationContext.getMessage("text.close", null, Locale.getDefault()));
			closeItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					shutdown();
				}
			});
			popupMenu.add(closeItem);
			//setup icon
			TrayIcon trayIcon = new TrayIcon(ImageIO.read(new ClassPathResource("/si/elmevo/jtekma/embedded/jjicon.png").getInputStream()), "JTekma2", popupMenu);
			trayIcon.setImageAutoSize(true);
			trayIcon.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					//on middle mouse click show the close window
					if (e.getButton() == MouseEvent.BUTTON2) {
						closeWindow.setLocationByPlatform(true);
						closeWindow.setVisible(true);
					}
				}
			});
			SystemTray.getSystemTray().add(trayIcon);
		} else {
			//system doesn't support system tray, show close window
			closeWindow.setLocationByPlatform(true);
			closeWindow.setVisible(true);
		}
	}

	private static void initJetty() throws Exception {
		//create jetty server and start it
		jettyServer = new JettyServer();
		jettyServer.start();
	}

	/**
	 * Called from the tray Close item and from CloseWindow. Any exception from stopping, including
	 * a null jettyServer when startup failed early, is swallowed so that System.exit(0) is always
	 * reached.
	 */
	public static void shutdown() {
		LOGGER.info("Closing embedded JTekma server");
		try {
			jettyServer.stop();
			applicationContext.close();
		} catch (Exception e) {
			//ignore exceptions on jetty shutdown
		}
		System.exit(0);
	}

}
