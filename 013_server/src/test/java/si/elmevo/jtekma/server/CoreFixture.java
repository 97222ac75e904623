/*
 * Static helpers shared by the server tests. start boots the core Spring context on a new
 * temporary files directory. Each of the other methods builds one row through that context's
 * managers, fills the required fields with fixed values and ACTIVE status, and returns what the
 * manager returns. Callers start the context first, then create a competition before the clubs,
 * competitors and categories that refer to it.
 */
package si.elmevo.jtekma.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.SelectType;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.rules.TreeAdvancmentItem;
import si.elmevo.jtekma.common.rules.TreeType;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.ClubManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.CompetitorManager;
import si.elmevo.jtekma.server.management.TreeAdvancmentManager;

/**
 * What the core tests share: core-context.xml on a temporary Derby and the rows they build on.
 */
public class CoreFixture {

	/**
	 * Each call makes a new temporary directory. The properties are set before the context is
	 * built because ClassPathXmlApplicationContext refreshes in its constructor; they are
	 * JVM-wide, so they also point any later code in this JVM at this directory.
	 */
	public static ClassPathXmlApplicationContext start() throws IOException {
		Path files = Files.createTempDirectory("jtekma");
		System.setProperty("jtekma.files.dir", files.toString());
		System.setProperty("derby.stream.error.file", files.resolve("derby.log").toString());
		return new ClassPathXmlApplicationContext("classpath:/si/elmevo/jtekma/server/spring/core-context.xml");
	}

	public static Competition competition(ApplicationContext context, String name, String rules) {
		Competition competition = new Competition();
		competition.setName(name);
		competition.setCompetitonDate(new Date());
		competition.setDescription("");
		competition.setStatus(Competition.Status.ACTIVE);
		competition.setRules(rules);
		return context.getBean(CompetitionManager.class).createCompetition(competition);
	}

	public static Club club(ApplicationContext context, Competition competition, String name, String shortName) {
		Club club = new Club();
		club.setName(name);
		club.setShortName(shortName);
		club.setCompetition(competition);
		club.setStatus(Club.Status.ACTIVE);
		club.setCountForClubPlacings(true);
		return context.getBean(ClubManager.class).createClub(club);
	}

	public static PersonCompetitor competitor(ApplicationContext context, Club club, String name, String surname, String shortName) {
		PersonCompetitor competitor = new PersonCompetitor();
		competitor.setName(name);
		competitor.setSurname(surname);
		competitor.setShortName(shortName);
		competitor.setClub(club);
		// The competition is taken from the club, so the competitor and its club always share a
		// competition.
		competitor.setCompetition(club.getCompetition());
		competitor.setStatus(Competitor.Status.ACTIVE);
		competitor.setType(Competitor.Type.COMPETITOR);
		// The cast expects createCompetitor to return a PersonCompetitor when given one.
		return (PersonCompetitor) context.getBean(CompetitorManager.class).createCompetitor(competitor);
	}

	/** A Duo 2023 category with the advanced level. */
	public static Category duo2023Category(ApplicationContext context, Competition competition, boolean knockoutStage) {
		Duo2023Category duo = new Duo2023Category();
		duo.setName("Duo");
		duo.setType(Category.Type.DUO_2023);
		duo.setStatus(Category.Status.ACTIVE);
		duo.setCompetition(competition);
		duo.setDouble3rdPlace(false);
		duo.setAdvancedLevel(true);
		duo.setNoviceLevel(false);
		duo.setKnockoutStage(knockoutStage);
		return context.getBean(CategoryManager.class).createCategory(duo);
	}

	/** Couple i of the club: Ana{i} and Bor{i} Surname{i}, short name S{i}. */
	public static CoupleCompetitor couple(ApplicationContext context, Club club, int i) {
		CoupleCompetitor couple = new CoupleCompetitor();
		couple.setName1("Ana" + i);
		couple.setSurname1("Surname" + i);
		couple.setName2("Bor" + i);
		couple.setSurname2("Surname" + i);
		// For i = 3 this gives Ana3 Surname3 and Bor3 Surname3 with short name S3, so couples of
		// one club differ only by i.
		couple.setShortName("S" + i);
		couple.setClub(club);
		couple.setCompetition(club.getCompetition());
		couple.setStatus(Competitor.Status.ACTIVE);
		couple.setType(Competitor.Type.COUPLE);
		return (CoupleCompetitor) context.getBean(CompetitorManager.class).createCompetitor(couple);
	}

	/** The default tree advancement the web's DataInitializator stores on first start, read from its source. */
	public static TreeAdvancment defaultTreeAdvancment(ApplicationContext context) throws IOException {
		TreeAdvancment treeAdvancment = new TreeAdvancment();
		treeAdvancment.setName("Default");
		treeAdvancment.setStatus(TreeAdvancment.Status.ACTIVE);
		treeAdvancment.setTreeAdvancmentItems(new HashSet<>());
		// Scans that source for calls of the form TreeAdvancmentItem(null, number,
		// CompetitorType.X, number, SelectType.Y, TreeType.Z, ta) and builds one item from each
		// match, reading the two numbers as Integers and the three names through valueOf. The path
		// is relative to the working directory, so it resolves only from a module directory beside
		// 015_web. A name unknown to its enum throws IllegalArgumentException, and calls written
		// in another layout are not matched.
		Matcher m = Pattern.compile("TreeAdvancmentItem\\(null, (\\d+), CompetitorType\\.(\\w+), (\\d+), SelectType\\.(\\w+), TreeType\\.(\\w+), ta\\)")
				.matcher(Files.readString(Path.of("../015_web/src/main/java/si/elmevo/jtekma/server/web/tools/DataInitializator.java")));
		while (m.find()) {
			treeAdvancment.getTreeAdvancmentItems().add(new TreeAdvancmentItem(null, Integer.valueOf(m.group(1)), CompetitorType.valueOf(m.group(2)),
					Integer.valueOf(m.group(3)), SelectType.valueOf(m.group(4)), TreeType.valueOf(m.group(5)), treeAdvancment));
		}
		// Every call stores a new advancement named Default;
		// editedCategoryKeepsItsNewTreeAdvancment relies on this to get a second one with its own
		// id.
		return context.getBean(TreeAdvancmentManager.class).createTreeAvancment(treeAdvancment);
	}
}
