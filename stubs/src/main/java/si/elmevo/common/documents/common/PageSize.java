// Replaces the maker's library si.elmevo.common (not served by any registry): paper size, portrait width and height in centimetres.
package si.elmevo.common.documents.common;

public enum PageSize {
	A4(21f, 29.7f);

	private final float width;
	private final float height;

	PageSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth(PageDirection direction) {
		return direction == PageDirection.LANDSCAPE ? height : width;
	}

	public float getHeight(PageDirection direction) {
		return direction == PageDirection.LANDSCAPE ? width : height;
	}
}
