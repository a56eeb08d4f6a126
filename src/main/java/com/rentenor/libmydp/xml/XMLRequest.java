package com.rentenor.libmydp.xml;

import com.privezo.systools.webtools.DottedQuadUtils;
import com.privezo.systools.webtools.IPAddress;
import com.rentenor.libmydp.record.Device;
import com.rentenor.libmydp.record.Firewall;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeMap;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcTransport;
import org.apache.xmlrpc.client.XmlRpcTransportFactory;

/*
 * 
 * The purpose of this class is to allow for easy XML-RPC requests to be
 * executed. It will hold static methods that will be called by objects related
 * to DP devices.
 */
public class XMLRequest {
	/**
	 * getFilter gives the lower-case name, e.g. ACTIVE gives "active".
	 */
	public enum Filter {	NONE, QUEUED, ACTIVE, SHUTDOWN, DELETED, EVERYTHING, SERVER, FIREWALL;

		public String getFilter() {
			return this.name().toLowerCase();
		}
	}
	
	/**
	 * One client, config and transport are shared by all calls. Each request method sets the
	 * server URL it needs first, and the last URL set stays in effect.
	 */
	private static final XmlRpcClient client = new XmlRpcClient();
	private static final XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
	private static final MessageLoggingTransport transport = new MessageLoggingTransport(client);

	static {
		// The server endpoint is the default until a method switches it.
		switchToServerURL();
		config.setEnabledForExceptions(true);
        config.setEnabledForExtensions(true);
        // The factory always hands back the same transport, so getLastXMLResponse reflects the
        // most recent call.
        XmlRpcTransportFactory factory =
            new XmlRpcTransportFactory() {
                public XmlRpcTransport getTransport() {
                	return transport;
                }
            };
        client.setTransportFactory(factory);
        client.setConfig(config);
	}

