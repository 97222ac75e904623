/*
 * Looks up message text in ResourceBundles named by baseName, loading each locale's bundle on
 * first use and caching it in boundles for later calls. getMessage and isMessagePresent share the
 * same load step, so whichever runs first for a locale fills the cache. When a locale's bundle
 * cannot be found, this is logged and nothing is cached, so the load is tried again on the next
 * request for that locale. baseName must be set before the first lookup.
 */
package si.elmevo.jtekma.server.reports.impl;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.common.messagesource.MessageLoader;

public class ClasspathMessageLoader implements MessageLoader {
	private static final Logger LOGGER = LoggerFactory.getLogger(ClasspathMessageLoader.class);

	private String baseName;

	/**
	 * Cache keyed by locale; getMessage synchronizes on this map itself around each check, insert
	 * and read.
	 */
	private Map<Locale, ResourceBundle> boundles = new HashMap<Locale, ResourceBundle>();

	public String getBaseName() {
		return this.baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	/**
	 * Does nothing; messages come only from the bundles.
	 */
	public void setMessage(Locale locale, String key, String message) {
		// we don't implement set message
	}

	@Override
	public String getMessage(Locale locale, String key) {
		synchronized (this.boundles) {
			if (!this.boundles.containsKey(locale)) {
				try {
					// getBundle can fall back to a parent or default-locale bundle, and that
					// bundle is then cached under the requested locale.
					ResourceBundle bundle = ResourceBundle.getBundle(this.baseName, locale);
					if (bundle != null) {
						boundles.put(locale, bundle);
					}
				} catch (MissingResourceException e) {
					LOGGER.warn("Messages not found for locale {}", locale.getDisplayName()); 
				}
			}
		}

		ResourceBundle bundle;
		synchronized (this.boundles) {
			bundle = this.boundles.get(locale);
		}
		// Returns null both when no bundle is loaded for the locale and when the bundle lacks the
		// key. Checking containsKey first avoids the MissingResourceException that getString
		// throws for an absent key.
		if (bundle != null)
		{
			if (bundle.containsKey(key)) {
				return bundle.getString(key);
			}
		}

		return null;
	}

	public boolean isMessagePresent(Locale locale, String key) {

		synchronized (this.boundles) {
			if (!this.boundles.containsKey(locale)) {
				try {
					ResourceBundle bundle = ResourceBundle.getBundle(this.baseName, locale);
					if (bundle != null) {
						boundles.put(locale, bundle);
					}
				} catch (MissingResourceException e) {
					LOGGER.warn("Messages not found for locale {}", locale.getDisplayName()); 
				}
			}
		}

		ResourceBundle bundle = this.boundles.get(locale);
		// True only when a bundle is cached for the locale and that bundle holds the key.
		return (bundle != null && bundle.containsKey(key));
	}

}
