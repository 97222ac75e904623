/*
 * Gives view code localised message lookups and a short list of recent competitions. Messages come
 * from the Spring application context, and competitions come from the competition manager held in
 * the injected ManagersList. The context and the managers list arrive through setters and must be
 * set before these methods are called.
 */
package si.elmevo.jtekma.server.web.tools;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.server.web.ManagersList;
import si.elmevo.jtekma.server.web.common.UserData;

public class DataTool implements ApplicationContextAware {
	
	private ApplicationContext applicationContext;
	private UserData userData;
	private ManagersList managersList;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	/**
	 * Passing the key as the default message makes a missing translation return the key text
	 * instead of throwing.
	 */
	public String getLanguageText(Locale locale, String key) {
		return applicationContext.getMessage(key, null, key, locale);
	}

	public String getLanguageText(Locale locale, String key, Object[] args) {
		return applicationContext.getMessage(key, args, key, locale);
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public void setManagersList(ManagersList managersList) {
		this.managersList = managersList;
	}

	// Up to 10 active or finished competitions, newest first.
	public List<Competition> getQuickCompetitions() {
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setItemLimit(10);
		Set<Competition.Status> statuses = new HashSet<Competition.Status>();
		statuses.add(Competition.Status.ACTIVE);
		statuses.add(Competition.Status.FINISHED);
		// The IN comparator matches a competition whose status is any member of the set, so both
		// statuses go into one filter.
		FieldFilter fieldFilter = new FieldFilter("status", FieldFilter.Comparator.IN, statuses);
		dataFilter.setFilter(fieldFilter);

		// A Sort must be set first, because the next line adds its field to the object that
		// getSort returns.
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("competitonDate", Sort.Field.Direction.DESC));
		return managersList.getCompetitionManager().find(dataFilter).getData();
	}

	
}
