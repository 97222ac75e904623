// Replaces the maker's library si.elmevo.common (not served by any registry): writes a document model in one file format.
package si.elmevo.common.documents;

import java.io.OutputStream;

import si.elmevo.common.documents.common.Document;

public interface DocumentCreator {

	void createDocument(Document document, OutputStream out) throws Exception;
}
