/*
 * Carries the input for adding one match: two competitor ids and a Match.Type, all null until set.
 * Nothing here checks that the ids differ or that either one is present.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;

import si.elmevo.jtekma.common.matches.Match;

public class AddMatchData implements Serializable {

	private static final long serialVersionUID = 8223840883006150245L;

	private Long competitor1id;
	private Long competitor2id;
	private Match.Type type;

	public Long getCompetitor1id() {
		return competitor1id;
	}

	public void setCompetitor1id(Long competitor1id) {
		this.competitor1id = competitor1id;
	}

	public Long getCompetitor2id() {
		return competitor2id;
	}

	public void setCompetitor2id(Long competitor2id) {
		this.competitor2id = competitor2id;
	}

	public Match.Type getType() {
		return type;
	}

	public void setType(Match.Type type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "AddMatchData [competitor1id=" + competitor1id + ", competitor2id=" + competitor2id + ", type=" + type + "]";
	}

}
