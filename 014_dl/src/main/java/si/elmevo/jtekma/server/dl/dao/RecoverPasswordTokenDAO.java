/*
 * Data access for password-recovery tokens with String ids, each linked to a user and stamped with
 * a creation date. It maps field names for the inherited ExtendedDao operations. removeOlderThan
 * purges expired tokens in one bulk HQL delete, then flushes.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.Date;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.system.RecoverPasswordToken;
import si.elmevo.jtekma.server.dl.dto.system.RecoverPasswordTokenDTO;

public class RecoverPasswordTokenDAO extends ExtendedDao<String, RecoverPasswordTokenDTO, RecoverPasswordToken> 
{
	public RecoverPasswordTokenDAO()
	{
		super(RecoverPasswordTokenDTO.class, RecoverPasswordToken.class);
	}

	/**
	 * Case-insensitive. "id" and "recoverPasswordTokenId" both give id, and "user" gives the
	 * nested user.id path. Unknown names throw IllegalArgumentException.
	 */
	@Override
	protected String getTableFieldName(String fieldName)
	{
		if (fieldName.equalsIgnoreCase("id")) { return "id"; }
		if (fieldName.equalsIgnoreCase("recoverPasswordTokenId")) { return "id"; }	
		if (fieldName.equalsIgnoreCase("createdDate")) { return "createdDate"; }	
		if (fieldName.equalsIgnoreCase("user")) { return "user.id"; }
		
		throw new IllegalArgumentException("Unknown field name " + fieldName);
	}
	
	/**
	 * Uses a strict less-than, so a token whose createdDate equals the given date is kept, and
	 * only earlier ones are deleted.
	 */
	public void  removeOlderThan(Date date)
	{
		ParamsBinder paramsBinder = new ParamsBinder();
		StringBuilder  sql = new StringBuilder();
		
		sql.append("delete from RecoverPasswordTokenDTO where createdDate<");
		sql.append(paramsBinder.addParam(date));
		
		Query<?> query = createQuery(sql.toString());		
		paramsBinder.bindParams(query);
		
		query.executeUpdate();
		flush();
	}
}
