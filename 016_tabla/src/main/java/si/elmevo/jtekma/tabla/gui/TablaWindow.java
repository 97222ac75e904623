package si.elmevo.jtekma.tabla.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;

import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;

/**
 * Main application window
 */
public class TablaWindow extends JFrame implements ApplicationContextAware, InitializingBean, DisposableBean {
	/**
	 * Stays constant so the serialized form of the frame keeps matching this class.
	 */
	private static final long serialVersionUID = 8338432870273026272L;

	private static final Logger log = LoggerFactory.getLogger(TablaWindow.class);

	private ApplicationContext applicationContext;

	private KeyListener keyListener;

	private JPanel matchPanel;

	private MatchData matchData;

	private TablaManager tablaManager;

	private boolean fullScreen = true;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	/**
	 * Sets key listener
	 * 
	 * @param keyListener
	 */
	public void setKeyListener(KeyListener keyListener) {
		this.keyListener = keyListener;
	}

	/**
	 * Sets match panel
	 * 
	 * @param matchPanel
	 */
	public void setMatchPanel(JPanel matchPanel) {
		this.matchPanel = matchPanel;
	}

	/**
	 * Sets match data
	 * 
	 * @param matchData
	 */
	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	/**
	 * Sets table manager
	 * 
	 * @param tablaManager
	 */
	public void setTablaManager(TablaManager tablaManager) {
		this.tablaManager = tablaManager;
	}

	/**
	 * Turns on/off full screen mode
	 * 
	 * @param fullScreen
	 */
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	/**
	 * Gets language text for current language
	 * 
	 * @param key
	 * @return
	 */
	public String getLanguageText(String key) {
		// Text is looked up in the locale held by matchData, so matchData must be set before any
		// text is needed. A missing message key returns the key itself instead of throwing.
		return applicationContext.getMessage(key, null, key, matchData.getLocale());
	}

	/**
	 * Constructor
	 */
	public TablaWindow() {
		// set default action after close
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// sets window title
		setTitle("JTekma2 - tabla");

		// sets layout manager
		setLayout(new BorderLayout());

		// remove TAB/Shift-TAB key actions
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Empty sets stop Tab and Shift-Tab from moving focus anywhere in the application, so
		// these keys reach the key listener like any other key.
		kfm.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		kfm.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);

		// add window listener
		addWindowListener(new WindowAdapter() {
			// Because the frame is DO_NOTHING_ON_CLOSE, the close button only acts through this
			// handler. Closing the context lets it call destroy() on its disposable beans. A
			// context that cannot be closed ends the process directly.
			public void windowClosing(WindowEvent e) {
				// stop application context
				if (TablaWindow.this.applicationContext instanceof AbstractApplicationContext) {
					AbstractApplicationContext abstractApplicationContext = (AbstractApplicationContext) TablaWindow.this.applicationContext;
					abstractApplicationContext.close();
				} else {
					log.warn("Can't destroy application context. Stopping java proccess");
					System.exit(0);
				}
			}

		});

		// add component listener
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// Only a MatchPanel is redrawn on resize. Any other panel keeps its layout.
				if (matchPanel instanceof MatchPanel) {
					// redraw matchPanel elements
					((MatchPanel) matchPanel).redrawElements();
				}

			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() throws Exception {
		// add key listener
		if (keyListener != null) {
			// The key listener is optional, but matchPanel must be set before this runs.
			addKeyListener(keyListener);
		}

		// add match panel
		add(matchPanel, BorderLayout.CENTER);

		// setUndecorated throws once the frame is displayable, so it has to stay ahead of the
		// queued setVisible.
		if (fullScreen) {
			// remove window decorations
			setUndecorated(true);

			// keep window always on top
			setAlwaysOnTop(true);

			// reset window location to cover full screen
			resetWindowLocation();
		} else {
			// set default window size
			setSize(1024, 768);
		}

		// make sure that window is visible
		EventQueue.invokeLater(new Runnable() {
			// Runs on the event thread after all properties are set, so the table is reset only
			// once the window is shown.
			public void run() {
				setVisible(true);

				// reset table
				tablaManager.resetTable();
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.beans.factory.DisposableBean#destroy()
	 */
	public void destroy() throws Exception {
		// dispose window
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Queued on the event thread, so destroy() returns before the window is actually
				// hidden and disposed.
				setVisible(false);
				dispose();
			}
		});

	}

	/**
	 * Shows notifications that given duration of hosekomi has passed
	 */
	public void showHosekomiEndedMessage() {
		// Inside the Runnable "this" is the anonymous object, so the frame is captured here as the
		// dialog owner.
		JFrame window = this;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(window, getLanguageText("text.hosekomiEnded"), getLanguageText("title.info"),
						JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}

	/**
	 * Shows notification for end of match on a draw
	 */
	public void showDrawMessage() {
		JFrame window = this;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(window, getLanguageText("text.matchDraw"), getLanguageText("title.info"),
						JOptionPane.WARNING_MESSAGE);
			}
		});
	}

	/**
	 * Reset location of window to cover the screen
	 */
	public void resetWindowLocation() {
		// set new location to (0,0) and size to fill current screen
		final Dimension screeenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Screen size is read on the calling thread and applied on the event thread. The window
		// then spans the default screen from the origin.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// set new location to 0,0 and size to fill current screen
				setLocation(0, 0);
				setSize(screeenSize);
			}
		});

	}
}
