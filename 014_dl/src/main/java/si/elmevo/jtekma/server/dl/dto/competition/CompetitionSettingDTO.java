/*
 * Stores one named setting per competition in the competitionsettings table, keyed by the pair of
 * competition and setting key. The value is held as text in settingsValue, and valueType records
 * whether it should be read as a string, number, decimal, date or boolean; this class does no
 * conversion itself. The key is an embeddable class used directly as the id, so it defines equals
 * and hashCode over both of its parts.
 */
package si.elmevo.jtekma.server.dl.dto.competition;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;

@Entity
@Table(name = "competitionsettings")
public class CompetitionSettingDTO {

	/**
	 * Composite key: the competition reference and the setting key string together identify one
	 * row, so a competition cannot have two settings with the same key.
	 */
	@Embeddable
	public static class CompetitionSettingKey implements Serializable {
		private static final long serialVersionUID = -2250912925637010156L;

		@ManyToOne(fetch = FetchType.EAGER)
		@JoinColumn(name = "competitionid", nullable = false, updatable = false)
		private CompetitionDTO competition;
		@Column(name = "settingkey", length = 512, nullable = false)
		private String settingKey;

		/**
		 * No-argument constructor that JPA needs to create the key when it loads rows.
		 */
		public CompetitionSettingKey() {

		}

		public CompetitionSettingKey(CompetitionDTO competition, String settingKey) {
			this.competition = competition;
			this.settingKey = settingKey;
		}

		public CompetitionDTO getCompetition() {
			return competition;
		}

		public void setCompetition(CompetitionDTO competition) {
			this.competition = competition;
		}

		public String getSettingKey() {
			return settingKey;
		}

		public void setSettingKey(String settingKey) {
			this.settingKey = settingKey;
		}

		/**
		 * Built from the same two fields as equals, so keys that are equal also share a hash,
		 * which JPA relies on when it matches identities.
		 */
		@Override
		public int hashCode() {
			return new ObjectHash()//
					.addValue(competition)//
					.addValue(settingKey)//
					.calculateHash();
		}

		@Override
		public boolean equals(Object obj) {
			// An object of any other type, and null, compares unequal.
			if (obj instanceof CompetitionSettingKey) {
				var other = (CompetitionSettingKey) obj;
				return new ObjectEquals()//
						.addValue(competition, other.competition)//
						.addValue(settingKey, other.settingKey)//
						.calculateEquals();
			}
			return false;
		}

		@Override
		public String toString() {
			return new ObjectToString(CompetitionSettingKey.class)//
					.addProperty("competition", competition)//
					.addProperty("settingKey", settingKey)//
					.generateString();
		}

	}

	public static enum ValueType {

		STRING, NUMBER, DECIMAL, DATE, BOOLEAN;

	}

	@Id
	private CompetitionSettingKey competitionSettingKey;
	@Enumerated(EnumType.STRING)
	@Column(name = "valuetype", length = 32, nullable = false)
	private ValueType valueType;
	/**
	 * The only column here that may be null, so a setting can exist with a type but no value.
	 */
	@Column(name = "settingsvalue", length = 16384)
	private String settingsValue;

	public CompetitionSettingDTO() {

	}

	/**
	 * Fills only the key; valueType stays null and must be set before saving, because its column
	 * is declared not null.
	 */
	public CompetitionSettingDTO(CompetitionDTO competition, String settingKey) {
		competitionSettingKey = new CompetitionSettingKey(competition, settingKey);
	}

	public CompetitionSettingKey getCompetitionSettingKey() {
		return competitionSettingKey;
	}

	public void setCompetitionSettingKey(CompetitionSettingKey competitionSettingKey) {
		this.competitionSettingKey = competitionSettingKey;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public void setValueType(ValueType valueType) {
		this.valueType = valueType;
	}

	public String getSettingsValue() {
		return settingsValue;
	}

	public void setSettingsValue(String settingsValue) {
		this.settingsValue = settingsValue;
	}

	@Override
	public String toString() {
		return new ObjectToString(CompetitionSettingDTO.class)//
				.addProperty("competitionSettingKey", competitionSettingKey)//
				.addProperty("valueType", valueType)//
				.addProperty("settingsValue", settingsValue)//
				.generateString();
	}

}
