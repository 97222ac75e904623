// Replaces the maker's library si.elmevo.common (not served by any registry): a picture, one pixel to one point, shrunk to fit the page.
package si.elmevo.common.documents.common;

import java.awt.image.BufferedImage;

public class Image implements Content {

	private final BufferedImage image;
	private final Alignment alignment;
	private BorderMargin margin = new BorderMargin();

	public Image(BufferedImage image, Alignment alignment) {
		this.image = image;
		this.alignment = alignment;
	}

	public BufferedImage getImage() {
		return image;
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public BorderMargin getMargin() {
		return margin;
	}

	public void setMargin(BorderMargin margin) {
		this.margin = margin;
	}
}
