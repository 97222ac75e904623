/*
 * Maps one row of the competesincategory table, which links one competitor to one category and
 * records the draw and placing data for that pair. The nested key class holds the two references
 * that identify the row, and the outer entity uses that key as its identifier. Both references are
 * marked non-updatable, so the pair is written on insert and not rewritten afterwards. The four
 * result columns are nullable, so a row can be stored before any draw or placing is known. Both
 * classes build their text form through ObjectToString.
 */
package si.elmevo.jtekma.server.dl.dto.competitors;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.server.dl.dto.category.CategoryDTO;

@Entity
@Table(name = "competesincategory")
public class CompetesInCategoryDTO {

    /**
     * Composite identifier made of a category and a competitor; it implements Serializable because
     * JPA requires that of key classes.
     */
    @Embeddable
    public static class CompetesInCategoryKey implements Serializable {
        private static final long serialVersionUID = -7401161047610340079L;

        /**
         * Eager fetch means reading a row also loads its category and competitor, so both can be
         * read after the persistence context closes.
         */
        @ManyToOne(fetch = FetchType.EAGER)
        @JoinColumn(name = "categoryid", nullable = false, updatable = false)
        private CategoryDTO category;

        @ManyToOne(fetch = FetchType.EAGER)
        @JoinColumn(name = "competitorid", nullable = false, updatable = false)
        private CompetitorDTO competitor;

        /**
         * JPA needs a no-argument constructor to create the key while reading rows; it leaves both
         * references null until they are populated.
         */
        public CompetesInCategoryKey() {
            super();
        }

        public CompetesInCategoryKey(CategoryDTO category, CompetitorDTO competitor) {
            super();
            this.category = category;
            this.competitor = competitor;
        }

        public CategoryDTO getCategory() {
            return category;
        }

        public void setCategory(CategoryDTO category) {
            this.category = category;
        }

        public CompetitorDTO getCompetitor() {
            return competitor;
        }

        public void setCompetitor(CompetitorDTO competitor) {
            this.competitor = competitor;
        }

        @Override
        public String toString() {
            // Category and competitor go through addProperty, so their own full toString output is
            // nested inside this one.
            return new ObjectToString(CompetesInCategoryKey.class)
                .addProperty("category", category)
                .addProperty("competitor", competitor)
                .generateString();
        }
    }

    /**
     * The whole key object is the identifier, so persisting needs both of its references set.
     */
    @Id
    private CompetesInCategoryKey competesInCategoryKey;

    /**
     * Integer rather than int, so null means no draw number has been assigned yet.
     */
    @Column(name = "drawnumber", nullable = true)
    private Integer drawNumber;

    @Column(name = "competitorplacing", nullable = true)
    private Integer competitorPlacing;

    /**
     * Stored in the draw_group column, and null when no group has been set.
     */
    @Column(name = "draw_group", nullable = true)
    private Integer drawGroup;

    /**
     * The enum is stored by constant name in at most 32 characters, so renaming a Rank constant
     * leaves existing rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    @Column(length = 32, name = "placing_rank", nullable = true)
    private Rank placingRank;

    /**
     * No-argument constructor for JPA; the key stays null here, so setCompetesInCategoryKey must
     * be called before persisting.
     */
    public CompetesInCategoryDTO() {
        super();
    }

    /**
     * Builds the key from the two references; all result fields start as null.
     */
    public CompetesInCategoryDTO(CategoryDTO category, CompetitorDTO competitor) {
        super();
        this.competesInCategoryKey = new CompetesInCategoryKey(category, competitor);
    }

    public CompetesInCategoryKey getCompetesInCategoryKey() {
        return competesInCategoryKey;
    }

    public void setCompetesInCategoryKey(CompetesInCategoryKey competesInCategoryKey) {
        this.competesInCategoryKey = competesInCategoryKey;
    }

    public Integer getDrawNumber() {
        return drawNumber;
    }

    public void setDrawNumber(Integer drawNumber) {
        this.drawNumber = drawNumber;
    }

    public Integer getCompetitorPlacing() {
        return competitorPlacing;
    }

    public void setCompetitorPlacing(Integer competitorPlacing) {
        this.competitorPlacing = competitorPlacing;
    }

    public Integer getDrawGroup() {
        return drawGroup;
    }

    public void setDrawGroup(Integer drawGroup) {
        this.drawGroup = drawGroup;
    }

    public Rank getPlacingRank() {
        return placingRank;
    }

    public void setPlacingRank(Rank placingRank) {
        this.placingRank = placingRank;
    }

    @Override
    public String toString() {
        return new ObjectToString(CompetesInCategoryDTO.class)
            .addProperty("competesInCategoryKey", competesInCategoryKey)
            .addProperty("drawNumber", drawNumber)
            .addProperty("competitorPlacing", competitorPlacing)
            .addProperty("drawGroup", drawGroup)
            .addProperty("placingRank", placingRank)
            .generateString();
    }
}
