/*
 * Gives the judge app a tatami reduced to id and name, serializable and built either empty or from
 * both values.
 */
package si.elmevo.jtekma.server.web.controllers.app.judge.model;

import java.io.Serializable;
import si.elmevo.common.objects.ObjectToString;

/**
 * Tatami as the judge app sees it
 */
public class Tatami implements Serializable {

	private static final long serialVersionUID = 2961447870136604187L;

	private Long id;
	private String name;

	public Tatami() {
	}

	/**
	 * Takes id and name as given; a null id or name is accepted.
	 */
	public Tatami(Long id, String name) {
		this.id = id;
		this.name = name;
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

	@Override
	public String toString() {
		return new ObjectToString(Tatami.class).addProperty("id", id).addProperty("name", name).generateString();
	}

}
