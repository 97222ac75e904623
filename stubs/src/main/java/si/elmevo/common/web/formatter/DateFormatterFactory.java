// Replaces the maker's library si.elmevo.common (not served by any registry): formats and parses
// @DateFormatter fields with the pattern for the request's locale; registered in the MVC
// conversion service.
package si.elmevo.common.web.formatter;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.format.AnnotationFormatterFactory;
import org.springframework.format.Formatter;
import org.springframework.format.Parser;
import org.springframework.format.Printer;

public class DateFormatterFactory implements AnnotationFormatterFactory<DateFormatter>, MessageSourceAware {

	private MessageSource messageSource;

	@Override
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	@Override
	public Set<Class<?>> getFieldTypes() {
		return Set.of(Date.class);
	}

	@Override
	public Printer<?> getPrinter(DateFormatter annotation, Class<?> fieldType) {
		return getFormatter(annotation);
	}

	@Override
	public Parser<?> getParser(DateFormatter annotation, Class<?> fieldType) {
		return getFormatter(annotation);
	}

	private Formatter<Date> getFormatter(DateFormatter annotation) {
		return new Formatter<Date>() {
			@Override
			public String print(Date date, Locale locale) {
				return create(annotation, locale).print(date, locale);
			}

			@Override
			public Date parse(String text, Locale locale) throws ParseException {
				return create(annotation, locale).parse(text, locale);
			}
		};
	}

	private org.springframework.format.datetime.DateFormatter create(DateFormatter annotation, Locale locale) {
		String pattern = annotation.value();
		if (pattern.startsWith("{") && pattern.endsWith("}")) {
			pattern = messageSource.getMessage(pattern.substring(1, pattern.length() - 1), null, locale);
		}
		return new org.springframework.format.datetime.DateFormatter(pattern);
	}
}
