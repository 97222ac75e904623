/*
 * A Spring template view that renders a Velocity template into a string buffer. If a layout name
 * can be found, it renders that layout with the buffered output placed under the screen-content
 * key; otherwise the buffer goes straight to the response. Both passes share one context map built
 * from the model, the view's static attributes and an HTML-escape flag. The resolver sets the
 * configuration fields through the setters before any rendering happens.
 */
package si.elmevo.jtekma.server.web.velocity;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.springframework.web.servlet.view.AbstractTemplateView;

import si.elmevo.common.utils.CollectionUtil;
import si.elmevo.common.utils.StringUtil;
import si.elmevo.common.velocity.VelocityEngine;

public class TemplateView extends AbstractTemplateView {

    /**
     * getVelocityTemplate dereferences this, so it must be set before the view renders.
     */
    private VelocityEngine velocityEngine;

    private List<String> velocityMacroLibraries = new LinkedList<>();

    private String layoutUrl;

    private String screenContentKey = "screen_content";

    private String layoutKey = "layout";

    private boolean springHtmlEscape = true;

    public VelocityEngine getVelocityEngine() {
        return velocityEngine;
    }

    public void setVelocityEngine(VelocityEngine velocityEngine) {
        this.velocityEngine = velocityEngine;
    }

    public List<String> getVelocityMacroLibraries() {
        return velocityMacroLibraries;
    }

    public void setVelocityMacroLibraries(List<String> velocityMacroLibraries) {
        this.velocityMacroLibraries = velocityMacroLibraries;
    }

    public String getLayoutUrl() {
        return layoutUrl;
    }

    public void setLayoutUrl(String layoutUrl) {
        this.layoutUrl = layoutUrl;
    }

    public String getScreenContentKey() {
        return screenContentKey;
    }

    public void setScreenContentKey(String screenContentKey) {
        this.screenContentKey = screenContentKey;
    }

    public String getLayoutKey() {
        return layoutKey;
    }

    public void setLayoutKey(String layoutKey) {
        this.layoutKey = layoutKey;
    }

    public boolean isSpringHtmlEscape() {
        return springHtmlEscape;
    }

    public void setSpringHtmlEscape(boolean springHtmlEscape) {
        this.springHtmlEscape = springHtmlEscape;
    }

    /**
     * Return the Velocity Template with the given name from the velocity engine.
     * Can be overridden to customize resolving.
     *
     * @param name the name of the Template to retrieve
     * @return the Velocity Template instance
     * @throws Exception if the template could not be retrieved
     */
    public Template getVelocityTemplate(String name) throws Exception {
        return getVelocityEngine().getTemplate(name);
    }

    /**
     * Merge the template with the context, wrapping it in a layout if one is set.
     */
    @Override
    protected void renderMergedTemplateModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        Map<String, Object> context = new LinkedHashMap<>();
        context.putAll(model);
        // Static attributes are added after the model, so on a key clash the attribute value wins.
        if (getAttributesMap() != null) context.putAll(getAttributesMap());
        // The flag is put last and replaces any model or attribute entry of the same name.
        context.put("springHtmlEscape", isSpringHtmlEscape());

        String layout = null;
        StringWriter buffer = new StringWriter();
        VelocityContext velocityContext = renderVelocityView(getUrl(), context, buffer);

        // The first source for the layout name is the returned VelocityContext after the screen
        // template has merged, and only a String value there counts.
        Object layoutObject = velocityContext.get(getLayoutKey());
        if (layoutObject instanceof String) layout = (String) layoutObject;

        // The second source is the model entry under the same key. A non-String value makes the
        // cast throw, which is swallowed and leaves layout null.
        if (layout == null) { try { layout = (String) model.get(getLayoutKey()); } catch (Exception e) { /* ignore */ }}
        // The last fallback is the configured layout URL, which may itself be null.
        if (layout == null) layout = getLayoutUrl();

        // When StringUtil.isEmpty accepts the layout, the screen output is written as is, without
        // wrapping.
        if (StringUtil.isEmpty(layout)) {
            response.getWriter().write(buffer.toString());
        } else {
            // The screen output goes into the shared context as a plain string. The layout
            // therefore sees it under the screen-content key, next to all model values.
            context.put(getScreenContentKey(), buffer.toString());
            renderVelocityView(layout, context, response.getWriter());
        }
    }

    private VelocityContext renderVelocityView(String templateName, Map<String, Object> context, Writer writer) throws Exception {
        VelocityContext velocityContext = new VelocityContext(context);
        Template template = getVelocityTemplate(templateName);
        List<String> macroLibraries;
        // Each merge receives a fresh copy of the macro library list. When
        // CollectionUtil.isNotEmpty rejects the list, an empty list is passed instead.
        if (CollectionUtil.isNotEmpty(getVelocityMacroLibraries())) {
            macroLibraries = new ArrayList<>(getVelocityMacroLibraries());
        } else {
            macroLibraries = new ArrayList<>(0);
        }
        template.merge(velocityContext, writer, macroLibraries);
        return velocityContext;
    }
}
