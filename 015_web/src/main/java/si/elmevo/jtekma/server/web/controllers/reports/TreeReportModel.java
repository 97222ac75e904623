/*
 * Form-backing bean for the tree report page, filled by TreeReportController.index and bound back
 * from the submitted form on download.
 */
package si.elmevo.jtekma.server.web.controllers.reports;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import si.elmevo.jtekma.server.reports.DocumentType;

public class TreeReportModel implements Serializable {

    private static final long serialVersionUID = 6319407999855237140L;

    /**
     * Holds PDF until the form binds another value.
     */
    private DocumentType documentType = DocumentType.PDF;
    /**
     * Null makes the download use the request's locale; index sets it to the request language.
     */
    private String locale = null;

    /**
     * Starts as an empty mutable list because index adds every active category id to it directly.
     */
    private List<Long> categories = new LinkedList<Long>();
    /**
     * For forCategoryGroup and forClub, null or 0 means no filter in the download.
     */
    private Long forCategoryGroup;
    private Long forClub;

    /**
     * Passed unchanged to the report generator; stays null when the form sends no value.
     */
    private Boolean emptyResults;

    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public List<Long> getCategories() {
        return categories;
    }

    public void setCategories(List<Long> categories) {
        this.categories = categories;
    }

    public Long getForCategoryGroup() {
        return forCategoryGroup;
    }

    public void setForCategoryGroup(Long forCategoryGroup) {
        this.forCategoryGroup = forCategoryGroup;
    }

    public Long getForClub() {
        return forClub;
    }

    public void setForClub(Long forClub) {
        this.forClub = forClub;
    }

    public Boolean getEmptyResults() {
        return emptyResults;
    }

    public void setEmptyResults(Boolean emptyResults) {
        this.emptyResults = emptyResults;
    }

    @Override
    public String toString() {
        return "TreeReportModel [documentType=" + documentType + ", locale=" + locale + ", categories="
            + categories + ", forCategoryGroup=" + forCategoryGroup + ", forClub=" + forClub + ", emptyResults="
            + emptyResults + "]";
    }

}
