package si.elmevo.jtekma.common.category;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectToString;

/**
 * Age category option.
 * 
 */
public class AgeCategoryOption implements Pojo<Long> {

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
    private static final long serialVersionUID = 2825671975401348826L;
    
    /**
     * All fields use wrapper types, so null means not set, and callers that unbox a value must
     * check for null first.
     */
    private Long ageCategoryId;
    private String name;
    private Integer age;
    private Status status;
    private Integer fightTime;
    private Integer hosekomiTime;
    private Integer newazaPenaltyHansokumake;
    
    /**
     * The generic id is ageCategoryId itself, so setting either one changes the other.
     */
    @Override
    public Long getId() {
        
        return getAgeCategoryId();
    }
    
    @Override
    public void setId(Long id) {

        setAgeCategoryId(id);
    }
    
    /**
     * Get age category option id.
     * 
     * @return
     *      age category option id
     */
    public Long getAgeCategoryId() {
        
        return ageCategoryId;
    }

    /**
     * Set age category option id.
     * 
     * @param ageCategoryId
     *      age category option id
     */    
    public void setAgeCategoryId(Long ageCategoryId) {
        
        this.ageCategoryId = ageCategoryId;
    }

    /**
     * Get name.
     * 
     * @return
     *      name
     */    
    public String getName() {
        
        return name;
    }

    /**
     * Set name.
     * 
     * @param name
     *      name
     */    
    public void setName(String name) {
        
        this.name = name;
    }

    /**
     * Get age.
     * 
     * @return
     *      age
     */    
    public Integer getAge() {
        
        return age;
    }

    /**
     * Set age.
     * 
     * @param age
     *      age
     */    
    public void setAge(Integer age) {
        
        this.age = age;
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
     * Get fight time.
     * 
     * @return
     *      fight time
     */    
    public Integer getFightTime() {
        
        return fightTime;
    }

    /**
     * Set fight time.
     * 
     * @param fightTime
     *      fight time
     */    
    public void setFightTime(Integer fightTime) {
        
        this.fightTime = fightTime;
    }

    /**
     * Get hosekomi time.
     * 
     * @return
     *      hosekomi time
     */    
    public Integer getHosekomiTime() {
        
        return hosekomiTime;
    }

    /**
     * Set hosekomi time.
     * 
     * @param hosekomiTime
     *      hosekomi time
     */    
    public void setHosekomiTime(Integer hosekomiTime) {
        
        this.hosekomiTime = hosekomiTime;
    }
    
    /**
     * Get newaza penalty convertion to hansokumake.
     * 
     * @return
     *      penalty
     */
    public Integer getNewazaPenaltyHansokumake() {
        
        return newazaPenaltyHansokumake;
    }
    
    /**
     * Set newaza penalty convertion to hansokumake.
     * 
     * @param newazaPenaltyHansokumake
     *      penalty
     */
    public void setNewazaPenaltyHansokumake(Integer newazaPenaltyHansokumake) {
        
        this.newazaPenaltyHansokumake = newazaPenaltyHansokumake;
    }
    
    /**
     * Lists every field; a new field appears in the output only if it is added here too.
     */
    @Override
    public String toString() {
        
        return new ObjectToString(AgeCategoryOption.class)
            .addProperty("ageCategoryId", ageCategoryId)
            .addProperty("name", name)
            .addProperty("age", age)            
            .addProperty("status", status)
            .addProperty("fightTime", fightTime)
            .addProperty("hosekomiTime", hosekomiTime)
            .addProperty("newazaPenaltyHansokumake", newazaPenaltyHansokumake)
            .generateString();        
    }
}
