/*
 * Serializable value object carrying one Integer port that may stay null, in which case toString
 * prints "null".
 */
package si.elmevo.jtekma.utils.broadcaster;

import java.io.Serializable;

public class FindServer implements Serializable {

	private static final long serialVersionUID = -4000912548838189809L;

	private Integer responsePort;
	
	public Integer getResponsePort() {
		return responsePort;
	}

	public void setResponsePort(Integer responsePort) {
		this.responsePort = responsePort;
	}

	@Override
	public String toString() {
		return "FindServer [responsePort=" + responsePort + "]";
	}

}
