package com.rentenor.libmydp;

import com.privezo.systools.exceptions.DottedQuadSyntaxException;
import com.privezo.systools.webtools.IPAddress;
import com.rentenor.libmydp.record.Client;
import com.rentenor.libmydp.record.Device;
import com.rentenor.libmydp.record.Firewall;
import com.rentenor.libmydp.record.HardwareWAF;
import com.rentenor.libmydp.record.IDS;
import com.rentenor.libmydp.record.LoadBalancer;
import com.rentenor.libmydp.record.LogManager;
import com.rentenor.libmydp.record.Server;
import com.rentenor.libmydp.record.Switch;
import com.rentenor.libmydp.xml.XMLRequest;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.commons.net.util.Base64;
import org.apache.xmlrpc.XmlRpcException;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * MyDP API for Java.
 *
 * Authenticates against MyDP (Defender token and/or Active Directory), keeps the session cookie, issues requests,
 * and encrypts/decrypts secure data fields.
 */
public final class LibMyDP {


	/**
	 * AUTHENTICATION CLASS
	 * Includes high-level requests, including simple authentication calls.
	 */
	public static final class Auth {
		
		public static enum AuthType { AD, DEFENDER, BOTH };

		/**
		 * DEFAULT_COOKIE_PATH The default file used to save and load the consistent cookie
		 */
		public static final Path DEFAULT_COOKIE_PATH = Paths.get(System.getProperty("user.home"), ".toolapps",
				".libmydp", "cookie.txt");
		private static Map<String, char[]> AD_CREDENTIALS = Collections.singletonMap("", "".toCharArray());
		public static final ImageIcon DP_ICON = new ImageIcon(Toolkit.getDefaultToolkit().getImage(LibMyDP.class
				.getResource("datapipeIcon.gif")));
		private static String consistentCookie = null;

		/**
		 * AUTHENTICATION CLASS METHODS
		 * 
		 * These are methods common among most requests (and some may be useful outside of that).
		 */

		/**
		 * Returns the consistent cookie (after authentication) for storage/debugging
		 * 
		 * @return cookie as string
		 */
		public static String getConsistentCookie() {
			return consistentCookie;
		}
		
		/**
		 * Sets the consistent cookie for the script's instance (private for security)
		 * 
		 * @param consistentCookie
		 */
		private static void setConsistentCookie(String consistentCookie) {
			Auth.consistentCookie = consistentCookie;
		}
		
		public static Map.Entry<String, char[]> getADCredentials() {
			return AD_CREDENTIALS.entrySet().iterator().next();
		}

		/**
		 * Launches a graphical dialog that allows a user to input their credentials
		 * 
		 * @return true if the login was successfully authenticated
		 */
		public static boolean launchAuthGUI() {
			return launchAuthGUI(3);
		}

		/**
		 * Launches a graphical dialog that allows a user to input their credentials
		 * <br>
		 * @param attempts the number of attempts allowed to enter credentials -- "0" is infinity
		 * @return true if the login was successfully authenticated
		 */
		public static boolean launchAuthGUI(int attempts) {
			return launchAuthGUI(attempts, AuthType.DEFENDER);
		}
		
		public static boolean launchAuthGUI(AuthType authType) {
			return launchAuthGUI(3, authType);
		}
		
