/*
 * Form bean for adding and editing an age category option, checked by Bean Validation when
 * AgeCategoryController's POST handlers mark it @Valid. Brace-wrapped messages are message-bundle
 * keys. The controller copies these properties to and from AgeCategoryOption, so the field names
 * line up with that entity's.
 */
package si.elmevo.jtekma.server.web.controllers.systemsettings;

import java.io.Serializable;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.server.web.formatter.FightTimeFormatter;

public class AgeCategoryOptionModel implements Serializable {

    private static final long serialVersionUID = -1648209470002221845L;

    /**
     * Must be present and at least one character long; uniqueness against stored names is checked
     * in the controller, not here.
     */
    @NotNull(message = "{common.error.dataNotEntered}")
    @Size(min = 1, message = "{common.error.dataNotEntered}")
    private String name;

    /**
     * age, fightTime and hosekomiTime must each be present and at least 0: a missing value reports
     * dataNotEntered, a negative one dataInvalid.
     */
    @NotNull(message = "{common.error.dataNotEntered}")
    @Min(value = 0, message = "{common.error.dataInvalid}")
    private Integer age;

    /**
     * Must be chosen; the form offers the values from AgeCategoryController.getStatuses.
     */
    @NotNull(message = "{common.error.dataNotSelected}")
    private AgeCategoryOption.Status status;

    @NotNull(message = "{common.error.dataNotEntered}")
    @Min(value = 0, message = "{common.error.dataInvalid}")
    @FightTimeFormatter
    private Integer fightTime;

    @NotNull(message = "{common.error.dataNotEntered}")
    @Min(value = 0, message = "{common.error.dataInvalid}")
    private Integer hosekomiTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public AgeCategoryOption.Status getStatus() {
        return status;
    }

    public void setStatus(AgeCategoryOption.Status status) {
        this.status = status;
    }

    public Integer getFightTime() {
        return fightTime;
    }

    public void setFightTime(Integer fightTime) {
        this.fightTime = fightTime;
    }

    public Integer getHosekomiTime() {
        return hosekomiTime;
    }

    public void setHosekomiTime(Integer hosekomiTime) {
        this.hosekomiTime = hosekomiTime;
    }

    @Override
    public String toString() {
        return "AgeCategoryOptionModel [name=" + name + ", age=" + age + ", status=" + status + ", fightTime="
            + fightTime + ", hosekomiTime=" + hosekomiTime + "]";
    }

}
