package si.elmevo.jtekma.common.category;

import si.elmevo.common.objects.ObjectToString;

/**
 * Category fighting.
 * 
 */
public class FightingCategory extends TreeCategory {
    
    /**
     * Keep this value stable, or instances serialized with the old value will no longer
     * deserialize.
     */
    private static final long serialVersionUID = 3090360443585131015L;
    
    /**
     * The setters store references, so changes made later to a shared option object show up in
     * every category that holds it.
     */
    private WeightCategoryOption weightCategoryOption;
    private AgeCategoryOption ageCategoryOption;
    
    /**
     * Get category weight cat. option.
     * 
     * @return
     *      category weight cat. option
     */    
    public WeightCategoryOption getWeightCategoryOption() {
        
        return weightCategoryOption;
    }

    /**
     * Set category weight cat. option.
     * 
     * @param weightCategoryOption
     *      category weight cat. option
     */    
    public void setWeightCategoryOption(WeightCategoryOption weightCategoryOption) {
        
        this.weightCategoryOption = weightCategoryOption;
    }    
    
    /**
     * Get age category option.
     * 
     * @return
     *      category age cat. option
     */    
    public AgeCategoryOption getAgeCategoryOption() {
        
        return ageCategoryOption;
    }

    /**
     * Set age category option.
     * 
     * @param ageCategoryOption
     *      category age cat. option
     */
    public void setAgeCategoryOption(AgeCategoryOption ageCategoryOption) {
        
        this.ageCategoryOption = ageCategoryOption;
    }

    /**
     * The parent's string is prepended, and each option adds its own full toString output.
     */
    @Override
    public String toString() {
        
        return new ObjectToString(FightingCategory.class).addSuperToString(super.toString())
                .addProperty("weightCategoryOption", weightCategoryOption)
                .addProperty("ageCategoryOption", ageCategoryOption)
                .generateString();        
    }
}
