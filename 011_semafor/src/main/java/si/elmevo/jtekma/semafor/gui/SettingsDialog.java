/*
 * Offers a small modal-less settings dialog whose only setting is the display language, stored as
 * the locale in the shared SemaphoreData. Spring fills the combo box after injection, and each
 * time the dialog is shown its texts are taken from the message source again in the current
 * locale. Save maps the selected combo index to a locale, and Save, Cancel and Escape all just
 * hide the dialog.
 */
package si.elmevo.jtekma.semafor.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import si.elmevo.jtekma.semafor.common.SemaphoreData;

public class SettingsDialog extends JDialog implements ApplicationContextAware, InitializingBean, DisposableBean {
	private static final Logger LOGGER = LoggerFactory.getLogger(SettingsDialog.class);

	/**
	 * Fixed preferred sizes for the language label and combo box, in pixels, inside a dialog that
	 * is 600 by 150 and cannot be resized.
	 */
	private static final int LABEL_WIDTH = 290;
	private static final int LABEL_HEIGHT = 20;
	private static final int FIELD_WIDTH = 200;
	private static final int FIELD_HEIGHT = 20;

	private static final int PANEL_HORIZONTAL_GAP = 10;
	private static final int PANEL_VERTICAL_GAP = 5;

	private ApplicationContext applicationContext;
	private SemaphoreWindow semaphoreWindow;
	private SemaphoreData semaphoreData;

	private JButton saveButton = new JButton("Save");
	private JButton cancelButton = new JButton("Cancel");

	private JLabel languageLabel = new JLabel("Language");
	private JComboBox<String> languagesComboBox = new JComboBox<String>();

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public void setSemaphoreWindow(SemaphoreWindow semaphoreWindow) {
		this.semaphoreWindow = semaphoreWindow;
	}

	public void setSemaphoreData(SemaphoreData semaphoreData) {
		this.semaphoreData = semaphoreData;
	}

	/**
	 * Without SemaphoreData the key itself is shown, so the dialog still works before that
	 * property is injected.
	 */
	public String getLanguageText(String key) {
		if (semaphoreData == null) {
			return key;
		} else {
			return applicationContext.getMessage(key, null, key, semaphoreData.getLocale());
		}
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Entries are added in a fixed order, English first and Slovenian second, which
				// the Save handler relies on when it maps indexes to locales; their texts come
				// from the locale in effect at startup.
				if (languagesComboBox.getModel() instanceof DefaultComboBoxModel) {
					DefaultComboBoxModel<String> comboBoxModel = (DefaultComboBoxModel<String>) languagesComboBox.getModel();
					comboBoxModel.addElement(getLanguageText("locale.english"));
					comboBoxModel.addElement(getLanguageText("locale.slovenian"));
				}
			}
		});
	}

	@Override
	public void destroy() throws Exception {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				setVisible(false);
				dispose();
			}
		});
	}

	public SettingsDialog() {
		this.setAlwaysOnTop(true);
		this.setSize(600, 150);
		this.setResizable(false);
		this.setLayout(new BorderLayout());

		JPanel settingsPanel = new JPanel();
		this.add(settingsPanel, BorderLayout.CENTER);
		// A one-cell grid, so the language row fills the settings area.
		settingsPanel.setLayout(new GridLayout(1, 1));

		//Language
		JPanel languagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, PANEL_HORIZONTAL_GAP, PANEL_VERTICAL_GAP));
		settingsPanel.add(languagePanel);
		languagePanel.add(languageLabel);
		languagePanel.add(languagesComboBox);
		languageLabel.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
		languagesComboBox.setPreferredSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));

		// Buttons
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 10));
		this.add(buttonsPanel, BorderLayout.SOUTH);
		buttonsPanel.add(saveButton);
		buttonsPanel.add(cancelButton);

		//ACTION LISTENERS
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Index 0 maps to English and 1 to Slovenian; with no selection (index -1) the
				// locale is left unchanged and the dialog still closes.
				if (languagesComboBox.getSelectedIndex() == 0) {
					semaphoreData.setLocale(new Locale("en"));
				} else if (languagesComboBox.getSelectedIndex() == 1) {
					semaphoreData.setLocale(new Locale("sl"));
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

		// This listener only fires while the dialog itself has focus; the root pane binding below
		// also catches Escape when the combo box or a button has focus.
		this.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					setVisible(false);
				}
			}
		});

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
		// The parent is shown first and then relabelled, so the texts follow a locale chosen at
		// the last save.
		super.setVisible(b);
		if (b) {
			this.setLocationRelativeTo(semaphoreWindow);
			this.setTitle(getLanguageText("title.settings"));
			languageLabel.setText(getLanguageText("text.language"));
			saveButton.setText(getLanguageText("text.save"));
			cancelButton.setText(getLanguageText("text.cancel"));
			// Selects the entry whose text equals the translation of locale.current; if no entry
			// matches, the non-editable combo box keeps its previous selection.
			languagesComboBox.setSelectedItem(getLanguageText("locale.current"));
			this.revalidate();
			this.repaint();
		}
	}
}
