/*
 * Serializable record of one tatami history entry: the date, a ready-made text of that date, the
 * event type from TatamiHistory, and the match or duo presentation involved. Every field is filled
 * only through setters, so a new instance starts with all five null.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;
import java.util.Date;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.tatami.TatamiHistory;

/**
 * One entry of a tatami's history: when a match or duo presentation was pulled or pushed.
 */
public class TatamiHistoryEvent implements Serializable {

	private static final long serialVersionUID = 5376104286398522470L;

	private Date eventDate;
	/**
	 * Kept apart from eventDate and never derived from it here; whoever fills the event must set
	 * both, or the two can disagree.
	 */
	private String eventDateText;
	private TatamiHistory.EventType eventType;
	/**
	 * Match and duoPresentation are independent fields; nothing in this class requires exactly one
	 * of them to be set.
	 */
	private Match match;
	private DuoPresentation duoPresentation;

	public Date getEventDate() {
		return eventDate;
	}

	public void setEventDate(Date eventDate) {
		this.eventDate = eventDate;
	}

	public String getEventDateText() {
		return eventDateText;
	}

	public void setEventDateText(String eventDateText) {
		this.eventDateText = eventDateText;
	}

	public TatamiHistory.EventType getEventType() {
		return eventType;
	}

	public void setEventType(TatamiHistory.EventType eventType) {
		this.eventType = eventType;
	}

	public Match getMatch() {
		return match;
	}

	public void setMatch(Match match) {
		this.match = match;
	}

	public DuoPresentation getDuoPresentation() {
		return duoPresentation;
	}

	public void setDuoPresentation(DuoPresentation duoPresentation) {
		this.duoPresentation = duoPresentation;
	}

	@Override
	public String toString() {
		return new ObjectToString(TatamiHistoryEvent.class).addProperty("eventDate", eventDate).addProperty("eventDateText", eventDateText).addProperty("eventType", eventType)
				.addProperty("match", match).addProperty("duoPresentation", duoPresentation).generateString();
	}

}
