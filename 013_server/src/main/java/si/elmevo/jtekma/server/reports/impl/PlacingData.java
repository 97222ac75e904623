/*
 * Serializable row of a ranking: a placing, a name and optional points. The two-argument
 * constructor leaves points null. The no-argument constructor leaves all three fields null for the
 * setters to fill.
 */
package si.elmevo.jtekma.server.reports.impl;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

public class PlacingData
        implements Serializable
{
    private static final long serialVersionUID = 5407392299200597840L;
    /**
     * Boxed Integer rather than int, so an unset placing or points value is null, and unboxing
     * that null into an int throws NullPointerException.
     */
    private Integer placing;
    private String name;
    private Integer points;

    public PlacingData()
    {
    }

    public PlacingData(Integer placing, String name)
    {
        this.placing = placing;
        this.name = name;
    }

    /**
     * Full form, with points as well as placing and name.
     */
    public PlacingData(Integer placing, String name, Integer points)
    {
        this.placing = placing;
        this.name = name;
        this.points = points;
    }

    public Integer getPlacing()
    {
        return this.placing;
    }

    public void setPlacing(Integer placing)
    {
        this.placing = placing;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Integer getPoints()
    {
        return this.points;
    }

    public void setPoints(Integer points)
    {
        this.points = points;
    }

    @Override
    public String toString()
    {
        return new ObjectToString(PlacingData.class).addProperty("placing", this.placing).addProperty("name", this.name)
                .addProperty("points", this.points).generateString();
    }
}
