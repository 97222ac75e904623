/*
 * Shows the scoreboard frame, logs the user in at startup and redraws a grid of tatamis, each with
 * its list of fights. Spring injects the collaborators through the setters and then calls
 * afterPropertiesSet, which attaches the listeners, sizes the frame and opens the login loop on
 * the event thread. Cancelling the login, or closing the frame, closes the application context, or
 * exits the process if it cannot. displayData and setFontScale both store state that drawMatches
 * reads later, when it rebuilds the whole panel on the event thread.
 */
package si.elmevo.jtekma.semafor.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;

import si.elmevo.jtekma.common.tatami.FightOrder;
import si.elmevo.jtekma.common.tatami.TatamiFightOrder;
import si.elmevo.jtekma.semafor.common.SemaphoreData;
import si.elmevo.jtekma.semafor.fw.SemaphoreManager;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.utils.gui.CredentialsDialog;

/**
 * The frame never closes itself: closing always goes through the application context, whose
 * shutdown then reaches destroy.
 */
public class SemaphoreWindow extends JFrame implements ApplicationContextAware, InitializingBean, DisposableBean {
	private static final long serialVersionUID = -4002413487760635987L;
	private static final Logger LOGGER = LoggerFactory.getLogger(SemaphoreWindow.class);
	private static final int DEFAULT_FONT_SIZE = 50;

	/**
	 * Multiplier for the tatami name font, also passed to every FightDisplay; it starts at 1 and
	 * changes only through setFontScale.
	 */
	private float fontScale = 1f;
	private Font tatamiNameFont = new Font("SansSerif", Font.BOLD, DEFAULT_FONT_SIZE);

	private ApplicationContext applicationContext;
	private KeyListener keyListener;
	private MouseWheelListener mouseWheelListener;
	private SemaphoreData semaphoreData;
	private SemaphoreManager semaphoreManager;

	/**
	 * Lock held for the whole panel rebuild in drawMatches.
	 */
	private Object displayMonitor = new Object();
	/**
	 * Replaced by a new panel on every redraw; the constructor adds an empty one so the frame has
	 * a center child before any data arrives.
	 */
	private JPanel mainPanel = new JPanel();
	private boolean fullScreen = true;
	private String defaultServiceUrl = null;
	private boolean broadcasterEnable = false;
	private int broadcasterPort = 12701;

	/**
	 * Last values passed to displayData; drawMatches reads them when its queued task runs, not
	 * when it is scheduled, so a later call wins.
	 */
	private Integer displayRows;
	private List<TatamiFightOrder> tatamiFightOrders;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public String getLanguageText(String key) {
		// Spring returns the key itself when no message exists for the locale; semaphoreData must
		// already be injected, or this throws.
		return applicationContext.getMessage(key, null, key, semaphoreData.getLocale());
	}

	public void setKeyListener(KeyListener keyListener) {
		this.keyListener = keyListener;
	}

	public void setMouseWheelListener(MouseWheelListener mouseWheelListener) {
		this.mouseWheelListener = mouseWheelListener;
	}

	public void setSemaphoreData(SemaphoreData semaphoreData) {
		this.semaphoreData = semaphoreData;
	}

	public void setSemaphoreManager(SemaphoreManager semaphoreManager) {
		this.semaphoreManager = semaphoreManager;
	}

	public void setDefaultServiceUrl(String defaultServiceUrl) {
		this.defaultServiceUrl = defaultServiceUrl;
	}

	public void setBroadcasterEnable(boolean broadcasterEnable) {
		this.broadcasterEnable = broadcasterEnable;
	}

	public void setBroadcasterPort(int broadcasterPort) {
		this.broadcasterPort = broadcasterPort;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public SemaphoreWindow() {
		// The close button does nothing by itself; the window listener below decides between
		// closing the context and exiting.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.setTitle("JTekma2 - semafor");
		this.setBackground(Color.WHITE);
		this.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.CENTER);

		//FOCUS 
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// With empty traversal key sets, Tab and Shift+Tab no longer move focus and reach the key
		// listeners as ordinary keys; this changes the current focus manager for every window.
		kfm.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		kfm.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);

