/*
 * Serializable carrier of one server address; the test's answering thread fills it with a URL
 * holding {IP} and sends it over UDP.
 */
package si.elmevo.jtekma.utils.broadcaster;

import java.io.Serializable;

public class ServerInfo implements Serializable {

	private static final long serialVersionUID = 2310386651204975741L;

	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return "ServerInfo [address=" + address + "]";
	}

}
