/*
 * Shows a modal login dialog that runs up to three checks: a directory bind, a password test
 * against LibMyDP.Encrypt, and a token check through LibMyDP.Auth. A caller builds the object, may
 * narrow the checks with setAuthTypes, then calls show, which blocks until the dialog is disposed
 * or the process exits. Each click on the main button runs runAuths on a background worker, which
 * colours the status labels and records each outcome in the shared AuthType constants. Once every
 * selected type has passed, the button reads "Continue" and the next click closes the dialog,
 * after which getADCredentials and getEncryptionPassword return what was entered.
 */
package com.rentenor.libmydp;

import com.privezo.systools.guitools.SwingWorkerPlus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

public final class MultiAuthGUI {
	
	private final JFrame frame;
	private final JDialog dialog;
	private final JPanel pnlStatus;
	
	/**
	 * Each constant carries a mutable pass flag, and enum constants are single shared instances,
	 * so a result set here is seen by every MultiAuthGUI in the JVM and lasts until setPassed
	 * changes it.
	 */
	public static enum AuthType {
		DEFENDER(false),
		AD(false),
		ENCRYPTION(false);
		
		boolean passed;
		
		AuthType(boolean passed) {
			this.passed = passed;
		}
		
		public boolean hasPassed() {
			return this.passed;
		}
		
		public void setPassed(boolean passed) {
			this.passed = passed;
		}
	}
	
	/**
	 * Static, so it is shared by all instances. It holds one empty-key entry until an AD check
	 * succeeds, and then the entered username and password.
	 */
	private static Map<String, char[]> adCredentials = Collections.singletonMap("", ("").toCharArray());
	
	/**
	 * Static and null until an encryption check succeeds.
	 */
	private static char[] encryptionPassword;
	/**
	 * Loaded once when the class is initialised, from a resource beside this class, and shown by
	 * the "?" button.
	 */
	private static ImageIcon helpImage = loadImage();
	
	private static ImageIcon loadImage() {
		return new ImageIcon(MultiAuthGUI.class.getResource("Password_Agent.png"));
	}

	private JLabel lblADStatus;
	private JLabel lblDefStatus;
	private JLabel lblEncryptStatus;
	private JLabel lblAD;
	private JTextField txtAD;
	private JLabel lblADPass;
	private JPasswordField txtADPass;
	private JLabel lblDef;
	private JPasswordField txtDef;
	private JLabel lblEncrypt;
	private JPasswordField txtEncrypt;
	/**
	 * All three checks are on by default; the array order does not set the run order, which
	 * runAuths fixes as AD, encryption, then Defender.
	 */
	private AuthType[] authTypes = {AuthType.DEFENDER,AuthType.AD,AuthType.ENCRYPTION};
	private static final Color SUCCESS = Color.green.darker();
	private static final Color FAIL = Color.red;
	private static final int TEXT_COLUMNS = 20;
	
	/**
	 * The fields must exist before init, because init adds components to the dialog and status
	 * panel.
	 */
	public MultiAuthGUI() {
		frame = new JFrame();
		dialog = new JDialog(frame);
		pnlStatus = new JPanel();
		init();
	}
	
	public AuthType[] getAuthTypes() {
		return authTypes;
	}
	
	/**
	 * Returns the shared constant itself when it is selected, or null otherwise, so callers can
	 * both test for a type and set its flag. With duplicates the first match is returned, which is
	 * the same constant anyway.
	 */
	private AuthType hasAuthType(AuthType authType) {
		for (final AuthType at : authTypes) {
			if (at.equals(authType)) return at;
		}
		
		return null;
	}
	
	public char[] getEncryptionPassword() {
		return encryptionPassword;
	}
	
    /**
     * Disposing the dialog ends the modal show call; the frame is disposed too because it is only
     * the dialog's hidden owner.
     */
    private void dispose() {
		frame.dispose();
		dialog.dispose();
	}
	
