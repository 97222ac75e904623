/*
 * Serializable holder that groups a tatami, the match detail tied to it and a rules string, with
 * plain getters and setters. Nothing is checked on set, so any field may stay null.
 */
package si.elmevo.jtekma.common.fightinfo;

import java.io.Serializable;

import si.elmevo.jtekma.common.matches.MatchDetail;
import si.elmevo.jtekma.common.tatami.Tatami;

public class CurrentMatchInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while the class's fields keep the same
	 * shape.
	 */
	private static final long serialVersionUID = 6680276729843217726L;

	private Tatami tatami;

	private MatchDetail matchDetail;

	private String rules;

	public Tatami getTatami() {
		return tatami;
	}

	public void setTatami( Tatami tatami ) {
		this.tatami = tatami;
	}

	public MatchDetail getMatchDetail() {
		return matchDetail;
	}

	public void setMatchDetail( MatchDetail matchDetail ) {
		this.matchDetail = matchDetail;
	}

	public String getRules() {
		return rules;
	}

	public void setRules( String rules ) {
		this.rules = rules;
	}

	@Override
	public String toString() {
		// String concatenation prints any unset field as "null".
		return "CurrentMatchInfo [tatami=" + tatami + ", matchDetail=" + matchDetail + ", rules=" + rules + "]";
	}
}
