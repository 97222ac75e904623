package si.elmevo.jtekma.server.web.common.competition;

import si.elmevo.common.objects.ObjectToString;

/**
 * Web-side view of a competitor with its place in the draw: the search view (id, display name, club name, winner)
 * plus draw number and draw group.
 */
public class Competitor extends si.elmevo.jtekma.server.web.common.search.Competitor {

	private static final long serialVersionUID = -6021374622105957934L;

	private Integer draw;
	private Integer drawGroup;

	public Competitor() {
	}

	public Competitor(si.elmevo.jtekma.common.competitors.Competitor competitor) {
		super(competitor);
	}

	public Integer getDraw() {
		return draw;
	}

	public void setDraw(Integer draw) {
		this.draw = draw;
	}

	public Integer getDrawGroup() {
		return drawGroup;
	}

	public void setDrawGroup(Integer drawGroup) {
		this.drawGroup = drawGroup;
	}

	@Override
	public String toString() {
		return new ObjectToString(Competitor.class).addSuperToString(super.toString()).addProperty("draw", draw).addProperty("drawGroup", drawGroup)
				.generateString();
	}

}
