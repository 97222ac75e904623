/*
 * Data access for events that relies on ExtendedDao, with a Long ID, for conversion between
 * EventDTO rows and Event objects. It adds a query for events whose removal time has passed.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.server.dl.dto.tatami.EventDTO;

public class EventDAO extends ExtendedDao<Long, EventDTO, Event> {

	public EventDAO() {
		super(EventDTO.class, Event.class);
	}

	/**
	 * Maps a field name, compared case-insensitively, to its query path. Both id and eventId give
	 * id, tatami gives tatami.id, and any other name throws IllegalArgumentException.
	 */
	protected String getTableFieldName(final String fieldName) {
		if (fieldName.equalsIgnoreCase("id"))
			return "id";
		else if (fieldName.equalsIgnoreCase("eventId"))
			return "id";
		else if (fieldName.equalsIgnoreCase("text"))
			return "text";
		else if (fieldName.equalsIgnoreCase("autoRemove"))
			return "autoRemove";
		else if (fieldName.equalsIgnoreCase("tatami"))
			return "tatami.id";
		throw new IllegalArgumentException("Unknown field name " + fieldName);
	}

	/**
	 * Returns events whose removeAt is strictly before the given time. Rows without removeAt, and
	 * rows at exactly that time, are skipped. Each row is converted through the adapter pool into
	 * an Event.
	 */
	public List<Event> getExpiredEvents(final Calendar calendar) {
		final ParamsBinder params = new ParamsBinder();
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("select e from EventDTO e where e.removeAt is not null and e.removeAt < ");
		sqlQuery.append(params.addParam(calendar));
		final Query<EventDTO> query = createQuery(sqlQuery.toString());
		params.bindParams(query);

		final List<Event> events = new LinkedList<Event>();

		final List<EventDTO> list = (List<EventDTO>) query.getResultList();
		for (final EventDTO eventDTO : list) {
			final Event event = (Event) getAdapterPool().create(Event.class, eventDTO);
			events.add(event);
		}

		flush();
		return events;
	}

}
