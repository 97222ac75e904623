package si.elmevo.jtekma.common.category;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.Gender;

/**
 * Weight category option.
 * 
 */
public class WeightCategoryOption implements Pojo<Long> {

    /**
     * Status enumeration.
     * 
     */
    public static enum Status {
        /**
         * Declaration order fixes ordinal() and compareTo, so add new statuses at the end.
         */
        ACTIVE,
        INACTIVE,
        DELETED,
    }
    
    /**
     * Keep this value stable, or instances serialized with the old value will no longer
     * deserialize.
     */
    private static final long serialVersionUID = 8877257837911335119L;
    
    private Long weightCategoryOptionId;
    /**
     * The weight is an Integer and may be null, so it must be checked before unboxing.
     */
    private Integer weight;
    /**
     * The getter and setter are named getIsAbsolute and setIsAbsolute, so the bean property name
     * is isAbsolute and not absolute.
     */
    private Boolean isAbsolute;
    /**
     * Gender is stored on each weight option, so options for different genders can share the same
     * weight value.
     */
    private Gender gender;
    private Status status;
    
    /**
     * The generic id is weightCategoryOptionId itself, so setting either one changes the other.
     */
    @Override
    public Long getId() {
        
        return getWeightCategoryOptionId();
    }

    @Override
    public void setId(Long id) {
        
        setWeightCategoryOptionId(id);
    }

    /**
     * Get weight category option id.
     * 
     * @return
     *      weightCategoryOptionId
     */
    public Long getWeightCategoryOptionId() {

        return weightCategoryOptionId;
    }

    /**
     * Set weight category option id.
     * 
     * @param weightCategoryOptionId 
     *      weightCategoryOptionId
     */
    public void setWeightCategoryOptionId(Long weightCategoryOptionId) {

        this.weightCategoryOptionId = weightCategoryOptionId;
    }
    
    /**
     * Get weight.
     * 
     * @return
     *      weight
     */
    public Integer getWeight() {

        return weight;
    }

    /**
     * Set weight.
     * 
     * @param weight 
     *      weight
     */    
    public void setWeight(Integer weight) {

        this.weight = weight;
    }

    /**
     * Get is absolute weight category flag.
     * 
     * @return
     *      true - yes, no - false
     */
    public Boolean getIsAbsolute() {

        return isAbsolute;
    }

    /**
     * Set is absolute weight category flag.
     * 
     * @param isAbsolute 
     *      is absolute weight category flag
     */    
    public void setIsAbsolute(Boolean isAbsolute) {

        this.isAbsolute = isAbsolute;
    }
    
    /**
     * Get weight category gender.
     * 
     * @return
     *      weight category gender
     */    
    public Gender getGender() {
        
        return gender;
    }    
    
    /**
     * Set weight category gender.
     * 
     * @param gender
     *      weight category gender
     */    
    public void setGender(Gender gender) {
        
        this.gender = gender;
    }
    
    /**
     * Get status.
     * 
     * @return
     *      status
     */
    public Status getStatus() {

        return status;
    }

    /**
     * Set status.
     * 
     * @param status
     *      status
     */    
    public void setStatus(Status status) {

        this.status = status;
    }

    /**
     * Lists every field; a new field appears in the output only if it is added here too.
     */
    @Override
    public String toString() {
        
        return new ObjectToString(WeightCategoryOption.class)
            .addProperty("weightCategoryOptionId", weightCategoryOptionId)
            .addProperty("weight", weight)
            .addProperty("isAbsolute", isAbsolute)
            .addProperty("gender", gender)
            .addProperty("status", status)
            .generateString();
    }
}
