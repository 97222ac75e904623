/*
 * Maps the users table, which holds the application's login accounts with an optional name,
 * surname and email, a status and a super-admin flag. getId and setId delegate to the
 * sequence-generated userId, so generic Dto code keys users by it.
 */
package si.elmevo.jtekma.server.dl.dto.system;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.system.User;

/**
 * User of the web application. Password, status and isSuperAdmin are written only on insert; the
 * DAO's bulk updates change them.
 */
@Entity
@Table(name = "users")
public class UserDTO implements Dto<Long> {

    /**
     * Set from the useridseq sequence on persist; create a new user with this field left null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "USERID_SEQ")
    @SequenceGenerator(name = "USERID_SEQ", sequenceName = "useridseq", allocationSize = 0)
    @Column(name = "userid", nullable = false)
    private Long userId;

    /**
     * Required and at most 100 characters.
     */
    @Column(name = "username", length = 100, nullable = false)
    private String username;

    /**
     * Required and at most 100 characters; because the column is not updatable, calling
     * setPassword on a loaded user changes only the object and never the row.
     */
    @Column(name = "password", length = 100, nullable = false, updatable = false)
    private String password;

    @Column(name = "name", length = 100, nullable = true)
    private String name;

    @Column(name = "surname", length = 100, nullable = true)
    private String surname;

    /**
     * Allows up to 256 characters, more than the other text columns.
     */
    @Column(name = "email", length = 256, nullable = true)
    private String email;

    /**
     * Stored as the constant's name rather than its ordinal, so reordering User.Status constants
     * is harmless, but renaming one leaves old rows with a name that no longer matches; each name
     * must fit in 32 characters.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "status", length = 32, nullable = false, updatable = false)
    private User.Status status;

    /**
     * A Boolean wrapper on a non-null column, so it must be set to true or false before insert.
     */
    @Column(name = "issuperadmin", nullable = false, updatable = false)
    private Boolean isSuperAdmin;

    @Override
    public Long getId() {
        return getUserId();
    }

    @Override
    public void setId(final Long id) {
        setUserId(id);
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(final Long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(final String surname) {
        this.surname = surname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public User.Status getStatus() {
        return status;
    }

    public void setStatus(final User.Status status) {
        this.status = status;
    }

    public Boolean getIsSuperAdmin() {
        return isSuperAdmin;
    }

    public void setIsSuperAdmin(final Boolean isSuperAdmin) {
        this.isSuperAdmin = isSuperAdmin;
    }

    @Override
    public String toString() {
        // @formatter:off
        return new ObjectToString(UserDTO.class)
                .addProperty("userId", userId)
                .addProperty("username", username)
                .addProperty("name", name)
                .addProperty("surname", surname)
                .addProperty("email", email)
                .addProperty("status", status)
                .addProperty("isSuperAdmin", isSuperAdmin).generateString();
        // @formatter:on
    }
}
