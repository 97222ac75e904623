/*
 * Frame that shows a message line and an "attempt / total" line for a long operation running on
 * another thread. The operation polls isOperationCanceled, which turns true once the user closes
 * the window. Setters may be called from any thread: each one stores its value and queues the
 * label update on the event thread.
 */
package si.elmevo.jtekma.tabla.gui;

import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Window showing a message and the current attempt number of an operation
 * that can be canceled by closing the window.
 */
public class InfoWindow extends JFrame {

	/**
	 * Volatile because the event thread writes it and the worker thread polls it.
	 */
	private volatile boolean operationCanceled = false;
	private int currentAttempt = 1;
	private int attemptCount = 1;
	private JLabel messageLabel = new JLabel();
	private JLabel attemptLabel = new JLabel();

	public InfoWindow() {
		// Closing does not dispose the frame; the listener only raises the cancel flag and hides
		// it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				operationCanceled = true;
				setVisible(false);
			}
		});

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				setSize(400, 200);
				setLayout(new GridLayout(2, 1));

				add(messageLabel);
				add(attemptLabel);

				messageLabel.setHorizontalAlignment(JLabel.CENTER);
				attemptLabel.setHorizontalAlignment(JLabel.CENTER);
			}
		});
	}

	/**
	 * The queued runnable reads the parameter and the attemptCount field when it runs. For
	 * example, current 2 with count 5 shows "2 / 5".
	 */
	public void setCurrentAttempt(int currentAttempt) {
		this.currentAttempt = currentAttempt;
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				attemptLabel.setText(String.valueOf(currentAttempt) + " / " + String.valueOf(attemptCount));
			}
		});
	}

	/**
	 * Same label as setCurrentAttempt; the currentAttempt field is read when the runnable runs.
	 */
	public void setAttemptCount(int attemptCount) {
		this.attemptCount = attemptCount;
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				attemptLabel.setText(String.valueOf(currentAttempt) + " / " + String.valueOf(attemptCount));
			}
		});
	}

	public boolean isOperationCanceled() {
		return operationCanceled;
	}

	public void setMessage(String message) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				messageLabel.setText(message);
			}
		});
	}

}
