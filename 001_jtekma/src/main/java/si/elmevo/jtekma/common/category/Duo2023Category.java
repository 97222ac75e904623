package si.elmevo.jtekma.common.category;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.Gender;

/**
 * Category DUO.
 * 
 */
public class Duo2023Category extends Category {

    /**
     * Keep this value stable, or instances serialized with the old value will no longer
     * deserialize.
     */
    private static final long serialVersionUID = 8155452247069556526L;

    /**
     * Gender can be MIX as well as MALE or FEMALE.
     */
    private Gender gender;
    private AgeCategoryOption ageCategoryOption;    
    /**
     * These flags are nullable Booleans, so unboxing them needs a null check. advancedLevel and
     * noviceLevel are set separately, and this class does not tie them together.
     */
    private Boolean double3rdPlace;    
    private Boolean advancedLevel;
    private Boolean noviceLevel;
    private Boolean knockoutStage;
    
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
     * Get double 3rd place flag.
     * 
     * @return
     *      true - yes, no - false
     */
    public Boolean getDouble3rdPlace() {

        return double3rdPlace;
    }

    /**
     * Set double 3rd place flag.
     * 
     * @param double3rdPlace
     *      true - yes, no - false
     */
    public void setDouble3rdPlace(Boolean double3rdPlace) {

        this.double3rdPlace = double3rdPlace;
    }

    /**
     * Is advanced rank level.
     * 
     * @return
     *      true - yes, no - false
     */
    public Boolean getAdvancedLevel() {

        return advancedLevel;
    }
    
    /**
     * Set is advanced rank level.
     * 
     * @param advancedLevel
     *      true - yes, no - false
     */
    public void setAdvancedLevel(Boolean advancedLevel) {

        this.advancedLevel = advancedLevel;
    }
    
    /**
     * Is novice rank level.
     * 
     * @return
     *      true - yes, no - false
     */
    public Boolean getNoviceLevel() {

        return noviceLevel;
    }

    /**
     * Set is novice rank level.
     * 
     * @param noviceLevel
     *      true - yes, no - false
     */
    public void setNoviceLevel(Boolean noviceLevel) {

        this.noviceLevel = noviceLevel;
    }

    /**
     * Knockout matches after round 3 instead of rounds 4 and 5.
     */
    public Boolean getKnockoutStage() {

        return knockoutStage;
    }

    public void setKnockoutStage(Boolean knockoutStage) {

        this.knockoutStage = knockoutStage;
    }
    
    /**
     * Unlike DuoCategory, the age option is added through addPropertyObjectHash instead of
     * addProperty.
     */
    @Override
    public String toString() {

        return new ObjectToString(Duo2023Category.class).addSuperToString(super.toString())
                .addProperty("gender", gender).addPropertyObjectHash("ageCategoryOption", ageCategoryOption)
                .addProperty("double3rdPlace", double3rdPlace).addProperty("advancedLevel", advancedLevel)
                .addProperty("noviceLevel", noviceLevel).addProperty("knockoutStage", knockoutStage).generateString();
    }
        
}
