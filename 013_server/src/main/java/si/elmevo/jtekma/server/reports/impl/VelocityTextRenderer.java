/*
 * Renders Velocity templates into strings and gives templates a locale and a message source for
 * each call. afterPropertiesSet must run once before any rendering. It builds the engine,
 * registers the configured classpath loader and its properties, and routes engine logging to
 * VelocityLogger. renderText wraps the template name in prefix and suffix, copies the caller's
 * data, a contextData object and every toolbox entry into a fresh context, and merges the template
 * with the macro libraries. The engine, messageLoader and toolbox are shared across calls, while
 * the context and message source are built anew on each call.
 */
package si.elmevo.jtekma.server.reports.impl;

import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

import si.elmevo.common.messagesource.ExternalMessageSource;
import si.elmevo.common.messagesource.MessageLoader;
import si.elmevo.common.textrenderer.TextRenderer;
import si.elmevo.common.textrenderer.velocity.ContextData;

public class VelocityTextRenderer implements TextRenderer, InitializingBean
{
	private static final Logger LOGGER = LoggerFactory.getLogger(VelocityTextRenderer.class);
    
    /**
     * Must be set before afterPropertiesSet, which reads its loader class name and its
     * configuration map.
     */
    private ResourceLoaderConfiguration resourceLoaderConfiguration = null;
    
    private MessageLoader messageLoader;
    
    /**
     * Prefix and suffix are wrapped around each template name, e.g. prefix "/reports/", file
     * "list" and suffix ".vm" give "/reports/list.vm"; both default to empty.
     */
    private String prefix = "";
    private String suffix = "";
    
    private Map<String,Object> toolbox;
    
    private VelocityEngine velocityEngine; 
    
    /**
     * Passed to every merge so templates can call the macros these libraries define; the
     * constructor adds one library by default.
     */
    private List<String> macroLibraries = new LinkedList<String>();
       
    public VelocityTextRenderer()
    {
    	this.macroLibraries.add("/si/elmevo/common/textrenderer/velocity/springMessage.vm");
	}
    
    public ResourceLoaderConfiguration getResourceLoaderConfiguration() {
		return resourceLoaderConfiguration;
	}

	public void setResourceLoaderConfiguration(
			ResourceLoaderConfiguration resourceLoaderConfiguration) {
		this.resourceLoaderConfiguration = resourceLoaderConfiguration;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public MessageLoader getMessageLoader() {
		return messageLoader;
	}

	public void setMessageLoader(MessageLoader messageLoader) {
		this.messageLoader = messageLoader;
	}
	
	public Map<String, Object> getToolbox() {
		return toolbox;
	}

	public void setToolbox(Map<String, Object> toolbox) {
		this.toolbox = toolbox;
	}

	public void afterPropertiesSet() throws Exception {
        LOGGER.debug("Initializing velocity engine");
        this.velocityEngine = new VelocityEngine();
        // Names a single loader "classpath", and the property keys below all start with that name,
        // so renaming it here means renaming them too.
        this.velocityEngine.setProperty("resource.loader", "classpath");
        this.velocityEngine.setProperty("classpath.resource.loader.class", this.resourceLoaderConfiguration.getResourceLoaderClassname());

        if( this.resourceLoaderConfiguration.getConfiguration() != null )
        {
            for(String key: this.resourceLoaderConfiguration.getConfiguration().keySet() )
            {
                String value = (String) this.resourceLoaderConfiguration.getConfiguration().get(key);
                LOGGER.debug("Adding velocity property: {}={}", key, value);
                
                // Each configuration entry becomes a loader property, e.g. key "path" becomes
                // classpath.resource.loader.path, which ClasspathResourceLoader reads in init when
                // it is the configured class. Values are cast to String, so a non-string value
                // throws ClassCastException here.
                this.velocityEngine.setProperty("classpath.resource.loader." + key, value);
            }
        }
        this.velocityEngine.setProperty("runtime.log.logsystem.class", "si.elmevo.jtekma.server.reports.impl.VelocityLogger");
        // Runs after every property is set, so the loader and logger settings above apply to this
        // engine.
        this.velocityEngine.init();
		LOGGER.debug("Velocity engine initialized");
    }

    public String renderText(String file, Map<String,Object> data)
    {
        // Passes a null locale, which the three-argument form replaces with the JVM default.
        return renderText(file, data, null);
    }

    @Override
	public String renderText(String file, Map<String,Object> data, Locale locale )
    {
        String templateFilePath = this.prefix + file + this.suffix;
        LOGGER.debug("Using template: {}", templateFilePath);

        Template template = this.velocityEngine.getTemplate(templateFilePath);
        VelocityContext context = new VelocityContext();
        
        // Caller keys go in first, so a data key named contextData, or one that matches a toolbox
        // key, is overwritten by the later puts.
        for(String key : data.keySet())
            context.put(key, data.get(key));
        
        if( locale == null )
            locale = Locale.getDefault();
            
        ContextData contextData = new ContextData();
        contextData.setLocale(locale);
        
        ExternalMessageSource messageSource = new ExternalMessageSource();
        messageSource.setMessageLoader(messageLoader);
        // A failure to initialize the message source is only logged, and rendering goes on with
        // that message source as it is.
        try {
            messageSource.afterPropertiesSet();
        } catch (Exception e) {
            LOGGER.error("Error initializing message source", e);
        }
        
        contextData.setMessageSource(messageSource);

        context.put("contextData", contextData);
        
        if( toolbox != null )
        {
            for(String key : toolbox.keySet())
            {
                Object tool = toolbox.get(key);
                context.put(key, tool);
            }
        }
                
        StringWriter writer =  new StringWriter();
        // Output is gathered in memory and returned as one string.
        template.merge(context, writer, this.macroLibraries);
        
        return writer.toString();
    }    
}
