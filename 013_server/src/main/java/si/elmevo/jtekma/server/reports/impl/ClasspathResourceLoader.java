/*
 * Velocity resource loader that reads templates from the classpath, resolving names against a base
 * path taken from its configuration. init runs first and fixes the base path; getResourceReader
 * then opens each template with the requested encoding. Every resource is reported as unmodified
 * with a last-modified time of 0, so Velocity never sees a change to reload.
 */
package si.elmevo.jtekma.server.reports.impl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.Resource;
import org.apache.velocity.runtime.resource.loader.ResourceLoader;
import org.apache.velocity.util.ClassUtils;
import org.apache.velocity.util.ExtProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClasspathResourceLoader extends ResourceLoader {
	private static final Logger LOGGER = LoggerFactory.getLogger(ClasspathResourceLoader.class);

	/**
	 * Configuration key whose value becomes resourcePath.
	 */
	public static final String PATH = "path";
	private String resourcePath = "/";

	public void init(ExtProperties configuration) {
		LOGGER.debug("Initializing LocalResorceLoader"); 

		this.resourcePath = configuration.getString(PATH);
		LOGGER.debug("Resource path: {}", this.resourcePath);

		// The trailing slash lets a relative name be joined directly, e.g. path "/templates" and
		// source "a.vm" give "/templates/a.vm".
		if (!this.resourcePath.endsWith("/")) {
			this.resourcePath += "/";
		}

		LOGGER.debug("LocalResorceLoader initialized");
	}

	public Reader getResourceReader(String source, String encoding) throws ResourceNotFoundException {
		InputStream inputStream;
		try {
			// absolute sources are used as they are, relative ones are resolved against the resource path
			if (source.startsWith("/")) {
				inputStream = ClassUtils.getResourceAsStream(getClass(), source);
			} else {
				inputStream = ClassUtils.getResourceAsStream(getClass(), this.resourcePath + source);
			}
			// A missing resource yields null rather than a ResourceNotFoundException. Any other
			// failure, such as an unsupported encoding name, is wrapped in a RuntimeException that
			// carries the source name.
			return inputStream == null ? null : new InputStreamReader(inputStream, encoding);
		} catch (Exception exception) {
			throw new RuntimeException("Error while loading resource " + source, exception);
		}
	}

	public boolean isSourceModified(Resource resource) {
		return false;
	}

	public long getLastModified(Resource resource) {
		return 0L;
	}
}
