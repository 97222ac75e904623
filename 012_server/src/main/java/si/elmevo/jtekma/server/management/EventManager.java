/*
 * Stores tatami Event records and lists expired events against a Calendar threshold that the
 * caller passes in.
 */
package si.elmevo.jtekma.server.management;

import java.util.Calendar;
import java.util.List;

import si.elmevo.jtekma.common.tatami.Event;

public interface EventManager {
	
	public Event createEvent(Event event);
	
	public Event updateEvent(Event event);
	
	public Event getById(Long id);
	
	public List<Event> getExpiredEvents(Calendar threshHold);
	
}
