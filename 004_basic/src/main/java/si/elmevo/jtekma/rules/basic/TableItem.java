/*
 * Holds one table row's standing while placings are worked out: the constructors fix the row
 * index, presence, wins, full ippon wins and points, and the place, shared place flag, wins
 * against equal rows, weight and combat time left are set afterwards as sorting and tie-breaking
 * go on.
 */
package si.elmevo.jtekma.rules.basic;

/**
 * One table row while sorting for placings; n is the row's index in the table.
 */
public class TableItem {

	private int n;
	/**
	 * True unless the five-argument constructor passes false.
	 */
	private boolean present = true;
	private int wins;
	private int fullIpponWins;
	private float points;
	private int place;
	private boolean placeShared;
	private int winsVsSame;
	private float weight;
	private int totalCombatTimeLeft;

	public TableItem(int n, int wins, int fullIpponWins, float points) {
		this.n = n;
		this.wins = wins;
		this.fullIpponWins = fullIpponWins;
		this.points = points;
	}

	public TableItem(int n, boolean present, int wins, int fullIpponWins, float points) {
		// Delegates for the common fields, then only overrides presence.
		this(n, wins, fullIpponWins, points);
		this.present = present;
	}

	public int getN() {
		return n;
	}

	public boolean isPresent() {
		return present;
	}

	public int getWins() {
		return wins;
	}

	public int getFullIpponWins() {
		return fullIpponWins;
	}

	public float getPoints() {
		return points;
	}

	public int getPlace() {
		return place;
	}

	public void setPlace(int place) {
		this.place = place;
	}

	public boolean isPlaceShared() {
		return placeShared;
	}

	public void setPlaceShared(boolean placeShared) {
		this.placeShared = placeShared;
	}

	public int getWinsVsSame() {
		return winsVsSame;
	}

	public void setWinsVsSame(int winsVsSame) {
		this.winsVsSame = winsVsSame;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public int getTotalCombatTimeLeft() {
		return totalCombatTimeLeft;
	}

	public void setTotalCombatTimeLeft(int totalCombatTimeLeft) {
		this.totalCombatTimeLeft = totalCombatTimeLeft;
	}
}
