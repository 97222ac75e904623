/*
 * Maps one row of the matches table to a JPA entity holding a match's two competitors, its
 * category, status and type, result flags, timing values and per-side counters. Scored points and
 * point-change records live in their own entities and point back here through their match fields.
 * The two collections on this side are the inverse of those links, and their setters copy this
 * entity into each element so both sides agree before saving. All associations are fetched lazily,
 * so related rows are loaded only when first accessed.
 */
package si.elmevo.jtekma.server.dl.dto.matches;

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
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.util.Date;
import java.util.Set;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.server.dl.dto.category.CategoryDTO;
import si.elmevo.jtekma.server.dl.dto.competitors.CompetitorDTO;

@Entity
@Table(name = "matches")
public class MatchDTO implements Dto<Long> {
	/**
	 * The key comes from the database sequence matchidseq through the named generator and is
	 * filled in by the provider on persist; until then it is null, and getId returns that null
	 * too.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "MATCHID_SEQ")
	@SequenceGenerator(name = "MATCHID_SEQ", sequenceName = "matchidseq", allocationSize = 0)
	@Column(name = "matchid", nullable = false)
	private Long matchId;

	/**
	 * Both competitor links may be null, and updatable = false keeps them out of UPDATE
	 * statements, so changing a competitor on a stored match is written only if the match is still
	 * being inserted.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "competitor1", nullable = true, updatable = false)
	private CompetitorDTO competitor1;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "competitor2", nullable = true, updatable = false)
	private CompetitorDTO competitor2;

	/**
	 * Unlike the competitors, the category is required on insert; being non-updatable as well, it
	 * stays as first saved.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "categoryid", nullable = false, updatable = false)
	private CategoryDTO category;

	/**
	 * Status and type are stored by enum constant name in 32-character columns, so renaming a
	 * constant leaves rows holding the old name unmappable.
	 */
	@Enumerated(EnumType.STRING)
	@Column(length = 32, name = "status", nullable = false)
	private Match.Status status;

	@Enumerated(EnumType.STRING)
	@Column(length = 32, name = "type", nullable = false)
	private Match.Type type;

	/**
	 * The fight number and the three flags below are wrapper types that start as null on a new
	 * instance but map to NOT NULL columns, so each must be set before persisting or the insert
	 * fails.
	 */
	@Column(name = "fightnumber", nullable = false)
	private Integer fightNumber;

	@Column(name = "nowinner", nullable = false)
	private Boolean noWinner;

	@Column(name = "notneeded", nullable = false)
	private Boolean notNeeded;

	@Column(name = "matchempty", nullable = false)
	private Boolean matchEmpty;

	/**
	 * mappedBy makes MatchPointDTO.match the owning side: the matchid foreign key is written from
	 * each point's match field, not from the contents of this set.
	 */
	@OneToMany(mappedBy = "match", fetch = FetchType.LAZY)
	private Set<MatchPointDTO> matchPoints;

	/**
	 * Inverse side of PointDetailDTO.match, with the same rule as matchPoints.
	 */
	@OneToMany(mappedBy = "match", fetch = FetchType.LAZY)
	private Set<PointDetailDTO> pointDetails;

	@Column(name = "startedat", nullable = true)
	private Date startedAt;

	@Column(name = "finishedat", nullable = true)
	private Date finishedAt;

	@Column(name = "matchduration", nullable = true)
	private Integer matchDuration;

	@Column(name = "fighttimeleft", nullable = true)
	private Integer fightTimeLeft;

	@Column(name = "hosekomitime", nullable = true)
	private Integer hosekomiTime;

	@Column(name = "injurytime1", nullable = true)
	private Integer injuryTime1;

	@Column(name = "injurytime2", nullable = true)
	private Integer injuryTime2;

	@Column(name = "challengeswon1", nullable = true)
	private Integer challengesWon1;

	@Column(name = "challengeswon2", nullable = true)
	private Integer challengesWon2;

	@Column(name = "challengeslost1", nullable = true)
	private Integer challengesLost1;

	@Column(name = "challengeslost2", nullable = true)
	private Integer challengesLost2;

	/**
	 * Fulfils the Dto<Long> contract by delegating to the match id accessors, so generic code and
	 * the named accessors share one field.
	 */
	@Override
	public Long getId() {
		return getMatchId();
	}

	@Override
	public void setId(Long id) {
		setMatchId(id);
	}

	public Long getMatchId() {
		return matchId;
	}

	public void setMatchId(Long matchId) {
		this.matchId = matchId;
	}

	public CompetitorDTO getCompetitor1() {
		return competitor1;
	}

	public void setCompetitor1(CompetitorDTO competitor1) {
		this.competitor1 = competitor1;
	}

	public CompetitorDTO getCompetitor2() {
		return competitor2;
	}

	public void setCompetitor2(CompetitorDTO competitor2) {
		this.competitor2 = competitor2;
	}

	public CategoryDTO getCategory() {
		return category;
	}

	public void setCategory(CategoryDTO category) {
		this.category = category;
	}

	public Match.Status getStatus() {
		return status;
	}

	public void setStatus(Match.Status status) {
		this.status = status;
	}

