/*
 * Carries the full state of one match as plain properties: table type and locale, both
 * competitors' names and clubs, category, clock values, the rule-set name, credentials and the
 * Match, display flags, duo settings, challenge counters and referee options. It contains no logic
 * beyond getters and setters. Because it is Serializable, it can be written out and restored as a
 * whole.
 */
package si.elmevo.jtekma.tabla.common;

import java.io.Serializable;
import java.util.Locale;

import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchRound;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.services.common.Credentials;

/**
 * Every non-transient field goes into the serialized form, so a non-null Match, Credentials, Round
 * or other referenced object must be serializable for writeObject to succeed.
 */
public class MatchData implements Serializable {

	private static final long serialVersionUID = 4017160337439611693L;

	/**
	 * Defaults to FIGHT, so a fresh instance describes a fight table until this is changed.
	 */
	private TableType tableType = TableType.FIGHT;

	/**
	 * Taken from the JVM default once, when the object is created, not on each read.
	 */
	private Locale locale = Locale.getDefault();

	private String name1 = "";

	private String club1 = "";

	private String name2 = "";

	private String club2 = "";

	/**
	 * Default match length, in the same unit as timeLeft, which starts from it.
	 */
	private long defaultMatchTime = 180000L;

	private long maximumHosekomiTime = 15000L;

	private String category = "";

	/**
	 * Copied from defaultMatchTime once, at construction. A later setDefaultMatchTime leaves
	 * timeLeft unchanged, so it must be set separately.
	 */
	private long timeLeft = defaultMatchTime;

	private long timeFromStart = 0;

	private long hosekomiTime = 0;

	/**
	 * Holds four slots by default. The getters hand out this same array and the setter stores the
	 * caller's array, so writes on either side change this object's state.
	 */
	private long[] lastHostkomis = new long[4];

	/**
	 * Holds the rule-set name as text, "Rules1" by default.
	 */
	private String rules = "Rules1";

	/**
	 * Null until set; it is serialized with the rest of the object.
	 */
	private Credentials credentials = null;

	private Match match = null;

	/**
	 * True by default, unlike the other boolean flags, which start false.
	 */
	private boolean flipCompetitors = true;

	/**
	 * Defaults to 5, which matches the five judge columns DuoPoints stores; judge numbers there
	 * run from 1 to 5.
	 */
	private int duoJudges = 5;

	private Round round;

	private Rank rank;

	/**
	 * A boxed Integer, so it can be null when no age is set; unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer age;

	private MatchRound matchRound;

	private DuoPresentation duoPresentation;

	/**
	 * Both competitors start with a challenge available, and the won and lost counters start at
	 * zero.
	 */
	private boolean challengeAvailable1 = true;

	private boolean challengeAvailable2 = true;

	private int challengesWon1;

	private int challengesWon2;

	private int challengesLost1;

	private int challengesLost2;

	/**
	 * Defaults to 4; nothing in this class checks it against the penalty counters.
	 */
	private int newazaPenaltyHansokumake = 4;

	private boolean tabletReferee;

	private boolean videoReferee;

	private boolean referee1points;

	private boolean referee2points;

	private boolean referee3points;

	private boolean vrRefereePoints;

	private boolean flipHttpPosition;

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

	/**
	 * Stores the reference as given, so a null or shorter array is accepted here and fails only
	 * where callers index it.
	 */
	public void setLastHostkomis(long[] lastHostkomis) {
		this.lastHostkomis = lastHostkomis;
	}

	/**
	 * Returns the same array as getLastHostkomis; no setter exists under this spelling.
	 */
	public long[] getLastHosekomis() {
		return lastHostkomis;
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

	public int getDuoJudges() {
		return duoJudges;
	}

	public void setDuoJudges(int duoJudges) {
		this.duoJudges = duoJudges;
	}

	public Round getRound() {
		return round;
	}

	public void setRound(Round round) {
		this.round = round;
	}

	public Rank getRank() {
		return rank;
	}

	public void setRank(Rank rank) {
		this.rank = rank;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public MatchRound getMatchRound() {
		return matchRound;
	}

	public void setMatchRound(MatchRound matchRound) {
		this.matchRound = matchRound;
	}

	public DuoPresentation getDuoPresentation() {
		return duoPresentation;
	}

	public void setDuoPresentation(DuoPresentation duoPresentation) {
		this.duoPresentation = duoPresentation;
	}

	public boolean isChallengeAvailable1() {
		return challengeAvailable1;
	}

	public void setChallengeAvailable1(boolean challengeAvailable1) {
		this.challengeAvailable1 = challengeAvailable1;
	}

	public boolean isChallengeAvailable2() {
		return challengeAvailable2;
	}

	public void setChallengeAvailable2(boolean challengeAvailable2) {
		this.challengeAvailable2 = challengeAvailable2;
	}

	public int getChallengesWon1() {
		return challengesWon1;
	}

	public void setChallengesWon1(int challengesWon1) {
		this.challengesWon1 = challengesWon1;
	}

	public int getChallengesWon2() {
		return challengesWon2;
	}

	public void setChallengesWon2(int challengesWon2) {
		this.challengesWon2 = challengesWon2;
	}

	public int getChallengesLost1() {
		return challengesLost1;
	}

	public void setChallengesLost1(int challengesLost1) {
		this.challengesLost1 = challengesLost1;
	}

	public int getChallengesLost2() {
		return challengesLost2;
	}

	public void setChallengesLost2(int challengesLost2) {
		this.challengesLost2 = challengesLost2;
	}

	public int getNewazaPenaltyHansokumake() {
		return newazaPenaltyHansokumake;
	}

	public void setNewazaPenaltyHansokumake(int newazaPenaltyHansokumake) {
		this.newazaPenaltyHansokumake = newazaPenaltyHansokumake;
	}

	public boolean isTabletReferee() {
		return tabletReferee;
	}

	public void setTabletReferee(boolean tabletReferee) {
		this.tabletReferee = tabletReferee;
	}

	public boolean isVideoReferee() {
		return videoReferee;
	}

	public void setVideoReferee(boolean videoReferee) {
		this.videoReferee = videoReferee;
	}

	public boolean isReferee1points() {
		return referee1points;
	}

	public void setReferee1points(boolean referee1points) {
		this.referee1points = referee1points;
	}

	public boolean isReferee2points() {
		return referee2points;
	}

	public void setReferee2points(boolean referee2points) {
		this.referee2points = referee2points;
	}

	public boolean isReferee3points() {
		return referee3points;
	}

	public void setReferee3points(boolean referee3points) {
		this.referee3points = referee3points;
	}

	public boolean isVrRefereePoints() {
		return vrRefereePoints;
	}

	public void setVrRefereePoints(boolean vrRefereePoints) {
		this.vrRefereePoints = vrRefereePoints;
	}

	public boolean isFlipHttpPosition() {
		return flipHttpPosition;
	}

	public void setFlipHttpPosition(boolean flipHttpPosition) {
		this.flipHttpPosition = flipHttpPosition;
	}

}