		public static boolean launchAuthGUI(int maxAttempts, AuthType authType) {
			boolean defenderSuccess = false;
			boolean adSuccess = false;
			final JFrame frame = new JFrame();
			frame.setUndecorated(true);
			frame.setVisible(true);
			frame.setIconImage(DP_ICON.getImage());
			final JDialog dialog = new JDialog(frame, true);
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					super.windowClosing(e);
					System.exit(0);
				}
			});
			dialog.setSize(350, 200);
			JPanel fieldPanel = new JPanel();
			fieldPanel.setLayout(new GridBagLayout());
			final JTextField txtUsername = new JTextField(20);
			final JPasswordField pswdDefender = new JPasswordField(20);
			JPasswordField pswdAD = new JPasswordField(20);
			JLabel lblUsername = new JLabel("A.D. Username");
			JLabel lblADPswd = new JLabel("A.D. Password");
			JLabel lblDefenderPswd = new JLabel("Defender Token + PIN");
			txtUsername.setText(System.getProperty("user.name"));
			fieldPanel.setSize(dialog.getSize());
			final JButton submit = new JButton("Submit");
			submit.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dialog.setVisible(false);
				}
			});
			KeyAdapter keyWatch = new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						submit.doClick();
					}
				}
			};
			pswdDefender.addKeyListener(keyWatch);
			pswdAD.addKeyListener(keyWatch);
			GridBagConstraints c = new GridBagConstraints();
			fieldPanel.getLayout().layoutContainer(fieldPanel);
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridy = 0;
			fieldPanel.add(lblUsername, c);
			c.gridy++;
			fieldPanel.add(txtUsername, c);
			c.gridy++;
			if (authType.equals(AuthType.BOTH) || authType.equals(AuthType.AD)) {
				fieldPanel.add(lblADPswd, c);
				c.gridy++;
				fieldPanel.add(pswdAD, c);
				c.gridy++;
			}
			if (authType.equals(AuthType.BOTH) || authType.equals(AuthType.DEFENDER)) {
				fieldPanel.add(lblDefenderPswd, c);
				c.gridy++;
				fieldPanel.add(pswdDefender, c);
				c.gridy++;
			}
			fieldPanel.add(new JLabel("\t"), c);
			c.gridy++;
			fieldPanel.add(submit, c);
			dialog.add(fieldPanel);
			dialog.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
			dialog.setResizable(false);
			dialog.setLocationRelativeTo(null);
			dialog.addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					if (!authType.equals(AuthType.BOTH) && !authType.equals(AuthType.AD)) {
						pswdDefender.requestFocus();
					} else {
						pswdAD.requestFocus();
					}
				}
			});
			// Show the dialog until the credentials are accepted or the attempts run out
			int attempts = 0;
			while (attempts < maxAttempts || maxAttempts == 0) {
				if (attempts == 0 && maxAttempts == 0) {
					dialog.setTitle("Please enter the below credentials:");
				} else if (attempts == 0 && maxAttempts > 0) {
					dialog.setTitle(new StringBuilder("Please enter the below credentials: (").append(1).append("/")
							.append(maxAttempts).append(")").toString());
				} else if (attempts > 0) {
					if (maxAttempts > 0) {
						dialog.setTitle(new StringBuilder("FAILED (").append(attempts + 1).append("/")
								.append(maxAttempts).append(" tries left): ").toString());
					} else if (maxAttempts == 0) {
						dialog.setTitle("FAILED: ");
					}
					if (!defenderSuccess && !adSuccess && authType.equals(AuthType.BOTH)) {
						dialog.setTitle(new StringBuilder(dialog.getTitle()).append("DEFENDER, A.D.").toString());
					} else if (!defenderSuccess && authType.equals(AuthType.DEFENDER)) {
						dialog.setTitle(new StringBuilder(dialog.getTitle()).append("DEFENDER").toString());
					} else if (!adSuccess && authType.equals(AuthType.AD)) {
						dialog.setTitle(new StringBuilder(dialog.getTitle()).append("A.D.").toString()); 
					}
				}
				pswdAD.setText("");
				pswdDefender.setText("");
				if (!authType.equals(AuthType.BOTH) && !authType.equals(AuthType.AD)) {
					pswdDefender.requestFocus();
				} else {
					pswdAD.requestFocus();
				}
				dialog.setVisible(true);
				try {
					if (authType.equals(AuthType.BOTH) || authType.equals(AuthType.DEFENDER))
							defenderSuccess = Auth.authenticate(txtUsername.getText().trim(), pswdDefender.getPassword());
					if (authType.equals(AuthType.BOTH) || authType.equals(AuthType.AD)) {
						adSuccess = checkADAuth(txtUsername.getText(), pswdAD.getPassword());
						if (adSuccess) {
							AD_CREDENTIALS = Collections.singletonMap(txtUsername.getText().trim(), pswdAD.getPassword());
						}
					}
					if ((defenderSuccess && adSuccess && authType.equals(AuthType.BOTH)) || (defenderSuccess && authType.equals(AuthType.DEFENDER)) || (adSuccess && authType.equals(AuthType.AD))) {
						dialog.dispose();
						frame.dispose();
						return true;
					}
					attempts++;
				} catch (IOException e) {
					attempts++;
				} catch (InvalidAuthException e) {
					attempts++;
				}
			}
			return false;
		}
		
		private static boolean checkADAuth(String cn, char[] password) {
			if (cn.contains("@")) cn = cn.substring(0, cn.indexOf('@'));
			cn = cn.trim();
			// An empty password would make the simple bind anonymous
			if (password.length == 0) return false;
			String corp = cn + "@corp-domain.example";
			String alternative = cn + "@company.example";
			Hashtable<String, String> ldapEnv = new Hashtable<>();
			ldapEnv.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
			ldapEnv.put("java.naming.provider.url", "ldap://dc01.corp-domain.example:389");
			ldapEnv.put( "java.naming.security.authentication", "simple" );
			ldapEnv.put( "java.naming.security.principal", corp);
			ldapEnv.put( "java.naming.security.credentials", String.valueOf(password));
			password = null;
			ldapEnv.put( "java.naming.security.protocol", "simple" );
			
			try {
				DirContext ldap; 
				try {
					ldap = new InitialDirContext(ldapEnv);
				} catch (NamingException errcred) {
					// Retry the bind with the alternative principal
					ldapEnv.put("java.naming.security.principal", alternative);
					ldap = new InitialDirContext(ldapEnv);
				}

				SearchControls searchCtls = new SearchControls();
				String returnedAtts[] = {"userPrincipalName"};
				searchCtls.setReturningAttributes(returnedAtts);
				searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				String searchFilter = new StringBuilder("(|(userPrincipalName=").append(escapeLdapFilter(corp))
					.append(")(userPrincipalName=").append(escapeLdapFilter(alternative)).append("))").toString();
				String searchBase = "dc=corp-domain,dc=example";
				NamingEnumeration<SearchResult> answer = ldap.search( searchBase, searchFilter, searchCtls );
				int foundCount = 0;
				while (answer.hasMoreElements()) {
					foundCount++;
					SearchResult result = answer.next();
				}
				ldap.close();
				ldap = null;
				answer = null;
				searchFilter = null;
				ldapEnv = null;
				searchCtls = null;
				searchBase = null;
				if (foundCount > 0) {
					System.out.println("FOUND USER");
				} else System.err.println("USER FIND FAILED");
				return foundCount > 0;
			} catch (NamingException namingException) {
				return false;
			}
		}

		// Escapes the characters that have a special meaning in an LDAP search filter
		private static String escapeLdapFilter(String value) {
			StringBuilder escaped = new StringBuilder();
			for (char ch : value.toCharArray()) {
				switch (ch) {
					case '\\': escaped.append("\\5c"); break;
					case '*': escaped.append("\\2a"); break;
					case '(': escaped.append("\\28"); break;
					case ')': escaped.append("\\29"); break;
					case '\0': escaped.append("\\00"); break;
					default: escaped.append(ch);
				}
			}
			return escaped.toString();
		}


		/**
		 * Save the consistent cookie to the default cookie file, so it can be loaded at a later time
		 * <br>
		 * @see - loadConsistentCookie
		 */
		public static void saveConsistentCookie() {
			saveConsistentCookie(DEFAULT_COOKIE_PATH.toFile());
		}
		
		/**
		 * Save the consistent cookie to a text file
		 * 
		 * @param file The text file
		 */
		public static void saveConsistentCookie(File file) {
			try {
				if (!file.exists()) {
					file.getParentFile().mkdirs();
				}
				file = file.getAbsoluteFile();
				FileWriter writer = new FileWriter(file);
				writer.write(consistentCookie);
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		
		/**
		 * Load the consistent cookie from the default text file
		 * 
		 * @throws BadCookieException If the cookie provided cannot be matched to a user
		 * @throws IOException - If an I/O error occurs while reading from the cookie file
		 */
		public static void loadConsistentCookie() throws BadCookieException, IOException {
			loadConsistentCookie(DEFAULT_COOKIE_PATH.toFile());
		}
		
		/**
		 * Load the consistent cookie from the provided text file
		 * 
		 * @throws BadCookieException If the cookie provided cannot be matched to a user
		 * @throws IOException - If an I/O error occurs while reading from the cookie file
		 */
		public static void loadConsistentCookie(File file) throws BadCookieException, IOException {
			if (!file.exists()) {
				throw new FileNotFoundException("Cookie file not found!");
			}
			List<String> lines = Files.readAllLines(Paths.get(file.toURI()), Charset.defaultCharset());
			if (lines.size() < 1) {
				throw new BadCookieException("EMPTY");
			} else {
				String cookie = lines.get(0);
				setConsistentCookie(cookie);
				testCookie();
			}
		}

		/**
		 * Test the supplied credentials and keep the cookie at the ready for testing
		 * 
		 */
		public static boolean authenticate(String username, char[] password) throws IOException, InvalidAuthException {
			Connection.Response response = Request.authRequest(username, password);
			password = null;
			if (response.parse().text().contains("FAIL")) {
				setConsistentCookie(null);
				throw new InvalidAuthException(username);
			} else {
				setConsistentCookie(response.cookie("DP_USER"));
				return true;
			}
		}

		private static boolean testCookie() throws IOException, BadCookieException {
			if (getConsistentCookie().isEmpty()) {
				throw new BadCookieException("EMPTY_COOKIE_FILE");
			}
			String tester = "";
			try {
				tester = Request.rawRequest("https://admin.portal.example/").parse().text();
				if (tester.contains("Enter your username and passcode")) {
					throw new BadCookieException(getConsistentCookie());
				}
				return true;
			} catch (UndefinedCookieException e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * OTHER CLASSES
		 * 
		 * These extend Exception, in case of trying to use a request before authentication.
		 */
		
		public static class UndefinedCookieException extends Exception {
			private static final long serialVersionUID = -2877075467440163357L;
			public UndefinedCookieException() {
				super("The consistent cookie variable must be defined before making requests!");
			}
		}
		
		public static class BadCookieException extends Exception {
			private static final long serialVersionUID = 7436429686733942937L;
			public BadCookieException(String cookie) {
				super(new StringBuilder("The consistent cookie is either corrupt or expired (24 Hours)!\n")
							.append("Cookie info is as follows:\n").append(cookie).toString());
			}
		}
		
		public static class InvalidAuthException extends Exception {
			private static final long serialVersionUID = 7436429686733942937L;
			
			public InvalidAuthException(String username) {
				super(new StringBuilder("The username and/or password was incorrect for user: ").append(username).toString());
			}
		}

	}

	/**
	 * REQUESTS CLASS
	 * This class is used for detailed requests. Key methods include singular requests
	 * to the proper location to each server or item of index.
	 */
	public static final class Request {

		/**
		 * Authenticated request using the current options and the consistent cookie.
		 * <br>
		 * @param uri the address to request
		 * @return the response of the request
		 * @throws IOException - If an I/O error occurs
		 * @throws UndefinedCookieException - If the consistent cookie is null
		 */
		private static Connection.Response optionedRequest(String uri) throws IOException, Auth.UndefinedCookieException {
			if (Auth.getConsistentCookie() == null) {
				throw new Auth.UndefinedCookieException();
			}
			return Jsoup.connect(uri).timeout(Options.getTimeout())
					.followRedirects(Options.isFollowingRedirects())
					.ignoreHttpErrors(Options.isIgnoringHttpErrors())
					.ignoreContentType(Options.isIgnoringContentType())
					.cookie("DP_USER", Auth.getConsistentCookie())
					.execute();
		}
		
		private static Connection.Response optionedRequestNoCookie(String uri) throws IOException {
			return Jsoup.connect(uri).timeout(Options.getTimeout())
					.followRedirects(Options.isFollowingRedirects())
					.ignoreHttpErrors(Options.isIgnoringHttpErrors())
					.ignoreContentType(Options.isIgnoringContentType())
					.execute();
		}

		/**
		 * Authenticated request using the current options and the consistent cookie.
		 * <br>
		 * @param uri the address to request
		 * @return the response of the request
		 * @throws IOException - If an I/O error occurs
		 * @throws UndefinedCookieException - If the consistent cookie is null
		 */
		public static Connection.Response rawRequest(String uri) throws IOException, Auth.UndefinedCookieException {
			return optionedRequest(uri);
		}

		/**
		 * Test username/password pair passed to the login script
		 * <br>
		 * @param username the username of the user
		 * @param password the password (plain-text) inputted
		 * @return the response object of the MyDP auth request
		 * @throws IOException Any I/O error relating to the request, usually a fresh connection
		 */
		private static Connection.Response authRequest(String username, char[] password) throws IOException {
			return Jsoup.connect("https://admin.portal.example/smb/mason/login/login.html")
					.timeout(Options.getTimeout())
					.followRedirects(Options.isFollowingRedirects())
					.ignoreHttpErrors(Options.isIgnoringHttpErrors())
					.ignoreContentType(Options.isIgnoringContentType())
					.data("username", username)
					.data("password", new String(password))
					.data("scripted", "1")
					.method(Connection.Method.POST)
					.execute();
		}

		public static Device getGeneric(String ip) {
			try {
				IPAddress ipAddr = new IPAddress(ip);
				if (ipAddr == null || ipAddr.getType().isInternal()) {
					return null;
				}
				String id = "";
				String deviceType = "";
				String deviceName = "";
				TreeMap<String, String> tree = XMLRequest.getServerBasics(ip.toString());
				if (tree == null) {
					return null;
				}
				deviceType = tree.get("SpecificDeviceType");
				deviceName = tree.get("Device_Name").toLowerCase();
				if (deviceName.matches(".*[^A-Za-z0-9]?ids[^A-Za-z0-9]?.*")) {
					deviceType = "ids";
				}
				if (deviceName.matches(".*((lb)|(load\\s?balancer)){1}\\s?(\\d)?.*")
						|| deviceType.contains("loadbalancer")) {
					deviceType = "lb";
				}
				if (deviceName.matches(".*(imperva){1}.*")) {
					deviceType = "waf";
				}
				if (deviceName.matches(".*[^A-Za-z0-9]?log[^A-Za-z0-9]?.*")) {
					deviceType = "log";
				}
				if (deviceName.matches(".+-sw\\d*") || deviceType.equalsIgnoreCase("hub")) {
					deviceType = "switch";
				}
				id = (deviceType.equalsIgnoreCase("switch") || deviceType.equalsIgnoreCase("lb")
						|| deviceType.equalsIgnoreCase("server")) ? tree.get("DeviceID")
								: tree.get("SpecificDeviceID");
				switch (deviceType) {
					case "switch":
						return new Switch(Integer.parseInt(id), ip.toString());
					case "firewall":
						return new Firewall(Integer.parseInt(id), ip.toString());
					case "lb":
						return new LoadBalancer(Integer.parseInt(id), ip.toString());
					case "waf":
						return new HardwareWAF(Integer.parseInt(id), ip.toString());
					case "ids":
						return new IDS(Integer.parseInt(id), ip.toString());
					case "log":
						return new LogManager(Integer.parseInt(id), ip.toString());
					default:
						return new Server(Integer.parseInt(id), Integer.parseInt(tree.get("SpecificDeviceID")), ip.toString());
				}
			} catch (NumberFormatException | XmlRpcException | DottedQuadSyntaxException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		public static TreeMap<String, String> getServerInfo(int id) {
			try {
				return XMLRequest.getServerInfo(id);
			} catch (XmlRpcException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		public static TreeMap<String, String> getFirewallInfo(IPAddress ipAddr) {
			try {
				return XMLRequest.getFirewall(ipAddr.toString());
			} catch (XmlRpcException e) {
				e.printStackTrace();
				return null;
			}
		}

		public static String getFirewallPolicy(Firewall firewall) {
			try {
				return XMLRequest.getFirewallPolicy(firewall);
			} catch (XmlRpcException e) {
				e.printStackTrace();
				return null;
			}
		}

		public static Object[] getCredentials(Server server, String protocol) {
			return getPassword(server.getDeviceID(), protocol);
		}

		public static Object[] getPassword(int deviceID, String protocol) {
			return XMLRequest.getPassword(deviceID, protocol, "LibMyDP Testing");
		}

	}

	public static final class Options {
		
		private static int timeout = 0;
		private static boolean followRedirects = true;
		private static boolean ignoreHttpErrors = true;
		private static boolean ignoreContentType = true;
		
		public static int getTimeout() {
			return timeout;
		}
		
		public static void setTimeout(int timeout) {
			Options.timeout = timeout;
		}
		
		public static boolean isFollowingRedirects() {
			return followRedirects;
		}
		
		public static void setFollowRedirects(boolean followRedirects) {
			Options.followRedirects = followRedirects;
		}
		
		public static boolean isIgnoringHttpErrors() {
			return ignoreHttpErrors;
		}
		
		public static void setIgnoreHttpErrors(boolean ignoreHttpErrors) {
			Options.ignoreHttpErrors = ignoreHttpErrors;
		}
		
		public static boolean isIgnoringContentType() {
			return ignoreContentType;
		}
		
		public static void setIgnoreContentType(boolean ignoreContentType) {
			Options.ignoreContentType = ignoreContentType;
		}

	}

	/**
	 * INNER CLASS, ENCRYPT
	 * 
	 * Encrypt contains a byteArrayToHex method, a password test method, and string
	 * encryption and decryption methods.
	 * Uses AES (CBC, PKCS5 padding) with an OpenSSL-style salted key derivation, to
	 * produce output wrapped in secure data markers.
	 */
	public static final class Encrypt {

		// ENCRYPTED PRIVATE SALT, DECRYPTED WITH THE USER PASSWORD
		private static final String PRIVATE_SALT =
				"8w7qm0PEhgj7SCAG0jG/c3HqClTTiyFwJLtcHDC9NZ5dPRv4ZytYVW8FDZ8Zjn4c";
		// TEXT "53616c74" PREFIXED TO THE OUTPUT
		private static final byte[] PREPEND = "53616c74".getBytes();
		// IV USED TO DECRYPT THE PRIVATE SALT
		private static final byte[] IV = "AUTOSETUPLETTER!".getBytes();
		// SECURE PASSWORD -- DO NOT EXPOSE
		private static char[] password = null;
		
		// COMBINE BYTE ARRAYS
		private static byte[] combine(byte[]... argArrays) {
			int count = 0;
			for (byte[] array : argArrays) {
				count += array.length;
			}
			ByteBuffer data = ByteBuffer.wrap(new byte[count]);
		    for (byte[] array : argArrays) {
		    	data.put(array);
		    }
		    return data.array();
		}
		
		// FORMAT A BYTE[] AS A HEX STRING FOR VIEWING
		public String byteArrayToHex(byte[] array) {
			return String.format("%040x", new BigInteger(array));
		}
		
		/**
		 * Check to make sure the stored password allows encryption
		 * 
		 * @return false if InvalidPasswordException is thrown
		 */
		public static boolean testPassword() {
			try {
				Encrypt.encrypt("test", 5798813);
				return true;
			} catch (InvalidPasswordException e) {
				return false;
			}
		}
		
		// DECRYPT THE PRIVATE SALT WITH A KEY DERIVED FROM THE PASSWORD
		private static char[] decryptSalt(char[] password) {
			try {
				MessageDigest sha256 = MessageDigest.getInstance("SHA");
				byte[] key = new byte[0];
				byte[] temp;
				while (key.length < 32) {
					sha256.update(combine(key, String.valueOf(password).getBytes()));
					temp = sha256.digest();
					key = combine(key, temp);
				}
				SecretKeySpec secretKey = new SecretKeySpec(key, 0, 32, "AES");
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
				cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(IV));
				return new String(cipher.doFinal(Base64.decodeBase64(PRIVATE_SALT))).toCharArray();
			} catch (Exception e) {
				return null;
			}
		}
		
		/**
		 * Return the encrypted form of the content (a password)
		 * 
		 * @param toEncrypt the ASCII string we are going to encrypt
		 * @param customerID the numeric form of the customer's ID -- ensures unique encryption
		 * @return the encrypted data
		 */
		public static String encrypt(String toEncrypt, int customerID)
				throws InvalidPasswordException {
			if (password == null) {
				throw new InvalidPasswordException();
			}
			return encrypt(toEncrypt, password, customerID);
		}
		
		public static String encrypt(String toEncrypt, Client client)
				throws InvalidPasswordException {
			return encrypt(toEncrypt, client.getID());
		}
		
		public static String decrypt(String toDecrypt, int customerID) {
			return decrypt(toDecrypt, password, customerID);
		}
		
		public static String decrypt(String toDecrypt, char[] password, int customerID) {
			String decryptedString = "";
			try {
				decryptedString = toDecrypt;
				if (toDecrypt.contains("-------BEGIN SECURE DATA-------")) {
					decryptedString = decryptedString.replaceAll("-------BEGIN SECURE DATA-------", "");
				}
				if (toDecrypt.contains("-------END SECURE DATA---------")) {
					decryptedString = decryptedString.replaceAll("-------END SECURE DATA---------", "");
				}
				decryptedString = decryptedString.trim();
				decryptedString = (new String(Base64.decodeBase64((decryptedString))))
						.replaceAll("53616c74Salted__", "");
				System.out.println(decryptedString);
				byte[] tempsalt = Arrays.copyOfRange(decryptedString.getBytes(), 0, 8);
				decryptedString = new String(
						Arrays.copyOfRange(decryptedString.getBytes(), 8, decryptedString.getBytes().length));
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				char[] decryptedSalt = decryptSalt(password);
				if (decryptedSalt == null) {
					throw new InvalidPasswordException();
				}
				if (!(String.valueOf(decryptedSalt).matches("[A-Za-z0-9]+"))) {
					throw new InvalidPasswordException();
				}
				byte[] passwordBytes = (new StringBuilder().append(customerID)
						.append(String.valueOf(decryptedSalt))).toString().getBytes();
				byte[] key = new byte[0];
				byte[] temp = new byte[0];
				while (key.length < 48) {
					md5.update(combine(temp, passwordBytes, tempsalt));
					temp = md5.digest();
					key = combine(key, temp);
				}
				byte[] iv = Arrays.copyOfRange(key, 32, 48);
				SecretKeySpec secretKey = new SecretKeySpec(key, 0, 32, "AES");
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
				cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
				passwordBytes = null;
				key = null;
				temp = null;
				tempsalt = null;
				iv = null;
				secretKey = null;
				md5 = null;
				return new String(cipher.doFinal(decryptedString.getBytes()));
			} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException
					| InvalidAlgorithmParameterException | InvalidPasswordException 
					| IllegalBlockSizeException | BadPaddingException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		public static String encrypt(String toEncrypt, char[] password, int customerID)
				throws InvalidPasswordException {
			String encryptedString = null;
			try {
				try {
					toEncrypt = URLDecoder.decode(toEncrypt, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				char[] decryptedSalt = decryptSalt(password);
				if (decryptedSalt == null) {
					throw new InvalidPasswordException();
				}
				if (!(String.valueOf(decryptedSalt).matches("[A-Za-z0-9]+"))) {
					throw new InvalidPasswordException();
				}
				byte[] passwordBytes = (new StringBuilder().append(customerID).append(String.valueOf(decryptedSalt)))
						.toString().getBytes();
				byte[] key = new byte[0];
				byte[] temp = new byte[0];
				byte[] tempsalt = new byte[8];
				(new SecureRandom()).nextBytes(tempsalt);
				while (key.length < 48) {
					md5.update(combine(temp, passwordBytes, tempsalt));
					temp = md5.digest();
					key = combine(key, temp);
				}
				byte[] iv = Arrays.copyOfRange(key, 32, 48);
				SecretKeySpec secretKey = new SecretKeySpec(key, 0, 32, "AES");
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
				cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
				byte[] aesArray = cipher.doFinal(toEncrypt.getBytes());
				byte[] output = combine(PREPEND, saltedString, tempsalt, aesArray);
				encryptedString = Base64.encodeBase64String(output);
				passwordBytes = null;
				key = null;
				temp = null;
				tempsalt = null;
				aesArray = null;
				iv = null;
				secretKey = null;
				output = null;
				cipher = null;
				md5 = null;
				return (new StringBuilder().append("-------BEGIN SECURE DATA-------\n")
						.append(encryptedString.trim()).append("\n-------END SECURE DATA---------")).toString();
			} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException
					| InvalidAlgorithmParameterException | IllegalBlockSizeException
					| BadPaddingException e) {
				e.printStackTrace();
			} finally {
				System.gc();
			}
			return "FAILED";
		}
		
		public static byte[] getPasswordBytes() {
			return String.valueOf(password).getBytes();
		}
		
		public static byte[] getPassword() {
			return String.valueOf(password).getBytes();
		}
		
		public static void setPassword(char[] password) {
			Encrypt.password = password;
		}
		
		/**
		 * Thrown when the password cannot decrypt the private salt
		 * 
		 */
		public static class InvalidPasswordException extends Exception {
			private static final long serialVersionUID = -8247880796467199825L;
			public InvalidPasswordException() {
				super("AN INVALID PASSWORD WAS ENTERED FOR ENCRYPTION");
			}
		}
		
		// TEXT "Salted__" (IN 8-BIT)
		private static final byte[] saltedString = new byte[] { 0x53, 0x61, 0x6c, 0x74, 0x65,
				0x64, 0x5f, 0x5f };
		
	}
		
}
