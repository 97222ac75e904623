/*
 * Contract for rendering per-tatami fight orders into HTML from a template page and a locale.
 */
package si.elmevo.jtekma.server.htmlgenerator;

import java.util.List;
import java.util.Locale;

import si.elmevo.jtekma.common.tatami.TatamiFightOrder;

public interface NextFightHtmlGenerator {

	String generateHtml(String templatePage, Locale locale, List<TatamiFightOrder> fightOrders);

}
