/*
 * Builds localised display names for matches and duo presentations. Tree-category matches are
 * named from fixed fight-number ranges. Duo 2023 matches are named from their level and round, and
 * presentations from level, round, group and position. Short names are numeric. Message lookups go
 * through the injected application context and fall back to the key when a text is missing.
 */
package si.elmevo.jtekma.server.web.tools;

import java.util.Locale;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.server.tools.MatchNumberTool;
import si.elmevo.jtekma.server.web.common.UserData;

public class MatchTool implements ApplicationContextAware {

	private ApplicationContext applicationContext;
	private UserData userData;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}
	
	public String getLanguageText(Locale locale, String key) {
		return applicationContext.getMessage(key, null, key, locale);
	}

	/**
	 * Starts from the match.matchNum text followed by the number. That text is returned unchanged
	 * for TABLE2 to TABLE5 trees and for numbers outside 1 to 124.
	 */
	public String getMatchName(Locale locale, TreeCategory treeCategory, Match match) {
		int matchNumber = match.getFightNumber();
		String matchName = getLanguageText(locale, "match.matchNum") + " " + String.valueOf(matchNumber);
		
		if (treeCategory.getTreeType() == TreeCategory.TreeType.TABLE2
				|| treeCategory.getTreeType() == TreeCategory.TreeType.TABLE3
				|| treeCategory.getTreeType() == TreeCategory.TreeType.TABLE4
				|| treeCategory.getTreeType() == TreeCategory.TreeType.TABLE5
				) {
			return matchName;
		}
		
		// Each fixed range of fight numbers maps to one message key. For example fight 106 lies in
		// 105-108 and gets match.text.quaterFinals, and fight 124 gets match.text.finale.
		if (matchNumber >= 1 && matchNumber <= 32) {
			matchName= getLanguageText(locale, "match.text.tirtytwoFinals");
		}
		else if (matchNumber >= 33 && matchNumber <= 48) {
			matchName= getLanguageText(locale, "match.text.sixtinFinals");
		}
		else if (matchNumber >= 49 && matchNumber <= 64) {
			matchName= getLanguageText(locale, "match.text.repesagueSixtinFinalsPre");
		}
		else if (matchNumber >= 65 && matchNumber <= 80) {
			matchName= getLanguageText(locale, "match.text.repesagueSixtinFinals");
		}
		else if (matchNumber >= 81 && matchNumber <= 88) {
			matchName= getLanguageText(locale, "match.text.eightFinals");
		}
		else if (matchNumber >= 89 && matchNumber <= 96) {
			matchName= getLanguageText(locale, "match.text.repesagueEightFinalsPre");
		}
		else if (matchNumber >= 97 && matchNumber <= 104) {
			matchName= getLanguageText(locale, "match.text.repesagueEightFinals");
		}
		else if (matchNumber >= 105 && matchNumber <= 108) {
			matchName= getLanguageText(locale, "match.text.quaterFinals");
		}
		else if (matchNumber >= 109 && matchNumber <= 112) {
			matchName= getLanguageText(locale, "match.text.repesagueQuaterFinalsPre");
		}
		else if (matchNumber >= 113 && matchNumber <= 116) {
			matchName= getLanguageText(locale, "match.text.repesagueQuaterFinals");
		}
		else if (matchNumber >= 117 && matchNumber <= 118) {
			matchName = getLanguageText(locale, "match.text.halfFinals");
		} else if (matchNumber >= 119 && matchNumber <= 120) {
			// With the double third place flag set, fights 119-120 get
			// match.text.repesagueHalfFinals and 121-122 get match.text.for3rdplace. Without it,
			// they get match.text.repesagueHalfFinalsPre and match.text.repesagueHalfFinals.
			if (treeCategory.getDouble3rdPlace()) {
				matchName = getLanguageText(locale, "match.text.repesagueHalfFinals");
			} else {
				matchName = getLanguageText(locale, "match.text.repesagueHalfFinalsPre");
			}
		} else if (matchNumber >= 121 && matchNumber <= 122) {
			if (treeCategory.getDouble3rdPlace()) {
				matchName = getLanguageText(locale, "match.text.for3rdplace");
			} else {
				matchName = getLanguageText(locale, "match.text.repesagueHalfFinals");
			}
		} else if (matchNumber == 123) {
			matchName = getLanguageText(locale, "match.text.for3rdplace");
		} else if (matchNumber == 124) {
			matchName = getLanguageText(locale, "match.text.finale");
		}

		return matchName;
	}

	public String getMatchShortName(TreeCategory treeCategory, Match match) {
		// The short name is the number MatchNumberTool derives from the tree type, the double
		// third place flag and the fight number.
		return String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), match.getFightNumber()));
	}

	/**
	 * Duo 2023 knock-out matches: fights 1-8 are world level, 9-16 advanced and 17-24 novice; in
	 * each level the first six are round 4 and the last two (third place and final) round 5.
	 */
	public String getMatchName(Locale locale, Duo2023Category duo2023Category, Match match) {
		int matchNumber = match.getFightNumber();
		// Numbers outside 1-24 fall back to the plain match number text.
		if (matchNumber < 1 || matchNumber > 24) {
			return getLanguageText(locale, "match.matchNum") + " " + matchNumber;
		}
		// The level is picked by block of eight using Rank's declaration order. For example fight
		// 13 gives (13-1)/8 = 1, the second rank, and (13-1)%8 = 4, which is below 6, so round 4.
		Rank rank = Rank.values()[(matchNumber - 1) / 8];
		Round round = ((matchNumber - 1) % 8) < 6 ? Round.ROUND_4 : Round.ROUND_5;
		// The round key is competition.round followed by the round's position in the Round enum
		// counted from 1.
		return getRankText(locale, rank) + ", " + getLanguageText(locale, "competition.round" + (round.ordinal() + 1));
	}

	public String getMatchShortName(Duo2023Category duo2023Category, Match match) {
		// Duo 2023 fight numbers are shown as they are, without transformation.
		return String.valueOf(match.getFightNumber());
	}

	/**
	 * Level and round, e.g. "<level>, <round 1>".
	 */
	public String generateDuoPresentationName(Locale locale, DuoPresentation duoPresentation) {
		String roundText = getLanguageText(locale, "competition.round" + (duoPresentation.getRound().ordinal() + 1));
		// A presentation without a rank is named by its round alone.
		if (duoPresentation.getRank() == null) {
			return roundText;
		}
		return getRankText(locale, duoPresentation.getRank()) + ", " + roundText;
	}

	/**
	 * Round, group and position in the group, e.g. "1.2.3".
	 */
	public String generateDuoPresentationShortName(Locale locale, DuoPresentation duoPresentation) {
		// The locale is not used here, and the first number is the round's enum position counted
		// from 1.
		return (duoPresentation.getRound().ordinal() + 1) + "." + duoPresentation.getGroupNumber() + "." + duoPresentation.getGroupPosition();
	}

	private String getRankText(Locale locale, Rank rank) {
		// Any rank other than WORLD_LEVEL and ADVANCED gets the novice text.
		switch (rank) {
		case WORLD_LEVEL:
			return getLanguageText(locale, "competition.worldLevel");
		case ADVANCED:
			return getLanguageText(locale, "competition.advancedLevel");
		default:
			return getLanguageText(locale, "competition.noviceLevel");
		}
	}

}