	private static void switchToServerURL() {
		try {
			config.setServerURL(new URL("https://admin.service.example/dedicated/xmlrpc/server.php"));
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	}

	private static void switchToCustomerURL() {
		try {
			config.setServerURL(new URL("https://admin.service.example/xmlrpc/customers.php"));
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	}

	private static void switchToDeviceURL() {
		try {
			config.setServerURL(new URL("https://admin.service.example/xmlrpc/device.php"));
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * @param deviceID
	 *            The ID of the device being looked up.
	 * @return A {@link TreeMap} of the server attributes, keyed with their attribute names.
	 * @throws XmlRpcException
	 */
	@SuppressWarnings("unchecked")
	public static TreeMap<String, String> getServerInfo(int deviceID) throws XmlRpcException {
			switchToServerURL();			
     		try {
				// Any failure here, including a result that is not a map, is printed and returns
				// null rather than throwing.
				HashMap<String, String> map = (HashMap<String, String>) client.execute("mydatapipe.GetServerInfo", new Integer[] {deviceID});
				return toTreeMap(map);
			} catch (Exception e) {
				System.err.println(e.getMessage());
				return null;
			}
	}

	@SuppressWarnings("unchecked")
	public static TreeMap<String, String> getFirewall( String ipAddress ) throws XmlRpcException {
		switchToServerURL();
		// Unlike getServerInfo, failures here propagate to the caller.
		HashMap<String, String> map = (HashMap<String, String>) client.execute("mydatapipe.getfirewall", new String[] {ipAddress});
		return toTreeMap(map);
	}
	
	/**
	 * Converts {@link HashMap} to {@link TreeMap}, using a case-insensitive
	 * {@link Comparator} when comparing keys.
	 * 
	 * @param map
	 *            The {@link HashMap} to convert to {@link TreeMap}
	 * @return A {@link TreeMap} containing the entries in the {@link HashMap} converted from {@link HashMap}
	 */
	private static <T1, T2> TreeMap<T1, T2> toTreeMap(HashMap<T1, T2> map) {
		// Keys compare case-insensitively, so "Firewall" and "firewall" become one entry. HashMap
		// order decides which value survives. Non-String keys compare equal to everything.
		TreeMap<T1, T2> treeMap = new TreeMap<T1, T2>(new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				if (o2 instanceof String && o1 instanceof String) {
					return o1.toString().toLowerCase().compareTo(o2.toString().toLowerCase());
				} else {
					return 0;
				}
			};
		});
		treeMap.putAll(map);
		return treeMap;
	}
	
	/**
	 * Returns credentials of the requested service (protocol.)
	 * @param record
	 * @param protocol
	 * @param reason
	 * @return
	 */
	public static Object[] getPassword(Device record, String protocol, String reason) {
		return getPassword(record.getDeviceID(), protocol, reason);
	}

	/**
	 * Null is returned when the call fails.
	 */
	public static Object[] getPassword(int deviceID, String protocol, String reason) {		
		switchToServerURL();
		try {
			return (Object[]) client.execute("mydatapipe.CredentialsByDeviceAndProtocol", new Object[] { deviceID, protocol, reason});
		} catch (XmlRpcException e) {
			System.err.println(e.getMessage());
			return null;
		}						
	}
	
	/**
	 * When run, this will return an array of unique IP addresses that are known
	 * to belong to a particular client with the provided ID.
	 * 
	 * @param customerID
	 *            The customer ID.
	 * @return An array of {@link IPAddress}'s.
	 * @throws XmlRpcException
	 */
	public static IPAddress[] getClientDevices(int customerID, Filter filter) throws XmlRpcException {
		switchToDeviceURL();
		// Only the raw response text is used, not the value returned by execute.
		client.execute("mydatapipe.device.DevicesByCustomer", new Object[] {customerID, 9999, 0, "-SpecificDeviceType", filter.getFilter()});
		// This relies on the shared transport having just captured this call's response.
		ArrayList<String> xml = transport.getLastXMLResponse();

		ArrayList<IPAddress> ips = new ArrayList<IPAddress>();
		for (int i=0; i<xml.size(); i++) {
			String line = xml.get(i);
			// The value is expected on the line right after the one naming PrimaryIP.
			if (line.contains("PrimaryIP")) {
				// The primary IP should immediately follow.
				String primaryIP = xml.get(i+1);
				if (primaryIP != null && !primaryIP.isEmpty()) {

					try {
						// Only the first dotted quad on the line is taken. Lines without one throw
						// and are skipped.
						IPAddress newIP = DottedQuadUtils.ipAddrsInString(primaryIP.trim(), false)[0];					

						// Repeats, as judged by IPAddress.equals, are dropped and first-seen order
						// is kept.
						if (!ips.contains(newIP)) {
							ips.add(newIP);
						}
					}
					catch (Exception ignored) {
						// we can safely ignore this.
					}
				}
			}
		}

		return ips.toArray(new IPAddress[ips.size()]);
	}
	
	/**
	 * When run, this will return an array of unique IP addresses that are known
	 * to belong to a particular client with the provided ID.
	 * 
	 * @param customerID
	 *            The customer ID.
	 * @return An array of {@link IPAddress}'s.
	 * @throws XmlRpcException
	 */

	public static IPAddress[] getClientDevices(int customerID) throws XmlRpcException {
		// The default filter is ACTIVE.
		return getClientDevices(customerID, Filter.ACTIVE);
	}

	private static <T1, T2> TreeMap<T1, T2>[] toTreeMaps(HashMap<T1, T2>[] maps) {
		TreeMap[] trees = new TreeMap[maps.length];
		for (int i=0; i<maps.length ;i++) {
			HashMap<T1, T2> map = maps[i];
			// This uses natural, case-sensitive key order, unlike toTreeMap.
			TreeMap<T1, T2> treeMap = new TreeMap<T1, T2>();
			treeMap.putAll(map);
			trees[i] = treeMap;
		}
		return trees;
	}

	/**
	 * Returns information about a device based on its IP address.
	 * @param search
	 * @return a {@link TreeMap} for the first match, or null if none was found.
	 * @throws XmlRpcException
	 */
	public static TreeMap<String, String> getServerBasics(String search)
			throws XmlRpcException {

		switchToServerURL();
		
		Object[] returnedList = (Object[]) client.execute("mydatapipe.getDeviceByIP", new String[] {search});
		
		// Only the first match is returned. No match gives null.
		if ( returnedList.length > 0 ) {
			return toTreeMap((HashMap) returnedList[0]);
		}
		
		return null;
	}

	public static String getFirewallPolicy(Firewall firewall) throws XmlRpcException {
		switchToServerURL();
		// The policy is looked up by the firewall's public IP, and surrounding whitespace is
		// trimmed.
		String  policy = (String) client.execute("mydatapipe.GetFirewallPolicy", new String[] {firewall.getPublicIP().toString()});
		return policy.trim();
	}
}
