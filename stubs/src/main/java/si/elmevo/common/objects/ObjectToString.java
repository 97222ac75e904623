// Replaces the maker's library si.elmevo.common (not served by any registry): builds toString() text.
package si.elmevo.common.objects;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

public class ObjectToString {

	private final StringBuilder text = new StringBuilder();
	private final String name;

	public ObjectToString(Class<?> type) {
		name = type.getSimpleName();
	}

	private ObjectToString add(String property, String value) {
		text.append(text.length() > 0 ? ", " : "").append(property).append('=').append(value);
		return this;
	}

	public ObjectToString addProperty(String property, Object value) {
		return add(property, value instanceof Object[] ? Arrays.deepToString((Object[]) value) : String.valueOf(value));
	}

	public ObjectToString addPropertyDate(String property, Date value) {
		return add(property, value == null ? "null" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value));
	}

	public ObjectToString addPropertyCalendar(String property, Calendar value) {
		return addPropertyDate(property, value == null ? null : value.getTime());
	}

	public ObjectToString addPropertyObjectHash(String property, Object value) {
		return add(property, value == null ? "null"
				: value.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(value)));
	}

	public ObjectToString addPropertyLength(String property, Collection<?> value) {
		return add(property, value == null ? "null" : "length " + value.size());
	}

	public ObjectToString addPropertyPassword(String property, String value) {
		return add(property, value == null ? "null" : "****");
	}

	public ObjectToString addSuperToString(String superString) {
		return add("super", superString);
	}

	public String generateString() {
		return name + "[" + text + "]";
	}
}
