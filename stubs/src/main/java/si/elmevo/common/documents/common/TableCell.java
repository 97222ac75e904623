// Replaces the maker's library si.elmevo.common (not served by any registry): a table cell holding paragraphs; its width is a relative weight.
package si.elmevo.common.documents.common;

import java.util.ArrayList;
import java.util.List;

public class TableCell {

	private final List<Paragraph> contents = new ArrayList<Paragraph>();
	private float width = 1;
	private VerticalAlignment verticalAlignment;

	public TableCell() {
	}

	public TableCell(String text, Alignment alignment) {
		Paragraph paragraph = new Paragraph(text);
		paragraph.setAlignment(alignment);
		contents.add(paragraph);
	}

	public void addContent(Paragraph paragraph) {
		contents.add(paragraph);
	}

	public List<Paragraph> getContents() {
		return contents;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public VerticalAlignment getVerticalAlignment() {
		return verticalAlignment;
	}

	public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}
}
