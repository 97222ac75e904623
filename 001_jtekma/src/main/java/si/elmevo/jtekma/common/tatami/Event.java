/*
 * Holds a text message tied to a tatami, with an autoRemove flag and a removeAt time. It is a Pojo
 * whose id is eventId. Nothing in this class acts on the flag or time; they are only stored.
 */
package si.elmevo.jtekma.common.tatami;

import java.util.Calendar;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectToString;

public class Event implements Pojo<Long> {
	private static final long serialVersionUID = 7072069440769000121L;

	private Long eventId;
	private String text;
	/**
	 * A Boolean, so besides true and false it can be null when never set.
	 */
	private Boolean autoRemove;
	private Tatami tatami;
	private Calendar removeAt;

	@Override
	public Long getId() {
		return getEventId();
	}

	@Override
	public void setId(Long id) {
		setEventId(id);
	}

	public Long getEventId() {
		return eventId;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Boolean getAutoRemove() {
		return autoRemove;
	}

	public void setAutoRemove(Boolean autoRemove) {
		this.autoRemove = autoRemove;
	}

	public Tatami getTatami() {
		return tatami;
	}

	public void setTatami(Tatami tatami) {
		this.tatami = tatami;
	}

	public Calendar getRemoveAt() {
		return removeAt;
	}

	public void setRemoveAt(Calendar removeAt) {
		this.removeAt = removeAt;
	}

	@Override
	public String toString() {
		// removeAt is the one Calendar field, so it goes through addPropertyCalendar rather than
		// addProperty.
		return new ObjectToString(Event.class)
			.addProperty("eventId", eventId)
			.addProperty("text", text)
			.addProperty("autoRemove", autoRemove)
			.addProperty("tatami", tatami)
			.addPropertyCalendar("removeAt", removeAt)
			.generateString();
	}

}