	/**
	 * Create the application.
	 */
	private void init() {
		// The undecorated frame is never seen as a window and exists only to own the dialog and
		// give it an icon.
		frame.setUndecorated(true);
		frame.setIconImage(Toolkit.getDefaultToolkit().getImage(MultiAuthGUI.class.getResource("datapipeIcon.gif")));
		
		
		dialog.setTitle("Acme MultiAuth");
		// The window close button does nothing, so only Quit, which ends the process, or a click
		// after all checks pass closes the dialog.
		dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		dialog.setBounds(100, 100, 498, 351);
		dialog.getContentPane().setLayout(new BorderLayout());
		// Uses the 498 by 351 size just set as the floor, so the dialog can grow but not shrink.
		dialog.setMinimumSize(dialog.getSize());
		
		
		JPanel pnlButtons = new JPanel();
		pnlButtons.setBackground(UIManager.getColor("Panel.background"));
		pnlButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		dialog.getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		
		final JButton btnAuth = new JButton("Attempt Auths");
		btnAuth.setBackground(UIManager.getColor("Panel.background"));
		btnAuth.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {				
				// The text becomes "Continue" only when every check has passed, so at that point a
				// click closes the dialog instead of running the checks again.
				if (allAuthsPassed()) {
					dispose();
				} else {
					// One check at a time: the button is back once this one is done.
					btnAuth.setEnabled(false);
					startAuthWorker ();
				}
				
				
			}

            private void startAuthWorker() {
	            new SwingWorkerPlus<Void, Void>() {
					private boolean allSuccess;
					@Override
                    protected Void doInBackground() throws Exception {
						// The result is kept in a field because done reads it afterwards on the
						// event thread; if runAuths throws, the field stays false.
						allSuccess = runAuths();
						return null;
                    }
					
					@Override
					protected void done() {
						// On the event thread, once the checks are done.
						if (allSuccess) {
							// The label changes only on full success; the button is enabled again
							// in either case so the user can retry.
							btnAuth.setText("Continue");
						}
						btnAuth.setEnabled(true);
					}
				}.execute();
	            
            }
		});
		pnlButtons.add(btnAuth);
		
		JButton btnQuit = new JButton("Quit");
		btnQuit.setBackground(UIManager.getColor("Panel.background"));
		btnQuit.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// Ends the whole JVM, not just the dialog, so show never returns on this path.
				System.exit(0);
			}
		});
		pnlButtons.add(btnQuit);
		
		JSplitPane splitPane = new JSplitPane();
		splitPane.setResizeWeight(0.4);
		splitPane.setContinuousLayout(true);
		dialog.getContentPane().add(splitPane, BorderLayout.CENTER);
		
		pnlStatus.setBackground(UIManager.getColor("Panel.background"));
		splitPane.setLeftComponent(pnlStatus);
		pnlStatus.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagLayout statusLayout = new GridBagLayout();
		// Three fixed 50-pixel rows: AD status, encryption status, Defender status, from top to
		// bottom.
		statusLayout.columnWidths = new int[]{0};
		statusLayout.rowHeights = new int[]{50, 50, 50};
		statusLayout.columnWeights = new double[]{0.0};
		statusLayout.rowWeights = new double[]{0.0, 0.0, 0.0};
		pnlStatus.setLayout(statusLayout);
		
		lblADStatus = new JLabel("A.D. Auth Status");
		lblADStatus.setForeground(Color.RED);
		GridBagConstraints gbc_lblADStatus = new GridBagConstraints();
		gbc_lblADStatus.insets = new Insets(0, 0, 5, 5);
		gbc_lblADStatus.gridx = 0;
		gbc_lblADStatus.gridy = 0;
		pnlStatus.add(lblADStatus, gbc_lblADStatus);
		
		lblEncryptStatus = new JLabel("Encryption Auth Status");
		lblEncryptStatus.setForeground(Color.RED);
		GridBagConstraints gbc_lblEncryptStatus = new GridBagConstraints();
		gbc_lblEncryptStatus.insets = new Insets(0, 0, 5, 5);
		gbc_lblEncryptStatus.gridx = 0;
		gbc_lblEncryptStatus.gridy = 1;
		pnlStatus.add(lblEncryptStatus, gbc_lblEncryptStatus);
		
		lblDefStatus = new JLabel("Defender Auth Status");
		lblDefStatus.setForeground(Color.RED);
		GridBagConstraints gbc_lblDefStatus = new GridBagConstraints();
		gbc_lblDefStatus.insets = new Insets(0, 0, 0, 5);
		gbc_lblDefStatus.gridx = 0;
		gbc_lblDefStatus.gridy = 2;
		pnlStatus.add(lblDefStatus, gbc_lblDefStatus);
		

		
		JPanel pnlAuth = new JPanel();
		pnlAuth.setBackground(UIManager.getColor("Panel.background"));
		splitPane.setRightComponent(pnlAuth);
		pnlAuth.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagLayout authLayout = new GridBagLayout();
		authLayout.columnWidths = new int[]{0, 0, 0};
		authLayout.rowHeights = new int[]{0, 0, 0};
		authLayout.columnWeights = new double[]{1.0, 1.0, 0.0};
		authLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0};
		pnlAuth.setLayout(authLayout);
		
		lblAD = new JLabel("A.D. Username");
		lblAD.setForeground(Color.BLACK);
		
		GridBagConstraints gbc_lblAD = new GridBagConstraints();
		gbc_lblAD.insets = new Insets(0, 0, 5, 5);
		gbc_lblAD.anchor = GridBagConstraints.EAST;
		gbc_lblAD.gridx = 0;
		gbc_lblAD.gridy = 0;
		pnlAuth.add(lblAD, gbc_lblAD);
		
		// Filled in with the OS login name as a default; the Defender check reads this field too.
		txtAD = new JTextField(System.getProperty("user.name"), TEXT_COLUMNS);
		txtAD.setMinimumSize(txtAD.getPreferredSize());
		lblAD.setLabelFor(txtAD);
		GridBagConstraints gbc_txtAD = new GridBagConstraints();
		gbc_txtAD.insets = new Insets(0, 0, 5, 5);
		gbc_txtAD.fill = GridBagConstraints.BOTH;
		gbc_txtAD.gridx = 1;
		gbc_txtAD.gridy = 0;
		pnlAuth.add(txtAD, gbc_txtAD);

		lblADPass = new JLabel("A.D. Password");
		lblADPass.setForeground(Color.BLACK);
		GridBagConstraints gbc_lblADPass = new GridBagConstraints();
		gbc_lblADPass.anchor = GridBagConstraints.EAST;
		gbc_lblADPass.insets = new Insets(0, 0, 5, 5);
		gbc_lblADPass.gridx = 0;
		gbc_lblADPass.gridy = 1;
		pnlAuth.add(lblADPass, gbc_lblADPass);
		
		txtADPass = new JPasswordField(TEXT_COLUMNS);
		txtADPass.setMinimumSize(txtADPass.getPreferredSize());
		lblADPass.setLabelFor(txtADPass);
		GridBagConstraints gbc_txtADPass = new GridBagConstraints();
		gbc_txtADPass.insets = new Insets(0, 0, 5, 5);
		gbc_txtADPass.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtADPass.gridx = 1;
		gbc_txtADPass.gridy = 1;
		pnlAuth.add(txtADPass, gbc_txtADPass);
		
		
		lblEncrypt = new JLabel("Encryption Password");
		lblEncrypt.setForeground(Color.BLACK);
		lblEncrypt.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblEncrypt = new GridBagConstraints();
		gbc_lblEncrypt.anchor = GridBagConstraints.EAST;
		gbc_lblEncrypt.insets = new Insets(0, 0, 5, 5);
		gbc_lblEncrypt.gridx = 0;
		gbc_lblEncrypt.gridy = 2;
		pnlAuth.add(lblEncrypt, gbc_lblEncrypt);
		
		txtEncrypt = new JPasswordField(TEXT_COLUMNS);
		lblEncrypt.setLabelFor(txtEncrypt);
		txtEncrypt.setMinimumSize(txtEncrypt.getPreferredSize());
		GridBagConstraints gbc_txtEncrypt = new GridBagConstraints();
		gbc_txtEncrypt.insets = new Insets(0, 0, 5, 5);
		gbc_txtEncrypt.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtEncrypt.gridx = 1;
		gbc_txtEncrypt.gridy = 2;
		pnlAuth.add(txtEncrypt, gbc_txtEncrypt);
		
		JButton btnHelp = new JButton("?");
		btnHelp.setBorder(new EmptyBorder(5, 10, 5, 10));
		btnHelp.setBackground(UIManager.getColor("Panel.background"));
		btnHelp.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(null, helpImage, "Password is in Password Agent!", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		GridBagConstraints gbc_btnHelp = new GridBagConstraints();
		gbc_btnHelp.insets = new Insets(0, 0, 5, 0);
		gbc_btnHelp.gridx = 2;
		gbc_btnHelp.gridy = 2;
		pnlAuth.add(btnHelp, gbc_btnHelp);
		
		lblDef = new JLabel("Defender Token + PIN");
		lblDef.setForeground(Color.BLACK);
		GridBagConstraints gbc_lblDef = new GridBagConstraints();
		gbc_lblDef.anchor = GridBagConstraints.EAST;
		gbc_lblDef.insets = new Insets(0, 0, 5, 5);
		gbc_lblDef.gridx = 0;
		gbc_lblDef.gridy = 3;
		pnlAuth.add(lblDef, gbc_lblDef);
		
		txtDef = new JPasswordField(TEXT_COLUMNS);
		lblDef.setLabelFor(txtDef);
		txtDef.setMinimumSize(txtDef.getPreferredSize());
		GridBagConstraints gbc_txtDef = new GridBagConstraints();
		gbc_txtDef.insets = new Insets(0, 0, 5, 5);
		gbc_txtDef.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtDef.gridx = 1;
		gbc_txtDef.gridy = 3;
		pnlAuth.add(txtDef, gbc_txtDef);
		
		// The default modality type blocks the rest of the application, so show does not return
		// until dispose is called.
		dialog.setModalityType(Dialog.DEFAULT_MODALITY_TYPE);
		dialog.setLocationRelativeTo(null);
	}
	
	/**
	 * Returns val limited to the range min to max; for example clamp(15, 0, 10) gives 10 and
	 * clamp(-3, 0, 10) gives 0. The min test runs first, so if min is above max, any val below min
	 * gives min. A null val throws NullPointerException.
	 */
	public static <T extends Comparable<T>> T clamp (T val, T min, T max) {
	  if (val.compareTo (min) < 0) return min;
	  else if (val.compareTo (max) > 0) return max;
	  else return val;
	}
	
	private boolean checkADAuth() {
		String cn = txtAD.getText().trim();
		char [] password = txtADPass.getPassword();
		
		// an empty password would be an unauthenticated bind, which the server accepts
		if (password == null || password.length == 0) {
			return false;
		}
		
		//just in case someone added a domain to the end ...
		if (cn.contains("@")) {
			// For example "jdoe@other" becomes "jdoe", and a domain from the list below is then
			// added back.
			cn = cn.substring(0, cn.indexOf('@')).trim();
		} else {
			cn = cn.trim();
		}
		
		// Two principals for the same user name; the bind tries the first and falls back to the
		// second.
		String corp = cn + "@corp.example";
		String alternative = cn + "@alt.example";
		
		Hashtable <String, String> ldapEnv = new Hashtable<String, String>();
		
        ldapEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        // Over LDAPS, so the password of the simple bind travels encrypted.
        ldapEnv.put(Context.PROVIDER_URL, "ldaps://dc01.corp.example:636");
        ldapEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
        
        
        // The password becomes an immutable String in the environment table, since JNDI takes
        // credentials as a property value.
        ldapEnv.put(Context.SECURITY_PRINCIPAL, corp);
        ldapEnv.put(Context.SECURITY_CREDENTIALS, String.valueOf(password));
        
        password = null;
        ldapEnv.put(Context.SECURITY_PROTOCOL, "ssl");
        
        try {
			// A successful bind is the whole check, so the context is closed at once and no lookup
			// is done.
			DirContext ldap = new InitialDirContext(ldapEnv);
			ldap.close();
			return true;
		} catch (NamingException first) {
			// retry the bind with the alternative domain
			try {
				// Any NamingException from the first bind leads to a retry, not just a rejected
				// password, so a network failure is also tried twice before false is returned.
				ldapEnv.put(Context.SECURITY_PRINCIPAL, alternative);
				DirContext ldap = new InitialDirContext(ldapEnv);
				ldap.close();
				return true;
			} catch (NamingException second) {
				second.printStackTrace();
				return false;
			}
 
		}        
        
		
	}
	protected boolean runAuths() {
		
		
		// This runs off the event thread, so what the dialog shows is changed on that thread.
		if (hasAuthType(AuthType.AD) != null) {
			// Runs again on every click, even after an earlier success.
			boolean adSuccess = checkADAuth();
			
			SwingUtilities.invokeLater(() -> {
				lblADStatus.setForeground(adSuccess ? SUCCESS : FAIL);
				if (!adSuccess) {
					txtADPass.setText("");
				}
			});
			// The flag is set on the worker thread right away, while the label colour changes
			// later on the event thread.
			hasAuthType(AuthType.AD).setPassed(adSuccess);
			if (adSuccess) {
				// On success the password field is not cleared, so getPassword still returns what
				// was typed and the pair is stored here.
				adCredentials = Collections.singletonMap(txtAD.getText(), txtADPass.getPassword());
			}
		}
		
		if (hasAuthType(AuthType.ENCRYPTION) != null) {
			// checkEncryptionPass always calls LibMyDP.Encrypt.setPassword, so every attempt
			// replaces the password held there, even a wrong one.
			boolean encryptSuccess = checkEncryptionPass();
			
			SwingUtilities.invokeLater(() -> {
				lblEncryptStatus.setForeground(encryptSuccess ? SUCCESS : FAIL);
				if (!encryptSuccess) {
					txtEncrypt.setText("");
				}
			});
			hasAuthType(AuthType.ENCRYPTION).setPassed(encryptSuccess);
			if (encryptSuccess) {
				// Stored in the static field only after testPassword succeeds, so
				// getEncryptionPassword returns null until then.
				encryptionPassword = txtEncrypt.getPassword();
			}
		}
		
		// A token that passed is used up, so it is not sent again when another check is retried.
		if (hasAuthType(AuthType.DEFENDER) != null && !hasAuthType(AuthType.DEFENDER).hasPassed()) {
			boolean defSuccess = checkDefenderAuth();
			
			SwingUtilities.invokeLater(() -> {
				lblDefStatus.setForeground(defSuccess ? SUCCESS : FAIL);
				if (!defSuccess) {
					txtDef.setText("");
				}
			});
			hasAuthType(AuthType.DEFENDER).setPassed(defSuccess);
		}
		
		// The flags cover every selected type, including a Defender pass from an earlier click, so
		// one retry of a failed AD check can complete the set.
		return allAuthsPassed();
		
		
	}

	private boolean checkDefenderAuth() {
		try {
			// Uses the same trimmed username as the AD field, which is why show enables that field
			// whenever Defender is selected.
			return LibMyDP.Auth.authenticate(txtAD.getText().trim(), txtDef.getPassword());
		} catch (IOException | LibMyDP.Auth.InvalidAuthException e) {
			e.printStackTrace();
			
			return false;
		}
    }

	private boolean checkEncryptionPass() {
	    // The password must be set in LibMyDP.Encrypt before testPassword, which has no arguments
	    // and checks what was set here.
	    LibMyDP.Encrypt.setPassword(txtEncrypt.getPassword());
	    return LibMyDP.Encrypt.testPassword();
        
    }
	
	public void setAuthTypes(final AuthType ... authTypes) {
		// Call this before show, since show reads the selection to enable fields. The varargs
		// array is stored as given, so passing none leaves the set empty and the first click
		// closes the dialog.
		this.authTypes = authTypes;
	}
	
	/**
	 * With an empty selection the loop does not run and the result is true.
	 */
	private boolean allAuthsPassed() {
		//there must be one success for every dialog we show before we can say everything is ok!
		for (final AuthType at : authTypes) {
			if (at.hasPassed() == false) {
				return false;
			}
		}
		
		return true;
	}

	public void show() {
		
		final boolean hasAD = hasAuthType(AuthType.AD) != null;
		final boolean hasDef = hasAuthType(AuthType.DEFENDER) != null;
		final boolean hasEncrypt = hasAuthType(AuthType.ENCRYPTION) != null;
		
		// The username is needed by both the AD bind and the Defender check, while the AD password
		// is needed only by the bind.
		txtAD.setEnabled(hasAD || hasDef);
		txtADPass.setEnabled(hasAD);
		lblAD.setEnabled(hasAD || hasDef);
		lblADPass.setEnabled(hasAD);
		lblADStatus.setEnabled(hasAD);
		txtDef.setEnabled(hasDef);
		lblDef.setEnabled(hasDef);
		lblDefStatus.setEnabled(hasDef);
		txtEncrypt.setEnabled(hasEncrypt);
		lblEncrypt.setEnabled(hasEncrypt);
		lblEncryptStatus.setEnabled(hasEncrypt);
		

		// The frame is shown first so the dialog has a displayable owner; the second call blocks
		// until dispose.
		frame.setVisible(true);
		dialog.setVisible(true);
	}
	
	/**
	 * Returns the shared static map, which holds the empty placeholder entry until an AD check
	 * succeeds in any instance.
	 */
	public Map<String, char[]> getADCredentials() {
		return adCredentials;
	}

}
