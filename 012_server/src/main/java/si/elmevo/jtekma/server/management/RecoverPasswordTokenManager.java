/*
 * Declares how password recovery tokens are stored: creating and deleting them, purging expired
 * ones, and looking one up by its token string.
 */
package si.elmevo.jtekma.server.management;

import si.elmevo.jtekma.common.system.RecoverPasswordToken;

public interface RecoverPasswordTokenManager {

	RecoverPasswordToken createRecoverPasswordToken(RecoverPasswordToken token);

	void deleteRecoverPasswordToken(RecoverPasswordToken token);

	void removeExpired();

	RecoverPasswordToken getPasswordToken(String token);

}
