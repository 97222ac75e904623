/*
 * Uploads a byte array over SSH with JSch by running the remote scp command and speaking the scp
 * protocol on its streams. After password login, one exec channel can probe with scp in source
 * mode whether the file already exists. A second exec channel runs scp in sink mode and sends a
 * file header, then the bytes, waiting for a one-byte acknowledgement after each step. The method
 * returns true once the last acknowledgement is zero, false when the file exists and
 * overrideExisting is false, and false after logging on any exception.
 */
package si.elmevo.jtekma.server.fileuploader;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScpFileUploader implements FileUploader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ScpFileUploader.class);

    @Override
    public boolean uploadFile(String hostname, int port, String username, String password, String path, String fileName, byte[] fileContent,
            boolean overrideExisting) {
        Session session = null;
        ChannelExec channel = null;
        OutputStream outputStream = null;
        InputStream intputStream = null;
        try {
            JSch jsch = new JSch();
            session = jsch.getSession(username, hostname, port);
            // promptPassword returns true only for the first request and false after that, so a
            // rejected password ends authentication instead of the same password being sent again.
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
            // The connect timeout is given in milliseconds, here 10 seconds.
            session.connect(10 * 1000);

            channel = (ChannelExec) session.openChannel("exec");
            // A non-empty path gets a trailing slash so that path + fileName forms a path: for
            // example, "uploads" and "a.xml" give "uploads/a.xml". An empty path leaves the name
            // relative to the remote scp working directory.
            if (!path.isEmpty()) {
                if (!path.endsWith("/")) {
                    path += "/";
                }
            }
            if (!overrideExisting) {
                // scp -f answers with the file's "C" line when it exists, and with an error when it does not
                ChannelExec check = (ChannelExec) session.openChannel("exec");
                check.setCommand("scp -f " + path + fileName);
                OutputStream checkOutputStream = check.getOutputStream();
                InputStream checkInputStream = check.getInputStream();
                check.connect();
                // The zero byte is the acknowledgement that tells the scp source to start
                // replying; only the first reply byte is read before the probe channel is closed.
                checkOutputStream.write(0);
                checkOutputStream.flush();
                boolean exists = checkInputStream.read() == 'C';
                check.disconnect();
                if (exists) {
                    LOGGER.debug("File [{}] already exists.", fileName);
                    session.disconnect();
                    return false;
                }
            }
            // scp -t puts the remote side in sink mode, writing to the target; it first sends a
            // zero byte, which the first checkAck below expects.
            String command = "scp -t " + path + fileName;
            LOGGER.debug("Command: [{}]", command);
            channel.setCommand(command);

            outputStream = channel.getOutputStream();
            intputStream = channel.getInputStream();

            channel.connect();

            if (checkAck(intputStream) != 0) {
                throw new RuntimeException("Error while connecting");
            }

            // The header announces mode 0644, the size in bytes and the name. For example, 1200
            // bytes named report.xml produce "C0644 1200 report.xml" followed by a newline.
            int fileSize = fileContent.length;

            // send string and wait for ack
            command = "C0644 " + fileSize + " " + fileName + "\n";
            outputStream.write(command.getBytes());
            outputStream.flush();
            if (checkAck(intputStream) != 0) {
                throw new RuntimeException("Error while sending file information");
            }

            // send file and wait for ack
            outputStream.write(fileContent);
            // A trailing zero byte marks the end of the file data, and the sink answers it with
            // its final acknowledgement.
            outputStream.write(0);
            outputStream.flush();
            if (checkAck(intputStream) != 0) {
                throw new RuntimeException("Error while sending file data");
            }

            // Closing the output stream gives the remote scp end-of-input so it can finish.
            outputStream.close();
            intputStream.close();

            channel.disconnect();
            session.disconnect();

            return true;
        } catch (Exception e) {
            // Any of these may still be null, depending on where the failure happened; each
            // cleanup step has its own catch so one failure does not skip the rest.
            try {
                outputStream.close();
            } catch (Exception e2) {
            }
            try {
                intputStream.close();
            } catch (Exception e2) {
            }
            try {
                channel.disconnect();
            } catch (Exception e2) {
            }
            try {
                session.disconnect();
            } catch (Exception e2) {
            }
            LOGGER.error("Error uploading file to SCP server", e);
            return false;
        }
    }

    /**
     * Reads one status byte and returns it. For 1 or 2, it also reads the following message up to
     * a newline or end of stream and logs it at debug; any other value is returned without reading
     * more. Callers treat every non-zero result as failure.
     */
    private static int checkAck(InputStream in) throws IOException {
        int b = in.read();
        // b may be 0 for success,
        //          1 for error,
        //          2 for fatal error,
        //          -1
        if (b == 0) {
            return b;
        }
        if (b == -1) {
            return b;
        }

        if (b == 1 || b == 2) {
            StringBuffer sb = new StringBuffer();
            int c;
            do {
                c = in.read();
                sb.append((char) c);
            } while (c != '\n' && c != -1);
            if (b == 1) {
                // error
                LOGGER.debug("Error while parsing response " + b + ": '" + sb.toString() + "'");
            }
            if (b == 2) {
                // fatal error
                LOGGER.debug("Error while parsing response " + b + ": '" + sb.toString() + "'");
            }
        }
        return b;
    }

}
