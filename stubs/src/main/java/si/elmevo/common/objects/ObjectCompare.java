// Replaces the maker's library si.elmevo.common (not served by any registry): builds compare() results,
// the first unequal pair decides, nulls first.
package si.elmevo.common.objects;

public class ObjectCompare {

	private int result;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ObjectCompare addValue(Comparable a, Comparable b) {
		if (result == 0 && a != b) {
			result = a == null ? -1 : b == null ? 1 : a.compareTo(b);
		}
		return this;
	}

	public int calculateCompare() {
		return result;
	}
}
