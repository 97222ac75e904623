/*
 * Form bean pairing a competition id with a Role, both required by Bean Validation.
 */
package si.elmevo.jtekma.server.web.controllers.systemsettings;

import java.io.Serializable;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import si.elmevo.jtekma.common.system.Role;

public class CompetitionRoleModel implements Serializable {

    private static final long serialVersionUID = -7234766899775219492L;

    /**
     * Must be at least 1, so 0 or a negative id fails with the same dataNotSelected message as a
     * missing one; a 0 placeholder option therefore counts as no choice.
     */
    @NotNull(message = "{common.error.dataNotSelected}")
    @Min(value = 1l, message = "{common.error.dataNotSelected}")
    private Long competitionId;

    @NotNull(message = "{common.error.dataNotSelected}")
    private Role role;

    public Long getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(Long competitionId) {
        this.competitionId = competitionId;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    @Override
    public String toString() {
        return "CompetitionRoleModel [competitionId=" + competitionId + ", role=" + role + "]";
    }
}
