package si.elmevo.jtekma.tabla.common;

import java.io.Serializable;
import java.util.Locale;

import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.services.common.Credentials;

public class MatchData implements Serializable {

	/**
	 * Changing this value makes previously serialized MatchData instances unreadable.
	 */
	private static final long serialVersionUID = 4017160337439611693L;

	private TableType tableType = TableType.FIGHT;

	/**
	 * Captured when the object is created. A deserialized instance keeps the serialized locale.
	 */
	private Locale locale = Locale.getDefault();

	private String name1 = "";

	private String club1 = "";

	private String name2 = "";

	private String club2 = "";

	private long defaultMatchTime = 180000L;

	private long maximumHosekomiTime = 15000L;

	private String category = "";

	/**
	 * Field initializers run top to bottom, so defaultMatchTime must stay declared above this
	 * line. Later calls to setDefaultMatchTime do not change timeLeft.
	 */
	private long timeLeft = defaultMatchTime;

	private long timeFromStart = 0;

	private long hosekomiTime = 0;

	/**
	 * The getter and setter pass this array by reference, so writing into the returned array
	 * changes this object.
	 */
	private long[] lastHostkomis = new long[4];

	private String rules = "Rules1";

	/**
	 * When non-null, Credentials must be Serializable or serializing MatchData throws
	 * NotSerializableException. The same applies to match.
	 */
	private Credentials credentials = null;

	private Match match = null;

	private boolean flipCompetitors = true;

	public TableType getTableType() {
		return tableType;
	}

	public void setTableType(TableType tableType) {
		this.tableType = tableType;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getClub1() {
		return club1;
	}

	public void setClub1(String club1) {
		this.club1 = club1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getClub2() {
		return club2;
	}

	public void setClub2(String club2) {
		this.club2 = club2;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public long getTimeLeft() {
		return timeLeft;
	}

	public void setTimeLeft(long timeLeft) {
		this.timeLeft = timeLeft;
	}

	public long getTimeFromStart() {
		return timeFromStart;
	}

	public void setTimeFromStart(long timeFromStart) {
		this.timeFromStart = timeFromStart;
	}

	public long getHosekomiTime() {
		return hosekomiTime;
	}

	public void setHosekomiTime(long hosekomiTime) {
		this.hosekomiTime = hosekomiTime;
	}

	public long[] getLastHostkomis() {
		return lastHostkomis;
	}

	public void setLastHostkomis(long[] lastHostkomis) {
		this.lastHostkomis = lastHostkomis;
	}

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public long getDefaultMatchTime() {
		return defaultMatchTime;
	}

	public void setDefaultMatchTime(long defaultMatchTime) {
		this.defaultMatchTime = defaultMatchTime;
	}

	public long getMaximumHosekomiTime() {
		return maximumHosekomiTime;
	}

	public void setMaximumHosekomiTime(long maximumHosekomiTime) {
		this.maximumHosekomiTime = maximumHosekomiTime;
	}

	public Credentials getCredentials() {
		return credentials;
	}

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}

	public Match getMatch() {
		return match;
	}

	public void setMatch(Match match) {
		this.match = match;
	}

	public boolean isFlipCompetitors() {
		return flipCompetitors;
	}

	public void setFlipCompetitors(boolean flipCompetitors) {
		this.flipCompetitors = flipCompetitors;
	}

}
