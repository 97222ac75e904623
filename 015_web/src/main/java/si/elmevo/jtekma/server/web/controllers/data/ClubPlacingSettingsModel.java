package si.elmevo.jtekma.server.web.controllers.data;

import java.io.Serializable;

/**
 * Club placing settings model
 */
public class ClubPlacingSettingsModel implements Serializable {

	/**
	 * Keeps the serialized form stable while the fields stay the same.
	 */
	private static final long serialVersionUID = 3466312883276840422L;

	/**
	 * A field with no request parameter keeps FALSE on binding. When the competition settings have
	 * no key, the settings GET handler sets true, true and false instead.
	 */
	private Boolean includeOneCompetitor = Boolean.FALSE;
	private Boolean includeSameClub = Boolean.FALSE;
	private Boolean includeAllCompetitors = Boolean.FALSE;

	/**
	 * Points for placings 1 to 7, from highest to lowest. These defaults stay in effect only when
	 * the competition settings hold no value for that key.
	 */
	private Integer points1 = 10;
	private Integer points2 = 7;
	private Integer points3 = 5;
	private Integer points4 = 4;
	private Integer points5 = 3;
	private Integer points6 = 2;
	private Integer points7 = 1;

	/**
	 * @return the includeOneCompetitor
	 */
	public Boolean getIncludeOneCompetitor() {
		return includeOneCompetitor;
	}

	/**
	 * @param includeOneCompetitor
	 *            the includeOneCompetitor to set
	 */
	public void setIncludeOneCompetitor(Boolean includeOneCompetitor) {
		this.includeOneCompetitor = includeOneCompetitor;
	}

	/**
	 * @return the includeSameClub
	 */
	public Boolean getIncludeSameClub() {
		return includeSameClub;
	}

	/**
	 * @param includeSameClub
	 *            the includeSameClub to set
	 */
	public void setIncludeSameClub(Boolean includeSameClub) {
		this.includeSameClub = includeSameClub;
	}

	public Boolean getIncludeAllCompetitors() {
		return includeAllCompetitors;
	}

	public void setIncludeAllCompetitors(Boolean includeAllCompetitors) {
		this.includeAllCompetitors = includeAllCompetitors;
	}

	/**
	 * @return the points1
	 */
	public Integer getPoints1() {
		return points1;
	}

	/**
	 * @param points1
	 *            the points1 to set
	 */
	public void setPoints1(Integer points1) {
		this.points1 = points1;
	}

	/**
	 * @return the points2
	 */
	public Integer getPoints2() {
		return points2;
	}

	/**
	 * @param points2
	 *            the points2 to set
	 */
	public void setPoints2(Integer points2) {
		this.points2 = points2;
	}

	/**
	 * @return the points3
	 */
	public Integer getPoints3() {
		return points3;
	}

	/**
	 * @param points3
	 *            the points3 to set
	 */
	public void setPoints3(Integer points3) {
		this.points3 = points3;
	}

	/**
	 * @return the points4
	 */
	public Integer getPoints4() {
		return points4;
	}

	/**
	 * @param points4
	 *            the points4 to set
	 */
	public void setPoints4(Integer points4) {
		this.points4 = points4;
	}

	/**
	 * @return the points5
	 */
	public Integer getPoints5() {
		return points5;
	}

	/**
	 * @param points5
	 *            the points5 to set
	 */
	public void setPoints5(Integer points5) {
		this.points5 = points5;
	}

	/**
	 * @return the points6
	 */
	public Integer getPoints6() {
		return points6;
	}

	/**
	 * @param points6
	 *            the points6 to set
	 */
	public void setPoints6(Integer points6) {
		this.points6 = points6;
	}

	/**
	 * @return the points7
	 */
	public Integer getPoints7() {
		return points7;
	}

	/**
	 * @param points7
	 *            the points7 to set
	 */
	public void setPoints7(Integer points7) {
		this.points7 = points7;
	}

	@Override
	public String toString() {

		return "ClubPlacingSettingsModel{" + "includeOneCompetitor=" + includeOneCompetitor + ", includeSameClub="
				+ includeSameClub + ", includeAllCompetitors=" + includeAllCompetitors + ", points1=" + points1
				+ ", points2=" + points2 + ", points3=" + points3 + ", points4=" + points4 + ", points5=" + points5
				+ ", points6=" + points6 + ", points7=" + points7 + '}';
	}

}
