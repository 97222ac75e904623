// Replaces the maker's library si.elmevo.common (not served by any registry): a captcha text and its picture.
package si.elmevo.common.captcha;

import java.awt.image.BufferedImage;

public class Captcha {

	private final String text;
	private final BufferedImage image;

	public Captcha(String text, BufferedImage image) {
		this.text = text;
		this.image = image;
	}

	public String getText() {
		return text;
	}

	public BufferedImage getImage() {
		return image;
	}
}
