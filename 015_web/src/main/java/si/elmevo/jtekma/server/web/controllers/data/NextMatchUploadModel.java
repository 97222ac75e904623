/*
 * Form-backing bean for adding and editing a next-match upload entry. The controller runs its Bean
 * Validation constraints only where the parameter is marked @Valid. Each braced message is a key
 * looked up in the message bundle rather than literal text. The delay is held in whole minutes
 * here; the controller converts it to and from the entity's milliseconds. toString masks the
 * password so logging the form does not print it.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import java.io.Serializable;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import si.elmevo.jtekma.common.matchupload.NextMatchUpload.ServerType;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload.Status;

public class NextMatchUploadModel implements Serializable {

    private static final long serialVersionUID = -8917088944922306045L;

    @NotNull(message = "{common.error.dataNotEntered}")
    private Status status;

    @NotNull(message = "{common.error.dataNotEntered}")
    private ServerType serverType;

    /**
     * Must be at least 1 minute; there is no upper limit.
     */
    @NotNull(message = "{common.error.dataNotEntered}")
    @Min(value = 1, message = "{common.error.dataInvalid}")
    private Integer delayInMinutes;

    @NotNull(message = "{common.error.dataNotEntered}")
    @Size(min = 1, message = "{common.error.dataNotEntered}")
    private String hostname;

    /**
     * Limited to 1..65535, the valid range for a TCP or UDP port number.
     */
    @NotNull(message = "{common.error.dataNotEntered}")
    @Min(value = 1, message = "{common.error.dataInvalid}")
    @Max(value = 65535, message = "{common.error.dataInvalid}")
    private Integer port;

    /**
     * Username, password and directory have no constraints and may be null or empty.
     */
    private String username;

    private String password;

    private String fileDirectory;

    /**
     * Required and non-empty, like hostname.
     */
    @NotNull(message = "{common.error.dataNotEntered}")
    @Size(min = 1, message = "{common.error.dataNotEntered}")
    private String fileName;
    
    /**
     * Only null is rejected. The value is not checked against the template or locale options the
     * controller offers.
     */
    @NotNull(message = "{common.error.dataNotEntered}")
    private String pageTemplate;

    @NotNull(message = "{common.error.dataNotEntered}")
    private String pageLocale;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ServerType getServerType() {
        return serverType;
    }

    public void setServerType(ServerType serverType) {
        this.serverType = serverType;
    }

    public Integer getDelayInMinutes() {
        return delayInMinutes;
    }

    public void setDelayInMinutes(Integer delayInMinutes) {
        this.delayInMinutes = delayInMinutes;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFileDirectory() {
        return fileDirectory;
    }

    public void setFileDirectory(String fileDirectory) {
        this.fileDirectory = fileDirectory;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPageTemplate() {
        return pageTemplate;
    }

    public void setPageTemplate(String pageTemplate) {
        this.pageTemplate = pageTemplate;
    }

    public String getPageLocale() {
        return pageLocale;
    }

    public void setPageLocale(String pageLocale) {
        this.pageLocale = pageLocale;
    }

    @Override
    public String toString() {
        // A non-null password is printed as ****, and a null one as null. pageLocale is not
        // included in the output.
        return "NextMatchUploadModel [status=" + status + ", serverType=" + serverType + ", delayInMinutes="
                + delayInMinutes + ", hostname=" + hostname + ", port=" + port + ", username=" + username
                + ", password=" + (password == null ? null : "****") + ", fileDirectory=" + fileDirectory + ", fileName=" + fileName
                + ", pageTemplate=" + pageTemplate + "]";
    }

}
