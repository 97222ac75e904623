/*
 * Turns a common-layer competitor into a serializable web bean with id, one display name, club
 * name and a winner flag. The constructor picks the name format by runtime subtype, and the winner
 * flag is set only through its setter.
 */
package si.elmevo.jtekma.server.web.common.search;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;

/**
 * Web-side view of a competitor: id, display name (a couple's two names) and club name. Its name clashes with
 * si.elmevo.jtekma.common.competitors.Competitor, so that class is written fully qualified in this file.
 */
public class Competitor implements Serializable {

	private static final long serialVersionUID = 3960251744386361585L;

	private Long id;
	private String name;
	private String clubName;
	private Boolean winner;

	public Competitor() {
	}

	/**
	 * Example: a PersonCompetitor with name "A" and surname "B" gives "A B"; a CoupleCompetitor
	 * with "A B" and "C D" gives "A B, C D". Any other subtype leaves name null, and a null name
	 * part is concatenated as the text "null".
	 */
	public Competitor(si.elmevo.jtekma.common.competitors.Competitor competitor) {
		this.id = competitor.getCompetitorId();
		if (competitor instanceof PersonCompetitor) {
			PersonCompetitor personCompetitor = (PersonCompetitor) competitor;
			this.name = personCompetitor.getName() + " " + personCompetitor.getSurname();
		} else if (competitor instanceof CoupleCompetitor) {
			CoupleCompetitor coupleCompetitor = (CoupleCompetitor) competitor;
			this.name = coupleCompetitor.getName1() + " " + coupleCompetitor.getSurname1() + ", " + coupleCompetitor.getName2() + " " + coupleCompetitor.getSurname2();
		}
		// A competitor without a club keeps clubName null instead of failing on getName.
		if (competitor.getClub() != null) {
			this.clubName = competitor.getClub().getName();
		}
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

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public Boolean getWinner() {
		return winner;
	}

	public void setWinner(Boolean winner) {
		this.winner = winner;
	}

	@Override
	public String toString() {
		return new ObjectToString(Competitor.class).addProperty("id", id).addProperty("name", name).addProperty("clubName", clubName)
				.addProperty("winner", winner).generateString();
	}

}
