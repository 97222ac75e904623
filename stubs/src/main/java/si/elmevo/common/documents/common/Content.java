// Replaces the maker's library si.elmevo.common (not served by any registry): a part of a document, added in order.
package si.elmevo.common.documents.common;

public interface Content {
}
