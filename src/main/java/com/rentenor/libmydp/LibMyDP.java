/*
 * Bundles static helpers for an admin portal. Auth collects credentials in a modal dialog, checks
 * them against the portal login and a directory bind, and keeps the portal session cookie and the
 * directory credentials in static fields. Request sends Jsoup requests shaped by Options and turns
 * device lookups into record objects. Encrypt derives AES keys from a password to wrap and unwrap
 * secrets. A cookie must be set, by authenticate or loadConsistentCookie, before a cookie-bearing
 * request; otherwise that request throws UndefinedCookieException. All of this state is static and
 * shared by every caller in the process.
 */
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
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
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
 * <tt>LibMyDP</tt> is a library of Java utilities. It provides web
 * request methods and record classes, which emulate a number of
 * devices in the inventory.
 *
 * <p>
 * Here is a summary of the things that this library can do:
 * <ul>
 * <li>Authenticate Users</li>
 * <li>Fetch Generic Device Objects</li>
 * <li>Get Firewall Rulesets</li>
 * <li>Get passwords for a device</li>
 * </ul>
 * </p>
 */
public final class LibMyDP {

    /**
     * The <tt>Auth</tt> is set up to handle user authentication and
     * credential storage.
     */
    public static final class Auth {

        /**
         * A enum with available values for the authentication process.
         */
        public enum AuthType {
			/**
			 * AD selects the directory password, DEFENDER the portal token-and-PIN login, and BOTH
			 * needs both to pass. With ENCRYPTION, launchAuthGUI shows no password field and its
			 * success test never holds, so it returns false once the attempts run out.
			 */
			AD,
			DEFENDER,
			ENCRYPTION,
			BOTH;

			/**
			 * This is a linear scan that calls searchFor.equals on each element. An empty array
			 * gives false, and null elements simply never match. A null searchFor throws
			 * NullPointerException.
			 */
			public static boolean arrayContains(final AuthType[] array, final AuthType searchFor){
				for(final AuthType at:array){
					if(searchFor.equals(at)) {
						return true;
					}
				}
				return false;
			}
		};
        /**
         * This path is resolved once from user.home when the class loads. The no-argument save and
         * load overloads use it.
         */
        public static final Path DEFAULT_COOKIE_PATH = Paths.get(System.getProperty("user.home"), ".sampleapps", ".libmydp", "cookie.txt");
        /**
         * Loaded from a resource beside this class, it becomes the icon of the hidden owner frame
         * of the login dialog.
         */
        public static final ImageIcon DP_ICON = new ImageIcon(Toolkit.getDefaultToolkit().getImage(LibMyDP.class.getResource("datapipeIcon.gif")));
        /**
         * This is the session value sent as the DP_USER cookie. Null means unset, and authenticate
         * sets it back to null after a rejected login.
         */
        private static String consistentCookie = null;
        /**
         * This is always a one-entry map, so getADCredentials can take its single entry. It starts
         * with an empty name and password and is replaced only after a passed directory check in
         * launchAuthGUI.
         */
        private static Map<String, char[]> AD_CREDENTIALS = Collections.singletonMap("", "".toCharArray());

        /**
         * Takes the only entry of the map. Before any passed directory check, both the name and
         * the password are empty.
         */
        public static Map.Entry<String, char[]> getADCredentials() {
            return AD_CREDENTIALS.entrySet().iterator().next();
        }

