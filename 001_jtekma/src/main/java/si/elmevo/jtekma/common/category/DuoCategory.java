package si.elmevo.jtekma.common.category;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.Gender;

/**
 * Category DUO.
 * 
 */
public class DuoCategory extends TreeCategory {

    /**
     * Keep this value stable, or instances serialized with the old value will no longer
     * deserialize.
     */
    private static final long serialVersionUID = 8155452247069556526L;

    private Gender gender;
    private AgeCategoryOption ageCategoryOption;    
    
    /**
     * Get category gender.
     * 
     * @return
     *      category gender 
     */    
    public Gender getGender() {
        
        return gender;
    }

    /**
     * Set category gender.
     * 
     * @param gender
     *      category gender
     */    
    public void setGender(Gender gender) {
        
        this.gender = gender;
    }

    /**
     * Get age category.
     * 
     * @return
     *      category age cat. option
     */    
    public AgeCategoryOption getAgeCategoryOption() {
        
        return ageCategoryOption;
    }

    /**
     * Set age category.
     * 
     * @param ageCategoryOption
     *      category age cat. option
     */
    public void setAgeCategoryOption(AgeCategoryOption ageCategoryOption) {
        
        this.ageCategoryOption = ageCategoryOption;
    }

    /**
     * The parent's string is prepended, so the tree settings appear ahead of gender and age.
     */
    @Override
    public String toString() {

        return new ObjectToString(DuoCategory.class).addSuperToString(super.toString())
                .addProperty("gender", gender).addProperty("ageCategoryOption", ageCategoryOption)
                .generateString();
    }
        
}
