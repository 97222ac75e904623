/*
 * Holds a required name plus eight Integer arrays that start with built-in contents, and each
 * setter replaces its array whole. As a Serializable bean with validation annotations, it can back
 * a form and be kept between requests. Getters return the stored arrays themselves, so changes
 * made through them change the model.
 */
package si.elmevo.jtekma.server.web.controllers.systemsettings;

import java.io.Serializable;
import java.util.Arrays;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

public class TreeAdvancmentModel implements Serializable {

	private static final long serialVersionUID = -1137935360620760019L;

	/**
	 * The name must be present and at least one character long, and both checks report the same
	 * message key.
	 */
	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String name;

	/**
	 * By default table1 and table2 hold ten values each.
	 */
	private Integer[] table1 = { 2, 3, 3, 1, 1, 4, 1, 2, 2, 1 };
	private Integer[] table2 = { 5, 4, 5, 2, 3, 5, 4, 3, 4, 5 };
	/**
	 * By default draw1 holds each of 1 to 32 once and draw2 each of 33 to 64 once. Each draw2
	 * entry is the draw1 entry at the same position plus 32.
	 */
	private Integer[] draw1 = {
			1, 17, 9, 25, 5, 21, 13, 29, 3, 19, 11, 27, 7, 23, 15, 31,
			2, 18, 10, 26, 6, 22, 14, 30, 4, 20, 12, 28, 8, 24, 16, 32 };
	private Integer[] draw2 = {
			33, 49, 41, 57, 37, 53, 45, 61, 35, 51, 43, 59, 39, 55, 47, 63,
			34, 50, 42, 58, 38, 54, 46, 62, 36, 52, 44, 60, 40, 56, 48, 64 };
	/**
	 * winner1 and winner2 have 31 entries in blocks of 16, 8, 4, 2 and 1. Each block lists odd
	 * numbers from 1 (winner1) or even numbers from 2 (winner2), as many as the block size.
	 */
	private Integer[] winner1 = {
			1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31,
			1, 3, 5, 7, 9, 11, 13, 15,
			1, 3, 5, 7,
			1, 3,
			1 };
	private Integer[] winner2 = {
			2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32,
			2, 4, 6, 8, 10, 12, 14, 16,
			2, 4, 6, 8,
			2, 4,
			2 };
	/**
	 * loser1 and loser2 have 61 entries each, in blocks of 16, 16, 8, 8, 4, 4, 2, 2 and 1, and mix
	 * negative and positive values.
	 */
	private Integer[] loser1 = {
			-1, -3, -5, -7, -9, -11, -13, -15, -17, -19, -21, -23, -25, -27, -29, -31,
			1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
			1, 3, 5, 7, 9, 11, 13, 15,
			1, 2, 3, 4, 5, 6, 7, 8,
			1, 3, 5, 7,
			1, 2, 3, 4,
			1, 3,
			1, 2,
			1 };
	private Integer[] loser2 = {
			-2, -4, -6, -8, -10, -12, -14, -16, -18, -20, -22, -24, -26, -28, -30, -32,
			-9, -10, -11, -12, -13, -14, -15, -16, -1, -2, -3, -4, -5, -6, -7, -8,
			2, 4, 6, 8, 10, 12, 14, 16,
			-5, -6, -7, -8, -1, -2, -3, -4,
			2, 4, 6, 8,
			-2, -1, -4, -3,
			2, 4,
			-2, -1,
			2 };

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer[] getTable1() {
		return table1;
	}

	public void setTable1(Integer[] table1) {
		this.table1 = table1;
	}

	public Integer[] getTable2() {
		return table2;
	}

	public void setTable2(Integer[] table2) {
		this.table2 = table2;
	}

	public Integer[] getDraw1() {
		return draw1;
	}

	public void setDraw1(Integer[] draw1) {
		this.draw1 = draw1;
	}

	public Integer[] getDraw2() {
		return draw2;
	}

	public void setDraw2(Integer[] draw2) {
		this.draw2 = draw2;
	}

	public Integer[] getWinner1() {
		return winner1;
	}

	public void setWinner1(Integer[] winner1) {
		this.winner1 = winner1;
	}

	public Integer[] getWinner2() {
		return winner2;
	}

	public void setWinner2(Integer[] winner2) {
		this.winner2 = winner2;
	}

	public Integer[] getLoser1() {
		return loser1;
	}

	public void setLoser1(Integer[] loser1) {
		this.loser1 = loser1;
	}

	public Integer[] getLoser2() {
		return loser2;
	}

	public void setLoser2(Integer[] loser2) {
		this.loser2 = loser2;
	}

	/**
	 * Arrays.toString prints each array's contents rather than its identity, so the output shows
	 * every table in full.
	 */
	@Override
	public String toString() {
		return "TreeAdvancmentModel [name=" + name + ", table1=" + Arrays.toString(table1) + ", table2=" + Arrays.toString(table2) + ", draw1=" + Arrays.toString(draw1) + ", draw2=" + Arrays.toString(draw2) + ", winner1=" + Arrays.toString(winner1) + ", winner2=" + Arrays.toString(winner2) + ", loser1=" + Arrays.toString(loser1) + ", loser2=" + Arrays.toString(loser2)
				+ "]";
	}

}