        /**
         * Launches a graphical dialog that allows a user to input their credentials
         * 
         * @return true if the login was successfully authenticated
         */
        public static boolean launchAuthGUI() {
            // Defaults to three attempts, and through the next overload to a DEFENDER login.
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
        
        /**
         * Builds a modal dialog over an undecorated owner frame, then loops. Each pass sets a
         * title from the attempt count and the failed checks, clears the password fields, and
         * blocks until Submit or Enter hides the dialog. It then checks the entered passwords
         * against the portal, the directory, or both. The method returns true as soon as every
         * check that authType needs passes, disposing both windows. A maxAttempts of 0 keeps
         * asking until success.
         */
        public static boolean launchAuthGUI(int maxAttempts, AuthType authType) {
            // These hold the result of the latest check of each kind. They decide which failed
            // check the next title names.
            boolean defenderSuccess = false;
            boolean adSuccess = false;
            // The frame is made visible with no decorations and gives the dialog a parent window
            // carrying DP_ICON. Every return disposes both windows.
            final JFrame frame = new JFrame();
            frame.setUndecorated(true);
            frame.setVisible(true);
            frame.setIconImage(DP_ICON.getImage());
            final JDialog dialog = new JDialog(frame, true);
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    super.windowClosing(e);
                    // Closing the dialog window ends the whole JVM, so a cancel never reaches the
                    // caller as a false return.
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
            // The name starts as the operating system login name and stays in the field across
            // attempts.
            txtUsername.setText(System.getProperty("user.name"));
            fieldPanel.setSize(dialog.getSize());
            final JButton submit = new JButton("Submit");
            submit.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Hiding the modal dialog makes the blocked setVisible(true) call in the loop
                    // return, which starts the credential checks.
                    dialog.setVisible(false);
                }
            });
            KeyAdapter keyWatch = new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    // Enter in either password field acts like Submit. The user name field has no
                    // such listener.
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
            // Rows go top to bottom by raising gridy. Which password rows appear depends on
            // authType, so the focus and check code below must use the same tests.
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
            // TOOLKIT_MODAL blocks input to the other windows of the toolkit while the dialog is
            // shown. setVisible(true) then waits until the dialog is hidden.
            dialog.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
            dialog.setResizable(false);
            dialog.setLocationRelativeTo(null);
            dialog.addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    // Focus goes to the first password field shown: the directory one for AD and
                    // BOTH, otherwise the token field.
                    if (!authType.equals(AuthType.BOTH) && !authType.equals(AuthType.AD)) {
                        pswdDefender.requestFocus();
                    } else {
                        pswdAD.requestFocus();
                    }
                }
            });
            // Show the dialog until the credentials are accepted or the attempts run out
            int attempts = 0;
            // A maxAttempts of 0 means no limit. A negative value skips the loop entirely, so
            // false comes back without the dialog ever being shown.
            while (attempts < maxAttempts || maxAttempts == 0) {
                if (attempts == 0 && maxAttempts == 0) {
                    dialog.setTitle("Please enter the below credentials:");
                } else if (attempts == 0 && maxAttempts > 0) {
                    dialog.setTitle("Please enter the below credentials: (1/" + maxAttempts + ")");
                } else if (attempts > 0) {
                    if (maxAttempts > 0) {
                        // The number shown is attempts + 1, the number of the coming try. After
                        // one failure out of three, the title starts "FAILED (2/3 tries left): ".
                        dialog.setTitle("FAILED (" + (attempts + 1) + "/" + maxAttempts + " tries left): ");
                    } else if (maxAttempts == 0) {
                        dialog.setTitle("FAILED: ");
                    }
                    // The suffix names the checks that failed in the last pass. Under BOTH it is
                    // added only when both checks failed, so one failed check under BOTH leaves
                    // just the prefix.
                    if (!defenderSuccess && !adSuccess && authType.equals(AuthType.BOTH)) {
                        dialog.setTitle(dialog.getTitle() + "DEFENDER, A.D.");
                    } else if (!defenderSuccess && authType.equals(AuthType.DEFENDER)) {
                        dialog.setTitle(dialog.getTitle() + "DEFENDER");
                    } else if (!adSuccess && authType.equals(AuthType.AD)) {
                        dialog.setTitle(dialog.getTitle() + "A.D."); 
                    }
                }
                // Both password fields are emptied before each showing, so a rejected password
                // never carries into the next try.
                pswdAD.setText("");
                pswdDefender.setText("");
                if (!authType.equals(AuthType.BOTH) && !authType.equals(AuthType.AD)) {
                    pswdDefender.requestFocus();
                } else {
                    pswdAD.requestFocus();
                }
                // The call blocks here until the dialog is hidden, and the fields are read after
                // it returns.
                dialog.setVisible(true);
                try {
                    // The portal gets the trimmed name. A rejected login or a network failure
                    // throws here, which skips this pass's directory check and leaves adSuccess as
                    // the last pass set it.
                    if (authType.equals(AuthType.BOTH) || authType.equals(AuthType.DEFENDER))
                            defenderSuccess = Auth.authenticate(txtUsername.getText().trim(), pswdDefender.getPassword());
                    // checkADAuth gets the untrimmed text and trims it itself.
                    if (authType.equals(AuthType.BOTH) || authType.equals(AuthType.AD)) {
                        adSuccess = checkADAuth(txtUsername.getText(), pswdAD.getPassword());
                        if (adSuccess) {
                            // Only a passed directory check replaces the stored credentials. The
                            // stored array comes from a second getPassword call, not the array
                            // passed to checkADAuth.
                            AD_CREDENTIALS = Collections.singletonMap(txtUsername.getText().trim(), pswdAD.getPassword());
                        }
                    }
                    // This test is reached only when no check threw, so every flag that authType
                    // needs was set in this pass.
                    if ((defenderSuccess && adSuccess && authType.equals(AuthType.BOTH)) || (defenderSuccess && authType.equals(AuthType.DEFENDER)) || (adSuccess && authType.equals(AuthType.AD))) {
                        dialog.dispose();
                        frame.dispose();
                        return true;
                    }
                    // A false result, an I/O failure and a rejected login each count as one
                    // attempt.
                    attempts++;
                } catch (IOException e) {
                    attempts++;
                } catch (InvalidAuthException e) {
                    attempts++;
                }
            }
            // Out of attempts: both windows are disposed and false is returned. The cookie keeps
            // whatever the last authenticate call left, which is null after a rejection.
            dialog.dispose();
            frame.dispose();
            return false;
        }
        
        private static boolean checkADAuth(String cn, char[] password) {
            // Everything from the first "@" on is dropped, so "user@x" and "user" give the same
            // name.
            if (cn.contains("@")) cn = cn.substring(0, cn.indexOf('@'));
            cn = cn.trim();
            // An empty password would make the simple bind anonymous
            if (password.length == 0) return false;
            // Two principal forms of the same name are built. The first is bound first, and the
            // second only if that bind throws.
            String corp = cn + "@corp-domain.example";
            String alternative = cn + "@company.example";
            Hashtable<String, String> ldapEnv = new Hashtable<>();
            ldapEnv.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
            // Over LDAPS, so the password of the simple bind travels encrypted.
            ldapEnv.put("java.naming.provider.url", "ldaps://dc01.corp-domain.example:636");
            ldapEnv.put( "java.naming.security.authentication", "simple" );
            ldapEnv.put( "java.naming.security.principal", corp);
            ldapEnv.put( "java.naming.security.credentials", String.valueOf(password));
            // This clears only the local parameter. The caller's array keeps its contents.
            password = null;
            ldapEnv.put( "java.naming.security.protocol", "ssl" );
            
            try {
                DirContext ldap; 
                try {
                    // Creating the context performs the bind, so a rejected principal shows up
                    // here as a NamingException.
                    ldap = new InitialDirContext(ldapEnv);
                } catch (NamingException errcred) {
                    // Retry the bind with the alternative principal
                    ldapEnv.put("java.naming.security.principal", alternative);
                    // If this second bind also fails, the outer catch turns it into false.
                    ldap = new InitialDirContext(ldapEnv);
                }

                // Only userPrincipalName is returned, and the search covers the whole subtree
                // under the base.
                SearchControls searchCtls = new SearchControls();
                String returnedAtts[] = {"userPrincipalName"};
                searchCtls.setReturningAttributes(returnedAtts);
                searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                // The filter matches either principal form. Both are escaped, so characters in the
                // typed name match literally; "a*b" becomes "a\2ab" and cannot widen the filter.
                String searchFilter = "(|(userPrincipalName=" + escapeLdapFilter(corp)
                    + ")(userPrincipalName=" + escapeLdapFilter(alternative) + "))";
                String searchBase = "dc=corp-domain,dc=example";
                NamingEnumeration<SearchResult> answer = ldap.search( searchBase, searchFilter, searchCtls );
                int foundCount = 0;
                // Only the number of entries matters. A bind that succeeds but finds no matching
                // entry still gives false.
                while (answer.hasMoreElements()) {
                    foundCount++;
                    answer.next();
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
            // Each special character becomes a backslash and its two hex digits, so "(x)" gives
            // "\28x\29". Every other character, including non-ASCII ones, passes through
            // unchanged.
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
         * Get the current cookie being stored.
         *
         * @return A string with the cookie.
         */
        public static String getConsistentCookie() {
            return consistentCookie;
        }

        /**
         * Sets the cookie held in memory. <br>
         * Check to make sure the cookie variable is the
         * desired cookie!
         */
        private static void setConsistentCookie(final String consistentCookie) {
            Auth.consistentCookie = consistentCookie;
        }

        /**
         * Saves the cookie to the default location (user home/.sampleapps/.libmydp/cookie.txt).
         * This will replace any old cookie files that are found.
         *
         */
        public static void saveConsistentCookie(){
            saveConsistentCookie(DEFAULT_COOKIE_PATH.toFile());
        }

        /**
         * Saves the cookie to a file.
         *
         * @param file The file desired as the save spot.
         */
        public static void saveConsistentCookie(File file) {
            try{
                // Parent folders are made only when the file does not exist. The result of mkdirs
                // is not checked, so a failure shows up as the IOException from FileWriter.
                if(!file.exists()){
                    file.getParentFile().mkdirs();
                }
                file=file.getAbsoluteFile();
                try(final FileWriter writer=new FileWriter(file)){
                    // The writer replaces any earlier contents of the file. A null cookie makes
                    // write throw NullPointerException, which the IOException catch does not
                    // cover.
                    writer.write(LibMyDP.Auth.getConsistentCookie());
                    writer.flush();
                }
            }catch(final IOException x){
                // Write failures are only printed, so the caller gets no sign that saving failed.
                x.printStackTrace();
            }
        }

        /**
         * Loads the cookie from the default location (user home/.sampleapps/.libmydp/cookie.txt).
         * Tests to make sure the cookie is valid.
         *
         * @throws IOException for file read errors
         * @throws BadCookieException if the cookie could not be validated (for example an empty file)
         */
        public static void loadConsistentCookie() throws BadCookieException, IOException{
            loadConsistentCookie(DEFAULT_COOKIE_PATH.toFile());
        }

        /**
         * Loads the cookie from a file. Tests to make sure the cookie is valid.
         * @param file location of the cookie
         * @throws IOException for file read errors
         * @throws BadCookieException if the cookie could not be validated (for example an empty file)
         */
        public static void loadConsistentCookie(final File file) throws BadCookieException, IOException{
            // A missing file throws before anything is read or the stored cookie changes.
            if(!file.exists()){
                throw new FileNotFoundException("Cookie file not found!");
            }
            // The file is read with the platform default charset, the same one FileWriter uses
            // when saving. Only the first line is taken as the cookie.
            final List<String> lines=Files.readAllLines(Paths.get(file.toURI()), Charset.defaultCharset());
            // A file with no lines throws BadCookieException("EMPTY") and leaves the stored cookie
            // unchanged.
            if(lines.size()<1){throw new BadCookieException("EMPTY");}
            final String cookie=lines.get(0);
            // The cookie is stored before it is tested, so a cookie that fails testCookie stays
            // set.
            setConsistentCookie(cookie);
            testCookie();

        }

        /**
         * Sends a request to the admin website and retrieves
         * a valid cookie to be used for all future requests.
         *
         * @param username
         *            Username of the client.
         * @param password
         *            password for the client in this environment.
         * @return success of the process.
         * @throws InvalidAuthException if the credentials were rejected.
         *
         */
        public static boolean authenticate(final String username, char[] password) throws IOException, InvalidAuthException {
            // Posts the credentials to the portal. Page text containing "FAIL" counts as a
            // rejection, and anything else as success. On success, the DP_USER cookie of the
            // response becomes the session cookie for all later requests.
            final Connection.Response response = Request.authRequest(username, password);
            password=null;
            if (response.parse().text().contains("FAIL")) {
                // A rejected login clears any earlier cookie. Cookie-bearing requests then throw
                // UndefinedCookieException until a new login or load.
                setConsistentCookie(null);
                throw new InvalidAuthException(username);
            }
            setConsistentCookie(response.cookie("DP_USER"));
            return true;
        }

        /**
         * Make a test request to see if the cookie information is valid.
         *
         * @throws IOException for file read errors
         * @throws BadCookieException if the cookie could not be validated (for example an empty file)
         * @return true if the cookie test did not throw an exception
         */
        private static boolean testCookie() throws IOException, BadCookieException{
            // A cookie read from the file is never null, only possibly empty, which gives
            // EMPTY_COOKIE_FILE. Otherwise the portal home page is fetched with the cookie, and a
            // page that shows the login prompt means the server refused it.
            if(getConsistentCookie().isEmpty()){
                throw new BadCookieException("EMPTY_COOKIE_FILE");
            }else{
                String pageText="";
                try {
                    pageText = Request.rawRequest("https://admin.portal.example/").parse().text();
                } catch (UndefinedCookieException e) {
                    // This is thrown only for a null cookie. loadConsistentCookie ignores the
                    // false result.
                    e.printStackTrace();
                    return false;
                }
                if(pageText.contains("Enter your username and passcode")){
                    throw new BadCookieException(LibMyDP.Auth.getConsistentCookie());
                }else{
                    return true;
                }
            }
        }

        public static class UndefinedCookieException extends Exception{
            private static final long serialVersionUID = -2877075467440163357L;
            public UndefinedCookieException(){
                super("The consistent cookie variable must be defined before making requests!");
            }
        }

        public static class BadCookieException extends Exception{
            private static final long serialVersionUID = 7436429686733942937L;
            public BadCookieException(final String cook){
                super("The consistent cookie is either corrupt or expired (24 Hours)!\nCookie info is as follows:\n"+cook);
            }
        }

        public static class InvalidAuthException extends Exception{
            private static final long serialVersionUID = 7436429686733942937L;
            public InvalidAuthException(final String userName){
                super("The username and/or password was incorrect for user: "+userName);
            }
        }
    }

    /**
     * This class is set to handle several basic types of customer web
     * requests as well as API calls for basic information.
     */
    @SuppressWarnings("unused")
    public static final class Request {

        /**
         * This method makes the actual web request with a URL.
         *
         * @param urlString http/https address to get the xml from
         * @return a Connection Response object with the website as xml
         * @throws IOException if the URL was not well formed
         */
        private static Connection.Response optionedRequest(final String urlString) throws IOException, Auth.UndefinedCookieException{
            // Sends a GET with the Options values read at call time and the session cookie as
            // DP_USER. Without a cookie it throws before any connection is made.
            if(Auth.getConsistentCookie()==null){
                throw new Auth.UndefinedCookieException();
            }
            return Jsoup.connect(urlString).
                    timeout(Options.getTimeout()).
                    followRedirects(Options.isFollowingRedirects()).
                    ignoreHttpErrors(Options.isIgnoringHttpErrors()).
                    ignoreContentType(Options.isIgnoringContentType()).
                    cookie("DP_USER", Auth.getConsistentCookie()).execute();
        }

        /**
         * This method makes the actual web request with a URL.
         *
         * @param urlString http/https address to get the xml from
         * @param data form keys and values, posted in the request body when there are any
         * @return a Connection Response object with the website as xml
         * @throws IOException if the URL was not well formed
         */
        private static Connection.Response optionedRequestNoCookie(final String urlString, final String... data) throws IOException{
            // Any data makes this a POST with those values as form fields; otherwise it is a GET.
            // The values alternate key and value, so their count must be even.
            return Jsoup.connect(urlString).
                    timeout(Options.getTimeout()).
                    followRedirects(Options.isFollowingRedirects()).
                    ignoreHttpErrors(Options.isIgnoringHttpErrors()).
                    ignoreContentType(Options.isIgnoringContentType()).
                    data(data).method(data.length > 0 ? Connection.Method.POST : Connection.Method.GET).
                    execute();
        }

        /**
         * Make a raw HTTP request with different customer requests.
         * Do this only if LibMyDP does not support the type of feed
         * that you want to retrieve.
         *
         * @param url web page to get
         * @throws IOException if the web request was not well formed.
         * @throws Auth.UndefinedCookieException if the cookie instance variable is undefined
         * @return a Connection Response instance with the raw data page.
         *
         */
        public static Connection.Response rawRequest(String url) throws IOException, Auth.UndefinedCookieException{
            // Public entry to optionedRequest, with the same cookie check and Options and no
            // request body.
            return optionedRequest(url);
        }

        /**
         * Passes an authenticate query with the username and password.
         *
         * @param username username
         * @param password password
         * @throws IOException if the web request was not well formed.
         * @return a Connection Response for the authentication web
         *         request with the users cookie included.
         */
        private static Connection.Response authRequest(final String username, final char[] password) throws IOException {
            // The credentials are posted in the body, so they stay out of the address that server
            // logs, proxies and histories keep.
            final String url = "https://admin.portal.example/smb/mason/login/login.html";
            // The body carries username, password and scripted=1. String.valueOf turns a null name
            // into the text "null", while a null password array throws in new String.
            return optionedRequestNoCookie(url, "username", String.valueOf(username), "password", new String(password), "scripted", "1");
        }

        /**
         * Builds a device record of the matching type for an IP
         * address, based on the basic server information lookup.
         *
         * @param ip IP address of this device.
         * @return a Device object, or null for internal addresses or
         *         failed lookups.
         */
        public static Device getGeneric(final String ip) {
            try {
                // A malformed address throws DottedQuadSyntaxException, which is caught below. An
                // internal address returns null before any lookup is made.
                final IPAddress ipAddr = new IPAddress(ip);
                if (ipAddr == null || ipAddr.getType().isInternal()) {
                    return null;
                } else {
                    String id = "";
                    String deviceType = "";
                    String deviceName = "";
                    // The lookup result maps field names to values, and a null result ends with
                    // null.
                    final TreeMap<String, String> serverBasics = XMLRequest.getServerBasics(ip);
                    if(serverBasics==null) return null;
                    deviceType = serverBasics.get("SpecificDeviceType");
                    // The name is lowercased so the name tests below need only lowercase patterns.
                    // A missing Device_Name key throws NullPointerException here, which the catch
                    // list does not cover.
                    deviceName = serverBasics.get("Device_Name").toLowerCase();
                    // The marks count only as words of their own, not inside longer words such as "kids".
                    if(deviceName.matches(".*(?<![A-Za-z])ids(?![A-Za-z]).*")){
                        deviceType="ids";
                    }
                    // For example, "edge-lb1" and "load balancer 2" count, while "lbx" does not. A
                    // type containing loadbalancer also counts.
                    if(deviceName.matches(".*(?<![A-Za-z])((lb)|(load\\s?balancer)){1}(?![A-Za-z])\\s?(\\d)?.*")||deviceType.contains("loadbalancer")){
                    	deviceType="lb";
                    }
                    // This mark needs no word boundary, so it counts even inside a longer word.
                    if(deviceName.matches(".*(imperva){1}.*")){
                        deviceType="waf";
                    }
                    if(deviceName.matches(".*(?<![A-Za-z])log(?![A-Za-z]).*")){
                        deviceType="log";
                    }
                    // matches must cover the whole name, which has to end in "-sw" and optional
                    // digits, as in "core-sw12". A hub type counts as a switch too.
                    if(deviceName.matches(".+-sw\\d*")||deviceType.equalsIgnoreCase("hub")){
                        deviceType="switch";
                    }
                    // Switches, load balancers and plain servers use DeviceID. Every other type
                    // uses SpecificDeviceID, and the server branch below takes both.
                    if (deviceType.equalsIgnoreCase("switch")||deviceType.equalsIgnoreCase("lb")||deviceType.equalsIgnoreCase("server")) {
                        id = serverBasics.get("DeviceID");
                    } else {
                        id = serverBasics.get("SpecificDeviceID");
                    }
                    // Cases compare exactly. Any other type text, including ones not known here,
                    // builds a Server with DeviceID and SpecificDeviceID.
                    switch (deviceType) {
                        case "firewall":
                            return new Firewall(Integer.parseInt(id), ip);
                        case "ids":
                            return new IDS(Integer.parseInt(id), ip);
                        case "lb":
                            return new LoadBalancer(Integer.parseInt(id), ip);
                        case "waf":
                            return new HardwareWAF(Integer.parseInt(id), ip);
                        case "log":
                            return new LogManager(Integer.parseInt(id), ip);
                        case "switch":
                            return new Switch(Integer.parseInt(id), ip);
                        default:
                            return new Server(Integer.parseInt(id), Integer.parseInt(serverBasics.get("SpecificDeviceID")), ip);
                    }
                }
            } catch (NumberFormatException | XmlRpcException | DottedQuadSyntaxException x) {
                // A non-numeric ID, a failed lookup or a malformed address prints its trace and
                // gives null.
                x.printStackTrace();
                return null;
            }
        }

        /**
         * Constructs a TreeMap of server information based on a device ID
         * number.
         *
         * @param deviceID id number for the server to be checked.
         * @return a TreeMap of server information, or null on failure.
         */
        public static TreeMap<String, String> getServerInfo(final int deviceID){
            try {
                return XMLRequest.getServerInfo(deviceID);
            } catch (final XmlRpcException e) {
                // A lookup failure is printed and turned into null, as in the other lookups here.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Retrieves a firewall's basic information from the internal
         * system.
         *
         * @param ip requested ip of the firewall client to be checked.
         * @return a TreeMap with firewall keys and values
         * stored in it, or null on failure.
         */
        public static TreeMap<String, String> getFirewallInfo(final IPAddress ip) {
            try {
                return XMLRequest.getFirewall(ip.toString());
            } catch (final XmlRpcException x) {
                x.printStackTrace();
            }
            return null;
        }

        /**
         * Retrieves the rule set of a firewall.
         *
         * @param firewall Firewall object to be checked.
         * @return String containing all of the rules, or null on failure.
         */
        public static String getFirewallPolicy(final Firewall firewall) {
            try {
                return XMLRequest.getFirewallPolicy(firewall);
            } catch (final XmlRpcException x) {
                x.printStackTrace();
            }
            return null;
        }

        /**
         * Gets the credentials at a device given the credential type.
         *
         * @param server Server in question.
         * @param credentialType Credential type to be returned.
         * @return Object association to this credential type.
         */
        public static Object[] getCredentials(final Server server, final String credentialType){
            return getPassword(server.getDeviceID(),credentialType);
        }

        /**
         * Gets the credentials at a device given the credential type.
         *
         * @param id Device ID of the server.
         * @param credentialType Credential type to be returned.
         * @return Object association to this credential type.
         */
        public static Object[] getPassword(final int id, final String credentialType){
            // The third argument is the same fixed text for every lookup. Nothing here catches
            // failures from XMLRequest.
            return XMLRequest.getPassword(id, credentialType, "LibMyDP Testing");
        }

    }

    /**
     * Class Options stores information that govern how HTTP requests are made.
     *
     */
    public static final class Options{
        /**
         * These are read on each request, so a change applies to the next request sent. A timeout
         * of 0 is passed to Jsoup, which treats it as no time limit.
         */
        private static int timeout = 0; // can be overridden with setTimeout
        private static boolean followRedirects = true; // can be overridden with setFollowRedirects
        /**
         * HTTP errors are ignored by default, so error pages come back as normal responses.
         * authenticate and testCookie then read their text like any other page.
         */
        private static boolean ignoreHttpErrors = true; // can be overridden with setIgnoreHttpErrors
        private static boolean ignoreContentType = true; // can be overridden with setIgnoreContentType

        public static int getTimeout() {
            return timeout;
        }

        public static void setTimeout(final int timeout) {
            Options.timeout = timeout;
        }

        public static boolean isFollowingRedirects() {
            return followRedirects;
        }

        public static void setFollowRedirects(final boolean followRedirects) {
            Options.followRedirects = followRedirects;
        }

        public static boolean isIgnoringHttpErrors() {
            return ignoreHttpErrors;
        }

        public static void setIgnoreHttpErrors(final boolean ignoreHttpErrors) {
            Options.ignoreHttpErrors = ignoreHttpErrors;
        }

        public static boolean isIgnoringContentType() {
            return ignoreContentType;
        }

        public static void setIgnoreContentType(final boolean ignoreContentType) {
            Options.ignoreContentType = ignoreContentType;
        }
    }

    /**
     * This class contains the encryption functions used for
     * credential management.<br>
     * <br>
     * In addition, the <i>secretXcrypt</i> methods are used primarily
     * for internal use only.<br>
     * <br>
     * It is <b>HIGHLY RECOMMENDED</b> that the password on this class
     * is set as a character array. This way, the password can be set
     * to null when the method is complete.
     */
    @SuppressWarnings("unused")
    public static final class Encrypt {
        private static final Charset CHARSET=Charset.forName("UTF-8");
        /**
         * An encrypted value that secretDecrypt opens with the password. encrypt and decrypt go on
         * only when it opens to letters and digits, which is how a wrong password is caught.
         */
        private static final String PRIVATE_SALT = "8w7qm0PEhgj7SCAG0jG/c3HqClTTiyFwJLtcHDC9NZ5dPRv4ZytYVW8FDZ8Zjn4c";
        /**
         * Together with saltedString, this is written as a header before the random salt of every
         * encrypt output. decrypt removes the header before reading the salt.
         */
        private static final byte[] PREPEND = CHARSET.encode("53616c74").array();
        private static final byte[] saltedString = {0x53, 0x61, 0x6C, 0x74, 0x65, 0x64, 0x5F, 0x5F};
        /**
         * This fixed 16-byte IV is used only by secretEncrypt and secretDecrypt. encrypt and
         * decrypt take their IV from the derived key instead.
         */
        private static final byte[] IV = Arrays.copyOf(CHARSET.encode("AUTOSETUPLETTER!").array(), 16);
        /**
         * The password shared by the customer-number encrypt and decrypt overloads and the
         * password getters. It stays null until setPassword is called.
         */
        private static char[] password = null;


        public static void main(String[] args) {
            testPassword();
        }

        /**
         * Utility method to combine several byte arrays into one.
         * @param arrays multiple arrays to combine.
         * @return a single combined array.
         */
        private static byte[] combine(final byte[]... arrays){
            // The lengths are summed first, so one buffer of exactly that size holds the arrays
            // back to back in argument order. For example, lengths 3, 0 and 2 give 5 bytes. A null
            // array throws NullPointerException.
            int count=0;
            for(final byte[] array:arrays){
                count+=array.length;
            }
            final ByteBuffer data=ByteBuffer.wrap(new byte[count]);
            for(final byte[] array:arrays){
                data.put(array);
            }
            return data.array();
        }

        /**
         * Converts a byte array to a string-hex value
         * @param bytes array to convert
         * @return a hex value string for the byte array as a big-endian value.
         */
        public String byteArrayToHex(final byte[] bytes) {
            // BigInteger reads the bytes as signed two's complement, so a first byte with its high
            // bit set gives a leading minus. The value is padded to at least 40 hex digits; {0x01}
            // gives 39 zeros then 1.
            return String.format("%040x", new BigInteger(bytes));
        }

        /**
         * Encrypts a sample value with the static password. True means a password is set and opens
         * PRIVATE_SALT to letters and digits; otherwise the trace is printed and false returned.
         */
        public static boolean testPassword() {
            boolean good=false;
            try {
                encrypt("test", 5798813);
                good=true;
            } catch (final InvalidPasswordException e) {
                good=false;
                e.printStackTrace();
            }
            return good;
        }

        /**
         * Decrypt a string given it's original class password (client salted encryption)
         *
         * @param data String to be decrypted.
         * @param password client password to be used.
         * @return the decrypted string, or null on failure.
         */
        public static String secretDecrypt(final String data, final char[] password) {
            // Builds the key by appending SHA digests: each round hashes the key so far followed
            // by the password bytes, until there are at least 32 bytes. Each digest is 20 bytes,
            // so two rounds give 40, and the first 32 become the AES key. Any failure prints its
            // trace and gives null.
            byte[] key=new byte[0];
            try {
                final MessageDigest sha1 = MessageDigest.getInstance("SHA");
                byte[] temp=new byte[0];
                while (key.length < 32) {
                    sha1.update(LibMyDP.Encrypt.combine(key, LibMyDP.Encrypt.encodeString(password)));
                    temp = sha1.digest();
                    key = LibMyDP.Encrypt.combine(key, temp); // append digest to the key
                }
                final SecretKeySpec skeySpec = new SecretKeySpec(key, 0, 32, "AES");
                final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(IV));
                // The input is Base64 of the cipher text, and the result is decoded as UTF-8. It
                // therefore has to be secretEncrypt output made with the same password.
                return LibMyDP.Encrypt.decodeString(cipher.doFinal(Base64.decodeBase64(data)));
            } catch (final Exception x) {
                x.printStackTrace();
                return null;
            }
        }

        /**
         * Encrypt a string given it's original class password (client salted encryption)
         *
         * @param data String to be encrypted.
         * @param password client password to be used.
         * @return the encrypted string, or null on failure.
         */
        public static String secretEncrypt(final char[] data, final char[] password) {
            // This uses the same key derivation and fixed IV as secretDecrypt, so the two reverse
            // each other for one password. The output is Base64 of the cipher text.
            byte[] key=new byte[0];
            try {
                final MessageDigest sha1 = MessageDigest.getInstance("SHA");
                byte[] temp=new byte[0];
                while (key.length < 32) {
                    sha1.update(LibMyDP.Encrypt.combine(key, LibMyDP.Encrypt.encodeString(password)));
                    temp = sha1.digest();
                    key = LibMyDP.Encrypt.combine(key, temp); // append digest to the key
                }
                final SecretKeySpec skeySpec = new SecretKeySpec(key, 0, 32, "AES");
                final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(IV));
                return Base64.encodeBase64String(cipher.doFinal(LibMyDP.Encrypt.encodeString(data)));
            } catch (final Exception x) {
                x.printStackTrace();
                return null;
            }
        }

        /**
         * Encrypt a string given a customerID (the set customer password)
         *
         * @param data String to be encrypted.
         * @param customer_id account number of the customer.
         * @return the encrypted string.
         */
        public static String encrypt(final String data, final int customer_id) throws InvalidPasswordException {
            // Uses the static password, and throws at once when setPassword was never called.
            if (password == null) {
                throw new InvalidPasswordException();
            }
            return encrypt(data, password, customer_id);
        }

        /**
         * Encrypt a string given a Client without a provided account
         * number (the set customer password)
         *
         * @param data String to be encrypted.
         * @param client client object
         * @return the encrypted string.
         */
        public static String encrypt(final String data, final Client client) throws InvalidPasswordException {
            return encrypt(data, client.getID());
        }

        /**
         * With no password set, secretDecrypt cannot open the salt, and the result is null.
         */
        public static String decrypt(final String data, final int customer_id){
            return decrypt(data, password, customer_id);
        }
        /**
         * Decrypt a string given a customerID (the set customer password)
         *
         * @param data String to be decrypted.
         * @param password client password to be used.
         * @param customer_id account number of the customer.
         * @return the decrypted string, or null on failure.
         */
        public static String decrypt(final String data, final char[] password, final int customer_id){
            // Reverses encrypt in order. It strips the marker lines, Base64-decodes, removes the
            // header, and takes 8 salt bytes and the remaining cipher text. It then rebuilds key
            // and IV from the customer number, the opened salt and that salt, deciphers, and
            // URL-decodes.
            String decryptedString = data;
            try {
                if (data.contains("-------BEGIN SECURE DATA-------")) {
                    decryptedString = decryptedString.replaceAll("-------BEGIN SECURE DATA-------", "");
                }
                if (data.contains("-------END SECURE DATA---------")) {
                    decryptedString = decryptedString.replaceAll("-------END SECURE DATA---------", "");
                }
                decryptedString = decryptedString.trim();
                // ISO-8859-1 maps each byte to one char and back, so the binary salt and cipher
                // text pass through these strings unchanged.
                String deBased = new String(Base64.decodeBase64(decryptedString), StandardCharsets.ISO_8859_1);

                deBased = deBased.replaceAll("53616c74Salted__", ""); // 'Salted__' signature
                // The first 8 bytes after the header are the random salt that encrypt wrote.
                final byte[] tempsalt = Arrays.copyOfRange(deBased.getBytes(StandardCharsets.ISO_8859_1), 0, 8);

                // The rest, from index 8, is the cipher text. deBased.length() equals the byte
                // count only because ISO-8859-1 uses one byte per char.
                deBased = new String(Arrays.copyOfRange(deBased.getBytes(StandardCharsets.ISO_8859_1), 8, deBased.length()), StandardCharsets.ISO_8859_1);

                final MessageDigest md5 = MessageDigest.getInstance("MD5");
                final String decryptedSalt = LibMyDP.Encrypt.secretDecrypt(PRIVATE_SALT,password);
                byte[] key = new byte[0];
                byte[] temp = new byte[0];
                // A password that does not open the salt to letters and digits throws
                // InvalidPasswordException. It is caught below, so decrypt returns null.
                if (decryptedSalt == null || !decryptedSalt.matches("[A-Za-z0-9]+")){
                    throw new InvalidPasswordException();
                }
                // The key material is the customer number in decimal followed by the opened salt.
                // For example, 42 and "abc" give the UTF-8 bytes of "42abc".
                final byte[] passwordBytes=LibMyDP.Encrypt.encodeString(customer_id + decryptedSalt);
                // Each MD5 round hashes the previous digest, the key material and the salt, and
                // appends 16 bytes. The first round starts from an empty digest. Three rounds give
                // 48 bytes: bytes 0 to 32 form the AES key and bytes 32 to 48 the IV.
                while (key.length < 48) {
                    md5.update(LibMyDP.Encrypt.combine(temp, passwordBytes, tempsalt));
                    temp = md5.digest();
                    key = LibMyDP.Encrypt.combine(key, temp);
                }
                final byte[] iv = Arrays.copyOfRange(key, 32, 48);
                final SecretKeySpec skeySpec = new SecretKeySpec(key, 0, 32, "AES");
                final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
                // The cipher text goes back through ISO-8859-1 to its original bytes. The
                // plaintext is then read as UTF-8.
                decryptedString = new String(cipher.doFinal(deBased.getBytes(StandardCharsets.ISO_8859_1)), CHARSET);
                return URLDecoder.decode(decryptedString, "UTF-8");
            } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidPasswordException | IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException x) {
                x.printStackTrace();
                return null;
            }
        }

        /**
         * Encrypt a string given a customerID (the set customer password)
         *
         * @param data String to be encrypted.
         * @param password client password to be used.
         * @param customer_id account number of the customer.
         * @return the encrypted string, or "FAILED" on a cipher error.
         */
        public static String encrypt(String data, final char[] password, final int customer_id) throws InvalidPasswordException {
            // Before Base64, the output is PREPEND, then saltedString, then 8 random salt bytes,
            // then the cipher text. A fresh salt each call means the same input encrypts
            // differently every time, while decrypt still recovers it.
            String encryptedString = null;
            try {
                // URL-encoded, as decrypt URL-decodes what it deciphers, so the data comes back as given.
                try {
                    data = URLEncoder.encode(data, "UTF-8");
                } catch (final Exception x) {
                    x.printStackTrace();
                }
                final MessageDigest md5 = MessageDigest.getInstance("MD5");
                final String decryptedSalt = LibMyDP.Encrypt.secretDecrypt(PRIVATE_SALT,password);
                byte[] key = new byte[0];
                byte[] temp = new byte[0];
                if (decryptedSalt == null || !decryptedSalt.matches("[A-Za-z0-9]+")){
                    // Unlike decrypt, a password that fails the salt check is thrown to the
                    // caller, not turned into a return value.
                    throw new InvalidPasswordException();
                }
                final byte[] passwordBytes = LibMyDP.Encrypt.encodeString(customer_id + decryptedSalt);
                final byte[] tempsalt = new byte[8];
                final SecureRandom randomGenerator = new SecureRandom();
                randomGenerator.nextBytes(tempsalt);
                // This is the same derivation as in decrypt, so the same customer, password and
                // salt give the same key and IV.
                while (key.length < 48) {
                    md5.update(LibMyDP.Encrypt.combine(temp, passwordBytes, tempsalt));
                    temp = md5.digest();
                    key = LibMyDP.Encrypt.combine(key, temp);
                }
                final byte[] iv = Arrays.copyOfRange(key, 32, 48);
                final SecretKeySpec skeySpec = new SecretKeySpec(key, 0, 32, "AES");
                final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
                final byte[] aesArray = cipher.doFinal(LibMyDP.Encrypt.encodeString(data));
                final byte[] output = LibMyDP.Encrypt.combine(PREPEND, saltedString, tempsalt, aesArray);
                encryptedString = Base64.encodeBase64String(output);

                // The Base64 text sits between the two marker lines. decrypt removes the markers
                // wherever they appear and trims what is left.
                return "-------BEGIN SECURE DATA-------"+"\n" + encryptedString.trim() + "\n-------END SECURE DATA---------";
            } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException x) {
                x.printStackTrace();
                // Cipher setup errors return the text "FAILED" rather than null, so callers must
                // test for that text.
                return "FAILED";
            }finally{
                System.gc();
            }
        }

        /**
         * Convert a string to bytes in a byte array.
         * @param data String to convert, using the UTF-8 Charset.
         * @return a byte array containing the encoded bytes.
         */
        public static byte[] encodeString(final String data){
            return encodeString(data.toCharArray());
        }

        /**
         * Encode a character array into bytes in a byte array.
         * @param data character array to convert, using the UTF-8 Charset.
         * @return a byte array containing the encoded bytes.
         */
        public static byte[] encodeString(final char[] data){
            try{
                final CharsetEncoder encoder=CHARSET.newEncoder();
                // A new encoder reports unmappable input, such as a lone surrogate, as
                // CharacterCodingException, which becomes null here. A null array throws
                // NullPointerException instead.
                final ByteBuffer bb=encoder.encode(CharBuffer.wrap(data));
                // The backing array can be longer than the encoded output, so only the first
                // limit() bytes are copied.
                return Arrays.copyOf(bb.array(), bb.limit());
            }catch(final CharacterCodingException cce){
                cce.printStackTrace();
                return null;
            }

        }

        /**
         * Decode bytes into a string.
         * @param data bytes to convert, using the UTF-8 Charset.
         * @return the decoded string.
         */
        public static String decodeString(final byte[] data){
            try{
                final CharsetDecoder decoder=CHARSET.newDecoder();
                // A new decoder reports malformed bytes instead of replacing them, so invalid
                // UTF-8 gives null.
                final CharBuffer cb=decoder.decode(ByteBuffer.wrap(data));
                return cb.toString();
            }catch(final CharacterCodingException cce){
                cce.printStackTrace();
                return null;
            }

        }

        /**
         * Both getters return the static password as fresh UTF-8 bytes. With none set,
         * encodeString throws NullPointerException.
         */
        public static byte[] getPasswordBytes() {
            return encodeString(password);
        }

        public static byte[] getPassword() {
            return encodeString(password);
        }

        /**
         * Keeps the caller's array itself, so later changes to that array show in every encrypt
         * and decrypt that uses the static password.
         */
        public static void setPassword(final char[] password) {
            Encrypt.password = password;
        }

        public static class InvalidPasswordException extends Exception{
            private static final long serialVersionUID = -8247880796467199825L;
            public InvalidPasswordException(){
                super("AN INVALID PASSWORD WAS ENTERED FOR ENCRYPTION");
            }
        }
    }
}
