/*
 * A Spring view resolver that creates one Velocity runtime and engine in its constructor. It
 * attaches both to a classpath resource loader in afterPropertiesSet, and then builds each
 * TemplateView with that shared engine. Each view also gets the resolver's layout, key, escape and
 * macro-library settings. The resource path must be set before afterPropertiesSet, because the
 * loader receives the path at that point. Views built later copy whatever the settings hold at
 * build time.
 */
package si.elmevo.jtekma.server.web.velocity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.web.servlet.view.AbstractTemplateViewResolver;
import org.springframework.web.servlet.view.AbstractUrlBasedView;

import si.elmevo.common.velocity.VelocityEngine;
import si.elmevo.common.velocity.VelocityEngineImpl;
import si.elmevo.common.velocity.VelocityRuntimeServices;

public class VelocityLayoutViewResolver extends AbstractTemplateViewResolver implements InitializingBean {

    private final static Logger LOGGER = LoggerFactory.getLogger(VelocityLayoutViewResolver.class);

    private String resourceLoaderPath;

    private String layoutUrl;

    private String layoutKey = "layout";

    private String screenContentKey = "screen_content";

    private boolean springHtmlEscape = true;

    /**
     * Left null unless set, and handed to each view as it is.
     */
    private List<String> velocityMacroLibraries;

    private VelocityRuntimeServices velocityRuntimeServices;

    private VelocityEngineImpl velocityEngine;

    public VelocityLayoutViewResolver() {
        try {
            velocityRuntimeServices = new VelocityRuntimeServices();
            velocityEngine = new VelocityEngineImpl();
            velocityEngine.setRuntimeServices(velocityRuntimeServices);
        } catch (Exception e) {
            // Construction errors are logged instead of thrown, so the resolver is still created.
            // afterPropertiesSet uses both fields without checking them.
            LOGGER.error("Error initializing velocity engine", e);
        }
    }

    public String getResourceLoaderPath() {
        return resourceLoaderPath;
    }

    public void setResourceLoaderPath(String resourceLoaderPath) {
        this.resourceLoaderPath = resourceLoaderPath;
    }

    public String getLayoutUrl() {
        return layoutUrl;
    }

    public void setLayoutUrl(String layoutUrl) {
        this.layoutUrl = layoutUrl;
    }

    public String getLayoutKey() {
        return layoutKey;
    }

    public void setLayoutKey(String layoutKey) {
        this.layoutKey = layoutKey;
    }

    public String getScreenContentKey() {
        return screenContentKey;
    }

    public void setScreenContentKey(String screenContentKey) {
        this.screenContentKey = screenContentKey;
    }

    public boolean isSpringHtmlEscape() {
        return springHtmlEscape;
    }

    public void setSpringHtmlEscape(boolean springHtmlEscape) {
        this.springHtmlEscape = springHtmlEscape;
    }

    public List<String> getVelocityMacroLibraries() {
        return velocityMacroLibraries;
    }

    public void setVelocityMacroLibraries(List<String> velocityMacroLibraries) {
        this.velocityMacroLibraries = velocityMacroLibraries;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // A single loader instance is shared by the runtime services and the engine.
        VelocityResourceLoader velocityResourceLoader = new VelocityResourceLoader(getResourceLoaderPath());
        velocityRuntimeServices.setResourceLoader(velocityResourceLoader);
        // Caching is on with a modification check interval of 300. The loader reports no source as
        // modified, so that check never causes a template to reload.
        velocityResourceLoader.setCachingOn(true);
        velocityResourceLoader.setModificationCheckInterval(300L);
        velocityEngine.setResourceLoader(velocityResourceLoader);
        // Called only after the loader is attached, so the engine is set up with it.
        velocityEngine.afterPropertiesSet();
    }

    public VelocityEngine getVelocityEngine() {
        return velocityEngine;
    }

    @Override
    protected Class<?> requiredViewClass() {
        // Spring's setViewClass accepts only TemplateView or a subclass, and the cast in buildView
        // relies on that.
        return TemplateView.class;
    }

    @Override
    protected AbstractUrlBasedView buildView(String viewName) throws Exception {
        // The parent builds the view and applies the URL, prefix and suffix. The settings below
        // are copied onto each newly built view.
        TemplateView templateView = (TemplateView) super.buildView(viewName);
        templateView.setVelocityEngine(getVelocityEngine());
        // The list reference is passed as is and may be null; TemplateView copies it on each
        // merge.
        templateView.setVelocityMacroLibraries(getVelocityMacroLibraries());
        templateView.setLayoutUrl(getLayoutUrl());
        templateView.setScreenContentKey(getScreenContentKey());
        templateView.setLayoutKey(getLayoutKey());
        templateView.setSpringHtmlEscape(isSpringHtmlEscape());
        return templateView;
    }
}
