// Replaces the maker's library si.elmevo.common (not served by any registry): builds hashCode() values.
package si.elmevo.common.objects;

import java.util.Objects;

public class ObjectHash {

	private int hash = 1;

	public ObjectHash addValue(Object value) {
		hash = 31 * hash + Objects.hashCode(value);
		return this;
	}

	public int calculateHash() {
		return hash;
	}
}
