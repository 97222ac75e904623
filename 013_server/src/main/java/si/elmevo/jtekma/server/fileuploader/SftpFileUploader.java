/*
 * Uploads a byte array over SSH with JSch through an SFTP channel. It logs in with a password,
 * changes into path when one is given, and lists the directory to see whether fileName already
 * exists, then writes the file with put in overwrite mode. It returns true only when put ran and
 * false without error when the file exists and overrideExisting is false. Any exception is logged
 * and turned into false after an attempt to disconnect.
 */
package si.elmevo.jtekma.server.fileuploader;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.io.ByteArrayInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SftpFileUploader implements FileUploader {
    private static final Logger LOGGER = LoggerFactory.getLogger(SftpFileUploader.class);

    @Override
    public boolean uploadFile(String hostname, int port, String username, String password, String path, String fileName, byte[] fileContent,
            boolean overrideExisting) {
        Session session = null;
        ChannelSftp channel = null;
        try {
            JSch jsch = new JSch();
            session = jsch.getSession(username, hostname, port);
            // The password is offered once: promptPassword answers true the first time and false
            // afterwards, so a wrong password is not retried.
            session.setUserInfo(new UserInfo() {
                private boolean passwordSent = false;

                public void showMessage(String message) {
                }

                public boolean promptYesNo(String message) {
                    return true;
                }

                public boolean promptPassword(String message) {
                    if (passwordSent) {
                        return false;
                    }

                    passwordSent = true;
                    return true;
                }

                public boolean promptPassphrase(String message) {
                    return true;
                }

                public String getPassword() {
                    return password;
                }

                public String getPassphrase() {
                    return null;
                }
            });
            session.connect(10 * 1000);

            channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect();

            // cd throws SftpException for a directory that cannot be entered, which lands in the
            // catch and returns false.
            if (!path.isEmpty()) {
                channel.cd(path);
            }
            boolean uploaded = false;
            // overrideExisting is checked first, so when it is true no listing is made. The
            // listing of "." includes directories as well, and names are compared exactly, so a
            // directory with the same name also counts as existing.
            if (overrideExisting || channel.ls(".").stream().noneMatch(entry -> entry.getFilename().equals(fileName))) {
                ByteArrayInputStream buffer = new ByteArrayInputStream(fileContent);
                // OVERWRITE replaces any existing file of that name; the check above only lets
                // this run when overriding or when the name is absent.
                channel.put(buffer, fileName, ChannelSftp.OVERWRITE);
                uploaded = true;
            } else {
                LOGGER.debug("File [{}] already exists.", fileName);
            }

            channel.disconnect();
            session.disconnect();

            return uploaded;
        } catch (Exception e) {
            // Either reference may still be null depending on where the failure happened, and
            // errors from disconnecting are ignored so the original exception gets logged.
            try {
                channel.disconnect();
            } catch (Exception e2) {
            }
            try {
                session.disconnect();
            } catch (Exception e2) {
            }
            LOGGER.error("Error uploading file to SFTP server", e);
            return false;
        }
    }

}
