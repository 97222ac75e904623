/*
 * Records one score as a serializable value. A judge index, a series, an attack index and a part
 * identify where the score belongs, and points holds the score itself. Lists of these entries make
 * up the point lists of the presentation score beans in this package. Every field is a nullable
 * Integer or reference, set together through the five-argument constructor or one at a time
 * through setters.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.Series;

public class DuoPresentationAttackPoint implements Serializable {
	private static final long serialVersionUID = 9100369088162044657L;
	
	private Integer judge;
	private Series series;
	private Integer attack;
	private Integer part;
	private Integer points;
	
	public DuoPresentationAttackPoint() {
	}
	
	/**
	 * Stores the arguments as given, without range or null checks, so points and indexes are
	 * whatever the caller supplies.
	 */
	public DuoPresentationAttackPoint(Integer judge, Series series, Integer attack, Integer part, Integer points) {
		this.judge = judge;
		this.series = series;
		this.attack = attack;
		this.part = part;
		this.points = points;
	}
	
	public Integer getJudge() {
		return judge;
	}
	
	public void setJudge(Integer judge) {
		this.judge = judge;
	}
	
	public Series getSeries() {
		return series;
	}
	
	public void setSeries(Series series) {
		this.series = series;
	}

	public Integer getAttack() {
		return attack;
	}
	
	public void setAttack(Integer attack) {
		this.attack = attack;
	}

	public Integer getPart() {
		return part;
	}
	
	public void setPart(Integer part) {
		this.part = part;
	}
	
	public Integer getPoints() {
		return points;
	}
	
	public void setPoints(Integer points) {
		this.points = points;
	}

	@Override
	public String toString() {
		return new ObjectToString(DuoPresentationAttackPoint.class)
				.addProperty("judge", judge)
				.addProperty("series", series)
				.addProperty("attack", attack)
				.addProperty("part", part)
				.addProperty("points", points)
				.generateString();
	}

}
