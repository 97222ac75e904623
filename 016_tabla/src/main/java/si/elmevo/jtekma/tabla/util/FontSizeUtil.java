package si.elmevo.jtekma.tabla.util;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class FontSizeUtil {
	/**
	 * Before layout the label is zero wide, so the size comes out as zero and the font stays
	 * unchanged.
	 */
	public static void refitFontSize(Font font, JLabel label) {
		var labelText = label.getText();
		int stringWidth = label.getFontMetrics(font).stringWidth(labelText);

		// Empty text measures zero, and returning here also keeps the width ratio from dividing by
		// zero.
		if (stringWidth == 0)
			return; // string has no width

		int componentWidth = label.getWidth();

		// Find out how much the font can grow in width.
		float widthRatio = (float) componentWidth / (float) stringWidth;

		// Font size is taken to scale text width linearly: size 20, text 100 px, label 150 px
		// gives 30.
		int newFontSize = (int) Math.floor(font.getSize() * widthRatio);
		int componentHeight = label.getHeight();

		// Pick a new font size so it will not be larger than the height of label.
		int fontSizeToUse = Math.min(newFontSize, componentHeight);

		// Set the label's font size to the newly determined size.
		if (fontSizeToUse > 1)
			label.setFont(new Font(font.getName(), font.getStyle(), fontSizeToUse - 1));
	}

	/**
	 * Fits the font to the sample text instead of the label text, so labels of one kind share a size.
	 */
	public static void refitFontSize(Font font, JLabel label, String sample) {
		int stringWidth = label.getFontMetrics(font).stringWidth(sample);
		if (stringWidth == 0 || label.getWidth() == 0)
			return;
		int newFontSize = (int) Math.floor(font.getSize() * (float) label.getWidth() / (float) stringWidth);
		int fontSizeToUse = Math.min(newFontSize, label.getHeight());
		if (fontSizeToUse > 1)
			label.setFont(new Font(font.getName(), font.getStyle(), fontSizeToUse - 1));
	}

	public static void refitFontSize(Font font, JTextField label) {
		var labelText = label.getText();
		int stringWidth = label.getFontMetrics(font).stringWidth(labelText);

		if (stringWidth == 0)
			return; // string has no width

		int componentWidth = label.getWidth() - 2;

		// Find out how much the font can grow in width.
		float widthRatio = (float) componentWidth / (float) stringWidth;

		int newFontSize = (int) Math.floor(font.getSize() * widthRatio);
		int componentHeight = label.getHeight();

		// Pick a new font size so it will not be larger than the height of label.
		int fontSizeToUse = Math.min(newFontSize, componentHeight);

		// Set the label's font size to the newly determined size.
		if (fontSizeToUse > 1)
			label.setFont(new Font(font.getName(), font.getStyle(), fontSizeToUse - 1));
	}
}
