package si.elmevo.jtekma.services;

import si.elmevo.jtekma.common.tatami.TatamiFightData;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.services.common.ServiceException;

public interface SemaphoreService {

	/**
	 * Both calls take the caller's credentials and may fail with a ServiceException.
	 */
	public boolean checkLogin(Credentials credentials) throws ServiceException;

	/**
	 * Fetches the current fight data on the users tatami
	 */
	public TatamiFightData getTatamiFightData(Credentials credentials) throws ServiceException;

}
