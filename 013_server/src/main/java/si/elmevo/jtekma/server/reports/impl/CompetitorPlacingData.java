/*
 * Immutable value pairing a competitor and a category with a placing and an optional rank. Every
 * field is final and set once in the constructor, and the placing is an Integer, so it may be null
 * as well.
 */
package si.elmevo.jtekma.server.reports.impl;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.matches.Rank;

/**
 * One placing of a competitor in a category; the rank is set only for duo 2023 categories.
 */
public class CompetitorPlacingData
{
    private final Competitor competitor;
    private final Category category;
    private final Integer placing;
    private final Rank rank;

    public CompetitorPlacingData(Competitor competitor, Category category, Integer placing)
    {
        // Delegates to the full constructor with a null rank, the form used wherever no rank
        // applies.
        this(competitor, category, placing, null);
    }

    public CompetitorPlacingData(Competitor competitor, Category category, Integer placing, Rank rank)
    {
        this.competitor = competitor;
        this.category = category;
        this.placing = placing;
        this.rank = rank;
    }

    public Competitor getCompetitor()
    {
        return this.competitor;
    }

    public Category getCategory()
    {
        return this.category;
    }

    public Integer getPlacing()
    {
        return this.placing;
    }

    public Rank getRank()
    {
        return this.rank;
    }
}
