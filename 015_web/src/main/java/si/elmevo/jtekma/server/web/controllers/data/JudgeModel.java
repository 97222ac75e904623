/*
 * Form-backing bean that carries a judge's name, password and two referee flags between the judge
 * edit pages and the controller, with bean validation on the name only. Its toString passes the
 * password through a separate password-specific call instead of the plain property call used for
 * the other fields.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

/**
 * Model class to edit judge
 */
public class JudgeModel implements Serializable {

	private static final long serialVersionUID = -250177495851339937L;

	/**
	 * Both constraints share one message: NotNull catches a missing name and Size min 1 catches an
	 * empty string, but a name made only of spaces still passes.
	 */
	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String name;

	/**
	 * Not validated here: the add handler rejects an empty password itself, and the edit handler
	 * treats an empty one as keeping the current password.
	 */
	private String password;

	private Boolean normalReferee;

	private Boolean videoReferee;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Boolean getNormalReferee() {
		return normalReferee;
	}

	public void setNormalReferee(Boolean normalReferee) {
		this.normalReferee = normalReferee;
	}

	public Boolean getVideoReferee() {
		return videoReferee;
	}

	public void setVideoReferee(Boolean videoReferee) {
		this.videoReferee = videoReferee;
	}

	@Override
	public String toString() {
		return new ObjectToString(JudgeModel.class).addProperty("name", name).addPropertyPassword("password", password)
				.addProperty("normalReferee", normalReferee).addProperty("videoReferee", videoReferee).generateString();
	}

}
