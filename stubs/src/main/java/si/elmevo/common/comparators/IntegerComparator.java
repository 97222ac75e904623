// Replaces the maker's library si.elmevo.common (not served by any registry): ascending Integer order, nulls first.
package si.elmevo.common.comparators;

import java.util.Comparator;

public class IntegerComparator implements Comparator<Integer> {

	@Override
	public int compare(Integer a, Integer b) {
		return Comparator.nullsFirst(Comparator.<Integer>naturalOrder()).compare(a, b);
	}
}
