package si.elmevo.jtekma.semafor.common;

import java.util.Locale;

import si.elmevo.jtekma.services.common.Credentials;

/**
 * Display state shared by the semaphore beans: the language and the credentials of the login.
 */
public class SemaphoreData {
	private Locale locale = Locale.getDefault();
	private Credentials credentials = null;

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Credentials getCredentials() {
		return credentials;
	}

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}
}
