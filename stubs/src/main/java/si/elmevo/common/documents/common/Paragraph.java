// Replaces the maker's library si.elmevo.common (not served by any registry): a paragraph of text; without a margin it gets the creator's default spacing.
package si.elmevo.common.documents.common;

public class Paragraph implements Content {

	private final String text;
	private BorderMargin margin;
	private float fontSize = 10;
	private boolean bold;
	private Alignment alignment = Alignment.LEFT;

	public Paragraph(String text) {
		this.text = text == null ? "" : text;
	}

	public String getText() {
		return text;
	}

	public BorderMargin getMargin() {
		return margin;
	}

	public void setMargin(BorderMargin margin) {
		this.margin = margin;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}
}
