package com.ibm.ediag.c.common.bo;

/**
 * The session of a user logged in: the credentials sent to the diagnostic server. The password is
 * kept encoded in BASE64.
 */
public class SessionId {

	private String username;
	/**
	 * Stored exactly as passed to setPassword; this class does no encoding itself.
	 */
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the password, encoded in BASE64
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Takes the text as given, so getPassword returns the same string unchanged.
	 */
	public void setPassword(String password) {
		this.password = password;
	}
}
