/*
 * Keeps per-user web state: the chosen competition, the password-recovery captcha and the
 * logged-in judge, all cleared together by invalidate. The logged-in user is not a field;
 * getLoginedUser reads it from the Spring Security context on each call. So invalidate does not
 * affect it, and it reflects whatever authentication the current thread holds.
 */
package si.elmevo.jtekma.server.web.common;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

import si.elmevo.common.web.security.impl.UserAuthentication;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.server.web.security.LoginUserInfo;

public class UserData implements Serializable {

	private static final long serialVersionUID = 2028222097568621246L;

	/**
	 * Static, so it is not part of the serialized state.
	 */
	private static final Logger log = LoggerFactory.getLogger(UserData.class);

	private Competition competition;
	private String recoverPasswordCaptcha;
	private Judge loginedJudge;

	/**
	 * Runs invalidate so all fields start as null.
	 */
	public UserData() {
		invalidate();
	}

	/**
	 * Returns a user only when the current authentication is a UserAuthentication. No
	 * authentication, an anonymous token or any other type gives null, and only the last case logs
	 * an error.
	 */
	public User getLoginedUser() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// Checked first because the final branch calls getClass on the authentication, which would
		// throw on null.
		if (authentication == null) {
			if (log.isDebugEnabled()) {
				log.debug("Authentication is null");
			}
			return null;
		}
		if (authentication instanceof UserAuthentication) {
			UserAuthentication userAuthentication = (UserAuthentication) authentication;
			// User data that is not a LoginUserInfo fails this cast with ClassCastException.
			LoginUserInfo loginUserInfo = (LoginUserInfo) userAuthentication.getUserData();
			return loginUserInfo.getUser();
		}
		if (authentication instanceof AnonymousAuthenticationToken) {
			log.debug("Authentication is anonymous");
			return null;
		}
		log.error("Authentication does not implement UserAuthentication but is of class {}", authentication.getClass().getName());
		return null;
	}

	public Competition getCompetition() {
		return competition;
	}

	public void setCompetition(Competition competition) {
		this.competition = competition;
	}

	public String getRecoverPasswordCaptcha() {
		return recoverPasswordCaptcha;
	}

	public void setRecoverPasswordCaptcha(String recoverPasswordCaptcha) {
		this.recoverPasswordCaptcha = recoverPasswordCaptcha;
	}

	public Judge getLoginedJudge() {
		return loginedJudge;
	}

	public void setLoginedJudge(Judge loginedJudge) {
		this.loginedJudge = loginedJudge;
	}

	public void invalidate() {
		competition = null;
		recoverPasswordCaptcha = null;
		loginedJudge = null;
	}

}
