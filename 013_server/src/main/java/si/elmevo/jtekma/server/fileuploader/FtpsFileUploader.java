/*
 * Uploads a byte array to an FTPS server through Apache Commons Net's FTPSClient, which uses
 * explicit TLS by default. It follows the same sequence as plain FTP: connect, log in, protect the
 * data channel, go passive, optionally change into path, and store unless the name already exists
 * and overrideExisting is false. It returns true once storeFile has been called, false for a
 * skipped upload, and false after logging on any exception.
 */
package si.elmevo.jtekma.server.fileuploader;

import java.io.ByteArrayInputStream;

import org.apache.commons.net.ftp.FTPSClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpsFileUploader implements FileUploader {
    private static final Logger LOGGER = LoggerFactory.getLogger(FtpsFileUploader.class);

    @Override
    public boolean uploadFile(String hostname, int port, String username, String password, String path, String fileName, byte[] fileContent,
            boolean overrideExisting) {
        FTPSClient ftpClient = null;
        try {
            boolean uploaded = false;

            ftpClient = new FTPSClient();
            // The values are milliseconds: 10 s to connect, 5 s for data reads, and 10 s for
            // keep-alive and its reply.
            ftpClient.setConnectTimeout(10 * 1000);
            ftpClient.setDataTimeout(5 * 1000);
            ftpClient.setControlKeepAliveTimeout(10 * 1000);
            ftpClient.setControlKeepAliveReplyTimeout(10 * 1000);
            ftpClient.connect(hostname, port);

            if (!ftpClient.login(username, password)) {
                throw new RuntimeException("Error while authenticating with FTP server [" + username + "@" + hostname + ":" + port + "]");
            }

            // PBSZ 0 followed by PROT P asks the server to encrypt the data channel as well; both
            // come after login and before any listing or transfer.
            ftpClient.execPBSZ(0);
            ftpClient.execPROT("P");
            ftpClient.enterLocalPassiveMode();

            if ((path != null) && (!path.isEmpty())) {
                if (!ftpClient.changeWorkingDirectory(path)) {
                    throw new RuntimeException("Error while changeing dir to [" + path + "]");
                }
            }

            // A null or empty result from listNames means the file does not exist yet.
            String[] existing = ftpClient.listNames("./" + fileName);
            if ((existing == null) || (existing.length < 1) || (overrideExisting)) {
                // Binary type keeps the bytes exact during the transfer; the type is then restored
                // to ASCII.
                ftpClient.setFileType(FTPSClient.BINARY_FILE_TYPE);
                ftpClient.storeFile(fileName, new ByteArrayInputStream(fileContent));
                ftpClient.setFileType(FTPSClient.ASCII_FILE_TYPE);
                uploaded = true;
            } else {
                LOGGER.debug("File [{}] already exists.", fileName);
            }

            ftpClient.disconnect();

            return uploaded;
        } catch (Exception e) {
            // Disconnect errors, including a null client, are ignored here so the upload failure
            // itself gets logged.
            try {
                ftpClient.disconnect();
            } catch (Exception e2) {
            }
            LOGGER.error("Error uploading file to FTP server", e);
            return false;
        }
    }

}
