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

public class XMLRequest {
	public static enum Filter {
		NONE, QUEUED, ACTIVE, SHUTDOWN, DELETED, EVERYTHING, SERVER, FIREWALL;

		public String getFilter() {
			// Sent to the server in lower case, e.g. ACTIVE becomes "active".
			return (this.name().toLowerCase());
		}
	}

	/**
	 * One client, config and transport are shared by every call, so each call sets its endpoint
	 * URL on the shared config before executing.
	 */
	private static final XmlRpcClient client = new XmlRpcClient();
	private static final XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
	private static final MessageLoggingTransport transport = new MessageLoggingTransport(
			client);

	static {
		switchToServerURL();
		config.setEnabledForExceptions(true);
		config.setEnabledForExtensions(true);

		// Always hands back the same logging transport, so getLastXMLResponse reflects the most
		// recent call.
		XmlRpcTransportFactory factory = new XmlRpcTransportFactory() {
			public XmlRpcTransport getTransport() {
				return transport;
			}
		};

		client.setTransportFactory(factory);
		client.setConfig(config);
	}

	private static void switchToServerURL() {
		try {
			config.setServerURL(new URL(
					"https://admin.hostingportal.example/dedicated/xmlrpc/server.php"));
		} catch (MalformedURLException e) {
			// On failure the endpoint keeps its previous URL.
			e.printStackTrace();
		}
	}

	private static void switchToCustomerURL() {
		try {
			config.setServerURL(new URL(
					"https://admin.hostingportal.example/xmlrpc/customers.php"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	private static void switchToDeviceURL() {
		try {
			config.setServerURL(new URL(
					"https://admin.hostingportal.example/xmlrpc/device.php"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public static TreeMap<String, String> getServerInfo(int deviceID)
			throws XmlRpcException {
		switchToServerURL();
		TreeMap<String, String> info = null;

		try {
			Object[] params = new Integer[] { deviceID };
			HashMap<String, String> fromServer = ((HashMap<String, String>) client
					.execute("mydatapipe.GetServerInfo", params));
			info = toTreeMap(fromServer);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}

		return (info);
	}

	public static TreeMap<String, String> getFirewall(String firewallName)
			throws XmlRpcException {
		switchToServerURL();

		Object[] params = new String[] { firewallName };
		HashMap<String, String> fromServer = ((HashMap<String, String>) client
				.execute("mydatapipe.getfirewall", params));
		TreeMap<String, String> ret = toTreeMap(fromServer);
		return (ret);
	}

	private static <T1, T2> TreeMap<T1, T2> toTreeMap(HashMap<T1, T2> map) {
		// Keys are ordered ignoring case, so keys differing only in case collapse into one entry;
		// non-String keys all compare equal and collapse to one.
		TreeMap<T1, T2> ret = new TreeMap<T1, T2>(new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				if (o1 instanceof String && o2 instanceof String) {
					return (o1.toString().toLowerCase().compareTo(o2.toString()
							.toLowerCase()));
				} else {
					return (0);
				}
			}
		});

		ret.putAll(map);

		return (ret);
	}

	public static Object[] getPassword(Device record, String type, String user) {
		return (getPassword(record.getDeviceID(), type, user));
	}

	public static Object[] getPassword(int deviceID, String type, String user) {
		try {
			// Does not switch the endpoint; it uses whichever URL the previous call left on the
			// shared config.
			return ((Object[]) client.execute(
					"mydatapipe.CredentialsByDeviceAndProtocol", new Object[] {
							deviceID, type, user }));
		} catch (XmlRpcException e) {
			System.err.println(e.getMessage());
			return (null);
		}
	}

	public static IPAddress[] getClientDevices(int customerID, Filter filter)
			throws XmlRpcException {
		switchToDeviceURL();
		final int items = 9999;
		final int startNum = 0;
		final String gravity = "-SpecificDeviceType";

		client.execute("mydatapipe.device.DevicesByCustomer", new Object[] {
				customerID, items, startNum, gravity, filter.getFilter() });

		// Addresses are read from the raw response lines kept by the transport, not from the
		// execute result.
		ArrayList<String> xml = transport.getLastXMLResponse();
		ArrayList<IPAddress> ips = new ArrayList<IPAddress>();
		IPAddress newIP = null;

		for (int i = 0; i < xml.size(); i++) {
			String line = xml.get(i);

			if (line.contains("PrimaryIP")) {
				// The address value is on the line after the PrimaryIP name.
				String primaryIP = xml.get(i + 1);

				if (primaryIP != null && !primaryIP.isEmpty()) {
					try {
						// Only the first address found on the line is kept; a line without one
						// throws and is skipped.
						newIP = DottedQuadUtils.ipAddrsInString(primaryIP.trim(), false)[0];

						// Duplicates are dropped, keeping first-seen order.
						if (!ips.contains(newIP)) {
							ips.add(newIP);
						}

						newIP = null;
					} catch (Exception e) {
						// Do nothing.
					}
				}
			}
		}

		IPAddress[] ipArray = new IPAddress[ips.size()];
		ipArray = ips.toArray(ipArray);

		return (ipArray);
	}

	public static IPAddress[] getClientDevices(int customerID)
			throws XmlRpcException {
		return (getClientDevices(customerID, Filter.ACTIVE));
	}

	private static <T1, T2> TreeMap<T1, T2>[] toTreeMaps(HashMap<T1, T2>[] map) {
		TreeMap[] trees = new TreeMap[map.length];

		for (int i = 0; i < map.length; i++) {
			HashMap<T1, T2> treeMap = map[i];
			// Uses natural key order, unlike toTreeMap's case-insensitive order.
			TreeMap<T1, T2> put = new TreeMap<T1, T2>();
			put.putAll(treeMap);
			trees[i] = put;
		}

		return (trees);
	}

	public static TreeMap<String, String> getServerBasics(String searchParams)
			throws XmlRpcException {
		switchToServerURL();
		Object[] params = new String[] { searchParams };
		Object[] returnedList = (Object[]) client.execute(
				"mydatapipe.getDeviceByIP", params);

		// Only the first match is returned; null when nothing matches.
		if (returnedList.length > 0) {
			return (toTreeMap((HashMap<String, String>) returnedList[0]));
		}

		return (null);
	}

	public static String getFirewallPolicy(Firewall firewall)
			throws XmlRpcException {
		switchToServerURL();
		Object[] params = new String[] { firewall.getPublicIP().toString() };
		String policy = (String) client.execute("mydatapipe.GetFirewallPolicy",
				params);

		return (policy.trim());
	}
}
