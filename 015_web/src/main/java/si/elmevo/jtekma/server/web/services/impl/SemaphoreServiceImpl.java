/*
 * Builds the fight data a semaphore display shows. The credentials must resolve to a Semaphore,
 * otherwise a ServiceException is thrown. The semaphore's assigned tatamis are ordered by their
 * order number, and each one contributes its full fight order. Every match in those fight orders
 * is reloaded with its competitors and category, and matches in tree categories also get their
 * round from MatchRoundTool. Duo presentations in the fight orders are reloaded with their
 * competitor and category in the same pass. The number of display rows comes from the semaphore
 * itself.
 */
package si.elmevo.jtekma.server.web.services.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.tatami.FightOrder;
import si.elmevo.jtekma.common.tatami.Semaphore;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.common.tatami.TatamiFightData;
import si.elmevo.jtekma.common.tatami.TatamiFightOrder;
import si.elmevo.jtekma.common.tatami.TatamiOnSemaphore;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.DuoPresentationManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.SemaphoreManager;
import si.elmevo.jtekma.server.management.TatamiManager;
import si.elmevo.jtekma.server.tools.MatchRoundTool;
import si.elmevo.jtekma.services.SemaphoreService;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.services.common.ServiceException;

/**
 * Implement semaphore service
 */
public class SemaphoreServiceImpl implements SemaphoreService {

	/**
	 * These are injected through the setters below and used without null checks, so each must be
	 * set before getTatamiFightData runs.
	 */
	private SemaphoreManager semaphoreManager;
	private TatamiManager tatamiManager;
	private MatchManager matchManager;
	private CategoryManager categoryManager;
	private DuoPresentationManager duoPresentationManager;

	/**
	 * @param semaphoreManager the semaphoreManager to set
	 */
	public void setSemaphoreManager(SemaphoreManager semaphoreManager) {
		this.semaphoreManager = semaphoreManager;
	}

	/**
	 * @param tatamiManager the tatamiManager to set
	 */
	public void setTatamiManager(TatamiManager tatamiManager) {
		this.tatamiManager = tatamiManager;
	}

	/**
	 * @param matchManager the matchManager to set
	 */
	public void setMatchManager(MatchManager matchManager) {
		this.matchManager = matchManager;
	}

	/**
	 * @param categoryManager the categoryManager to set
	 */
	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}

	public void setDuoPresentationManager(DuoPresentationManager duoPresentationManager) {
		this.duoPresentationManager = duoPresentationManager;
	}

	/**
	 * Returns true exactly when the credentials resolve to a Semaphore; unknown credentials give
	 * false rather than an exception.
	 */
	public boolean checkLogin(Credentials credentials) throws ServiceException {
		Semaphore semaphore = semaphoreManager.getSemaphoreByCredentials(credentials);
		return semaphore != null;
	}
	
	@Override
	public TatamiFightData getTatamiFightData(Credentials credentials) throws ServiceException {
		Semaphore semaphore = semaphoreManager.getSemaphoreByCredentials(credentials);
		
		if (semaphore == null) {
			throw new ServiceException("Invalid credentials");
		}
		
		TatamiFightData tatamiFightData = new TatamiFightData();
		// Unlike the fight info service, the number of rows is taken from the semaphore's own
		// setting.
		tatamiFightData.setDisplayRows(semaphore.getDisplayRows());
		List<TatamiFightOrder> tatamiFightOrders = new LinkedList<TatamiFightOrder>();
		tatamiFightData.setTatamiFightOrders(tatamiFightOrders);
		
		// The manager's result is copied into an ArrayList and only the copy is sorted, ascending
		// by each assignment's order number.
		ArrayList<TatamiOnSemaphore> tatamiOnSemaphores = new ArrayList<TatamiOnSemaphore>(semaphoreManager.getTatamisForSemaphore(semaphore));
		Collections.sort(tatamiOnSemaphores, new Comparator<TatamiOnSemaphore> () {
			@Override
			public int compare(TatamiOnSemaphore o1, TatamiOnSemaphore o2) {
				return o1.getOrderNum().compareTo(o2.getOrderNum());
			}
		});
		for (TatamiOnSemaphore tatamiOnSemaphore : tatamiOnSemaphores) {
			TatamiFightOrder tatamiFightOrder = new TatamiFightOrder();
			tatamiFightOrders.add(tatamiFightOrder);
			
			Tatami t = tatamiOnSemaphore.getTatami();
			// Cleared on the tatami object that goes into the response, so the password does not
			// reach the display client.
			t.setPassword(null);
			tatamiFightOrder.setTatami(t);
			
			tatamiFightOrder.setFightOrders(tatamiManager.getFightOrderForTatami(t));
			
			// load competitors for each match
			for (FightOrder fightOrder : tatamiFightOrder.getFightOrders()) {
				Match match = fightOrder.getMatch();
				if (match != null) {
					match = matchManager.getByIdWithCompetitors(match.getMatchId());
					// The loaded match replaces the bare reference in the fight order, and the
					// category lookup below uses that loaded match.
					fightOrder.setMatch(match);
					final Category category = categoryManager.getCategoryForMatch(match);

					// add category
					match.setCategory(category);
					// the round of a tree fight (half finals, finals ...) that the semaphore shows
					if (category instanceof TreeCategory) {
						// The round is derived from the match's fight number within the tree
						// category; matches of other category types get no round set here.
						fightOrder.setMatchRound(MatchRoundTool.getMatchRound(match.getFightNumber(), (TreeCategory) category));
					}
				}
				// a duo presentation with its couple and category, which the semaphore shows
				DuoPresentation duoPresentation = fightOrder.getDuoPresentation();
				// This check is independent of the match branch, so a fight order that carries
				// both a match and a duo presentation gets both loaded.
				if (duoPresentation != null) {
					duoPresentation = duoPresentationManager.getByIdWithCompetitor(duoPresentation.getDuoPresentationId());
					duoPresentation.setCategory(categoryManager.getCategoryForDuoPresentation(duoPresentation));
					fightOrder.setDuoPresentation(duoPresentation);
				}
			}
		}
		
		return tatamiFightData;
	}
}
