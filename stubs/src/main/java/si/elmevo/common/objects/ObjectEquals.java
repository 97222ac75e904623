// Replaces the maker's library si.elmevo.common (not served by any registry): builds equals() results.
package si.elmevo.common.objects;

import java.util.Objects;

public class ObjectEquals {

	private boolean equal = true;

	public ObjectEquals addValue(Object a, Object b) {
		equal = equal && Objects.equals(a, b);
		return this;
	}

	public boolean calculateEquals() {
		return equal;
	}
}
