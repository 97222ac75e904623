// Replaces the maker's library si.elmevo.common (not served by any registry): a document model, rendered by a DocumentCreator.
package si.elmevo.common.documents.common;

import java.util.ArrayList;
import java.util.List;

public class Document {

	private final List<Content> contents = new ArrayList<Content>();

	public void addContent(Content content) {
		contents.add(content);
	}

	public List<Content> getContents() {
		return contents;
	}
}
