/*
 * Holds one settings record for publishing a match page: where to connect, which credentials to
 * use, which remote directory and file name to write, which template and locale to render with,
 * and an on/off status and a delay. JAXB fills and reads the fields directly during unmarshalling
 * and marshalling. The getters and setters are plain accessors for application code and do no
 * checking, so nulls and any numbers pass through as given.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB ignores the accessors. propOrder fixes the element sequence on output,
 * so a mapped field added here must also be listed there, or building the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NextMatchUploadType", propOrder = {
    "id",
    "status",
    "serverType",
    "uploadDelay",
    "hostname",
    "port",
    "username",
    "password",
    "fileDirectory",
    "fileName",
    "pageTemplate",
    "pageLocale"
})
public class NextMatchUploadType {

    // required=true shapes the generated schema only. Unmarshalling without schema validation
    // still accepts a document that lacks Id and leaves the field null.
    @XmlElement(name = "Id", required = true)
    protected String id;
    @XmlElement(name = "Status", required = true)
    protected NextMatchUploadStatusEnum status;
    @XmlElement(name = "ServerType", required = true)
    protected NextMatchUploadServerTypeEnum serverType;
    // Primitive long, so an absent UploadDelay element leaves 0, which cannot be told apart from
    // an explicit 0.
    @XmlElement(name = "UploadDelay")
    protected long uploadDelay;
    @XmlElement(name = "Hostname", required = true)
    protected String hostname;
    // Likewise, a missing Port element unmarshals as 0 rather than null.
    @XmlElement(name = "Port")
    protected int port;
    @XmlElement(name = "Username", required = true)
    protected String username;
    @XmlElement(name = "Password", required = true)
    protected String password;
    @XmlElement(name = "FileDirectory", required = true)
    protected String fileDirectory;
    @XmlElement(name = "FileName", required = true)
    protected String fileName;
    @XmlElement(name = "PageTemplate", required = true)
    protected String pageTemplate;
    @XmlElement(name = "PageLocale", required = true)
    protected String pageLocale;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public NextMatchUploadStatusEnum getStatus() {
        return status;
    }

    public void setStatus(NextMatchUploadStatusEnum value) {
        this.status = value;
    }

    public NextMatchUploadServerTypeEnum getServerType() {
        return serverType;
    }

    public void setServerType(NextMatchUploadServerTypeEnum value) {
        this.serverType = value;
    }

    public long getUploadDelay() {
        return uploadDelay;
    }

    public void setUploadDelay(long value) {
        this.uploadDelay = value;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String value) {
        this.hostname = value;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int value) {
        this.port = value;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String value) {
        this.username = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getFileDirectory() {
        return fileDirectory;
    }

    public void setFileDirectory(String value) {
        this.fileDirectory = value;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String value) {
        this.fileName = value;
    }

    public String getPageTemplate() {
        return pageTemplate;
    }

    public void setPageTemplate(String value) {
        this.pageTemplate = value;
    }

    public String getPageLocale() {
        return pageLocale;
    }

    public void setPageLocale(String value) {
        this.pageLocale = value;
    }

}
