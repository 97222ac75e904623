/*
 * Drives CredentialsDialog in two ways, and is skipped without a display. The discovery test
 * starts a UDP receiver, lets a separate thread answer the first message it gets, builds the
 * dialog on the Swing event thread aimed at that receiver's port, then polls the URL combo box
 * until the answer shows. The Enter test types into the combo box's editor and fires Enter at its
 * key listeners.
 */
package si.elmevo.jtekma.utils.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledIf;

import si.elmevo.common.network.NetworkMessage;
import si.elmevo.common.network.udp.UdpMessageReceiver;
import si.elmevo.common.network.udp.UdpMessageSender;
import si.elmevo.jtekma.utils.broadcaster.FindServer;
import si.elmevo.jtekma.utils.broadcaster.ServerInfo;

/**
 * Server discovery: the dialog broadcasts FindServer, a server answers with ServerInfo as the web
 * server's broadcaster does, and the dialog offers the answered address with {IP} filled in.
 */
@DisabledIf("java.awt.GraphicsEnvironment#isHeadless")
class CredentialsDialogTest {

	@Test
	void offersTheUrlOfTheServerThatAnswered() throws Exception {
		UdpMessageReceiver server = new UdpMessageReceiver();
		// Initialised before the answering thread waits on it and before its local port is handed
		// to the dialog.
		server.afterPropertiesSet();
		Thread answer = new Thread(() -> {
			try {
				NetworkMessage request = server.receiveMessage();
				ServerInfo serverInfo = new ServerInfo();
				serverInfo.setAddress("http://{IP}:6683/");
				UdpMessageSender sender = new UdpMessageSender();
				// The reply goes to the request's source host and to the response port the
				// FindServer request names, not back to the receiver's port.
				sender.setAddress(request.getSender().getHostAddress());
				sender.setPort(((FindServer) request.getObject()).getResponsePort());
				sender.afterPropertiesSet();
				sender.sendMessage(serverInfo);
				sender.destroy();
			} catch (Exception e) {
				// This only ends the answering thread; the test sees the failure as no offered URL
				// at the assertion.
				throw new IllegalStateException(e);
			}
		});
		answer.start();

		// One-element array, because the lambda run by invokeAndWait may only capture effectively
		// final locals.
		CredentialsDialog[] dialog = new CredentialsDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new CredentialsDialog((Frame) null,
				Map.of("broadcaster.port", String.valueOf(server.getLocalPort()))));
		JComboBox<?> urls = find(dialog[0].getContentPane());
		boolean offered = false;
		// Polls up to 50 times at 100 ms, about 5 s, for exactly one item; an unreplaced {IP}
		// fails the pattern, which allows only digits and dots there.
		for (int i = 0; i < 50 && !offered; i++) {
			Thread.sleep(100);
			offered = urls.getItemCount() == 1 && String.valueOf(urls.getItemAt(0)).matches("http://[0-9.]+:6683/");
		}
		// Runs before the assertion, so a false result still closes the window and the receiver.
		SwingUtilities.invokeAndWait(dialog[0]::dispose);
		server.destroy();
		assertTrue(offered, "urls offered: " + urls.getItemCount());
	}

	@Test
	void enterInTheUrlFieldLogsInWithTheTypedUrl() throws Exception {
		CredentialsDialog[] dialog = new CredentialsDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new CredentialsDialog((Frame) null, Map.of());
			JTextField editor = (JTextField) find(dialog[0].getContentPane()).getEditor().getEditorComponent();
			editor.setText("http://host:6683/services");
			// Calls each listener directly instead of posting the event, so Enter is handled
			// inside this invokeAndWait block.
			for (KeyListener listener : editor.getKeyListeners()) {
				listener.keyPressed(new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			}
		});
		// Read after invokeAndWait has returned, so the Enter handling is finished.
		assertEquals("http://host:6683/services", dialog[0].getCredentials().getUrl());
	}

	/**
	 * Depth-first search in component order that returns the first JComboBox, or null when there
	 * is none.
	 */
	private static JComboBox<?> find(Container container) {
		for (Component component : container.getComponents()) {
			JComboBox<?> found = component instanceof JComboBox ? (JComboBox<?>) component
					: component instanceof Container ? find((Container) component) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
