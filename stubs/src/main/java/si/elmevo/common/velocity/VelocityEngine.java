// Replaces the maker's library si.elmevo.common (not served by any registry): gives Velocity templates by name.
package si.elmevo.common.velocity;

import org.apache.velocity.Template;

public interface VelocityEngine {

	Template getTemplate(String name);
}
