/*
 * Modal login dialog that collects a service URL, username and password and hands them back as
 * Credentials from the static showDialog calls, which block until the dialog closes. init builds
 * the form and seeds the URL combo from the defaultServiceUrl message. When a broadcaster.port
 * message is present, init also broadcasts a FindServer request, and a daemon thread adds each
 * server that answers to the combo through the event thread. dispose closes both UDP endpoints and
 * nulls the receiver, which lets that thread's loop end. credentials is set only by okAction, so
 * cancelling or closing the window yields null.
 */
package si.elmevo.jtekma.utils.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.common.network.NetworkMessage;
import si.elmevo.common.network.udp.UdpBroadcastMessageSender;
import si.elmevo.common.network.udp.UdpMessageReceiver;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.utils.broadcaster.FindServer;
import si.elmevo.jtekma.utils.broadcaster.ServerInfo;

public class CredentialsDialog extends JDialog {

	private static final Logger log = LoggerFactory
			.getLogger(CredentialsDialog.class);

	private static final long serialVersionUID = 733462454100373133L;

	/**
	 * Text lookups for labels, title and buttons, plus the defaultServiceUrl and broadcaster.port
	 * settings; when the whole map is null, built-in English text is used and no server discovery
	 * starts.
	 */
	private Map<String, String> messages = null;

	/**
	 * Stays null until okAction builds it, which is how callers tell a login from a cancel.
	 */
	private Credentials credentials = null;

	/**
	 * Filled twice: in init from the configured URLs, and later by the finder thread, whose
	 * additions are posted with EventQueue.invokeLater.
	 */
	private DefaultComboBoxModel<String> urlComboBoxModel = new DefaultComboBoxModel<String>();
	private JComboBox<String> urlField;
	private JTextField usernameField = new JTextField();
	private JPasswordField passwordField = new JPasswordField();
	private JButton okButton = new JButton();

	/**
	 * Volatile because the finder thread reads it in its loop condition while dispose nulls it on
	 * another thread.
	 */
	private volatile UdpMessageReceiver udpMessageReceiver = null;
	private UdpBroadcastMessageSender udpBroadcastMessageSender = null;

	public CredentialsDialog(Frame window, Map<String, String> messages) {
		// Modal, so setVisible(true) in showDialog does not return until the dialog is hidden.
		super(window, true);
		this.messages = messages;
		init();
	}

	public CredentialsDialog(Dialog window, Map<String, String> messages) {
		super(window, true);
		this.messages = messages;
		init();
	}

