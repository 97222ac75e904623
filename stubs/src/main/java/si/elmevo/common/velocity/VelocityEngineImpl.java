// Replaces the maker's library si.elmevo.common (not served by any registry): a VelocityEngine
// over VelocityRuntimeServices, started by afterPropertiesSet.
package si.elmevo.common.velocity;

import org.apache.velocity.Template;
import org.apache.velocity.runtime.resource.loader.ResourceLoader;
import org.springframework.beans.factory.InitializingBean;

public class VelocityEngineImpl implements VelocityEngine, InitializingBean {

	private VelocityRuntimeServices runtimeServices;

	public void setRuntimeServices(VelocityRuntimeServices runtimeServices) {
		this.runtimeServices = runtimeServices;
	}

	public void setResourceLoader(ResourceLoader resourceLoader) {
		runtimeServices.setResourceLoader(resourceLoader);
	}

	@Override
	public void afterPropertiesSet() {
		runtimeServices.init();
	}

	@Override
	public Template getTemplate(String name) {
		return runtimeServices.getTemplate(name);
	}
}
