// Replaces the maker's library si.elmevo.common (not served by any registry): vertical alignment of a table cell (top when not set).
package si.elmevo.common.documents.common;

public enum VerticalAlignment {
	MIDDLE
}
