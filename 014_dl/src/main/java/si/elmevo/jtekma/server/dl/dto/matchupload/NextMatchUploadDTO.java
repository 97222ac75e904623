/*
 * Maps one row of the nextmatchuploads table, holding the connection and file settings tied to a
 * single competition: server type, host, port, login, target directory and file name, page
 * template and locale, plus a status and an upload delay. The entity is identified by a generated
 * Long key and reaches its competition through a lazy many-to-one link. Every mapped column is
 * declared not nullable, so each field has to be filled before the entity is persisted or updated.
 */
package si.elmevo.jtekma.server.dl.dto.matchupload;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload;
import si.elmevo.jtekma.server.dl.dto.competition.CompetitionDTO;

@Entity
@Table(name="nextmatchuploads")
public class NextMatchUploadDTO implements Dto<Long>
{
	/**
	 * Key taken from the nextmatchuploadidseq database sequence through the named generator and
	 * assigned by the provider on persist; getId and setId read and write this same field.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="NEXTMATCHUPLOADID_SEQ")
    @SequenceGenerator(name="NEXTMATCHUPLOADID_SEQ", sequenceName="nextmatchuploadidseq", allocationSize=0)
	@Column(name="nextmatchuploadid", nullable=false)
	private Long nextMatchUploadId;
	
	/**
	 * Fetched lazily, only when first accessed. With updatable=false a later setCompetition is not
	 * written to competitionid, so the competition is fixed once the row is inserted.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="competitionid", nullable=false, updatable=false)
	private CompetitionDTO competition;

	/**
	 * Status and server type are stored by constant name in columns of up to 32 characters, so
	 * renaming a NextMatchUpload.Status or ServerType constant leaves existing rows unmappable.
	 */
	@Enumerated(EnumType.STRING)
	@Column(length=32, name="status", nullable=false)
	private NextMatchUpload.Status status;

	@Enumerated(EnumType.STRING)
	@Column(length=32, name="servertype", nullable=false)
	private NextMatchUpload.ServerType serverType;
	
	/**
	 * Required like every column here; the code gives no unit for the delay.
	 */
	@Column(name="uploaddelay", nullable=false)
	private Long uploadDelay;
	
	@Column(length=4096, name="hostname", nullable=false)
	private String hostname;

	@Column(name="port", nullable=false)
	private Integer port;

	@Column(length=1024, name="username", nullable=false)
	private String username;

	/**
	 * Kept as set, in a column of up to 1024 characters; toString hands it to addPropertyPassword
	 * rather than addProperty.
	 */
	@Column(length=1024, name="password", nullable=false)
	private String password;

	@Column(length=4096, name="filedirectory", nullable=false)
	private String fileDirectory;

	@Column(length=1024, name="filename", nullable=false)
	private String fileName;

	@Column(length=256, name="pagetemplate", nullable=false)
	private String pageTemplate;

	@Column(length=32, name="pagelocale", nullable=false)
	private String pageLocale;

	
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
		this.nextMatchUploadId = nextMatchUploadId;
	}

	public CompetitionDTO getCompetition()
	{
		return competition;
	}

	public void setCompetition(CompetitionDTO competition)
	{
		this.competition = competition;
	}

	public NextMatchUpload.Status getStatus()
	{
		return status;
	}

	public void setStatus(NextMatchUpload.Status status)
	{
		this.status = status;
	}

	public NextMatchUpload.ServerType getServerType()
	{
		return serverType;
	}

	public void setServerType(NextMatchUpload.ServerType serverType)
	{
		this.serverType = serverType;
	}

	public Long getUploadDelay()
	{
		return uploadDelay;
	}

	public void setUploadDelay(Long uploadDelay)
	{
		this.uploadDelay = uploadDelay;
	}

	public String getHostname()
	{
		return hostname;
	}

	public void setHostname(String hostname)
	{
		this.hostname = hostname;
	}

	public Integer getPort()
	{
		return port;
	}

	public void setPort(Integer port)
	{
		this.port = port;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getFileDirectory()
	{
		return fileDirectory;
	}

	public void setFileDirectory(String fileDirectory)
	{
		this.fileDirectory = fileDirectory;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getPageTemplate()
	{
		return pageTemplate;
	}

	public void setPageTemplate(String pageTemplate)
	{
		this.pageTemplate = pageTemplate;
	}

	public String getPageLocale()
	{
		return pageLocale;
	}

	public void setPageLocale(String pageLocale)
	{
		this.pageLocale = pageLocale;
	}

	/**
	 * Lists every field; the competition goes through addPropertyObjectHash instead of
	 * addProperty, so this toString does not call the competition's own toString directly.
	 */
	@Override
	public String toString()
	{
		return new ObjectToString(NextMatchUploadDTO.class)
			.addProperty("nextMatchUploadId", nextMatchUploadId)
			.addPropertyObjectHash("competition", competition)
			.addProperty("status", status)
			.addProperty("serverType", serverType)
			.addProperty("uploadDelay", uploadDelay)
			.addProperty("hostname", hostname)
			.addProperty("port", port)
			.addProperty("username", username)
			.addPropertyPassword("password", password)
			.addProperty("fileDirectory", fileDirectory)
			.addProperty("fileName", fileName)
			.addProperty("pageTemplate", pageTemplate)
			.addProperty("pageLocale", pageLocale)
			.generateString();
	}
}
