/*
 * Thin transactional facade over EventDAO. It offers create, update, lookup by id, and a query for
 * events expired relative to a given time, each run in a jtekmaTransactionManager transaction.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.Calendar;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.server.dl.dao.EventDAO;
import si.elmevo.jtekma.server.management.EventManager;

public class EventManagerImpl implements EventManager {

	private EventDAO eventDAO;

	public void setEventDAO(EventDAO eventDAO) {
		this.eventDAO = eventDAO;
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Event createEvent(Event event) {
		return eventDAO.create(event);
	}

	@Transactional("jtekmaTransactionManager")
	public Event updateEvent(Event event) {
		return eventDAO.update(event);
	}

	@Transactional("jtekmaTransactionManager")
	public Event getById(Long eventId) {
		return eventDAO.getById(eventId);
	}

	/**
	 * The threshold Calendar is passed through unchanged. Which events count as expired is decided
	 * by the DAO query.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
	public List<Event> getExpiredEvents(Calendar threshHold) {
		return eventDAO.getExpiredEvents(threshHold);
	}
}
