/*
 * Tallies first, second and third places for one Club, plus a placing value that is set from
 * outside. The counters start at zero and only grow, by one on each call to the matching add
 * method.
 */
package si.elmevo.jtekma.server.reports.impl;

import si.elmevo.jtekma.common.club.Club;

public class MedalsCount {

	private Club club;
	private int placing;
	private int firstPlace = 0;
	private int secondPlace = 0;
	private int thirdPlace = 0;

	public MedalsCount(Club club) {
		this.club = club;
	}

	public Club getClub() {
		return this.club;
	}

	public int getPlacing() {
		return this.placing;
	}

	public void setPlacing(int placing) {
		this.placing = placing;
	}

	public int getFirstPlace() {
		return this.firstPlace;
	}

	public void addFirstPlace() {
		this.firstPlace++;
	}

	public int getSecondPlace() {
		return this.secondPlace;
	}

	public void addSecondPlace() {
		this.secondPlace++;
	}

	public int getThirdPlace() {
		return this.thirdPlace;
	}

	public void addThirdPlace() {
		this.thirdPlace++;
	}

	/**
	 * Compares only the three counters and ignores club and placing, so tallies of 2/1/0 and 2/1/0
	 * are equal whatever their placing. A null other throws NullPointerException.
	 */
	public boolean isMedalCountEqual(MedalsCount other) {
		return (this.firstPlace == other.firstPlace) && (this.secondPlace == other.secondPlace)
				&& (this.thirdPlace == other.thirdPlace);
	}

	/**
	 * Sum of the three counters, e.g. 2 first, 1 second and 3 third places give 6.
	 */
	public int getTotal()
	{
		return getFirstPlace() + getSecondPlace() + getThirdPlace();
	}
}
