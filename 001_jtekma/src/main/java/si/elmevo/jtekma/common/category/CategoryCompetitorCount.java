package si.elmevo.jtekma.common.category;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectToString;

/**
 * Category competitor count.
 * 
 */
public class CategoryCompetitorCount implements Pojo<Long> {
    
    /**
     * Keep this value stable, or instances serialized with the old value will no longer
     * deserialize.
     */
    private static final long serialVersionUID = -4646259411754685525L;

    /**
     * This class does not check that drawedCompetitors stays at or below allCompetitors, and
     * either count may be null.
     */
    private Long categoryId;
    private Integer allCompetitors;
    private Integer drawedCompetitors;
    
    /**
     * The generic id is the category id, so this object is keyed by its category rather than by an
     * id of its own.
     */
    @Override
    public Long getId() {
        
        return getCategoryId();
    }
    
    @Override
    public void setId(Long id) {
        
        setCategoryId(id);
    }
    
    /**
     * Get category id.
     * 
     * @return
     *      category id
     */
    public Long getCategoryId() {
        
        return categoryId;
    }
    
    /**
     * Set category id.
     * 
     * @param categoryId
     *      category id
     */
    public void setCategoryId(Long categoryId) {
        
        this.categoryId = categoryId;
    }
    
    /**
     * Get all competitors count for category.
     * 
     * @return
     *      all competitors count
     */
    public Integer getAllCompetitors() {
        
        return allCompetitors;
    }
    
    /**
     * Set all competitors count for category.
     * 
     * @param allCompetitors
     *      all competitors count
     */
    public void setAllCompetitors(Integer allCompetitors) {
        
        this.allCompetitors = allCompetitors;
    }

    /**
     * Get drawed competitors count for category.
     * 
     * @return
     *      drawed competitors count
     */
    public Integer getDrawedCompetitors() {
        
        return drawedCompetitors;
    }
    
    /**
     * Set drawed competitors count for category.
     * 
     * @param drawedCompetitors
     *      drawed competitors count
     */
    public void setDrawedCompetitors(Integer drawedCompetitors) {
        
        this.drawedCompetitors = drawedCompetitors;
    }

    /**
     * Lists every field; a new field appears in the output only if it is added here too.
     */
    @Override
    public String toString() {
        
        return new ObjectToString(CategoryCompetitorCount.class).addProperty("categoryId", categoryId)
                .addProperty("allCompetitors", allCompetitors).addProperty("drawedCompetitors", drawedCompetitors)
                .generateString();
    }
}
