/*
 * Runs a desktop window that lists clients, fetches the firewalls of the chosen client in the
 * background, and shows the selected firewall's static NAT rules as text that is also put on the
 * clipboard. main authenticates first and then builds the frame on the event thread. The
 * constructor builds every widget and then fills the client list. Selecting a client enables Get,
 * whose SwingWorker parses the client and each firewall and hands firewalls to the shared list
 * model on the event thread. Selecting a firewall, or changing any Output menu item, calls
 * changeOutputText, which rebuilds the text from the current menu state.
 */
package com.rentenor.nattool;

import com.privezo.systools.Clippy;
import com.rentenor.libmydp.LibMyDP;
import com.rentenor.libmydp.record.Client;
import com.rentenor.libmydp.record.Device;
import com.rentenor.libmydp.record.Firewall;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.VerticalLayout;

/**
 * Each widget field is assigned inside initialize, so a listener that fires during initialize can
 * see later fields still null; the fetching flag and both list models are shared between the
 * selection listeners, the Get button and its worker.
 */
public class NATGUI extends JFrame {
	
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JTextArea txtOutput;
	private JTextField txtCustomer;
	private JTextField txtFirewall;
	private JLabel lblOutput;
	private JScrollPane sclCustomer;
	private JXList lstCustomer;
	private JScrollPane sclFirewall;
	private JXList lstFirewall;
	/**
	 * clientModel is filled once by loadCustomers, while firewallModel is cleared and refilled on
	 * every fetch; the lists show them through row sorters, so the on-screen order can differ from
	 * model order.
	 */
	private final DefaultListModel<Client> clientModel = new DefaultListModel<Client>();
	private final DefaultListModel<Firewall> firewallModel = new DefaultListModel<Firewall>();
	private JButton btnGet;
	private JProgressBar prgBar;
	private JLabel lblClients;
	private JLabel lblFirewalls;
	private JMenuItem mntmExit;
	private JMenu mnOutput;
	private JRadioButtonMenuItem rdbtnSubnets;
	private JRadioButtonMenuItem rdbtnCIDR;
	private JRadioButtonMenuItem rdbtnBoth;
	private JCheckBoxMenuItem chbxShowInside;
	private JPanel panel;
	private JMenu mnDeveloper;
	private JCheckBoxMenuItem chbxShowRes;
	/** Set while a fetch of firewalls runs, on the event thread only. */
	private boolean fetching = false;
	
