/*
 * Copies a common-layer tatami into a serializable bean that keeps only its id, name and display
 * text, for use on the web side.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;
import si.elmevo.common.objects.ObjectToString;

/**
 * Web-side view of a tatami, without its password.
 */
public class Tatami implements Serializable {

	private static final long serialVersionUID = -1296645163839447367L;

	private Long id;
	private String name;
	private String displayText;

	public Tatami() {
	}

	/**
	 * Reads the id from getTatamiId, then name and display text; a null argument throws
	 * NullPointerException on the first call, while the no-argument constructor leaves all three
	 * fields null for later setters.
	 */
	public Tatami(si.elmevo.jtekma.common.tatami.Tatami tatami) {
		this.id = tatami.getTatamiId();
		this.name = tatami.getName();
		this.displayText = tatami.getDisplayText();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	@Override
	public String toString() {
		return new ObjectToString(Tatami.class).addProperty("id", id).addProperty("name", name).addProperty("displayText", displayText).generateString();
	}

}
