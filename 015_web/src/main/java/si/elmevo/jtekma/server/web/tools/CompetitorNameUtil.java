/*
 * Builds a display name for a competitor: a person gives "name surname", a couple gives "name1
 * surname1, name2 surname2", and either kind is followed by " / " and the club name when a club is
 * set.
 */
package si.elmevo.jtekma.server.web.tools;

import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;

public class CompetitorNameUtil {

	public static String getCompetitorFullName(Competitor competitor) {
		StringBuilder name = new StringBuilder();
		// The two type checks are separate ifs, so a competitor of any other subtype gets an empty
		// name, or only the club suffix.
		if (competitor instanceof PersonCompetitor) {
			PersonCompetitor personCompetitor = (PersonCompetitor) competitor;
			name.append(personCompetitor.getName());
			name.append(" ");
			name.append(personCompetitor.getSurname());
		}
		if (competitor instanceof CoupleCompetitor) {
			CoupleCompetitor coupleCompetitor = (CoupleCompetitor) competitor;
			name.append(coupleCompetitor.getName1());
			name.append(" ");
			name.append(coupleCompetitor.getSurname1());
			name.append(", ");
			name.append(coupleCompetitor.getName2());
			name.append(" ");
			name.append(coupleCompetitor.getSurname2());
		}
		if (competitor.getClub() != null) {
			name.append(" / ");
			name.append(competitor.getClub().getName());
		}
		return name.toString();
	}
	
}
