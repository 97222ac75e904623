/*
 * Gives data access for autologin tokens keyed by a String id, adding two bulk HQL deletes to
 * ExtendedDao.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.Date;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.system.AutologinToken;
import si.elmevo.jtekma.server.dl.dto.system.AutologinTokenDTO;

public class AutologinTokenDAO extends ExtendedDao<String, AutologinTokenDTO, AutologinToken>
{
	public AutologinTokenDAO()
	{
		super(AutologinTokenDTO.class, AutologinToken.class);
	}

	/**
	 * Each field name maps to the property of the same name, ignoring case; unknown names throw
	 * IllegalArgumentException.
	 */
	@Override
	protected String getTableFieldName(String fieldName)
	{
		if (fieldName.equalsIgnoreCase("id")) { return "id"; }
		if (fieldName.equalsIgnoreCase("series")) { return "series"; }
		if (fieldName.equalsIgnoreCase("username")) { return "username"; }
		if (fieldName.equalsIgnoreCase("tokenValue")) { return "tokenValue"; }
		if (fieldName.equalsIgnoreCase("date")) { return "date"; }
		throw new IllegalArgumentException("Unknown field name " + fieldName);
	}

	/**
	 * Deletes, in one bulk statement, every token row whose username equals the argument.
	 */
	public void removeUserTokensForUsername(String username)
	{
		ParamsBinder paramsBinder = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("delete from AutologinTokenDTO where username=");
		sql.append(paramsBinder.addParam(username));

		Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);
		query.executeUpdate();

		flush();
	}

	/**
	 * Deletes tokens whose date is strictly earlier than the argument; a token dated exactly at
	 * the cut-off is kept.
	 */
	public void removeOlderTokens(Date date)
	{
		ParamsBinder paramsBinder = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("delete from AutologinTokenDTO where date<");
		sql.append(paramsBinder.addParam(date));

		Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);
		query.executeUpdate();

		flush();
	}
}
