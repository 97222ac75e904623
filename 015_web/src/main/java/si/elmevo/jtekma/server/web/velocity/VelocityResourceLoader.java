/*
 * A Velocity resource loader that reads templates from the classpath under a fixed base path. It
 * decodes each file fully into memory with the requested encoding. Because it reports no
 * modification, any cached template stays at its first loaded version.
 */
package si.elmevo.jtekma.server.web.velocity;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;

import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.Resource;
import org.apache.velocity.runtime.resource.loader.ResourceLoader;
import org.apache.velocity.util.ExtProperties;

import si.elmevo.common.utils.StringUtil;

public class VelocityResourceLoader extends ResourceLoader {

    private String resourceLoaderPath;

    public VelocityResourceLoader(String resourceLoaderPath) {
        this.resourceLoaderPath = resourceLoaderPath;
    }

    @Override
    public void init(ExtProperties configuration) {}

    @Override
    public Reader getResourceReader(String source, String encoding) throws ResourceNotFoundException {
        // Joins the base path and the template name with a single slash. For example, base
        // /templates and source /page.vm give /templates/page.vm.
        String path = StringUtil.addSuffixIfMissing("/", resourceLoaderPath) + StringUtil.removePrefixIfPresent("/", source);

        // getResourceAsStream treats a leading slash as absolute on the classpath; a path without
        // one resolves against this class's package.
        try (InputStream inputStream = VelocityResourceLoader.class.getResourceAsStream(path)) {
            if (inputStream == null) throw new ResourceNotFoundException("File for path '" + path + "' not found");
            byte[] data = inputStream.readAllBytes();
            // Charset.forName throws an unchecked exception for a null or unknown encoding name,
            // so that error passes through the IOException catch.
            String content = new String(data, Charset.forName(encoding));
            return new StringReader(content);
        } catch (IOException e) {
            // Read errors surface as RuntimeException, not
            // ResourceNotFoundException.
            throw new RuntimeException("Error loading resource content", e);
        }
    }

    @Override
    public boolean isSourceModified(final Resource resource) {
        // Templates never count as changed, and the last-modified time is always 0.
        return false;
    }

    @Override
    public long getLastModified(final Resource resource) {
        return 0;
    }

}
