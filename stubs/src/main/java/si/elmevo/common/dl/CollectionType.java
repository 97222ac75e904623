// Replaces the maker's library si.elmevo.common (not served by any registry):
// the element class of a collection field, read when objects are copied between DTOs and domain objects.
package si.elmevo.common.dl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CollectionType {

	Class<?> value();
}
