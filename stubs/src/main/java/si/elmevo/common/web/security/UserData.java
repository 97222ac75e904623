// Replaces the maker's library si.elmevo.common (not served by any registry): the logged-in user as
// the application sees it, kept in the session.
package si.elmevo.common.web.security;

import java.io.Serializable;

public interface UserData extends Serializable {
}
