/*
 * Shows a competitor's name above the club, with each label's font refitted to its area. The name
 * and club setters queue their work on the event thread with EventQueue.invokeLater, so the text
 * changes later rather than during the call. redrawElements recomputes both label bounds from the
 * panel's current size.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

public class NamePanel extends JPanel {

	private JLabel nameLabel;
	private JLabel clubLabel;

	public NamePanel() {
		nameLabel = new JLabel();
		clubLabel = new JLabel();

		setLayout(null);

		add(nameLabel);
		add(clubLabel);

		nameLabel.setFont(Constants.FONT);
		nameLabel.setHorizontalAlignment(SwingConstants.CENTER);

		clubLabel.setFont(Constants.FONT);
		clubLabel.setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * The text is set and the font refitted in the same queued task, because the fit depends on
	 * the new text.
	 */
	public void setCompetitorName(final String name) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				nameLabel.setText(name);
				FontSizeUtil.refitFontSize(Constants.FONT, nameLabel);
			}
		});
	}

	public void setCompetitorClub(final String club) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				clubLabel.setText(club);
				FontSizeUtil.refitFontSize(Constants.FONT, clubLabel);
			}
		});
	}

	public void redrawElements() {
		int width = getWidth();
		int height = getHeight();

		// The name takes 65% of the height, floored, and the club gets the rest. A height of 100
		// gives 65 and 35.
		int nameLabelHeight = (int) Math.floor(height * 0.65f);
		nameLabel.setLocation(0, 0);
		nameLabel.setSize(width, nameLabelHeight);
		FontSizeUtil.refitFontSize(Constants.FONT, nameLabel);

		clubLabel.setLocation(0, nameLabelHeight);
		clubLabel.setSize(width, height-nameLabelHeight);
		FontSizeUtil.refitFontSize(Constants.FONT, clubLabel);

		repaint();
	}

	/**
	 * Only the panel itself is recoloured. JLabels are non-opaque by default, so the panel's
	 * background shows through them.
	 */
	public void setBackground(Color bg) {
		super.setBackground(bg);
	}

	/**
	 * The null checks cover the JPanel constructor calling this before the labels exist.
	 */
	public void setForeground(Color fg) {
		super.setForeground(fg);
		if (nameLabel != null) {
			nameLabel.setForeground(fg);
		}
		if (clubLabel != null) {
			clubLabel.setForeground(fg);
		}
	}
}
