/*
 * Serializable row describing one match entirely as display strings: two source competitor values,
 * two competitor names, points for each side and a match number. Because every value is a String,
 * scores and numbers arrive already formatted, and nothing here parses or computes them. The
 * four-argument constructor covers the short form and the seven-argument one the full form. The
 * no-argument constructor together with the setters covers any other combination.
 */
package si.elmevo.jtekma.server.reports.impl;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

public class MatchData
        implements Serializable
{
    private static final long serialVersionUID = -2179611224740609945L;
    /**
     * Only the seven-argument constructor or the setters fill the two source fields; otherwise
     * they stay null.
     */
    private String sourceCompetitor1;
    private String sourceCompetitor2;
    private String competitor1;
    private String competitor2;
    private String points1;
    private String points2;
    /**
     * Kept as a String, so callers may put any label here, not only digits.
     */
    private String matchNumber;

    public MatchData()
    {
    }

    /**
     * Short form: sourceCompetitor1, sourceCompetitor2 and matchNumber stay null.
     */
    public MatchData(String competitor1, String competitor2, String points1, String points2)
    {
        this.competitor1 = competitor1;
        this.competitor2 = competitor2;
        this.points1 = points1;
        this.points2 = points2;
    }

    /**
     * Arguments run sources, competitors, points, then match number. Swapping two String arguments
     * still compiles, so callers must keep this order themselves.
     */
    public MatchData(String sourceCompetitor1, String sourceCompetitor2, String competitor1, String competitor2, String points1, String points2,
            String matchNumber)
    {
        this.sourceCompetitor1 = sourceCompetitor1;
        this.sourceCompetitor2 = sourceCompetitor2;
        this.competitor1 = competitor1;
        this.competitor2 = competitor2;
        this.points1 = points1;
        this.points2 = points2;
        this.matchNumber = matchNumber;
    }

    public String getSourceCompetitor1()
    {
        return this.sourceCompetitor1;
    }

    public void setSourceCompetitor1(String sourceCompetitor1)
    {
        this.sourceCompetitor1 = sourceCompetitor1;
    }

    public String getSourceCompetitor2()
    {
        return this.sourceCompetitor2;
    }

    public void setSourceCompetitor2(String sourceCompetitor2)
    {
        this.sourceCompetitor2 = sourceCompetitor2;
    }

    public String getCompetitor1()
    {
        return this.competitor1;
    }

    public void setCompetitor1(String competitor1)
    {
        this.competitor1 = competitor1;
    }

    public String getCompetitor2()
    {
        return this.competitor2;
    }

    public void setCompetitor2(String competitor2)
    {
        this.competitor2 = competitor2;
    }

    public String getPoints1()
    {
        return this.points1;
    }

    public void setPoints1(String points1)
    {
        this.points1 = points1;
    }

    public String getPoints2()
    {
        return this.points2;
    }

    public void setPoints2(String points2)
    {
        this.points2 = points2;
    }

    public String getMatchNumber()
    {
        return this.matchNumber;
    }

    public void setMatchNumber(String matchNumber)
    {
        this.matchNumber = matchNumber;
    }

    @Override
    public String toString()
    {
        // Lists all seven fields in declaration order, including any that are still null.
        return new ObjectToString(MatchData.class).addProperty("sourceCompetitor1", this.sourceCompetitor1)
                .addProperty("sourceCompetitor2", this.sourceCompetitor2).addProperty("competitor1", this.competitor1)
                .addProperty("competitor2", this.competitor2).addProperty("points1", this.points1).addProperty("points2", this.points2)
                .addProperty("matchNumber", this.matchNumber).generateString();
    }
}
