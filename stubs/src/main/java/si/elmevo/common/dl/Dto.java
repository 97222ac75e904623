// Replaces the maker's library si.elmevo.common (not served by any registry): a database entity with an id.
package si.elmevo.common.dl;

public interface Dto<ID> {

	ID getId();

	void setId(ID id);
}
