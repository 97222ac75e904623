/*
 * Adapts DateTool's fight-time conversion to Spring's annotation-driven formatting. One shared
 * Formatter prints a count of seconds as text and parses text back to seconds, and the factory
 * hands out that same instance as both printer and parser for every annotated field, whatever its
 * declared type.
 */
package si.elmevo.jtekma.server.web.formatter;

import java.util.Locale;
import java.util.Set;

import org.springframework.format.AnnotationFormatterFactory;
import org.springframework.format.Formatter;
import org.springframework.format.Parser;
import org.springframework.format.Printer;

import si.elmevo.jtekma.server.web.tools.DateTool;

/**
 * Binds a field marked with FightTimeFormatter: seconds shown and entered as "m:ss".
 */
public class FightTimeFormatterFactory implements AnnotationFormatterFactory<FightTimeFormatter> {

	private final DateTool dateTool = new DateTool();

	private final Formatter<Integer> formatter = new Formatter<Integer>() {
		@Override
		public String print(Integer fightTime, Locale locale) {
			return dateTool.formatFightTime(fightTime);
		}

		@Override
		public Integer parse(String text, Locale locale) {
			// Leading and trailing spaces typed into a form field are removed before DateTool sees
			// the text.
			return dateTool.parseFightTime(text.trim());
		}
	};

	@Override
	public Set<Class<?>> getFieldTypes() {
		// Both the boxed and the primitive int are listed, so the annotation binds fields declared
		// either way.
		return Set.of(Integer.class, int.class);
	}

	@Override
	public Printer<?> getPrinter(FightTimeFormatter annotation, Class<?> fieldType) {
		return formatter;
	}

	@Override
	public Parser<?> getParser(FightTimeFormatter annotation, Class<?> fieldType) {
		return formatter;
	}
}
