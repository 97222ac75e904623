// Replaces the maker's library si.elmevo.common (not served by any registry): the order of a query's rows.
package si.elmevo.common.dl.query;

import java.util.ArrayList;
import java.util.List;

public class Sort {

	private final List<Field> fields = new ArrayList<>();

	public void addField(Field field) {
		fields.add(field);
	}

	public List<Field> getFields() {
		return fields;
	}

	public static class Field {

		public enum Direction {
			ASC, DESC
		}

		private final String name;
		private final Direction direction;
		private final boolean caseSensitive;

		public Field(String name, Direction direction) {
			this(name, direction, true);
		}

		public Field(String name, Direction direction, boolean caseSensitive) {
			this.name = name;
			this.direction = direction;
			this.caseSensitive = caseSensitive;
		}

		public String getName() {
			return name;
		}

		public Direction getDirection() {
			return direction;
		}

		public boolean isCaseSensitive() {
			return caseSensitive;
		}
	}
}
