// Replaces the maker's library si.elmevo.common (not served by any registry): page orientation.
package si.elmevo.common.documents.common;

public enum PageDirection {
	PORTRAIT, LANDSCAPE
}
