/*
 * Links a category to a tatami in the isontatami table, with the pair itself as the composite
 * primary key and no other columns. Each category and tatami pair is recorded at most once. Both
 * key columns are not updatable, so moving a category to a different tatami means deleting one row
 * and inserting another.
 */
package si.elmevo.jtekma.server.dl.dto.tatami;

import jakarta.persistence.Embeddable;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.server.dl.dto.category.CategoryDTO;

@Entity
@Table(name = "isontatami")
public class IsOnTatamiDTO {

    /**
     * Embeddable id that JPA instantiates through the no-argument constructor. It is Serializable,
     * as composite keys require.
     */
    @Embeddable
    public static class IsOnTatamiKey implements Serializable {
        private static final long serialVersionUID = 831992505371426754L;

        /**
         * Both references are LAZY and fixed once persisted, so reading a row does not load the
         * category or tatami until they are used inside an open session.
         */
        @ManyToOne(fetch = FetchType.LAZY)
        @JoinColumn(name = "categoryid", nullable = false, updatable = false)
        private CategoryDTO category;

        @ManyToOne(fetch = FetchType.LAZY)
        @JoinColumn(name = "tatamiid", nullable = false, updatable = false)
        private TatamiDTO tatami;

        public IsOnTatamiKey() {
        }

        public IsOnTatamiKey(final CategoryDTO category, final TatamiDTO tatami) {
            this.category = category;
            this.tatami = tatami;
        }

        public CategoryDTO getCategory() {
            return category;
        }

        public void setCategory(final CategoryDTO category) {
            this.category = category;
        }

        public TatamiDTO getTatami() {
            return tatami;
        }

        public void setTatami(final TatamiDTO tatami) {
            this.tatami = tatami;
        }

        @Override
        public String toString() {
            // @formatter:off
            return new ObjectToString(IsOnTatamiKey.class).addPropertyObjectHash("category", category)
                    .addPropertyObjectHash("tatami", tatami).generateString();
            // @formatter:on
        }
    }

    @Id
    private IsOnTatamiKey isOnTatamiKey;

    public IsOnTatamiDTO() {
    }

    public IsOnTatamiDTO(final CategoryDTO category, final TatamiDTO tatami) {
        isOnTatamiKey = new IsOnTatamiKey(category, tatami);
    }

    public IsOnTatamiKey getIsOnTatamiKey() {
        return isOnTatamiKey;
    }

    public void setIsOnTatamiKey(final IsOnTatamiKey isOnTatamiKey) {
        this.isOnTatamiKey = isOnTatamiKey;
    }

    /**
     * Only the key is printed, and the key's own toString adds the category and tatami through
     * addPropertyObjectHash.
     */
    @Override
    public String toString() {
        // @formatter:off
        return new ObjectToString(IsOnTatamiDTO.class).addProperty("isOnTatamiKey", isOnTatamiKey).generateString();
        // @formatter:on
    }
}
