package com.privezo.systools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Represents a version, indicated by a version number and type.
 * <p>
 * Note: if created without a URL, method to check for latest version will
 * crash.  New URLs can be provided in the latest version checking methods.
 */
public class Version implements Comparable<Object> {
	private final VersionType VERSION_TYPE;
	private final double VERSION_NUMBER;
	private URL updateURL;
	
	/**
	 * The version phase, in increasing order.
	 * <p>
	 * Each phase has a numeric value after it, which is added to the version
	 * number to produce the value compared with <code>Double.compare()</code>
	 *
	 */
	public static enum VersionType {
		/**
		 * Values are 25 apart and the type value is added to the number, so type outweighs number:
		 * 1.0 Beta (76.0) compares above 2.0 Alpha (27.0).
		 */
		PRE_ALPHA(0),
		ALPHA(25),
		PRE_BETA(50),
		BETA(75),
		FINAL(100);
		
		private final int value;
		
		private VersionType(int val) {
			this.value = val;
		}
		
		public int getValue() {
			return value;
		}
		
		public String toTitleCase() {
			// capitalizeFully splits on whitespace only, so PRE_BETA becomes "Pre_beta".
			return WordUtils.capitalizeFully(name());
		}
	}
	
	/**
	 * 
	 * Creates a <code>Version</code> with a given version number and type.
	 * 
	 * @param ver_num 	A double to represent the primary version number.
	 * @param ver_type	A value of the <code>VersionType</code> enum to represent
	 * 					the release stage of this version
	 */
	public Version(double ver_num, VersionType ver_type) {
		this.VERSION_NUMBER = ver_num;
		this.VERSION_TYPE = ver_type;
	}
	
	/**
	 * 
	 * Creates a <code>Version</code> with a given version number and type, plus
	 * a URL to get the latest version from.
	 * 
	 * @param ver_num 	A double to represent the primary version number.
	 * @param ver_type	A value of the <code>VersionType</code> enum to represent
	 * 					the release stage of this version
	 * @param updateURL	The URL to get the latest version from; left null if malformed.
	 */
	public Version(double ver_num, VersionType ver_type, String updateURL) {
		this.VERSION_NUMBER = ver_num;
		this.VERSION_TYPE = ver_type;
		try {
			this.updateURL = new URL(updateURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// A malformed string leaves updateURL null; the no-argument check methods then need
			// setUpdateURL() or an explicit URL.
			this.updateURL = null;
		}
	}
	
	/**
	 * 
	 * @return True if this version is the latest, false otherwise.
	 * @throws IOException
	 */
	public boolean isLatestVersion() throws IOException {
		return isLatestVersion(updateURL);
	}
	
	/**
	 * 
	 * @param updateURL The new URL to use to reference 
	 * 					a text file containing version strings.
	 * 					Each line should follow the format <code><number><space><VersionType></code>.
	 * @return True if this version matches the most recent version, false otherwise.
	 * @throws IOException
	 */
	public boolean isLatestVersion(URL updateURL) throws IOException {
		// A local version ahead of the published one also counts as latest. If no line parses, the
		// null result makes compareToVer throw NullPointerException.
		if (compareToVer(getLatestVersion(updateURL)) >= 0) return true; 
		else return false;
	}
	
	/**
	 * 
	 * @return The latest version as determined from the referenced URL. 
	 * 			Will be null if none is found.
	 * @throws IOException
	 */
	public Version getLatestVersion() throws IOException {
		return getLatestVersion(updateURL);
	}
	
	/**
	 * 
	 * @param updateURL The new URL to use to reference 
	 * 					a text file containing version strings.
	 * 					Each line should follow the format <code><number><space><VersionType></code>.
	 * @return The first version parsed from the referenced URL. 
	 * 			Will be null if none is found in the text file.
	 * @throws IOException 
	 */
	public Version getLatestVersion(URL updateURL) throws IOException {
		// The reader, and the stream under it, are closed also when reading fails.
		try (BufferedReader in = new BufferedReader(
		        new InputStreamReader(updateURL.openStream()))) {
		 String inputLine;
		 Version value = null;
		 // Only the first parsable line counts. Unparsable lines are skipped, each printing a
		 // stack trace from strToVersion.
		 while ((inputLine = in.readLine()) != null) {
			 value = strToVersion(inputLine);
			 if (value != null) break;
		 }
		 return value;
		}
	}
	
	@Override
	public int compareTo(Object o) {
		// A string that cannot be parsed compares as equal (0). Anything other than a String or
		// Version throws ClassCastException.
		if (o instanceof String) try {
			return compareToStr((String) o);
		} catch (VersionParseException e) {
			e.printStackTrace();
			return 0;
		}
		// If it's a version
		else if (o instanceof Version) return compareToVer((Version) o);
		// If it's anything else just throw an exception
		else throw new ClassCastException();
	}
	
	private int compareToStr(String str) throws VersionParseException {
		Version other = strToVersion(str);
		if (other == null) throw new VersionParseException(str);
		return compareToVer(other);
	}
	
	private int compareToVer(Version v) {
		// Orders by the combined value from getVersionValue(), not by number and type separately.
		return Double.compare(this.getVersionValue(), v.getVersionValue());
	}
	
	/**
	 * 
	 * @return This <code>Version's</code> value, which is the <code>VERSION_NUMBER</code>
	 * 			plus the <code>VERSION_TYPE</code>'s corresponding value.
	 */
	public double getVersionValue() {
		return this.VERSION_NUMBER + this.VERSION_TYPE.getValue();
	}
	
	/**
	 * 
	 * Converts a <code>String</code> to a <code>Version</code>
	 * 
	 * @param str	A <code>String</code> in the format: <code><number><space><VersionType></code>.
	 * @return		A <code>Version</code> with a version number and type corresponding to the 
	 * 				<code><number></code> and <code><VersionType></code> values provided,
	 * 				or <code>null</code> if one could not be created with the given string.
	 */
	public static Version strToVersion(String str) {
		try {
			// "1.5 beta" splits to ["1.5", "beta"]. Leading whitespace yields an empty first
			// token, so parsing fails and null is returned. Tokens after the type are ignored, and
			// a missing type also yields null.
			String[] ver_parts = str.split("\\s+");
			double ver_num = Double.parseDouble(ver_parts[0].trim());
			VersionType ver_type = VersionType.valueOf(ver_parts[1].toUpperCase().trim());
			// The parsed Version carries no update URL.
			return new Version(ver_num, ver_type);
		} catch (Exception e) { // Null or malformed input yields null
			e.printStackTrace();
		} 
		return null;
	}
	
	@Override
	public String toString() {
		// For example, 1.5 BETA prints as "1.5 Beta", which strToVersion parses back.
		return VERSION_NUMBER + " " + VERSION_TYPE.toTitleCase();
	}
	
	public URL getUpdateURL() {
		return updateURL;
	}
	
	public void setUpdateURL(URL updateURL) {
		this.updateURL = updateURL;
	}

	public class VersionParseException extends Exception {
		 
		public VersionParseException(String input) {
			super(String.format("Error formatting the following input: %s", input));
		}
	}
}
