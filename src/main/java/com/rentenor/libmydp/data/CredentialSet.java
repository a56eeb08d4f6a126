/*
 * Holds a username, password and protocol as mutable fields. Instances come only from newEmptySet
 * with all three null and are filled in by the setters.
 */
package com.rentenor.libmydp.data;

/**
 * One set of credentials of a device: a username and password for a protocol.
 */
public final class CredentialSet {

	private String username;
	private char[] password;
	private String protocol;

	private CredentialSet() {
	}

	public static CredentialSet newEmptySet() {
		return new CredentialSet();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The array is stored and returned by reference, so a caller's later edits to it change this
	 * set's password.
	 */
	public char[] getPassword() {
		return password;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
}
