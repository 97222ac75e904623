/*
 * Composite key made of an age category option and a category type. Equality and hashing use only
 * the option's age category id together with the type. Two keys built from different option
 * objects with the same id and type are therefore equal, and they land on the same entry when used
 * as map keys, as in CompetitionDuration.
 */
package si.elmevo.jtekma.common.competition;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Category;

public class AgeCategoryKey implements Serializable {
    private static final long serialVersionUID = -3034586336893172910L;
    
    private AgeCategoryOption ageCategoryOption;
    private Category.Type categoryType;

    /**
     * Both arguments are stored as given; a null option makes equals and hashCode throw
     * NullPointerException when they read its id.
     */
    public AgeCategoryKey(AgeCategoryOption ageCategoryOption, Category.Type categoryType) {
        this.ageCategoryOption = ageCategoryOption;
        this.categoryType = categoryType;
    }

    public AgeCategoryOption getAgeCategoryOption() {
        return ageCategoryOption;
    }

    public Category.Type getCategoryType() {
        return categoryType;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AgeCategoryKey) {
            return new ObjectEquals()
                    .addValue(ageCategoryOption.getAgeCategoryId(), ((AgeCategoryKey) o).ageCategoryOption.getAgeCategoryId())
                    .addValue(categoryType, ((AgeCategoryKey) o).categoryType)
                    .calculateEquals();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two values as equals, so equal keys always get equal hashes.
        return new ObjectHash()
                .addValue(ageCategoryOption.getAgeCategoryId())
                .addValue(categoryType)
                .calculateHash();
    }

    @Override
    public String toString() {
        return new ObjectToString(AgeCategoryKey.class)
                .addProperty("ageCategoryOption", ageCategoryOption)
                .addProperty("categoryType", categoryType)
                .generateString();
    }
}
