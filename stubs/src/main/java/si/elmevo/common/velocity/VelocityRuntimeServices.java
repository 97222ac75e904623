// Replaces the maker's library si.elmevo.common (not served by any registry): a Velocity runtime
// that reads its templates through one given resource loader.
package si.elmevo.common.velocity;

import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.RuntimeInstance;
import org.apache.velocity.runtime.resource.loader.ResourceLoader;

public class VelocityRuntimeServices extends RuntimeInstance {

	private static final String LOADER = RuntimeConstants.RESOURCE_LOADER + ".given.";

	/**
	 * Velocity reads the loader's caching settings from the configuration when it starts, so they
	 * are copied there; calling this again after changing them takes the new values.
	 */
	public void setResourceLoader(ResourceLoader resourceLoader) {
		setProperty(RuntimeConstants.RESOURCE_LOADERS, "given");
		setProperty(LOADER + RuntimeConstants.RESOURCE_LOADER_INSTANCE, resourceLoader);
		setProperty(LOADER + RuntimeConstants.RESOURCE_LOADER_CACHE, resourceLoader.isCachingOn());
		setProperty(LOADER + RuntimeConstants.RESOURCE_LOADER_CHECK_INTERVAL, resourceLoader.getModificationCheckInterval());
	}
}
