/*
 * Serializable holder for the settings of one fight display window: which tatami it shows, whether
 * it is shown, its screen position and size, its font size and whether the two competitor sides
 * are swapped. FightDataMiniWindow reads it to place, size and colour itself.
 */
package si.elmevo.jtekma.fightinfo.common;

import java.awt.Dimension;
import java.io.Serializable;

import si.elmevo.jtekma.common.tatami.Tatami;

public class FightWindowData implements Serializable {
	private static final long serialVersionUID = -3124388932939608591L;

	private Tatami tatami;
	private boolean displayWindow;
	
	/**
	 * Screen position kept as a Dimension, where width is read as the x coordinate and height as
	 * the y coordinate.
	 */
	private Dimension location;
	private Dimension size;
	
	private int fontSize;

	/**
	 * When true, the window shows competitor 2 on the left and competitor 1 on the right, colours
	 * included.
	 */
	private boolean flipSides;
	
	public FightWindowData() {
	}
	
	public Tatami getTatami() {
		return tatami;
	}
	public void setTatami(Tatami tatami) {
		this.tatami = tatami;
	}
	
	public boolean isDisplayWindow() {
		return displayWindow;
	}
	public void setDisplayWindow(boolean displayWindow) {
		this.displayWindow = displayWindow;
	}
	
	public Dimension getLocation() {
		return location;
	}
	public void setLocation(Dimension location) {
		this.location = location;
	}
	
	public Dimension getSize() {
		return size;
	}
	public void setSize(Dimension size) {
		this.size = size;
	}
	
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public boolean isFlipSides() {
		return flipSides;
	}
	public void setFlipSides(boolean flipSides) {
		this.flipSides = flipSides;
	}
	
	@Override
	public String toString() {
		return "FightWindowData [tatami=" + tatami + ", displayWindow=" + displayWindow + ", location=" + location
				+ ", size=" + size + ", fontSize=" + fontSize + ", flipSides=" + flipSides + "]";
	}

}
