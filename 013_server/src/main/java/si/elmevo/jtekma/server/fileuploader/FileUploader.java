/*
 * Uploads a byte array as a named remote file and reports success.
 */
package si.elmevo.jtekma.server.fileuploader;

public interface FileUploader {

    public boolean uploadFile(String hostname, int port, String username, String password, String path, String fileName, byte[] fileContent, boolean overrideExisting);

}
