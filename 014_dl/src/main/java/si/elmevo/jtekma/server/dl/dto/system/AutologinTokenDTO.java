package si.elmevo.jtekma.server.dl.dto.system;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;

/**
 * Remember-me login token; the series given by the caller is the primary key.
 */
@Entity
@Table(name = "autologintokens")
public class AutologinTokenDTO implements Dto<String> {

    @Id
    @Column(name = "series", length = 64, nullable = false, updatable = false)
    private String series;

    @Column(name = "username", length = 100, nullable = false)
    private String username;

    @Column(name = "tokenvalue", length = 64, nullable = false)
    private String tokenValue;

    @Column(name = "tokendate", nullable = false)
    private Date date;

    @Override
    public String getId() {
        return getSeries();
    }

    @Override
    public void setId(final String id) {
        setSeries(id);
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(final String series) {
        this.series = series;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setTokenValue(final String tokenValue) {
        this.tokenValue = tokenValue;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // @formatter:off
        return new ObjectToString(AutologinTokenDTO.class)
                .addProperty("series", series)
                .addProperty("username", username)
                .addPropertyDate("date", date).generateString();
        // @formatter:on
    }
}
