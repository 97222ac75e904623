/*
 * Mutable bean holding a resource loader class name and a map of settings for it. Both fields are
 * null until they are set, and the setter keeps the given map itself, so later changes to that map
 * show here.
 */
package si.elmevo.jtekma.server.reports.impl;

import java.util.Map;

/**
 * Resource loader class and its properties for VelocityTextRenderer, set from the Spring XML.
 */
public class ResourceLoaderConfiguration
{
    private String resourceLoaderClassname;
    private Map<String, Object> configuration;

    public String getResourceLoaderClassname()
    {
        return this.resourceLoaderClassname;
    }

    public void setResourceLoaderClassname(String resourceLoaderClassname)
    {
        this.resourceLoaderClassname = resourceLoaderClassname;
    }

    public Map<String, Object> getConfiguration()
    {
        return this.configuration;
    }

    public void setConfiguration(Map<String, Object> configuration)
    {
        this.configuration = configuration;
    }
}
