// Replaces the maker's library si.elmevo.common (not served by any registry): horizontal alignment of a paragraph, cell or image.
package si.elmevo.common.documents.common;

public enum Alignment {
	LEFT, CENTER
}
