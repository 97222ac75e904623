/*
 * A Judge that also carries the set of tatamis read from an import file, so parsed judges and
 * their tatamis travel together into importJudges.
 */
package si.elmevo.jtekma.server.dataimport;

import java.util.Set;

import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.tatami.Tatami;

public class JudgeWithTatamis extends Judge {
	private static final long serialVersionUID = -2826322588673648682L;

	private Set<Tatami> tatamis;

	public Set<Tatami> getTatamis() {
		return tatamis;
	}

	public void setTatamis(Set<Tatami> tatamis) {
		this.tatamis = tatamis;
	}
}
