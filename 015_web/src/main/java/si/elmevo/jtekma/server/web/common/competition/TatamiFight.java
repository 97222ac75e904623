/*
 * Turns one entry of a tatami fight order into a serializable web object: the fight number plus
 * web copies of whichever match, event or duo presentation the entry holds. Conversion of each
 * part is handed to that part's own web constructor.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;

import si.elmevo.jtekma.common.tatami.FightOrder;

public class TatamiFight implements Serializable {

	private static final long serialVersionUID = -2172415460082053491L;

	private Integer fightNumber;
	private Match match;
	private Event event;
	private DuoPresentation duoPresentation;
	
	public TatamiFight() {}
	
	/**
	 * fightOrder must be non-null; its fight number is copied even when the entry holds none of
	 * the three parts.
	 */
	public TatamiFight(FightOrder fightOrder) {
		this.fightNumber = fightOrder.getFightNumber();
		// Match, event and duo presentation are converted independently. Any of them may be null,
		// so readers must check each one.
		if (fightOrder.getMatch() != null) {
			// The web Match constructor runs here, so its requirements on the source match, such
			// as a non-null category, apply to every match in the order.
			this.match = new Match(fightOrder.getMatch());
		}
		if (fightOrder.getEvent() != null) {
			this.event = new Event(fightOrder.getEvent());
		}
		if (fightOrder.getDuoPresentation() != null) {
			this.duoPresentation = new DuoPresentation(fightOrder.getDuoPresentation());
		}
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

	@Override
	public String toString() {
		return "TatamiFight [fightNumber=" + fightNumber + ", match=" + match + ", event=" + event + ", duoPresentation=" + duoPresentation + "]";
	}

}
