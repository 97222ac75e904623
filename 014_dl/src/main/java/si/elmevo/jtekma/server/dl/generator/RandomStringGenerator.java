/*
 * Generates Hibernate entity identifiers as random strings of lowercase letters and digits drawn
 * from SecureRandom. Hibernate calls configure first, which may replace the default length from
 * the "length" mapping parameter; each later generate call builds a fresh string of that length.
 */
package si.elmevo.jtekma.server.dl.generator;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.Random;

import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.Configurable;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RandomStringGenerator implements IdentifierGenerator, Configurable {

    private static final Logger LOGGER = LoggerFactory.getLogger(RandomStringGenerator.class);

    /**
     * Default used when no "length" parameter is given or it fails to parse.
     */
    private int length = 20;
    private char[] characters = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    private Random random = new SecureRandom();

    @Override
    public void configure(Type type, Properties params, ServiceRegistry serviceRegistry) throws MappingException {
        if (params.containsKey("length")) {
            try {
                this.length = Integer.parseInt(params.getProperty("length"));
            }
            catch (Exception e) {
                LOGGER.error("Error configuring length parameter", e);
            }
        }
    }

    @Override
    public Serializable generate(SharedSessionContractImplementor sharedSessionContractImplementor, Object object) throws HibernateException {
        StringBuilder text = new StringBuilder(this.length);
        for (int i = 0; i < this.length; i++) {
            // nextInt(36) gives a uniform index from 0 to 35, so a 20-character id has 36^20
            // possible values.
            text.append(characters[random.nextInt(characters.length)]);
        }
        return text.toString();
    }
}
