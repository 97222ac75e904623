// Replaces the maker's library si.elmevo.common (not served by any registry): a domain object with an id.
package si.elmevo.common.dl;

import java.io.Serializable;

public interface Pojo<ID> extends Serializable {

	ID getId();

	void setId(ID id);
}
