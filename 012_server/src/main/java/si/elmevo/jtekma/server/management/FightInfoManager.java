/*
 * Declares the operations on FightInfo records: create, update, password update, delete, and
 * lookups by id, by credentials, by username within a competition, and paged filtered search
 * within a competition.
 */
package si.elmevo.jtekma.server.management;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.fightinfo.FightInfo;
import si.elmevo.jtekma.services.common.Credentials;

public interface FightInfoManager {

    public FightInfo createFightInfo(FightInfo fightInfo);

    public FightInfo createFightInfoWithPassword(FightInfo fightInfo);

    public FightInfo updateFightInfo(FightInfo fightInfo);

    public void updateFightInfoPassword(FightInfo fightInfo);

    public void deleteFightInfo(FightInfo fightInfo);

    public FightInfo getFightInfoById(Long id);

    /**
     * Results come back as one page of data, scoped to the given competition and narrowed by the
     * criteria filter.
     */
    public PageDataResult<FightInfo> find(Competition competition, DataFilter criteria);

    public FightInfo getFightInfoByCredentials(Credentials credentials);
    
    /**
     * Yields a single FightInfo rather than a collection for the given competition and username.
     */
    public FightInfo getActiveFightInfoByUsername(Competition competition, String username);
}