	private void init() {

		this.setTitle(messages != null ? messages.get("title")
				: "Enter login information");
		this.setResizable(false);
		this.setSize(new Dimension(500, 210));
		this.setLayout(new BorderLayout(10, 10));

		// Four rows: URL, username, password and build version.
		JPanel centerPanel = new JPanel(new GridLayout(4, 1));
		this.add(centerPanel, BorderLayout.CENTER);

		// URL
		JPanel urlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		centerPanel.add(urlPanel);
		JLabel urlLabel = new JLabel(messages != null ? messages.get("url")
				: "Url:");
		urlLabel.setPreferredSize(new Dimension(120, 20));
		urlPanel.add(urlLabel);
		String[] urls = new String[] {};
		if (messages != null && messages.get("defaultServiceUrl") != null) {
			// Commas and semicolons both separate entries; for "a, b;;c" the split gives "a", "
			// b", "" and "c", and the loop below trims these and drops the blank one, leaving a, b
			// and c.
			urls = messages.get("defaultServiceUrl").split("[,;]");
		}
		for (String url : urls) {
			if (!url.trim().isEmpty()) {
				urlComboBoxModel.addElement(url.trim());
			}
		}
		urlField = new JComboBox<String>(urlComboBoxModel);
		urlField.setEditable(true);
		urlField.setPreferredSize(new Dimension(320, 20));
		urlPanel.add(urlField);
		// On an editable combo, keystrokes go to its editor component rather than to the combo, so
		// TAB and ENTER are handled here and focus is moved by hand.
		urlField.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_TAB) {
					usernameField.requestFocus();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// The typed text reaches the combo only after this key, so it is handed on first.
					urlField.setSelectedItem(urlField.getEditor().getItem());
					okAction();
				}
			}
		});

		// username
		JPanel usernamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10,
				10));
		centerPanel.add(usernamePanel);
		JLabel usernameLabel = new JLabel(
				messages != null ? messages.get("username") : "Username:");
		usernameLabel.setPreferredSize(new Dimension(120, 20));
		usernamePanel.add(usernameLabel);
		usernameField.setPreferredSize(new Dimension(320, 20));
		usernamePanel.add(usernameField);
		usernameField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_TAB) {
					passwordField.requestFocus();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					okAction();
				}
			}
		});

		// password
		JPanel passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10,
				10));
		centerPanel.add(passwordPanel);
		JLabel passwordLabel = new JLabel(
				messages != null ? messages.get("password") : "Password:");
		passwordLabel.setPreferredSize(new Dimension(120, 20));
		passwordPanel.add(passwordLabel);
		passwordField.setPreferredSize(new Dimension(320, 20));
		passwordPanel.add(passwordField);
		passwordField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_TAB) {
					okButton.requestFocus();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					okAction();
				}
			}
		});

		// build version
		JPanel buildVersionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,
				10, 10));
		centerPanel.add(buildVersionPanel);
		JLabel buildVersionLabel = new JLabel(
				messages != null ? messages.get("buildVersion")
						: "Build version:");
		buildVersionLabel.setPreferredSize(new Dimension(120, 20));
		buildVersionPanel.add(buildVersionLabel);
		JLabel buildVersionDisplayLabel = new JLabel(
				messages != null ? messages.get("buildVersionDisplay") : "");
		buildVersionDisplayLabel.setPreferredSize(new Dimension(320, 20));
		buildVersionPanel.add(buildVersionDisplayLabel);

		// buttons
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20,
				10));
		this.add(buttonsPanel, BorderLayout.SOUTH);

		okButton.setText(
				messages != null ? messages.get("login") : "Login");
		buttonsPanel.add(okButton);
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				okAction();
			}
		});

		JButton cancelButton = new JButton(
				messages != null ? messages.get("cancel") : "Cancel");
		buttonsPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CredentialsDialog.this.setVisible(false);
				CredentialsDialog.this.dispose();
			}
		});

		// window listener
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				CredentialsDialog.this.setVisible(false);
				CredentialsDialog.this.dispose();
			}
		});

		// server discovery via UDP broadcast
		if (messages != null && messages.get("broadcaster.port") != null) {
			// afterPropertiesSet opens the receiver; if that fails the field is nulled, so the
			// finder thread's loop never runs.
			udpMessageReceiver = new UdpMessageReceiver();
			try {
				udpMessageReceiver.afterPropertiesSet();
			} catch (Exception e) {
				log.error("Error initializing UDP message receiver", e);
				udpMessageReceiver = null;
			}

			udpBroadcastMessageSender = new UdpBroadcastMessageSender();
			udpBroadcastMessageSender
					.setPort(Integer.parseInt(messages.get("broadcaster.port")));
			try {
				udpBroadcastMessageSender.afterPropertiesSet();
			} catch (Exception e) {
				log.error("Error initializing UDP message sender", e);
			}

			try {
				FindServer findServer = new FindServer();
				// The request carries the receiver's local port so answering servers know where to
				// send their ServerInfo reply.
				findServer.setResponsePort(udpMessageReceiver.getLocalPort());
				udpBroadcastMessageSender.sendMessage(findServer);
			} catch (Exception e) {
				log.error("Error sending find server message", e);
			}

			// Blocks in receiveMessage and keeps looping until dispose nulls the receiver; every
			// exception, including one thrown once the receiver is destroyed, is ignored and the
			// loop goes round again.
			Thread thread = new Thread("Server finder thread") {
				@Override
				public void run() {
					while (udpMessageReceiver != null) {
						try {
							final NetworkMessage networkMessage = udpMessageReceiver
									.receiveMessage();

							// Messages whose payload is not a ServerInfo are dropped.
							if (networkMessage.getData() instanceof ServerInfo) {
								final ServerInfo serverInfo = (ServerInfo) networkMessage
										.getData();

								EventQueue.invokeLater(new Runnable() {
									@Override
									public void run() {
										// replace the {IP} placeholder with the responder's address
										String address = serverInfo.getAddress()
												.replaceAll(
														Pattern.quote("{IP}"),
														networkMessage.getSender()
																.getHostAddress());
										if (urlComboBoxModel
												.getIndexOf(address) < 0) {
											urlComboBoxModel.addElement(address);
										}
									}
								});

								serverInfo.getAddress();
							}
						} catch (Exception e) {
							// ignore
						}
					}
				}
			};
			// Daemon, so a thread still blocked on a receive does not keep the JVM alive after the
			// dialog is gone.
			thread.setDaemon(true);
			thread.start();
		}
	}

	@Override
	public void dispose() {
		try {
			udpMessageReceiver.destroy();
		} catch (Exception e) {
			// ignore
		}
		try {
			udpBroadcastMessageSender.destroy();
		} catch (Exception e) {
			// ignore
		}
		// Nulling the receiver is what ends the finder thread's loop at its next check.
		udpMessageReceiver = null;
		udpBroadcastMessageSender = null;

		super.dispose();
	}

	private void okAction() {
		// For typed text this reads whatever the ENTER handler or the combo's own commit last
		// stored as the selection.
		String url = (String) urlField.getSelectedItem();
		credentials = new Credentials(url, usernameField.getText(), new String(
				passwordField.getPassword()));
		// Hiding the modal dialog releases the blocked setVisible(true) in showDialog, which then
		// reads credentials.
		this.setVisible(false);
		this.dispose();
	}

	public Credentials getCredentials() {
		return credentials;
	}

	/**
	 * Each showDialog overload builds a dialog for a Frame or Dialog owner, with or without
	 * messages, centres it on that owner, blocks while it is shown and returns the Credentials, or
	 * null if the user cancelled. A null owner centres the dialog on the screen.
	 */
	public static Credentials showDialog(Frame window) {
		CredentialsDialog dialog = new CredentialsDialog(window, null);
		dialog.setLocationRelativeTo(window);
		dialog.setVisible(true);
		return dialog.getCredentials();
	}

	public static Credentials showDialog(Frame window,
			Map<String, String> messages) {
		CredentialsDialog dialog = new CredentialsDialog(window, messages);
		dialog.setLocationRelativeTo(window);
		dialog.setVisible(true);
		return dialog.getCredentials();
	}

	public static Credentials showDialog(Dialog window) {
		CredentialsDialog dialog = new CredentialsDialog(window, null);
		dialog.setLocationRelativeTo(window);
		dialog.setVisible(true);
		return dialog.getCredentials();
	}

	public static Credentials showDialog(Dialog window,
			Map<String, String> messages) {
		CredentialsDialog dialog = new CredentialsDialog(window, messages);
		dialog.setLocationRelativeTo(window);
		dialog.setVisible(true);
		return dialog.getCredentials();
	}

	/**
	 * Runs the dialog on its own with no owner and no messages, so it uses the English defaults,
	 * starts no broadcast, and prints the result.
	 */
	public static void main(String[] args) {
		Credentials credentials = showDialog((Frame) null);
		System.out.println("Credentials: "
				+ (credentials == null ? "null" : credentials.toString()));
	}
}
