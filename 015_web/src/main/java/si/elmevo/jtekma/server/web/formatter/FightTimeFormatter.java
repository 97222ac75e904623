/*
 * Marker annotation without attributes, kept at runtime so reflection can find it on methods,
 * fields and parameters.
 */
package si.elmevo.jtekma.server.web.formatter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface FightTimeFormatter {

}
