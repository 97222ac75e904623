// Replaces the maker's library si.elmevo.common (not served by any registry): a heading of level 1 to 4.
package si.elmevo.common.documents.common;

public class Heading implements Content {

	public enum HeadingType {
		H1, H2, H3, H4
	}

	private final String text;
	private final HeadingType type;

	public Heading(String text, HeadingType type) {
		this.text = text;
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public HeadingType getType() {
		return type;
	}
}
