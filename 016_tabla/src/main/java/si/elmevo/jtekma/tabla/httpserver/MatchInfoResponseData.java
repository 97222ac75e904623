/*
 * A plain bean of six strings that the info servlet writes out as JSON through these getters.
 * Every value is held as ready-made text, such as a time of "2:05" rather than a number of
 * seconds, so whoever fills the bean decides the formatting.
 */
package si.elmevo.jtekma.tabla.httpserver;

/**
 * Match shown on the table, as JSON of the info servlet.
 */
public class MatchInfoResponseData {

	private String name1;
	private String name2;
	private String category;
	private String time;
	private String points1;
	private String points2;

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPoints1() {
		return points1;
	}

	public void setPoints1(String points1) {
		this.points1 = points1;
	}

	public String getPoints2() {
		return points2;
	}

	public void setPoints2(String points2) {
		this.points2 = points2;
	}

}
