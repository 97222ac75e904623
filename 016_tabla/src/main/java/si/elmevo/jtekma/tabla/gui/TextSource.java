/*
 * Looks up language-specific texts from the Spring ApplicationContext messages using the locale
 * stored in MatchData. Both setters must run before getLanguageText, since it dereferences both
 * fields.
 */
package si.elmevo.jtekma.tabla.gui;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import si.elmevo.jtekma.tabla.common.MatchData;

/**
 * Class used for obtaining language specific messages.
 */
public class TextSource  implements ApplicationContextAware {
	private ApplicationContext applicationContext;
	private MatchData matchData;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	public String getLanguageText(String key) {
		// The key is passed as the default, so an unknown key returns the key itself.
		return applicationContext.getMessage(key, null, key, matchData.getLocale());
	}
}
