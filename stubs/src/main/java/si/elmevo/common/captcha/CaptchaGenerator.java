// Replaces the maker's library si.elmevo.common (not served by any registry): draws captchas of random text with Java2D.
package si.elmevo.common.captcha;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.security.SecureRandom;

public class CaptchaGenerator {

	// no letters that look alike (0/O, 1/I/L)
	private static final String CHARACTERS = "ABCDEFGHJKMNPRSTUVWXYZ23456789";
	private static final int LENGTH = 5;
	private static final int WIDTH = 160;
	private static final int HEIGHT = 50;

	private final SecureRandom random = new SecureRandom();

	public Captcha generateCaptcha() {
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.setStroke(new BasicStroke(1.5f));
		for (int i = 0; i < 8; i++) {
			g.setColor(randomColor(150));
			g.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT));
		}
		StringBuilder text = new StringBuilder();
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
		for (int i = 0; i < LENGTH; i++) {
			char c = CHARACTERS.charAt(random.nextInt(CHARACTERS.length()));
			text.append(c);
			Graphics2D letter = (Graphics2D) g.create();
			letter.translate(12 + i * 28, 36 + random.nextInt(7) - 3);
			letter.rotate((random.nextDouble() - 0.5) * 0.6);
			letter.setColor(randomColor(100));
			letter.drawString(String.valueOf(c), 0, 0);
			letter.dispose();
		}
		for (int i = 0; i < 300; i++) {
			image.setRGB(random.nextInt(WIDTH), random.nextInt(HEIGHT), randomColor(200).getRGB());
		}
		g.dispose();
		return new Captcha(text.toString(), image);
	}

	private Color randomColor(int max) {
		return new Color(random.nextInt(max), random.nextInt(max), random.nextInt(max));
	}
}
