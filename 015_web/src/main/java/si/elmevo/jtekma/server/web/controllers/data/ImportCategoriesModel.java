/*
 * Form model for importing categories, extending the shared import-data model with the options
 * that shape each imported category. Until a caller sets them, the category type is fighting,
 * repassage is double, third place is doubled and repassage starts at round 1. The tree
 * advancement id has no default and stays null until set. The toString output appends the
 * superclass's own toString so one log line shows all import settings.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.server.web.common.ImportDataModel;

public class ImportCategoriesModel extends ImportDataModel {

    private static final long serialVersionUID = 6581890375129702902L;
    /**
     * Pre-selected values a fresh form starts with; any setter call replaces them, including with
     * null, since the setters do no checking.
     */
    private Category.Type type = Category.Type.FIGHTING;
    private TreeCategory.RepassageType repassageType = TreeCategory.RepassageType.DOUBLE;
    private Boolean double3rdPlace = true;
    private Integer repassageFromRound = 1;
    /**
     * Null until a caller sets it, unlike the other options, which all have defaults.
     */
    private Long treeAdvancmentId;

    public Category.Type getType() {
        return type;
    }

    public void setType(Category.Type type) {
        this.type = type;
    }

    public TreeCategory.RepassageType getRepassageType() {
        return repassageType;
    }

    public void setRepassageType(TreeCategory.RepassageType repassageType) {
        this.repassageType = repassageType;
    }

    public Boolean getDouble3rdPlace() {
        return double3rdPlace;
    }

    public void setDouble3rdPlace(Boolean double3rdPlace) {
        this.double3rdPlace = double3rdPlace;
    }

    public Integer getRepassageFromRound() {
        return repassageFromRound;
    }

    public void setRepassageFromRound(Integer repassageFromRound) {
        this.repassageFromRound = repassageFromRound;
    }

    public Long getTreeAdvancmentId() {
        return treeAdvancmentId;
    }

    public void setTreeAdvancmentId(Long treeAdvancmentId) {
        this.treeAdvancmentId = treeAdvancmentId;
    }

    @Override
    public String toString() {
        // Nests super.toString() in the output so fields held by ImportDataModel appear beside the
        // category options.
        return "ImportCategoriesModel [type=" + type + ", repassageType=" + repassageType + ", double3rdPlace="
                + double3rdPlace + ", repassageFromRound=" + repassageFromRound + ", treeAdvancmentId="
                + treeAdvancmentId + ", toString()=" + super.toString() + "]";
    }
    
}
