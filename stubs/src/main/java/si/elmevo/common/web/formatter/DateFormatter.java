// Replaces the maker's library si.elmevo.common (not served by any registry): the date pattern of a
// form field; "{key}" names a message holding the pattern (see DateFormatterFactory).
package si.elmevo.common.web.formatter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
public @interface DateFormatter {

	String value();
}
