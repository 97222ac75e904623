/*
 * Formats and parses dates and fight durations for views. Date patterns come from the message keys
 * dateformat.full, dateformat.date and dateformat.time, resolved for the caller's locale, so each
 * locale can define its own pattern. Formatting a null date gives an empty string, and any parse
 * failure gives null. Durations are plain second counts, turned into and out of mm:ss and hh:mm:ss
 * text.
 */
package si.elmevo.jtekma.server.web.tools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import si.elmevo.jtekma.server.web.common.UserData;

public class DateTool implements ApplicationContextAware {

	private Logger log = LoggerFactory.getLogger(DateTool.class);
	private ApplicationContext applicationContext;
	private UserData userData;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	/**
	 * Each call builds a new SimpleDateFormat from the locale's pattern. This form of getMessage
	 * has no default, so a missing key throws.
	 */
	private DateFormat getDateFormat(Locale locale, String key) {
		String format = applicationContext.getMessage(key, null, locale);
		return new SimpleDateFormat(format);
	}

	public String formatDateAndTime(Locale locale, Date date) {
		if (date == null) return "";
		return getDateFormat(locale, "dateformat.full").format(date);
	}

	public Date parseDateAndTime(Locale locale, String date) {
		// Any failure is caught, logged at debug level and turned into null, whether the text is
		// unparsable, null or the pattern key is missing.
		try {
			return getDateFormat(locale, "dateformat.full").parse(date);
		}
		catch (Exception e) {
			if (log.isDebugEnabled()) log.debug("Error while parsing date", e);
			return null;
		}
	}

	public String formatDate(Locale locale, Date date) {
		if (date == null) return "";
		return getDateFormat(locale, "dateformat.date").format(date);
	}

	public Date parseDate(Locale locale, String date) {
		try {
			return getDateFormat(locale, "dateformat.date").parse(date);
		}
		catch (Exception e) {
			if (log.isDebugEnabled()) log.debug("Error while parsing date", e);
			return null;
		}
	}

	public String formatTime(Locale locale, Date date) {
		if (date == null) return "";
		return getDateFormat(locale, "dateformat.time").format(date);
	}

	public Date parseTime(Locale locale, String date) {
		try {
			return getDateFormat(locale, "dateformat.time").parse(date);
		}
		catch (Exception e) {
			if (log.isDebugEnabled()) log.debug("Error while parsing date", e);
			return null;
		}
	}

	/**
	 * Accepts "m:ss" or plain seconds: "2:05" gives 2*60+5 = 125 and "45" gives 45. Parts after
	 * the second are ignored, and non-numeric text throws NumberFormatException.
	 */
	public int parseFightTime(String fightTimeText) {
		String[] parts = fightTimeText.split(":");
		int minutes = 0;
		int seconds = 0;
		if (parts.length > 1) {
			minutes = Integer.parseInt(parts[0]);
			seconds = Integer.parseInt(parts[1]);
		}
		else {
			seconds = Integer.parseInt(parts[0]);
		}
		return minutes * 60 + seconds;
	}

	public String formatFightTime(int fightTime) {
		// For example 125 seconds gives 2 and 5, printed as "02:05". Only one zero is ever added,
		// so 6000 seconds prints as "100:00".
		int minutes = fightTime / 60;
		int seconds = fightTime % 60;
		return (minutes < 10 ? "0" : "") + String.valueOf(minutes) + ":" + (seconds < 10 ? "0" : "") + String.valueOf(seconds);
	}

	public String formatTimeFromSeconds(int timeInSeconds) {
		// For example 3725 seconds gives 1 hour, (3725-3600)/60 = 2 minutes and 5 seconds, printed
		// as "01:02:05".
		int hours = timeInSeconds / 3600;
		int minutes = (timeInSeconds - hours * 3600) / 60;
		int seconds = (timeInSeconds - hours * 3600 - minutes * 60);
		return (hours < 10 ? "0" : "") + String.valueOf(hours) + ":" + (minutes < 10 ? "0" : "") + String.valueOf(minutes) + ":" + (seconds < 10 ? "0" : "") + String.valueOf(seconds);
	}

}
