package si.elmevo.jtekma.common.category;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.rules.TreeAdvancment;

/**
 * Tree category.
 *  
 */
public class TreeCategory extends Category {
    
    /**
     * Tree type.
     * 
     */
    public static enum TreeType {
        /**
         * Declaration order fixes ordinal() and compareTo, so add new tree types at the end.
         */
        TABLE2, 
        TABLE3,
        TABLE4,
        TABLE5,
        TREE4, 
        TREE6,
        TREE8,
        TREE16,
        TREE32,
        TREE64,        
        BEST_OF_3,
    }
    
    /**
     * Declaration order fixes ordinal() and compareTo, so add new repassage types at the end.
     */
    public static enum RepassageType {
        NONE,
        SINGLE,
        DOUBLE,
    }
    
    /**
     * Keep this value stable, or instances serialized with the old value will no longer
     * deserialize.
     */
    private static final long serialVersionUID = -4871523310954864621L;
    
    private TreeType treeType;
    private RepassageType repassageType;
    /**
     * Nullable. Unbox it only after a null check.
     */
    private Boolean double3rdPlace;
    /**
     * Nullable. This class does not check it against repassageType, so a round can be set while
     * the type is NONE.
     */
    private Integer repassageFromRound; 
    private TreeAdvancment treeAdvancment;
        
    /**
     * Get tree type.
     * 
     * @return
     *      tree type 
     */
    public TreeType getTreeType() {
        
        return treeType;
    }
    
    /**
     * Set tree type.
     * 
     * @param treeType
     *      tree type
     */
    public void setTreeType(TreeType treeType) {
        
        this.treeType = treeType;
    }
    
    /**
     * Get repassage type.
     * 
     * @return
     *      repassage type
     */
    public RepassageType getRepassageType() {
        
        return repassageType;
    }
    
    /**
     * Set repassage type.
     * 
     * @param repassageType
     *      repassage type
     */
    public void setRepassageType(RepassageType repassageType) {
        
        this.repassageType = repassageType;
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
     * Get repassage from round.
     * 
     * @return
     *      repassage from round
     */
    public Integer getRepassageFromRound() {
        
        return repassageFromRound;
    }
    
    /**
     * Set repassage from round.
     * 
     * @param repassageFromRound
     *      repassage from round
     */
    public void setRepassageFromRound(Integer repassageFromRound) {
        
        this.repassageFromRound = repassageFromRound;
    }
    
    /**
     * Get tree advancement.
     * 
     * @return
     *      tree advancement
     */
    public TreeAdvancment getTreeAdvancment() {
        
        return treeAdvancment;
    }
    
    /**
     * Set tree advancement.
     * 
     * @param treeAdvancment
     *      tree advancement
     */
    public void setTreeAdvancment(TreeAdvancment treeAdvancment) {
        
        this.treeAdvancment = treeAdvancment;
    }
    
    /**
     * Only this class's own fields are listed here. Subclasses prepend this string through
     * addSuperToString, and Category's fields are not added at this level.
     */
    @Override
    public String toString() {
        
        return new ObjectToString(TreeCategory.class)
                .addProperty("treeType", treeType)
                .addProperty("repassageType", repassageType)
                .addProperty("double3rdPlace", double3rdPlace)            
                .addProperty("repassageFromRound", repassageFromRound)
                .addProperty("treeAdvancment", treeAdvancment)
                .generateString();        
    }
}
