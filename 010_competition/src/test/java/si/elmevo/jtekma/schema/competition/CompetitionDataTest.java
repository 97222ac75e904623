/*
 * Round-trips a small competition export through JAXB. The ObjectFactory builds a club, a person
 * competitor of that club and a fighting category listing the competitor's id; the context
 * marshals them to a string and unmarshals that string again. The assertions check that the
 * subclasses come back as PersonCompetitorType and FightingCategoryType, that the club id and
 * competitor id survive as plain strings, and that the primitive year and the float weight keep
 * their values.
 */
package si.elmevo.jtekma.schema.competition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import jakarta.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

class CompetitionDataTest {

    @Test
    void marshalsAndUnmarshalsExportData() throws Exception {
        ObjectFactory f = new ObjectFactory();
        CompetitionData data = f.createCompetitionData();
        data.setClubList(f.createClubListType());
        ClubType club = f.createClubType();
        club.setId("c1");
        club.setName("Club One");
        club.setCountForClubPlacings(Boolean.FALSE);
        data.getClubList().getClub().add(club);

        data.setCompetitorList(f.createCompetitorListType());
        PersonCompetitorType person = f.createPersonCompetitorType();
        person.setId("p1");
        person.setClubId("c1");
        person.setType(CompetitorTypeEnum.COMPETITOR);
        person.setSurname("Novak");
        person.setYearOfBirth(2001);
        person.setWeight(66.5f);
        data.getCompetitorList().getCompetitor().add(person);

        data.setCategoryList(f.createCategoryListType());
        FightingCategoryType category = f.createFightingCategoryType();
        category.setId("k1");
        category.setCompetitorIdList(f.createIdListType());
        category.getCompetitorIdList().getId().add("p1");
        data.getCategoryList().getCategory().add(category);

        // Built from the package name, so JAXB loads the package's ObjectFactory and the classes
        // it references, including the competitor and category subclasses that the read-back casts
        // expect.
        JAXBContext context = JAXBContext.newInstance(ObjectFactory.class.getPackage().getName());
        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(data, xml);
        CompetitionData read = (CompetitionData) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

        ClubType readClub = read.getClubList().getClub().get(0);
        assertEquals("Club One", readClub.getName());
        // The Boolean.FALSE set on the club must come back as FALSE and not as null.
        assertEquals(Boolean.FALSE, readClub.isCountForClubPlacings());
        PersonCompetitorType readPerson = (PersonCompetitorType) read.getCompetitorList().getCompetitor().get(0);
        assertEquals("c1", readPerson.getClubId());
        assertEquals("Novak", readPerson.getSurname());
        assertEquals(2001, readPerson.getYearOfBirth());
        assertEquals(66.5f, readPerson.getWeight());
        assertTrue(read.getCategoryList().getCategory().get(0) instanceof FightingCategoryType);
        assertEquals("p1", read.getCategoryList().getCategory().get(0).getCompetitorIdList().getId().get(0));
    }

}
