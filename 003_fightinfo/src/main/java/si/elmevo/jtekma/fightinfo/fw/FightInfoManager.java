/*
 * Keeps the login state for the fight info client and pushes fetched data into the window. connect
 * must succeed before either fetch method does anything; until then, or after disconnect, the
 * fetch methods return without calling the service. The service client and the window are injected
 * through the setters and must be set before connect or a fetch is called.
 */
package si.elmevo.jtekma.fightinfo.fw;

import java.util.List;

import si.elmevo.jtekma.common.fightinfo.CurrentMatchInfo;
import si.elmevo.jtekma.common.tatami.TatamiFightData;
import si.elmevo.jtekma.fightinfo.gui.FightInfoWindow;
import si.elmevo.jtekma.services.common.Credentials;

public class FightInfoManager {
	private FightInfoServiceClient fightInfoService;
	private FightInfoWindow fightInfoWindow;
	private Credentials credentials = null;
	
	public FightInfoManager() {
	}
	
	public void setFightInfoService(FightInfoServiceClient fightInfoService) {
		this.fightInfoService = fightInfoService;
	}
	
	public void setFightInfoWindow(FightInfoWindow fightInfoWindow) {
		this.fightInfoWindow = fightInfoWindow;
	}
	
	public boolean connect(Credentials credentials) {
		// Cleared first so that a failed or throwing login leaves the manager disconnected rather
		// than still holding the old credentials.
		this.credentials = null;
		
		fightInfoService.setup(credentials.getUrl());
		
		boolean loginSuccessfull = fightInfoService.checkLogin(credentials);
		
		if(loginSuccessfull) {
			this.credentials = credentials;
		}
		
		return loginSuccessfull;
	}
	
	public void disconnect() {
		credentials = null;
	}
	
	public void fetchCurrentFightData() {
		// Read once, so the null check and the service call use the same value even if disconnect
		// runs in between.
		Credentials credentials = this.credentials;
		
		if(credentials == null) {
			return;
		}
		
		List<CurrentMatchInfo> currentMatchInfoList = fightInfoService.getCurrentFightsInfo(credentials);
		
		fightInfoWindow.updateFightLineTable(currentMatchInfoList);
	}
	
	public void fetchNextFightsData() {
		Credentials credentials = this.credentials;
		
		if(credentials == null) {
			return;
		}
		
		TatamiFightData tatamiFightData = fightInfoService.getTatamiFightData(credentials);
		
		fightInfoWindow.updateTatamiNextFights(tatamiFightData);
	}

}
