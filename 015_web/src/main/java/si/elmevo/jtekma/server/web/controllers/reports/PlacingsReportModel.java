/*
 * Form-backing object that both report controllers bind as "placingsReport". Each index method
 * fills it with defaults and preselected categories, and each download method reads the posted
 * choices back from it. The club and page-break fields are read only by the placings controller.
 */
package si.elmevo.jtekma.server.web.controllers.reports;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import si.elmevo.jtekma.server.reports.DocumentType;

public class PlacingsReportModel implements Serializable {
    
	private static final long serialVersionUID = 7367488338961140408L;
	
	/**
	 * PDF is the default when the form posts no document type.
	 */
	private DocumentType documentType = DocumentType.PDF;
	/**
	 * Stays null until index sets it; download falls back to the request locale while it is null.
	 */
	private String locale = null;
	/**
	 * Starts empty and mutable so that index can append category ids to it directly through the
	 * getter.
	 */
	private List<Long> categories = new LinkedList<Long>();
	/**
	 * Null or 0 means no group filter; forClub follows the same rule for clubs.
	 */
	private Long forCategoryGroup;
	private Long forClub;
	private Boolean oneCategoryPerPage;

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
	public Boolean getOneCategoryPerPage() {
		return oneCategoryPerPage;
	}
	public void setOneCategoryPerPage(Boolean oneCategoryPerPage) {
		this.oneCategoryPerPage = oneCategoryPerPage;
	}
	@Override
	public String toString() {
		return "PlacingsReportModel [documentType=" + documentType + ", locale=" + locale + ", categories="
				+ categories + ", forCategoryGroup=" + forCategoryGroup + ", forClub=" + forClub
				+ ", oneCategoryPerPage=" + oneCategoryPerPage + "]";
	}

    
}
