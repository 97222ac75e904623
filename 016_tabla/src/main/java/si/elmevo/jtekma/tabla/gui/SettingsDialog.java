/*
 * Edits the default match time, the maximum hosekomi time, the competition rules and the interface
 * language kept in MatchData. Spring injects the context, MatchData, window and RulesManager, and
 * afterPropertiesSet then queues the filling of both combo boxes on the event thread. Each time
 * the dialog is shown, it reloads every label text in the current locale and every field from
 * MatchData, so unsaved edits are discarded. Save parses the fields, writes them back and hides
 * the dialog. Cancel and Escape hide it without writing anything.
 */
package si.elmevo.jtekma.tabla.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.tabla.common.MatchData;

/**
 * Dialog for showing various settings.
 * 
 */
public class SettingsDialog extends JDialog implements ApplicationContextAware, InitializingBean, DisposableBean {

	private static final Logger log = LoggerFactory.getLogger(SettingsDialog.class);
	private static final long serialVersionUID = 7443312068356111292L;

	/**
	 * Pads to at least two digits: 5 becomes 05, while 125 stays 125.
	 */
	private NumberFormat secondsNumberFormat = new DecimalFormat("00");

	private ApplicationContext applicationContext;
	private MatchData matchData;
	private TablaWindow tablaWindow;
	private RulesManager rulesManager;

	/**
	 * These captions are replaced by localized text on every setVisible(true).
	 */
	private JButton saveButton = new JButton("Save");
	private JButton cancelButton = new JButton("Cancel");

	private JLabel matchTimeLabel = new JLabel("Default match time");
	private JTextField matchTimeField = new JTextField();

	private JLabel hosekomiTimeLabel = new JLabel("Hosekomi time");
	private JTextField hosekomiTimeField = new JTextField();

	private JLabel rulesLabel = new JLabel("Rules");
	private JComboBox<String> rulesComboBox = new JComboBox<String>();

	private JLabel languageLabel = new JLabel("Language");
	private JComboBox<String> languagesComboBox = new JComboBox<String>();

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	public void setTablaWindow(TablaWindow tablaWindow) {
		this.tablaWindow = tablaWindow;
	}

	public void setRulesManager(RulesManager rulesManager) {
		this.rulesManager = rulesManager;
	}

