// Replaces the maker's library si.elmevo.common (not served by any registry): space around a paragraph or image,
// left, top, right and bottom in centimetres; the default one is no space at all.
package si.elmevo.common.documents.common;

public class BorderMargin {

	private final float left;
	private final float top;
	private final float right;
	private final float bottom;

	public BorderMargin() {
		this(0, 0, 0, 0);
	}

	public BorderMargin(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getRight() {
		return right;
	}

	public float getBottom() {
		return bottom;
	}
}