	public Match.Type getType() {
		return type;
	}

	public void setType(Match.Type type) {
		this.type = type;
	}

	public Integer getFightNumber() {
		return fightNumber;
	}

	public void setFightNumber(Integer fightNumber) {
		this.fightNumber = fightNumber;
	}

	public Boolean getNoWinner() {
		return noWinner;
	}

	public void setNoWinner(Boolean noWinner) {
		this.noWinner = noWinner;
	}

	public Boolean getNotNeeded() {
		return notNeeded;
	}

	public void setNotNeeded(Boolean notNeeded) {
		this.notNeeded = notNeeded;
	}

	public Boolean getMatchEmpty() {
		return matchEmpty;
	}

	public void setMatchEmpty(Boolean matchEmpty) {
		this.matchEmpty = matchEmpty;
	}

	public Set<MatchPointDTO> getMatchPoints() {
		return matchPoints;
	}

	/**
	 * Points each element's match at this entity before storing the set, so the owning side
	 * carries the right foreign key when the points are saved. The set is kept by reference,
	 * elements added to it later get no back-reference, and a null argument throws
	 * NullPointerException in the loop before the field changes.
	 */
	public void setMatchPoints(Set<MatchPointDTO> matchPoints) {
		for (MatchPointDTO matchPointDTO : matchPoints) {
			matchPointDTO.setMatch(this);
		}
		this.matchPoints = matchPoints;
	}

	public Set<PointDetailDTO> getPointDetails() {
		return pointDetails;
	}

	/**
	 * Same as setMatchPoints for point details: each element's match is set to this entity, then
	 * the given set is stored as is.
	 */
	public void setPointDetails(Set<PointDetailDTO> pointDetails) {
		for (PointDetailDTO pointDetailDTO : pointDetails) {
			pointDetailDTO.setMatch(this);
		}
		this.pointDetails = pointDetails;
	}

	public Date getStartedAt() {
		return startedAt;
	}

	public void setStartedAt(Date startedAt) {
		this.startedAt = startedAt;
	}

	public Date getFinishedAt() {
		return finishedAt;
	}

	public void setFinishedAt(Date finishedAt) {
		this.finishedAt = finishedAt;
	}

	public Integer getMatchDuration() {
		return matchDuration;
	}

	public void setMatchDuration(Integer matchDuration) {
		this.matchDuration = matchDuration;
	}

	public Integer getFightTimeLeft() {
		return fightTimeLeft;
	}

	public void setFightTimeLeft(Integer fightTimeLeft) {
		this.fightTimeLeft = fightTimeLeft;
	}

	public Integer getHosekomiTime() {
		return hosekomiTime;
	}

	public void setHosekomiTime(Integer hosekomiTime) {
		this.hosekomiTime = hosekomiTime;
	}

	public Integer getInjuryTime1() {
		return injuryTime1;
	}

	public void setInjuryTime1(Integer injuryTime1) {
		this.injuryTime1 = injuryTime1;
	}

	public Integer getInjuryTime2() {
		return injuryTime2;
	}

	public void setInjuryTime2(Integer injuryTime2) {
		this.injuryTime2 = injuryTime2;
	}

	public Integer getChallengesWon1() {
		return challengesWon1;
	}

	public void setChallengesWon1(Integer challengesWon1) {
		this.challengesWon1 = challengesWon1;
	}

	public Integer getChallengesWon2() {
		return challengesWon2;
	}

	public void setChallengesWon2(Integer challengesWon2) {
		this.challengesWon2 = challengesWon2;
	}

	public Integer getChallengesLost1() {
		return challengesLost1;
	}

	public void setChallengesLost1(Integer challengesLost1) {
		this.challengesLost1 = challengesLost1;
	}

	public Integer getChallengesLost2() {
		return challengesLost2;
	}

	public void setChallengesLost2(Integer challengesLost2) {
		this.challengesLost2 = challengesLost2;
	}

	/**
	 * The two collections are not added, so building the string does not iterate the lazily loaded
	 * sets; the category goes through addPropertyObjectHash instead of addProperty.
	 */
	@Override
	public String toString() {
		return new ObjectToString(MatchDTO.class).addProperty("matchId", matchId).addProperty("competitor1", competitor1).addProperty("competitor2", competitor2)
				.addPropertyObjectHash("category", category).addProperty("status", status).addProperty("type", type).addProperty("fightNumber", fightNumber).addProperty("noWinner", noWinner)
				.addProperty("notNeeded", notNeeded).addProperty("matchEmpty", matchEmpty).addPropertyDate("startedAt", startedAt).addPropertyDate("finishedAt", finishedAt)
				.addProperty("matchDuration", matchDuration).addProperty("fightTimeLeft", fightTimeLeft).addProperty("hosekomiTime", hosekomiTime).addProperty("injuryTime1", injuryTime1)
				.addProperty("injuryTime2", injuryTime2).addProperty("challengesWon1", challengesWon1).addProperty("challengesWon2", challengesWon2).addProperty("challengesLost1", challengesLost1)
				.addProperty("challengesLost2", challengesLost2).generateString();
	}
}
