/*
 * Stores one password-recovery token per row in recoverpasswordtokens. Each row links a generated
 * 50-character string id to the user it was issued for and to its creation time. Hibernate fills
 * the id at insert through the generator declared on the id field. The Dto id accessors forward to
 * that same field, so code written against Dto<String> can handle the token.
 */
package si.elmevo.jtekma.server.dl.dto.system;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Date;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;

@Entity
@Table(name = "recoverpasswordtokens")
public class RecoverPasswordTokenDTO implements Dto<String> {

    /**
     * When a new token is first persisted, Hibernate calls the named generator class with a length
     * parameter of 50, matching the 50-character column. Because the column is updatable=false, a
     * later setRecoverPasswordTokenId is never written back by an update.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "RECOVERPASSWORDID_GENERATOR")
    @GenericGenerator(name = "RECOVERPASSWORDID_GENERATOR",
            strategy = "si.elmevo.jtekma.server.dl.generator.RandomStringGenerator",
            parameters = @Parameter(name = "length", value = "50"))
    @Column(name = "recoverpasswordtokenid", length = 50, updatable = false)
    private String recoverPasswordTokenId;

    /**
     * The caller sets this, not Hibernate, and updatable=false means only the value present at
     * insert is stored.
     */
    @Column(name = "createddate", updatable = false)
    private Date createdDate;

    /**
     * EAGER fetch means reading a token also loads its UserDTO. The join column is non-null and
     * fixed after insert, so a token cannot be moved to another user.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "userid", nullable = false, updatable = false)
    private UserDTO user;

    @Override
    public String getId() {
        return getRecoverPasswordTokenId();
    }

    @Override
    public void setId(final String id) {
        setRecoverPasswordTokenId(id);
    }

    public String getRecoverPasswordTokenId() {
        return recoverPasswordTokenId;
    }

    public void setRecoverPasswordTokenId(final String recoverPasswordTokenId) {
        this.recoverPasswordTokenId = recoverPasswordTokenId;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(final Date createdDate) {
        this.createdDate = createdDate;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setUser(final UserDTO user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // @formatter:off
        return new ObjectToString(RecoverPasswordTokenDTO.class)
                .addProperty("recoverPasswordTokenId", recoverPasswordTokenId)
                .addPropertyDate("createdDate", createdDate)
                .addPropertyObjectHash("user", user).generateString();
        // @formatter:on
    }
}
