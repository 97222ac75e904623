/*
 * Always-on-top dialog that reads git build details from git.properties on the classpath each time
 * it is shown. It lists version, revision, build time and builder in four localized label rows.
 * Nothing is cached, so the file is read again on every display. Escape hides the dialog while it
 * has focus.
 */
package si.elmevo.jtekma.tabla.gui;

import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.ClassPathResource;

import si.elmevo.jtekma.tabla.common.MatchData;

/**
 * Dialog for showing various system information.
 * 
 */
public class SystemInfoDialog extends JDialog implements ApplicationContextAware {

	private static final Logger log = LoggerFactory.getLogger(SystemInfoDialog.class);
	private static final long serialVersionUID = 5970412206323460721L;

	private ApplicationContext applicationContext;
	private MatchData matchData;
	private JFrame tablaWindow;

	/**
	 * The array length sets both the grid row count and how many labels are created.
	 */
	private JLabel[] labels = new JLabel[4];

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	public void setTablaWindow(JFrame tablaWindow) {
		this.tablaWindow = tablaWindow;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public SystemInfoDialog() {
		setAlwaysOnTop(true);
		setSize(450, 120);
		setResizable(false);

		setLayout(new GridLayout(labels.length, 1));
		for (int i = 0; i < labels.length; i++) {
			labels[i] = new JLabel();
			add(labels[i]);
		}

		addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					setVisible(false);
				}
			}
		});
	}

	/**
	 * Looks the key up in the MatchData locale and falls back to the key itself.
	 */
	public String getLanguageText(String key) {
		return applicationContext.getMessage(key, null, key, matchData.getLocale());
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			setLocationRelativeTo(tablaWindow);
			setTitle(getLanguageText("systemInfo.title"));

			// These empty strings are shown when the file is missing or cannot be read.
			String buildVersion = "";
			String buildRevision = "";
			String buildAt = "";
			String buildBy = "";

			ClassPathResource gitFileResurce = new ClassPathResource("/git.properties");
			if (gitFileResurce.exists()) {
				// try-with-resources closes the stream even when loading fails.
				try (InputStream gitInputStream = gitFileResurce.getInputStream()) {
					Properties properties = new Properties();
					properties.load(gitInputStream);

					buildVersion = (String) properties.get("git.commit.id.describe");
					buildRevision = (String) properties.get("git.commit.id");
					buildAt = (String) properties.get("git.build.time");
					// The builder is shown as the user name followed by the email in parentheses.
					buildBy = (String) properties.get("git.build.user.name") + " (" + properties.get("git.build.user.email") + ")";
				} catch (Exception e) {
					// Logged at debug level only; the dialog still opens with whatever values were
					// read.
					log.debug("Error reading git build info", e);
				}
			}

			labels[0].setText(getLanguageText("systemInfo.version") + ": " + buildVersion);
			labels[1].setText(getLanguageText("systemInfo.revizija") + ": " + buildRevision);
			labels[2].setText(getLanguageText("systemInfo.buildedAt") + ": " + buildAt);
			labels[3].setText(getLanguageText("systemInfo.buildedBy") + ": " + buildBy);
		}

		super.setVisible(b);
	}

}
