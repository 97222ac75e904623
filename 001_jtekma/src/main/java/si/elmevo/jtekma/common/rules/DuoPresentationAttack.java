/*
 * Describes one attack of a duo presentation: its series, its number and the numbered parts it is
 * made of. Equality and hashing use all three fields together, so two instances with equal series,
 * attack and parts list count as the same entry in a Set, such as the one
 * CompetitionRules.getDuoPresentationAttacks returns.
 */
package si.elmevo.jtekma.common.rules;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;

public class DuoPresentationAttack implements Serializable {
    private static final long serialVersionUID = -8643448110016047515L;

    /**
     * A nested type separate from the Series enum in the matches package, even though it has the
     * same constants; values of one cannot be assigned to the other.
     */
    public enum Series {
        A, B, C
    };

    private Series series;
    private Integer attack;
    private List<Integer> parts;

    /**
     * Leaves parts null, unlike the other constructor.
     */
    public DuoPresentationAttack() {
        // empty
    }

    /**
     * Fills parts with 1 to partsCount: for 3 it holds [1, 2, 3], and for 0 or less the list is
     * empty.
     */
    public DuoPresentationAttack(Series series, Integer attack, int partsCount) {
        this.series = series;
        this.attack = attack;

        parts = new LinkedList<>();
        for (int i = 1; i <= partsCount; i++) {
            parts.add(i);
        }
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series series) {
        this.series = series;
    }

    public Integer getAttack() {
        return attack;
    }

    public void setAttack(Integer attack) {
        this.attack = attack;
    }

    public List<Integer> getParts() {
        return parts;
    }

    public void setParts(List<Integer> parts) {
        this.parts = parts;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof DuoPresentationAttack) {
            DuoPresentationAttack other = (DuoPresentationAttack) obj;

            return new ObjectEquals()
                    .addValue(this.series, other.series)
                    .addValue(this.attack, other.attack)
                    .addValue(this.parts, other.parts)
                    .calculateEquals();
        }

        return false;
    }

    @Override
    public int hashCode() {
        return new ObjectHash()
                .addValue(series)
                .addValue(attack)
                .addValue(parts)
                .calculateHash();
    }

    @Override
    public String toString() {
        return new ObjectToString(DuoPresentationAttack.class)
                .addProperty("series", series)
                .addProperty("attack", attack)
                .addProperty("parts", parts)
                .generateString();
    }
}
