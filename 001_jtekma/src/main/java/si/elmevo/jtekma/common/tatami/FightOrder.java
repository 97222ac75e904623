/*
 * Carries one entry of a tatami's fight schedule: the tatami, a fight number and references to a
 * match, event, duo presentation, round, rank and match round. Any of these may be null. It is
 * Serializable but not a Pojo, so it has no id. TatamiFightOrder gathers these entries per tatami,
 * and TatamiFightData gathers those for display.
 */
package si.elmevo.jtekma.common.tatami;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchRound;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;

public class FightOrder implements Serializable {
	private static final long serialVersionUID = 570583933708322391L;

	private Tatami tatami;
	/**
	 * An Integer, so it stays null until set. Nothing here checks that numbers are unique or in
	 * sequence within a tatami.
	 */
	private Integer fightNumber;
	private Match match;
	/**
	 * Uses this package's Event type, the tatami message with text and removal settings.
	 */
	private Event event;
	private DuoPresentation duoPresentation;
	private Round round;
	private Rank rank;
	private MatchRound matchRound;

	public Tatami getTatami() {
		return tatami;
	}

	public void setTatami(Tatami tatami) {
		this.tatami = tatami;
	}

	public Integer getFightNumber() {
		return fightNumber;
	}

	public void setFightNumber(Integer fightNumber) {
		this.fightNumber = fightNumber;
	}

	public Match getMatch() {
		return match;
	}

	public void setMatch(Match match) {
		this.match = match;
	}

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public DuoPresentation getDuoPresentation() {
		return duoPresentation;
	}

	public void setDuoPresentation(DuoPresentation duoPresentation) {
		this.duoPresentation = duoPresentation;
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

	public MatchRound getMatchRound() {
		return matchRound;
	}

	public void setMatchRound(MatchRound matchRound) {
		this.matchRound = matchRound;
	}

	@Override
	public String toString() {
		// All eight fields are added in declaration order, including the tatami and every
		// referenced object.
		return new ObjectToString(FightOrder.class)
			.addProperty("tatami", tatami)
			.addProperty("fightNumber", fightNumber)
			.addProperty("match", match)
			.addProperty("event", event)
			.addProperty("duoPresentation", duoPresentation)
			.addProperty("round", round)
			.addProperty("rank", rank)
			.addProperty("matchRound", matchRound)
			.generateString();
	}

}
