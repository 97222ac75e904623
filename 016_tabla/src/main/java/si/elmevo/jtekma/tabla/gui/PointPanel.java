/*
 * Panel with two centred rows, a point type name over a whole-number count. It keeps both labels
 * in step with the panel's colour and font and refits their font size whenever their text changes.
 */
package si.elmevo.jtekma.tabla.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import si.elmevo.jtekma.tabla.util.FontSizeUtil;

/**
 * Used to show one point type for each competitor.
 * 
 */
public class PointPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Per-instance base font used when refitting both labels.
	 */
	private Font pointDetailFont = new Font("Serif", Font.BOLD, 28);
	private JLabel nameLabel = new JLabel();
	private JLabel pointLabel = new JLabel();

	public PointPanel() {
		setLayout(new GridLayout(2, 1));
		add(nameLabel);
		add(pointLabel);

		nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		pointLabel.setHorizontalAlignment(SwingConstants.CENTER);
	}

	public void setPointName(String name) {
		nameLabel.setText(name);
		FontSizeUtil.refitFontSize(pointDetailFont, nameLabel);
	}

	public void setPoints(int points) {
		pointLabel.setText(String.valueOf(points));
		FontSizeUtil.refitFontSize(pointDetailFont, pointLabel);
	}

	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);

		// Superclass construction can call this before field initializers run, so the labels may
		// still be null.
		if (nameLabel != null) {
			nameLabel.setForeground(fg);
		}

		if (pointLabel != null) {
			pointLabel.setForeground(fg);
		}
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);

		if (nameLabel != null) {
			nameLabel.setFont(font);
		}

		if (pointLabel != null) {
			pointLabel.setFont(font);
		}
	}

}
