/*
 * Form bean for a competition's editable data, validated with Bean Validation rules whose
 * brace-wrapped messages are message-bundle keys.
 */
package si.elmevo.jtekma.server.web.controllers.systemsettings;

import java.io.Serializable;
import java.util.Date;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import si.elmevo.common.web.formatter.DateFormatter;
import si.elmevo.jtekma.common.competition.Competition;

public class CompetitionModel implements Serializable {

    private static final long serialVersionUID = 1982024577306500404L;

    /**
     * A null or empty name fails with dataNotEntered.
     */
    @NotNull(message = "{common.error.dataNotEntered}")
    @Size(min = 1, message = "{common.error.dataNotEntered}")
    private String name;

    /**
     * Required; DateFormatter is given the message key {dateformat.date} rather than a fixed date
     * pattern.
     */
    @NotNull(message = "{common.error.dataNotEntered}")
    @DateFormatter(value = "{dateformat.date}")
    private Date competitonDate;

    /**
     * The only field with no constraint, so a null description passes validation.
     */
    private String description; /* No validation, this field can be null */

    /**
     * status and rules are both required and report dataNotSelected when missing; rules has no
     * size rule, so an empty string passes.
     */
    @NotNull(message = "{common.error.dataNotSelected}")
    private Competition.Status status;

    @NotNull(message = "{common.error.dataNotSelected}")
    private String rules;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCompetitonDate() {
        return competitonDate;
    }

    public void setCompetitonDate(Date competitonDate) {
        this.competitonDate = competitonDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Competition.Status getStatus() {
        return status;
    }

    public void setStatus(Competition.Status status) {
        this.status = status;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    @Override
    public String toString() {
        return "CompetitionModel [name=" + name + ", competitonDate=" + competitonDate + ", description=" + description
            + ", status=" + status + ", rules=" + rules + "]";
    }

}