	/**
	 * Authentication runs before any window is built: a cookie that fails to load, or is rejected,
	 * sends the user through the auth dialog, and the new cookie is saved for the next start. When
	 * every try in the dialog fails, the program ends without a window.
	 */
	public static void main(String[] args){
		try {
			LibMyDP.Auth.loadConsistentCookie();
		}catch(LibMyDP.Auth.BadCookieException | IOException e1){
			if(!LibMyDP.Auth.launchAuthGUI(3)){
				return;
			}
			LibMyDP.Auth.saveConsistentCookie();
		}
		
		// Swing components are built and shown on the event thread; if the look and feel or the
		// constructor throws, the trace is printed and no window becomes visible.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					NATGUI frame = new NATGUI(args);
					frame.setVisible(true);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public NATGUI(String[] args) {
		// initialize must run first, because loadCustomers may select a row in lstCustomer and
		// click btnGet, both of which it creates.
		initialize();
		loadCustomers(args);
	}
	
	private void loadCustomers(String[] args){
		// args[0], trimmed, is a client ID to match, and args[1] equal to "exclusive" in any case
		// turns on exclusive mode only when that ID is non-empty. With no arguments every client
		// is added; with "42" every client is added, 42 once, through the first branch; with "42
		// exclusive" only client 42 is added and fetched, or nothing if no client has ID 42. A
		// digit string beyond int range makes parseInt throw NumberFormatException, which leaves
		// the constructor.
		String toMatch = args.length > 0 ? args[0].trim() : "";
		boolean exclusive = args.length > 1 && args[1].equalsIgnoreCase("exclusive") && !toMatch.isEmpty();

		for(Client client : Client.getFullClientList(Device.DeviceType.FIREWALL)){
			if(toMatch.matches("\\d+") && Integer.parseInt(toMatch) == client.getID()){
				clientModel.addElement(client);
				if(exclusive){
					// Selecting fires the selection listener, which enables Get; doClick on a
					// still-disabled button would do nothing, so this order is needed.
					lstCustomer.setSelectedValue(client, true);
					btnGet.doClick();
					return;
				}
			}else if(!exclusive){
				clientModel.addElement(client);
			}
		}
	}
	
	private void initialize() {
		// Ticking the Developer checkbox does not change the title by itself; the title only
		// follows it on the next resize.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if(chbxShowRes.isSelected()){
					setTitle("Static NAT Helper: " + e.getComponent().getSize().toString());
				}else{
					setTitle("Static NAT Helper");
				}
			}
		});
		
		//FRAME PROPERTIES
		setTitle("Static NAT Helper");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// setLocationRelativeTo(null) then centres the frame, so of these bounds only the 649 by
		// 649 size is kept.
		setBounds(100, 100, 649, 649);
		setLocationRelativeTo(null);
		
		//MENU BAR
			JMenuBar menuBar = new JMenuBar();
			setJMenuBar(menuBar);
			
			//FILE
				JMenu mnFile = new JMenu("File");
				menuBar.add(mnFile);
		
				mntmExit = new JMenuItem("Exit");
				mntmExit.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						System.exit(0);
					}
				});
			
				// One listener serves the Show Inside checkbox and all three notation items;
				// switching notation fires it twice, once for the item deselected and once for the
				// one selected, and each call rebuilds the whole output.
				ItemListener itemListener = new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						changeOutputText();
					}
				};
				
				mnFile.add(mntmExit);
				
			//VIEW
				JMenu mnView = new JMenu("View");
				menuBar.add(mnView);
				
				//OUTPUT VIEW
					mnOutput = new JMenu("Output");
					mnView.add(mnOutput);
				
					//SHOW INSIDE
						chbxShowInside = new JCheckBoxMenuItem("Show Inside Ranges");
						chbxShowInside.addItemListener(itemListener);
					
						mnOutput.add(chbxShowInside);
				
					//SEPARATOR
						JSeparator sp1 = new JSeparator();
						mnOutput.add(sp1);
					
					//NOTATION CONTROL
					
						rdbtnSubnets = new JRadioButtonMenuItem("Subnet Notation");
						rdbtnSubnets.addItemListener(itemListener);
						// This fires the item listener while lstFirewall is still null, which is
						// why changeOutputText checks for null before anything else.
						rdbtnSubnets.setSelected(true);
					
						// The group keeps one notation item selected at a time, starting with
						// Subnet Notation, so changeOutputText matches one of its three branches.
						buttonGroup.add(rdbtnSubnets);
						mnOutput.add(rdbtnSubnets);
			
						rdbtnCIDR = new JRadioButtonMenuItem("CIDR Notation");
						rdbtnCIDR.addItemListener(itemListener);
				
						buttonGroup.add(rdbtnCIDR);
						mnOutput.add(rdbtnCIDR);
					
						rdbtnBoth = new JRadioButtonMenuItem("Both");
						rdbtnBoth.addItemListener(itemListener);
					
						buttonGroup.add(rdbtnBoth);
						mnOutput.add(rdbtnBoth);
				
				//DEVELOPER VIEW
					mnDeveloper = new JMenu("Developer");
					mnView.add(mnDeveloper);
				
					chbxShowRes = new JCheckBoxMenuItem("Show Current Resolution In Title");
				
					mnDeveloper.add(chbxShowRes);
				
		//CONTENT PANE
			JSplitPane contentPane = new JSplitPane();
			// A weight of 0.1 gives the lists 10% of any extra height and the output area the
			// other 90%.
			contentPane.setResizeWeight(0.1);
			contentPane.setContinuousLayout(true);
			contentPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			contentPane.setBackground(new Color(255, 255, 255));
			contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
			
			setContentPane(contentPane);
		
			//NORTH PANEL
				JPanel pnlNorth = new JPanel();
				contentPane.setLeftComponent(pnlNorth);
			
				GridBagLayout gridBagLayout = new GridBagLayout();
				gridBagLayout.columnWidths = new int[]{394, 394};
				gridBagLayout.rowHeights = new int[]{294, 25, 10};
				// Equal column weights split extra width evenly between the client column and the
				// firewall column.
				gridBagLayout.columnWeights = new double[]{1.0, 1.0};
				gridBagLayout.rowWeights = new double[]{1.0, 1.0};
				pnlNorth.setLayout(gridBagLayout);
				
				//CUSTOMERS SCROLL PANE
					sclCustomer = new JScrollPane();
					GridBagConstraints gbc_sclCustomer = new GridBagConstraints();
					gbc_sclCustomer.fill = GridBagConstraints.BOTH;
					gbc_sclCustomer.insets = new Insets(0, 0, 5, 5);
					gbc_sclCustomer.gridx = 0;
					gbc_sclCustomer.gridy = 0;
					pnlNorth.add(sclCustomer, gbc_sclCustomer);
			
					sclCustomer.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
				
					//CUSTOMER LIST PANE
						lstCustomer = new JXList(clientModel);
						lstCustomer.addListSelectionListener(new ListSelectionListener() {
							public void valueChanged(ListSelectionEvent e) {
								// An empty selection disables Get, so the worker never reads a
								// null client. The customer text keeps its last value. While a
								// fetch runs, Get stays disabled.
								if(lstCustomer.isSelectionEmpty()){
									btnGet.setEnabled(false);
								}else{
									Client client = (Client) lstCustomer.getSelectedValue();
									txtCustomer.setText(client.getName() + " [" + client.getID() + "]");
									btnGet.setEnabled(!fetching);
									txtCustomer.getCaret().setDot(0);
								}
							}
						});
						// Clients are sorted by name in the view; getSelectedValue still returns
						// the client object itself, so the sort does not affect which client is
						// fetched.
						lstCustomer.setComparator(Client.getClientComparator(Client.SortMethod.NAME));
						lstCustomer.setAutoCreateRowSorter(true);
						lstCustomer.setSortOrder(SortOrder.ASCENDING);
						// Single selection keeps getSelectedValue to one client for the Get
						// worker.
						lstCustomer.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
						sclCustomer.setViewportView(lstCustomer);
	
					//CUSTOMER COLUMN HEADER
						lblClients = new JLabel("CLIENTS");
						lblClients.setHorizontalAlignment(SwingConstants.CENTER);
						lblClients.setFont(new Font("Tahoma", Font.PLAIN, 18));
						sclCustomer.setColumnHeaderView(lblClients);
			
				//FIREWALL SCROLL PANE
					sclFirewall = new JScrollPane();
					GridBagConstraints gbc_sclFirewall = new GridBagConstraints();
					gbc_sclFirewall.fill = GridBagConstraints.BOTH;
					gbc_sclFirewall.insets = new Insets(0, 0, 5, 0);
					gbc_sclFirewall.gridx = 1;
					gbc_sclFirewall.gridy = 0;
					pnlNorth.add(sclFirewall, gbc_sclFirewall);
			
					sclFirewall.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
				
					//FIREWALL LIST PANE
						lstFirewall = new JXList(firewallModel);
						lstFirewall.addListSelectionListener(new ListSelectionListener() {
							public void valueChanged(ListSelectionEvent e) {
								// Clearing firewallModel at the start of a fetch empties this
								// selection; returning here leaves the last firewall's address
								// shown, and the Get button blanks the output itself.
								if(lstFirewall.isSelectionEmpty()){
									return;
								}
								Firewall firewall = (Firewall) lstFirewall.getSelectedValue();
								// The firewall field shows the public address, while the output
								// lists that firewall's NAT ranges.
								txtFirewall.setText(firewall.getPublicIP().toString());
								changeOutputText();
							}
						});
						lstFirewall.setComparator(Device.getDeviceComparator());
						lstFirewall.setAutoCreateRowSorter(true);
						lstFirewall.setSortOrder(SortOrder.ASCENDING);
						sclFirewall.setViewportView(lstFirewall);
	
					//FIREWALL COLUMN HEADER
						lblFirewalls = new JLabel("FIREWALLS");
						lblFirewalls.setHorizontalAlignment(SwingConstants.CENTER);
						lblFirewalls.setFont(new Font("Tahoma", Font.PLAIN, 18));
						sclFirewall.setColumnHeaderView(lblFirewalls);
			
				//NAME TEXT FIELDS CONTAINER PANEL
					panel = new JPanel();
					GridBagConstraints gbc_panel = new GridBagConstraints();
					// Spanning two rows places the name fields below the client list, beside the
					// button panel, which spans the same rows.
					gbc_panel.gridheight = 2;
					gbc_panel.insets = new Insets(0, 0, 0, 5);
					gbc_panel.fill = GridBagConstraints.BOTH;
					gbc_panel.gridx = 0;
					gbc_panel.gridy = 1;
					pnlNorth.add(panel, gbc_panel);
			
					panel.setLayout(new VerticalLayout());
				
					//CUSTOMER NAME FIELD
						txtCustomer = new JTextField();
						panel.add(txtCustomer);
						txtCustomer.setEditable(false);
						txtCustomer.setHorizontalAlignment(SwingConstants.CENTER);
						txtCustomer.setFont(new Font("Tahoma", Font.PLAIN, 16));
						txtCustomer.setText("No Selected Customer");
						txtCustomer.setColumns(15);
		
					//FIREWALL NAME FIELD
						txtFirewall = new JTextField();
						panel.add(txtFirewall);
						txtFirewall.setEditable(false);
						txtFirewall.setText("No Selected Firewall");
						txtFirewall.setHorizontalAlignment(SwingConstants.CENTER);
						txtFirewall.setFont(new Font("Tahoma", Font.PLAIN, 16));
						txtFirewall.setColumns(15);
			
				//NORTH PANEL BUTTONS PANE
					JPanel pnlButtons = new JPanel();
					GridBagConstraints gbc_pnlButtons = new GridBagConstraints();
					gbc_pnlButtons.gridheight = 2;
					gbc_pnlButtons.fill = GridBagConstraints.BOTH;
					gbc_pnlButtons.gridx = 1;
					gbc_pnlButtons.gridy = 1;
					pnlNorth.add(pnlButtons, gbc_pnlButtons);
					pnlButtons.setLayout(new VerticalLayout());
				
					//GET BUTTON
						btnGet = new JButton("Get Firewalls");
						pnlButtons.add(btnGet);
						btnGet.setFont(new Font("Tahoma", Font.PLAIN, 16));
						btnGet.setEnabled(false);
						btnGet.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
									// Clearing first keeps firewalls from a previous client from
									// piling up. Disabling Get, also while another client is
									// selected, prevents a second fetch from running alongside
									// this one.
									firewallModel.clear();
									btnGet.setEnabled(false);
									fetching = true;
									txtOutput.setText("");
									// The client is read and the bar set here, on the event thread;
									// the worker hands its changes of the bar and list back to it.
									final Client client = (Client) lstCustomer.getSelectedValue();
									prgBar.setIndeterminate(true);
									prgBar.setString("Parsing client...");
								SwingWorker<Void, Void> w = new SwingWorker<Void, Void>(){
									protected Void doInBackground() throws Exception {
											// An exception from parseClient ends doInBackground
											// early; done() then sees it through get() and shows
											// Failed!.
											client.parseClient();
											// Only assets that are Firewall instances are kept,
											// and their count becomes the bar's maximum.
											Collection<Firewall> firewallCollection = Device.ofType(client.getAssets(), Firewall.class);
											// The bar is changed through invokeLater because this
											// code runs on the worker thread; queued runnables run
											// in order, so the bar and list follow the loop order.
											EventQueue.invokeLater(() -> {
												prgBar.setIndeterminate(false);
												prgBar.setMaximum(firewallCollection.size());
											});
											
											// Copying into a list lets each step find its position
											// with indexOf for the progress text.
											ArrayList<Firewall> firewalls = new ArrayList<Firewall>(firewallCollection);
											
											for (Firewall firewall : firewalls) {
												EventQueue.invokeLater(() -> {
													// The position is looked up when the runnable runs;
													// for the third of five firewalls the bar reads 3
													// and the text "Parsing firewall 3 of 5...".
													prgBar.setValue(firewalls.indexOf(firewall) + 1);
													prgBar.setString("Parsing firewall " + (firewalls.indexOf(firewall) + 1) + " of " + firewallCollection.size() + "...");
												});
												// A firewall that fails to parse is printed and
												// still added to the list, so one bad device does
												// not stop the others.
												try {
													firewall.parseDevice();
												}catch (Exception e) {
													e.printStackTrace();
												}
												// Adding only after parseDevice means a firewall can
												// be selected only once its parse has run.
												EventQueue.invokeLater(() -> firewallModel.addElement(firewall));
											}
									
											return null;
									}
							
									@Override
									protected void done() {
										// done() runs even when doInBackground throws, so Get is
										// always re-enabled and the bar reset. A failed fetch says
										// so instead of Done.
										fetching = false;
										btnGet.setEnabled(true);
										try {
											get();
											prgBar.setString("Done!");
										}catch (Exception e) {
											e.printStackTrace();
											prgBar.setString("Failed!");
										}
										// The value returns to zero, but the string keeps Done! or
										// Failed! until the next fetch.
										prgBar.setIndeterminate(false);
										prgBar.setValue(0);
										super.done();
									}
								};
									
								w.execute();
							}
						});
			
					//PROGRESS BAR
						prgBar = new JProgressBar();
						prgBar.setPreferredSize(new Dimension(146, 25));
						pnlButtons.add(prgBar);
						prgBar.setStringPainted(true);
	
		//SOUTH PANEL
			JPanel pnlSouth = new JPanel();
			contentPane.setRightComponent(pnlSouth);
			
			GridBagLayout gridBagLayoutSouth = new GridBagLayout();
			gridBagLayoutSouth.columnWidths = new int[]{789, 0};
			gridBagLayoutSouth.rowHeights = new int[]{279, 0};
			gridBagLayoutSouth.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gridBagLayoutSouth.rowWeights = new double[]{1.0, Double.MIN_VALUE};
			pnlSouth.setLayout(gridBagLayoutSouth);
		
			//OUTPUT SCROLL PANE
				JScrollPane sclOutput = new JScrollPane();
				GridBagConstraints gbc_sclOutput = new GridBagConstraints();
				gbc_sclOutput.fill = GridBagConstraints.BOTH;
				gbc_sclOutput.gridx = 0;
				gbc_sclOutput.gridy = 0;
				pnlSouth.add(sclOutput, gbc_sclOutput);
				sclOutput.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
			
				//OUTPUT TEXT AREA
					txtOutput = new JTextArea();
					txtOutput.setEditable(false);
					txtOutput.setFont(new Font("Monospaced", Font.PLAIN, 14));
					txtOutput.setBackground(new Color(152, 251, 152));
					txtOutput.setWrapStyleWord(true);
					txtOutput.setLineWrap(true);
					sclOutput.setViewportView(txtOutput);
		
				//OUTPUT COLUMN HEADER
					lblOutput = new JLabel("OUTPUT");
					sclOutput.setColumnHeaderView(lblOutput);
					lblOutput.setFont(new Font("Tahoma", Font.PLAIN, 18));
					lblOutput.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	/**
	 * Rebuilds the output from the selected firewall's static NAT rules: each rule writes its
	 * outside range, and its inside range when Show Inside is ticked, in subnet form, CIDR form,
	 * or "subnet - CIDR" for Both. Each call also copies the result to the clipboard, so toggling
	 * a menu item replaces the clipboard contents.
	 */
	private void changeOutputText(){
		if(lstFirewall == null || lstFirewall.isSelectionEmpty()){
			return;
		}
		Firewall firewall = (Firewall) lstFirewall.getSelectedValue();
		// Clearing first means each call replaces the text instead of appending to it.
		txtOutput.setText("");
		for (Firewall.StaticNATRule rule : firewall.getStaticNATRules()) {
			if(rdbtnCIDR.isSelected()){
				txtOutput.append(rule.getOutsideRange().getInfo().getCidrSignature() + "\n");
				if(chbxShowInside.isSelected()){
					// The blank line after an inside range separates rules only when inside ranges
					// are shown; otherwise each outside range takes a single line.
					txtOutput.append(rule.getInsideRange().getInfo().getCidrSignature() + "\n\n");
				}
			}else if(rdbtnSubnets.isSelected()){
				txtOutput.append(rule.getOutsideRange().toString() + "\n");
				if(chbxShowInside.isSelected()){
					txtOutput.append(rule.getInsideRange().toString() + "\n\n");
				}
			}else if(rdbtnBoth.isSelected()){
				txtOutput.append(rule.getOutsideRange().toString() + " - " + rule.getOutsideRange().getInfo().getCidrSignature() + "\n");
				if(chbxShowInside.isSelected()){
					txtOutput.append(rule.getInsideRange().toString() + " - " + rule.getInsideRange().getInfo().getCidrSignature() + "\n\n");
				}
			}
		}
		// Trimming drops the final newlines, so the text, and the clipboard copy, end on the last
		// range.
		txtOutput.setText(txtOutput.getText().trim());
		// Moving the caret to zero scrolls the area back to the first rule after a long append.
		txtOutput.setCaretPosition(0);
		Clippy.setClipboard(txtOutput.getText().trim());
	}
}