	/**
	 * A missing message key is shown as the key itself.
	 */
	public String getLanguageText(String key) {
		return applicationContext.getMessage(key, null, key, matchData.getLocale());
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// find configured competition rules
		final List<String> rules = rulesManager.getAvailableCompetitionRules();

		// populate data to components
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The rules were fetched on the calling thread and captured in the final list;
				// only adding them is left to the event thread. Entries are added only when the
				// model is a DefaultComboBoxModel, which is the model a JComboBox built without
				// arguments uses.
				if (rulesComboBox.getModel() instanceof DefaultComboBoxModel) {
					DefaultComboBoxModel<String> comboBoxModel = (DefaultComboBoxModel<String>) rulesComboBox.getModel();

					for (String rule : rules) {
						comboBoxModel.addElement(rule);
					}
				}

				if (languagesComboBox.getModel() instanceof DefaultComboBoxModel) {
					DefaultComboBoxModel<String> comboBoxModel = (DefaultComboBoxModel<String>) languagesComboBox.getModel();
					// Order matters: Save maps index 0 to English and index 1 to Slovenian.
					comboBoxModel.addElement(getLanguageText("locale.english"));
					comboBoxModel.addElement(getLanguageText("locale.slovenian"));
				}
			}
		});
	}

	@Override
	public void destroy() throws Exception {
		// When the Spring context shuts down, hiding and disposing are queued on the event thread.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				setVisible(false);
				dispose();
			}
		});
	}

	public SettingsDialog() {
		// Fixed 500x190 size holding four setting rows above the button row; the window cannot be
		// resized, so the 190 plus 200 pixel rows must fit.
		setAlwaysOnTop(true);
		setSize(500, 190);
		setResizable(false);
		setLayout(new BorderLayout());

		JPanel settingsPanel = new JPanel();
		add(settingsPanel, BorderLayout.CENTER);
		settingsPanel.setLayout(new GridLayout(4, 1));

		JPanel matchTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		settingsPanel.add(matchTimePanel);
		matchTimePanel.add(matchTimeLabel);
		matchTimePanel.add(matchTimeField);
		matchTimeLabel.setPreferredSize(new Dimension(190, 20));
		matchTimeField.setPreferredSize(new Dimension(200, 20));

		JPanel hosekomiTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		settingsPanel.add(hosekomiTimePanel);
		hosekomiTimePanel.add(hosekomiTimeLabel);
		hosekomiTimePanel.add(hosekomiTimeField);
		hosekomiTimeLabel.setPreferredSize(new Dimension(190, 20));
		hosekomiTimeField.setPreferredSize(new Dimension(200, 20));

		JPanel rulesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		settingsPanel.add(rulesPanel);
		rulesPanel.add(rulesLabel);
		rulesPanel.add(rulesComboBox);
		rulesLabel.setPreferredSize(new Dimension(190, 20));
		rulesComboBox.setPreferredSize(new Dimension(200, 20));

		JPanel languagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		settingsPanel.add(languagePanel);
		languagePanel.add(languageLabel);
		languagePanel.add(languagesComboBox);
		languageLabel.setPreferredSize(new Dimension(190, 20));
		languagesComboBox.setPreferredSize(new Dimension(200, 20));

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 10));
		add(buttonsPanel, BorderLayout.SOUTH);
		buttonsPanel.add(saveButton);
		buttonsPanel.add(cancelButton);

		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// match time
				String timeText = matchTimeField.getText().trim();
				// An empty field keeps the current default. m:ss such as 3:00 gives (3*60+0)*1000
				// = 180000 ms. A bare number such as 90 is read as seconds, giving 90000 ms.
				if (!timeText.isEmpty()) {
					try {
						String[] parts = timeText.split(":");
						long minutes = 0;
						long seconds = 0;
						if (parts.length > 1) {
							minutes = Long.parseLong(parts[0].trim());
							seconds = Long.parseLong(parts[1].trim());
						} else {
							minutes = 0;
							seconds = Long.parseLong(parts[0].trim());
						}
						matchData.setDefaultMatchTime((minutes * 60 + seconds) * 1000);
					} catch (Exception ex) {
						log.error("Error while parsing match time", ex);
					}
				}

				// hosekomi time
				String hosekomiTimeText = hosekomiTimeField.getText();
				if (!hosekomiTimeText.isEmpty()) {
					try {
						// Whole seconds only, so 20 is stored as 20000 ms.
						long seconds = Long.parseLong(hosekomiTimeText);
						matchData.setMaximumHosekomiTime(seconds * 1000);
					} catch (Exception ex) {
						log.error("Error while parsing hosekomi time", ex);
					}
				}

				// rules
				matchData.setRules((String) rulesComboBox.getSelectedItem());

				// language
				if (languagesComboBox.getSelectedIndex() == 0) {
					matchData.setLocale(new Locale("en"));
				} else if (languagesComboBox.getSelectedIndex() == 1) {
					matchData.setLocale(new Locale("sl"));
				}

				setVisible(false);
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		// This listener receives Escape only while the dialog itself has focus; the root pane
		// binding below also catches Escape while a field or combo box has focus.
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					setVisible(false);
				}
			}
		});

		// WHEN_IN_FOCUSED_WINDOW triggers the action from whichever component in the dialog has
		// focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "hideSettings");
		getRootPane().getActionMap().put("hideSettings", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			setLocationRelativeTo(tablaWindow);
			setTitle(getLanguageText("title.settings"));

			matchTimeLabel.setText(getLanguageText("text.defaultMatchTime"));
			hosekomiTimeLabel.setText(getLanguageText("text.hosekomiTime"));
			rulesLabel.setText(getLanguageText("text.rules"));
			languageLabel.setText(getLanguageText("text.language"));
			saveButton.setText(getLanguageText("text.save"));
			cancelButton.setText(getLanguageText("text.cancel"));

			// Converts milliseconds to m:ss; for example, 150000 ms becomes 150 s, shown as 2:30.
			long time = matchData.getDefaultMatchTime() / 1000;
			long minutes = time / 60;
			long seconds = time % 60;
			String timeText = String.valueOf(minutes) + ":" + secondsNumberFormat.format(seconds);
			matchTimeField.setText(timeText);

			long hosekomiTime = matchData.getMaximumHosekomiTime() / 1000;
			// Shown as whole seconds; for example, 5000 ms appears as 05.
			String hosekomiTimeText = secondsNumberFormat.format(hosekomiTime);
			hosekomiTimeField.setText(hosekomiTimeText);

			// A non-editable JComboBox keeps its previous selection when the item is not in its
			// list.
			rulesComboBox.setSelectedItem(matchData.getRules());

			// Selects by text, so the locale.current message must equal the locale.english or
			// locale.slovenian text of the same locale to match an entry.
			languagesComboBox.setSelectedItem(getLanguageText("locale.current"));
		}

		super.setVisible(b);
	}

}
