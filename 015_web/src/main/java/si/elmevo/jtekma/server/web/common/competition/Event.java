/*
 * Web-side copy of a tatami event: the constructor takes the id, text and autoRemove flag from the
 * domain event and leaves removeAt null.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;
import si.elmevo.common.objects.ObjectToString;

/**
 * Web-side view of a tatami event. removeAt is text in the "dateformat.full" pattern and is set by the caller.
 */
public class Event implements Serializable {

	private static final long serialVersionUID = -2450290893536113807L;

	private Long id;
	private String text;
	private Boolean autoRemove;
	/**
	 * Kept as text rather than a Date, so this class does no date formatting.
	 */
	private String removeAt;

	public Event() {
	}

	/**
	 * A null event throws on the first line; autoRemove stays null if the domain event's flag is
	 * null.
	 */
	public Event(si.elmevo.jtekma.common.tatami.Event event) {
		this.id = event.getEventId();
		this.text = event.getText();
		this.autoRemove = event.getAutoRemove();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public String getRemoveAt() {
		return removeAt;
	}

	public void setRemoveAt(String removeAt) {
		this.removeAt = removeAt;
	}

	@Override
	public String toString() {
		return new ObjectToString(Event.class).addProperty("id", id).addProperty("text", text).addProperty("autoRemove", autoRemove)
				.addProperty("removeAt", removeAt).generateString();
	}

}
