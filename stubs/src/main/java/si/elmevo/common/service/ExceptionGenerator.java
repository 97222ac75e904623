// Replaces the maker's library si.elmevo.common (not served by any registry): turns an internal
// exception into the one shown to the caller.
package si.elmevo.common.service;

public interface ExceptionGenerator {

	Throwable generateException(Throwable t);
}
