/*
 * Connects the semaphore window to the remote semaphore service. It logs in through the service
 * client, fetches the current tatami fight data with the stored credentials, and hands the rows
 * and fight orders to the window for display. It also resolves localized texts for the data's
 * locale. readSemaphoreData needs the client to have been set up first, which checkLogin does.
 */
package si.elmevo.jtekma.semafor.fw;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import si.elmevo.jtekma.common.tatami.TatamiFightData;
import si.elmevo.jtekma.semafor.common.SemaphoreData;
import si.elmevo.jtekma.semafor.gui.SemaphoreWindow;
import si.elmevo.jtekma.services.common.Credentials;

/**
 * Handler between <i>semaphore window</i> and <i>semaphore data</i>.
 * 
 */
public class SemaphoreManager implements ApplicationContextAware {
	private ApplicationContext applicationContext;
	private SemaphoreServiceClient semaphoreService;
	private SemaphoreData semaphoreData;
	private SemaphoreWindow semaphoreWindow;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public void setSemaphoreService(SemaphoreServiceClient semaphoreService) {
		this.semaphoreService = semaphoreService;
	}

	public void setSemaphoreData(SemaphoreData semaphoreData) {
		this.semaphoreData = semaphoreData;
	}

	public void setSemaphoreWindow(SemaphoreWindow semaphoreWindow) {
		this.semaphoreWindow = semaphoreWindow;
	}

	public boolean checkLogin(Credentials credentials) {
		// The client is rebuilt for the credentials' URL on every call, so logging in against
		// another server moves all later requests to it.
		semaphoreService.setup(credentials.getUrl());
		return semaphoreService.checkLogin(credentials);
	}

	public void readSemaphoreData() {
		// Without stored credentials nothing is fetched, and the window keeps what it already
		// shows.
		if (semaphoreData.getCredentials() == null) {
			return;
		}
		TatamiFightData tatamiFightData = semaphoreService.getTatamiFightData(semaphoreData.getCredentials());
		semaphoreWindow.displayData(tatamiFightData.getDisplayRows(), tatamiFightData.getTatamiFightOrders());
	}

	public String getLanguageText(String key) {
		// Spring returns the default message, here the key itself, when the locale has no text for
		// the key, so a missing translation shows the raw key.
		return applicationContext.getMessage(key, null, key, semaphoreData.getLocale());
	}
}
