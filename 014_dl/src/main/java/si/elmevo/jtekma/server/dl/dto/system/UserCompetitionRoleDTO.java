/*
 * Stores each user's role in a competition in usercompetitionroles, keyed by the pair of user and
 * competition. The embedded key class holds both references and is the composite primary key, so
 * the table holds at most one row, and thus one Role, per user per competition. The role is the
 * only other column and it stays updatable. The two-argument constructor builds the key, and
 * setRole must then supply a value before persisting, since the role column is non-null.
 */
package si.elmevo.jtekma.server.dl.dto.system;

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

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.system.Role;
import si.elmevo.jtekma.server.dl.dto.competition.CompetitionDTO;

@Entity
@Table(name = "usercompetitionroles")
public class UserCompetitionRoleDTO {

    /**
     * Embeddable composite id. JPA needs it to be Serializable and to have the public no-argument
     * constructor below so it can be rebuilt when rows are loaded.
     */
    @Embeddable
    public static class UserCompetitionRoleKey implements Serializable {
        private static final long serialVersionUID = 3523984821769284147L;

        /**
         * Both key parts are EAGER, so loading a role row also loads its user and competition.
         * Both join columns are non-null and not updatable, so a row's key never changes after
         * insert.
         */
        @ManyToOne(fetch = FetchType.EAGER)
        @JoinColumn(name = "userid", nullable = false, updatable = false)
        private UserDTO user;

        @ManyToOne(fetch = FetchType.EAGER)
        @JoinColumn(name = "competitionid", nullable = false, updatable = false)
        private CompetitionDTO competition;

        public UserCompetitionRoleKey() {
        }

        public UserCompetitionRoleKey(final UserDTO user, final CompetitionDTO competition) {
            this.user = user;
            this.competition = competition;
        }

        public UserDTO getUser() {
            return user;
        }

        public void setUser(final UserDTO user) {
            this.user = user;
        }

        public CompetitionDTO getCompetition() {
            return competition;
        }

        public void setCompetition(final CompetitionDTO competition) {
            this.competition = competition;
        }

        @Override
        public String toString() {
            // @formatter:off
            return new ObjectToString(UserCompetitionRoleKey.class)
                    .addProperty("user", user)
                    .addProperty("competition", competition)
                    .generateString();
            // @formatter:on
        }
    }

    @Id
    private UserCompetitionRoleKey userCompetitionRoleKey;

    /**
     * The enum constant's name is stored in a 32-character column, so renaming a Role constant
     * leaves rows holding the old name that no longer map to a constant, and no name over 32
     * characters fits. Example: user U holding one role in competition C switches role by changing
     * this field on the existing row, while persisting a second row for (U, C) would repeat the
     * primary key.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "role", length = 32, nullable = false, updatable = true)
    private Role role;

    /**
     * No-argument constructor for JPA. It leaves the key null, so setUserCompetitionRoleKey must
     * be called before such an instance is persisted.
     */
    public UserCompetitionRoleDTO() {
    }

    public UserCompetitionRoleDTO(final UserDTO user, final CompetitionDTO competition) {
        userCompetitionRoleKey = new UserCompetitionRoleKey(user, competition);
    }

    public UserCompetitionRoleKey getUserCompetitionRoleKey() {
        return userCompetitionRoleKey;
    }

    public void setUserCompetitionRoleKey(final UserCompetitionRoleKey userCompetitionRoleKey) {
        this.userCompetitionRoleKey = userCompetitionRoleKey;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(final Role role) {
        this.role = role;
    }

    @Override
    public String toString() {
        // @formatter:off
        return new ObjectToString(UserCompetitionRoleDTO.class)
                .addProperty("userCompetitionRoleKey", userCompetitionRoleKey)
                .addProperty("role", role)
                .generateString();
        // @formatter:on
    }
}
