/*
 * Stores the settings for sending a competition's next matches page to a remote server: the server
 * type, host, port and login, the directory and file name to write, the page template and locale,
 * a delay, and an on or off status. As a Pojo with a Long key it exposes getId and setId, which
 * only forward to nextMatchUploadId. Equality and hash code rest on that key alone, so the other
 * settings play no part when instances are compared or kept in hashed collections.
 */
package si.elmevo.jtekma.common.matchupload;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.competition.Competition;

/**
 * Upload of the next matches page of a {@link Competition} to a server.
 */
public class NextMatchUpload implements Pojo<Long>
  {
  private static final long serialVersionUID= 3889521338961411446L;

  /**
   * Transfer protocol; these four constants are the only values the field can hold apart from
   * null.
   */
  public enum ServerType
    {
    FTP,
    FTPS,
    SFTP,
    SCP
    }

  /**
   * Whether the upload is switched on; only these two states exist.
   */
  public enum Status
    {
    ACTIVE,
    INACTIVE
    }

  private Long nextMatchUploadId;
  private Competition competition;
  private NextMatchUpload.Status status;
  private NextMatchUpload.ServerType serverType;
  /**
   * Delay as a Long with no unit stated here; the code that schedules the upload fixes its
   * meaning.
   */
  private Long uploadDelay;
  private String hostname;
  private Integer port;
  private String username;
  private String password;
  private String fileDirectory;
  private String fileName;
  private String pageTemplate;
  private String pageLocale;

  /**
   * Forwards to the named id getter, so generic persistence code and this class read the same
   * field.
   */
  @Override
  public Long getId()
    {
    return getNextMatchUploadId();
    }

  @Override
  public void setId(Long id)
    {
    setNextMatchUploadId(id);
    }

  public Long getNextMatchUploadId()
    {
    return nextMatchUploadId;
    }

  public void setNextMatchUploadId(Long nextMatchUploadId)
    {
    this.nextMatchUploadId= nextMatchUploadId;
    }

  public Competition getCompetition()
    {
    return competition;
    }

  public void setCompetition(Competition competition)
    {
    this.competition= competition;
    }

  public NextMatchUpload.Status getStatus()
    {
    return status;
    }

  public void setStatus(NextMatchUpload.Status status)
    {
    this.status= status;
    }

  public NextMatchUpload.ServerType getServerType()
    {
    return serverType;
    }

  public void setServerType(NextMatchUpload.ServerType serverType)
    {
    this.serverType= serverType;
    }

  public Long getUploadDelay()
    {
    return uploadDelay;
    }

  public void setUploadDelay(Long uploadDelay)
    {
    this.uploadDelay= uploadDelay;
    }

  public String getHostname()
    {
    return hostname;
    }

  public void setHostname(String hostname)
    {
    this.hostname= hostname;
    }

  public Integer getPort()
    {
    return port;
    }

  public void setPort(Integer port)
    {
    this.port= port;
    }

  public String getUsername()
    {
    return username;
    }

  public void setUsername(String username)
    {
    this.username= username;
    }

  public String getPassword()
    {
    return password;
    }

  public void setPassword(String password)
    {
    this.password= password;
    }

  public String getFileDirectory()
    {
    return fileDirectory;
    }

  public void setFileDirectory(String fileDirectory)
    {
    this.fileDirectory= fileDirectory;
    }

  public String getFileName()
    {
    return fileName;
    }

  public void setFileName(String fileName)
    {
    this.fileName= fileName;
    }

  public String getPageTemplate()
    {
    return pageTemplate;
    }

  public void setPageTemplate(String pageTemplate)
    {
    this.pageTemplate= pageTemplate;
    }

  public String getPageLocale()
    {
    return pageLocale;
    }

  public void setPageLocale(String pageLocale)
    {
    this.pageLocale= pageLocale;
    }

  @Override
  public int hashCode()
    {
    // Hashes only the id, matching equals; changing the id of an instance held in a HashSet or as
    // a HashMap key would leave it in the wrong bucket.
    return new ObjectHash().addValue(nextMatchUploadId).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    if (obj instanceof NextMatchUpload)
      {
      NextMatchUpload other= (NextMatchUpload) obj;
      // Compares only the ids; null and instances of other classes fail the instanceof check and
      // give false.
      return new ObjectEquals().addValue(nextMatchUploadId, other.nextMatchUploadId).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    // The password is the only field passed to addPropertyPassword; every other field goes through
    // addProperty.
    return new ObjectToString(NextMatchUpload.class).addProperty("nextMatchUploadId", nextMatchUploadId)
        .addProperty("competition", competition).addProperty("status", status)
        .addProperty("serverType", serverType).addProperty("uploadDelay", uploadDelay)
        .addProperty("hostname", hostname).addProperty("port", port).addProperty("username", username)
        .addPropertyPassword("password", password).addProperty("fileDirectory", fileDirectory)
        .addProperty("fileName", fileName).addProperty("pageTemplate", pageTemplate)
        .addProperty("pageLocale", pageLocale).generateString();
    }

  }
