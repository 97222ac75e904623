/*
 * Carries one competitor between the weighing page and the server: id, name, surname, club text,
 * category ids, year of birth and weight. The full constructor assigns all seven fields in one
 * step, while the empty one leaves them null for setters.
 */
package si.elmevo.jtekma.server.web.common.weighing;

import java.io.Serializable;
import java.util.List;
import si.elmevo.common.objects.ObjectToString;

/**
 * Competitor as the weighing page shows and saves it
 */
public class CompetitorData implements Serializable {

	private static final long serialVersionUID = 8620334551240862516L;

	private Long id;
	private String name;
	private String surname;
	private String club;
	/**
	 * Holds category ids, not category objects; the list passed in is kept by reference, so later
	 * changes to it show here.
	 */
	private List<Long> categories;
	private Integer yearOfBirth;
	/**
	 * Float, so the weight may be null, unlike the primitive float in PersonCompetitorModel; no
	 * unit or range is checked here.
	 */
	private Float weight;

	public CompetitorData() {
	}

	/**
	 * Argument order matters: name comes before surname and club before categories, and swapping
	 * two String arguments still compiles.
	 */
	public CompetitorData(Long id, String name, String surname, String club, List<Long> categories, Integer yearOfBirth, Float weight) {
		this.id = id;
		this.name = name;
		this.surname = surname;
		this.club = club;
		this.categories = categories;
		this.yearOfBirth = yearOfBirth;
		this.weight = weight;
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

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getClub() {
		return club;
	}

	public void setClub(String club) {
		this.club = club;
	}

	public List<Long> getCategories() {
		return categories;
	}

	public void setCategories(List<Long> categories) {
		this.categories = categories;
	}

	public Integer getYearOfBirth() {
		return yearOfBirth;
	}

	public void setYearOfBirth(Integer yearOfBirth) {
		this.yearOfBirth = yearOfBirth;
	}

	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	@Override
	public String toString() {
		return new ObjectToString(CompetitorData.class).addProperty("id", id).addProperty("name", name).addProperty("surname", surname)
				.addProperty("club", club).addProperty("categories", categories).addProperty("yearOfBirth", yearOfBirth)
				.addProperty("weight", weight).generateString();
	}

}