		//WINDOW LISTENERS
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the context runs the destroy callbacks of its beans, which hide and
				// dispose this frame; without a closeable context the JVM is stopped instead.
				if (applicationContext instanceof AbstractApplicationContext) {
					AbstractApplicationContext abstractApplicationContext = (AbstractApplicationContext) applicationContext;
					abstractApplicationContext.close();
				} else {
					LOGGER.warn("Can't destroy application context. Stopping java process");
					System.exit(0);
				}
			}
		});
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Listeners are attached here rather than in their setters because Spring calls this only
		// after every property has been set.
		if (this.keyListener != null) {
			this.addKeyListener(this.keyListener);
		}
		if (this.mouseWheelListener != null) {
			this.addMouseWheelListener(mouseWheelListener);
		}
		if (fullScreen) {
			// Decoration can only be changed while the frame is not yet displayable, so this has
			// to come before setVisible, which runs later on the event thread.
			this.setUndecorated(true);
			this.setAlwaysOnTop(true);
			this.resetWindowLocation();
		} else {
			this.setSize(1024, 768);
		}

		final JFrame window = this;
		// The frame is shown and the login dialog opened on the event thread, because modal Swing
		// dialogs must be created there.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				setVisible(true);
				String buildVersion = "3.2.0-SNAPSHOT";
				try {
					Map<String, String> messages = new HashMap<String, String>();
					messages.put("title", getLanguageText("title.login"));
					messages.put("url", getLanguageText("text.url"));
					messages.put("username", getLanguageText("text.username"));
					messages.put("password", getLanguageText("text.password"));
					messages.put("login", getLanguageText("text.login"));
					messages.put("cancel", getLanguageText("text.cancel"));
					messages.put("buildVersion", getLanguageText("systemInfo.version"));
					messages.put("buildVersionDisplay", buildVersion);
					messages.put("defaultServiceUrl", defaultServiceUrl);
					if (broadcasterEnable) {
						messages.put("broadcaster.port", String.valueOf(broadcasterPort));
					}
					// The loop repeats until a login succeeds (return) or the dialog is cancelled
					// (break); a wrong password or a failed call only shows a message and asks
					// again.
					do {
						try {
							Credentials credentials = CredentialsDialog.showDialog(window, messages);
							// A null result means the user cancelled, which leads to the shutdown
							// below the loop.
							if (credentials == null) {
								break;
							}
							// On success the credentials are stored in the shared data, and the
							// window stays open for displayData.
							if (semaphoreManager.checkLogin(credentials)) {
								semaphoreData.setCredentials(credentials);
								JOptionPane.showMessageDialog(window, getLanguageText("text.loginSuccess"), getLanguageText("title.info"),
										JOptionPane.INFORMATION_MESSAGE);
								return;
							} else {
								JOptionPane.showMessageDialog(window, getLanguageText("text.invalidCredentials"), getLanguageText("title.error"),
										JOptionPane.ERROR_MESSAGE);
							}
						} catch (Exception ex) {
							// An exception from a single attempt is logged and shown, and the loop
							// continues, so a server that is down does not end the program.
							LOGGER.error("Error while checking login", ex);
							JOptionPane.showMessageDialog(window, getLanguageText("text.errorConnectionToServer"), getLanguageText("title.error"),
									JOptionPane.ERROR_MESSAGE);
						}
					} while (true);
					// Login canceled
					if (applicationContext instanceof AbstractApplicationContext) {
						AbstractApplicationContext abstractApplicationContext = (AbstractApplicationContext) applicationContext;
						abstractApplicationContext.close();
					} else {
						LOGGER.warn("Can't destroy application context. Stopping java process.");
						System.exit(0);
					}
				} catch (Exception ex) {
					// Reached only for failures outside the per-attempt handler, such as while
					// building the message map or closing the context.
					LOGGER.error("Error while checking login", ex);
					JOptionPane.showMessageDialog(window, getLanguageText("text.errorConnectionToServer"), getLanguageText("title.error"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

	}

	@Override
	public void destroy() throws Exception {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Hiding and disposing are queued on the event thread, since destroy is called
				// from the thread that closes the context.
				setVisible(false);
				dispose();
			}
		});
	}

	public void resetWindowLocation() {
		// The screen size is read on the calling thread; location and size are then applied on the
		// event thread.
		final Dimension screeenSize = Toolkit.getDefaultToolkit().getScreenSize();
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				setLocation(0, 0);
				setSize(screeenSize);
			}
		});
	}

	public void displayData(Integer displayRows, List<TatamiFightOrder> tatamiFightOrders) {
		// Both values are kept so that setFontScale can later redraw the same data with a new
		// font.
		this.displayRows = displayRows;
		this.tatamiFightOrders = tatamiFightOrders;
		drawMatches();
	}

	private void drawMatches() {
		// Nothing is drawn until displayData has supplied both values, so font changes made before
		// that only update the stored font.
		if (this.displayRows == null || this.tatamiFightOrders == null) {
			return;
		}
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				synchronized (displayMonitor) {
					// Rows are clamped to between 1 and the number of tatamis: 10 rows with 3
					// tatamis gives 3, and 0 or an empty list gives 1.
					Integer rowsNumber = displayRows;
					if (rowsNumber == null) {
						rowsNumber = 1;
					}
					if (rowsNumber > tatamiFightOrders.size()) {
						rowsNumber = tatamiFightOrders.size();
					}
					if (rowsNumber < 1) {
						rowsNumber = 1;
					}
					// Columns are rounded up so every tatami fits: 5 tatamis in 2 rows gives
					// ceil(2.5) = 3 columns; an empty list gives 0 columns, which GridLayout
					// accepts because rows are nonzero.
					int tatamisPerRow = (int) Math.ceil(((float) tatamiFightOrders.size()) / rowsNumber);
					// The old panel is removed and a fresh one built, rather than the existing one
					// updated, so each redraw starts from an empty grid.
					remove(mainPanel);
					mainPanel = new JPanel(new GridLayout(rowsNumber, tatamisPerRow, 5, 5));
					mainPanel.setBackground(Color.WHITE);
					for (TatamiFightOrder tatamiFightOrder : tatamiFightOrders) {
						JPanel tatamiPanel = new JPanel(new BorderLayout());
						tatamiPanel.setBackground(Color.WHITE);
						mainPanel.add(tatamiPanel);

						//Tatami name
						JLabel tatamiNameLabel = new JLabel(tatamiFightOrder.getTatami().getDisplayText());
						tatamiNameLabel.setFont(tatamiNameFont);
						tatamiNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
						tatamiPanel.add(tatamiNameLabel, BorderLayout.NORTH);

						JPanel centerPanel = new JPanel(new BorderLayout());
						centerPanel.setBackground(Color.WHITE);
						tatamiPanel.add(centerPanel, BorderLayout.CENTER);

						//Fights on tatami
						JPanel fightsPanel = new JPanel(new GridLayout(tatamiFightOrder.getFightOrders().size(), 1, 0, 5));
						fightsPanel.setBackground(Color.WHITE);
						centerPanel.add(fightsPanel, BorderLayout.NORTH);
						JLabel emptyLabel = new JLabel();
						emptyLabel.setBackground(Color.WHITE);
						centerPanel.add(emptyLabel, BorderLayout.CENTER);

						for (FightOrder fightOrder : tatamiFightOrder.getFightOrders()) {
							FightDisplay fightDisplay = new FightDisplay(semaphoreManager, fightOrder, fontScale);
							fightsPanel.add(fightDisplay);
						}
					}
					add(mainPanel, BorderLayout.CENTER);
					// After the content has been swapped, the layout must be validated again and
					// the frame repainted, or the old panel stays on screen.
					revalidate();
					repaint();
				}
			}
		});

	}

	public void setFontScale(float fontScale) {
		this.fontScale = fontScale;
		// Size is 50 times the scale, rounded: a scale of 1.1 gives 55 points, and 0.9 gives 45.
		this.tatamiNameFont = new Font("SansSerif", Font.BOLD, Math.round(DEFAULT_FONT_SIZE * fontScale));
		drawMatches();
	}

	public float getFontScale() {
		return fontScale;
	}

}
