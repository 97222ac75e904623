/*
 * Declares how Semaphore entities are stored and found: create, update and delete, lookup by id,
 * paged search within a Competition, and lookup of an active semaphore by name in a competition.
 * Password handling has its own calls, createSemaphoreWithPassword and updateSemaphorePassword,
 * next to the plain create and update. The set of TatamiOnSemaphore links for a semaphore is read
 * and written as a whole, and a semaphore can also be resolved from Credentials.
 */
package si.elmevo.jtekma.server.management;

import java.util.Set;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.tatami.Semaphore;
import si.elmevo.jtekma.common.tatami.TatamiOnSemaphore;
import si.elmevo.jtekma.services.common.Credentials;

public interface SemaphoreManager {

	Semaphore createSemaphore(Semaphore semaphore);
	Semaphore createSemaphoreWithPassword(Semaphore semaphore);
	Semaphore updateSemaphore(Semaphore semaphore);
	void updateSemaphorePassword(Semaphore semaphore);
	void deleteSemaphore(Semaphore semaphore);

	Semaphore getById(Long id);
	
	PageDataResult<Semaphore> find(Competition competition, DataFilter filter);

	Semaphore getActiveSemaphoreByName(Competition competition, String name);
	
	Set<TatamiOnSemaphore> getTatamisForSemaphore(Semaphore semaphore);
	void setTatamisForSemaphore(Semaphore semaphore, Set<TatamiOnSemaphore> tatamisOnSemaphore);
	
	Semaphore getSemaphoreByCredentials(Credentials credentials);
	
	
}
