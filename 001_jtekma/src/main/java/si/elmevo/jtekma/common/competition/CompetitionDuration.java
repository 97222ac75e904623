/*
 * Carries the result of a duration estimate for a competition in two parallel groups of maps, one
 * keyed by Category and one keyed by AgeCategoryKey. Each group holds match counts, required time,
 * predicted time and average match time, and three competition-wide totals sit beside them. It is
 * a plain serializable bean: no value is computed here. Each getter returns the exact map or value
 * last passed to its setter, with no copying.
 */
package si.elmevo.jtekma.common.competition;

import java.io.Serializable;
import java.util.Map;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryMatchCount;

public class CompetitionDuration implements Serializable {
    private static final long serialVersionUID = 5622070188106212608L;

    /**
     * Per-category group. The four Category-keyed maps are separate objects, so nothing keeps
     * their key sets in step, and a category present in one may be missing from another.
     */
    private Map<Category, CategoryMatchCount> matchCountForCategories;
    private Map<Category, Integer> timeRequiredForCategories;
    private Map<Category, Integer> predictedTimeRequiredForCategories;
    private Map<Category, Integer> avgMatchTimeForCategories;

    /**
     * Age-category group. Lookups rely on AgeCategoryKey equality, which compares only the age
     * category id and the category type, so a freshly built key with the same id and type finds an
     * existing entry.
     */
    private Map<AgeCategoryKey, CategoryMatchCount> matchCountForAgeCategories;
    private Map<AgeCategoryKey, Integer> timeRequiredForAgeCategories;
    private Map<AgeCategoryKey, Integer> predictedTimeRequiredForAgeCategories;
    private Map<AgeCategoryKey, Integer> avgMatchTimeForAgeCategories;

    /**
     * Totals are stored independently of the maps. Nothing here sums the map values, so a setter
     * call on a map does not update these.
     */
    private CategoryMatchCount totalMatchCount;
    private Integer totalTimeRequired;
    private Integer predictedTotalTimeRequired;

    /**
     * Returns the stored map itself, so a caller that puts or removes entries also changes this
     * object's state.
     */
    public Map<Category, CategoryMatchCount> getMatchCountForCategories() {
        return matchCountForCategories;
    }

    /**
     * Keeps the reference it is given, including null; later changes to the passed map are visible
     * through the getter.
     */
    public void setMatchCountForCategories(Map<Category, CategoryMatchCount> matchCountForCategories) {
        this.matchCountForCategories = matchCountForCategories;
    }

    public Map<Category, Integer> getTimeRequiredForCategories() {
        return timeRequiredForCategories;
    }

    public void setTimeRequiredForCategories(Map<Category, Integer> timeRequiredForCategories) {
        this.timeRequiredForCategories = timeRequiredForCategories;
    }

    public Map<Category, Integer> getPredictedTimeRequiredForCategories() {
        return predictedTimeRequiredForCategories;
    }

    public void setPredictedTimeRequiredForCategories(Map<Category, Integer> predictedTimeRequiredForCategories) {
        this.predictedTimeRequiredForCategories = predictedTimeRequiredForCategories;
    }

    public Map<Category, Integer> getAvgMatchTimeForCategories() {
        return avgMatchTimeForCategories;
    }

    public void setAvgMatchTimeForCategories(Map<Category, Integer> avgMatchTimeForCategories) {
        this.avgMatchTimeForCategories = avgMatchTimeForCategories;
    }

    /**
     * Same sharing as the Category-keyed accessors: the map is returned and stored by reference.
     */
    public Map<AgeCategoryKey, CategoryMatchCount> getMatchCountForAgeCategories() {
        return matchCountForAgeCategories;
    }

    public void setMatchCountForAgeCategories(Map<AgeCategoryKey, CategoryMatchCount> matchCountForAgeCategories) {
        this.matchCountForAgeCategories = matchCountForAgeCategories;
    }

    public Map<AgeCategoryKey, Integer> getTimeRequiredForAgeCategories() {
        return timeRequiredForAgeCategories;
    }

    public void setTimeRequiredForAgeCategories(Map<AgeCategoryKey, Integer> timeRequiredForAgeCategories) {
        this.timeRequiredForAgeCategories = timeRequiredForAgeCategories;
    }

    public Map<AgeCategoryKey, Integer> getPredictedTimeRequiredForAgeCategories() {
        return predictedTimeRequiredForAgeCategories;
    }

    public void setPredictedTimeRequiredForAgeCategories(Map<AgeCategoryKey, Integer> predictedTimeRequiredForAgeCategories) {
        this.predictedTimeRequiredForAgeCategories = predictedTimeRequiredForAgeCategories;
    }

    public Map<AgeCategoryKey, Integer> getAvgMatchTimeForAgeCategories() {
        return avgMatchTimeForAgeCategories;
    }

    public void setAvgMatchTimeForAgeCategories(Map<AgeCategoryKey, Integer> avgMatchTimeForAgeCategories) {
        this.avgMatchTimeForAgeCategories = avgMatchTimeForAgeCategories;
    }

    public CategoryMatchCount getTotalMatchCount() {
        return totalMatchCount;
    }

    public void setTotalMatchCount(CategoryMatchCount totalMatchCount) {
        this.totalMatchCount = totalMatchCount;
    }

    public Integer getTotalTimeRequired() {
        return totalTimeRequired;
    }

    public void setTotalTimeRequired(Integer totalTimeRequired) {
        this.totalTimeRequired = totalTimeRequired;
    }

    /**
     * The predicted total is a separate value beside totalTimeRequired; neither is derived from
     * the other here.
     */
    public Integer getPredictedTotalTimeRequired() {
        return predictedTotalTimeRequired;
    }

    public void setPredictedTotalTimeRequired(Integer predictedTotalTimeRequired) {
        this.predictedTotalTimeRequired = predictedTotalTimeRequired;
    }

    /**
     * Renders all eleven instance fields, maps included, in declaration order.
     */
    @Override
    public String toString() {
        return new ObjectToString(CompetitionDuration.class)
                .addProperty("matchCountForCategories", matchCountForCategories)
                .addProperty("timeRequiredForCategories", timeRequiredForCategories)
                .addProperty("predictedTimeRequiredForCategories", predictedTimeRequiredForCategories)
                .addProperty("avgMatchTimeForCategories", avgMatchTimeForCategories)
                .addProperty("matchCountForAgeCategories", matchCountForAgeCategories)
                .addProperty("timeRequiredForAgeCategories", timeRequiredForAgeCategories)
                .addProperty("predictedTimeRequiredForAgeCategories", predictedTimeRequiredForAgeCategories)
                .addProperty("avgMatchTimeForAgeCategories", avgMatchTimeForAgeCategories)
                .addProperty("totalMatchCount", totalMatchCount)
                .addProperty("totalTimeRequired", totalTimeRequired)
                .addProperty("predictedTotalTimeRequired", predictedTotalTimeRequired)
                .generateString();
    }
}
