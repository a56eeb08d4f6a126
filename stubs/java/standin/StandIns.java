/*
 * STAND-IN, not the real servers. The admin portal (https://admin.portal.example), its XML-RPC
 * service (https://admin.service.example) and the Active Directory server
 * (ldaps://dc01.corp-domain.example, ldaps://dc01.corp.example) cannot be had here, so this small
 * program serves what libmydp asks of them, from the data file stubs/standins.xml: the portal
 * and the service over HTTPS on port 443, the directory over LDAPS on port 636 (an UnboundID
 * in-memory directory). The host names reach it through -Djdk.net.hosts.file=stubs/hosts, and
 * its certificate (stubs/standins.p12) is trusted through stubs/truststore.p12.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.SimpleBindRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class StandIns {

	private static final String[][] DIRECTORY_DOMAINS = {
			{"dc=corp-domain,dc=example", "corp-domain.example"}, {"dc=corp,dc=example", "corp.example"}};
	private static StandIns running;

	private final Element data;
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private final SecureRandom random = new SecureRandom();

	/** Starts the stand-ins on ports 443 and 636, answering from the given data file. */
	public StandIns(final String dataFile) throws Exception {
		data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile).getDocumentElement();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/", this::handle);
		https.start();
		startDirectory();
	}

	/** The stand-ins for tests: started once in this JVM, from stubs/standins.xml. */
	public static synchronized StandIns startOnce() throws Exception {
		if (running == null) {
			running = new StandIns("stubs/standins.xml");
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		new StandIns(args.length > 0 ? args[0] : "stubs/standins.xml");
		System.out.println("Stand-ins for admin.portal.example, admin.service.example (port 443) and the directory (port 636) are running.");
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/standins.p12")) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	// ---- the directory: each user under each domain, bound to by user principal name ----

	private void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(
				DIRECTORY_DOMAINS[0][0], DIRECTORY_DOMAINS[1][0]);
		// With the schema switched off, entries take any attributes without a check, unlike Active
		// Directory, which enforces its schema.
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPSConfig("ldaps", InetAddress.getLoopbackAddress(), 636,
				sslContext().getServerSocketFactory(), null));
		final Map<String, String> dnByPrincipal = new HashMap<>();
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			@Override
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) {
				String dn = dnByPrincipal.get(request.getRequest().getBindDN().toLowerCase());
				if (dn != null) {
					request.setRequest(new SimpleBindRequest(dn, request.getRequest().getPassword().getValue()));
				}
			}
		});
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		for (String[] domain : DIRECTORY_DOMAINS) {
			server.add(new Entry(domain[0], new Attribute("objectClass", "top", "domain")));
			for (Element user : children(data, "user")) {
				String principal = user.getAttribute("name") + "@" + domain[1];
				String dn = "cn=" + user.getAttribute("name") + "," + domain[0];
				server.add(new Entry(dn, new Attribute("objectClass", "top", "person"),
						new Attribute("userPrincipalName", principal),
						new Attribute("userPassword", user.getAttribute("adPassword"))));
				dnByPrincipal.put(principal.toLowerCase(), dn);
			}
		}
		server.startListening();
	}

	// ---- HTTPS: the portal's pages and the XML-RPC service ----

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/smb/mason/login/login.html")) {
				login(exchange);
			} else if (path.endsWith(".php") && exchange.getRequestMethod().equals("POST")) {
				reply(exchange, 200, "text/xml", xmlRpc(exchange));
			} else if (!hasSession(exchange)) {
				reply(exchange, 200, "text/html", "<html><body><form>Enter your username and passcode</form></body></html>");
			} else if (path.equals("/")) {
				reply(exchange, 200, "text/html", "<html><body><h1>Admin portal</h1></body></html>");
			} else if (path.equals("/dedicated/advanced_customer_search.php")) {
				StringBuilder rows = new StringBuilder();
				for (Element customer : children(data, "customer")) {
					rows.append(customer.getAttribute("id")).append(',').append(customer.getAttribute("name")).append('\n');
				}
				reply(exchange, 200, "text/csv", rows.toString());
			} else if (path.equals("/dedicated/firewall/search.php")) {
				reply(exchange, 200, "text/csv", deviceRows("firewall").toString());
			} else if (path.equals("/dedicated/advanced_server_search.php")) {
				reply(exchange, 200, "text/csv", deviceRows("server").toString());
			} else {
				reply(exchange, 404, "text/html", "<html><body>Not found</body></html>");
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private void login(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		// The sign-in form is read from the request body only, never from the address.
		String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : raw.split("&")) {
			String[] keyValue = pair.split("=", 2);
			form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
					keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
		}
		for (Element user : children(data, "user")) {
			if (user.getAttribute("name").equals(form.get("username"))
					&& user.getAttribute("passcode").equals(form.get("password"))) {
				String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
				sessions.add(token);
				exchange.getResponseHeaders().add("Set-Cookie", "DP_USER=" + token + "; Path=/");
				reply(exchange, 200, "text/html", "<html><body>Welcome " + user.getAttribute("name") + "</body></html>");
				return;
			}
		}
		reply(exchange, 200, "text/html", "<html><body>LOGIN FAIL</body></html>");
	}

	private boolean hasSession(HttpExchange exchange) {
		for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
			for (String cookie : header.split(";")) {
				String[] keyValue = cookie.trim().split("=", 2);
				if (keyValue[0].equals("DP_USER") && keyValue.length > 1 && sessions.contains(keyValue[1])) {
					return true;
				}
			}
		}
		return false;
	}

	/** Rows of deviceID,customerID,customer name for the devices of one type. */
	private StringBuilder deviceRows(String type) {
		StringBuilder rows = new StringBuilder();
		for (Element device : children(data, "customer", "device")) {
			if (device.getAttribute("SpecificDeviceType").equals(type)) {
				Element customer = (Element) device.getParentNode();
				rows.append(device.getAttribute("DeviceID")).append(',').append(customer.getAttribute("id")).append(',')
						.append(customer.getAttribute("name")).append('\n');
			}
		}
		return rows;
	}

	// ---- XML-RPC ----

	private String xmlRpc(HttpExchange exchange) throws Exception {
		Element call = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
		String method = children(call, "methodName").get(0).getTextContent().trim();
		List<String> params = new ArrayList<>();
		// Each parameter is read as the trimmed text of its value element, so only scalar
		// parameters arrive as sent; a struct or array would come through as its text run
		// together, where an XML-RPC server decodes it.
		for (Element value : children(call, "params", "param", "value")) {
			params.add(value.getTextContent().trim());
		}
		if (!hasSession(exchange)) {
			return fault(1, "Not logged in: no DP_USER session");
		}
		// Each endpoint serves its own methods: device.php the mydatapipe.device ones, server.php the rest.
		if (exchange.getRequestURI().getPath().endsWith("/device.php") != method.startsWith("mydatapipe.device.")) {
			return fault(3, "Unknown method " + method + " at " + exchange.getRequestURI().getPath());
		}
		Object result;
		switch (method) {
			case "mydatapipe.getDeviceByIP": {
				List<Object> found = new ArrayList<>();
				for (Element device : devices("Device_PrimaryIP", params.get(0))) {
					Map<String, Object> basics = new LinkedHashMap<>();
					for (String key : new String[] {"SpecificDeviceType", "Device_Name", "DeviceID", "SpecificDeviceID"}) {
						basics.put(key, device.getAttribute(key));
					}
					found.add(basics);
				}
				result = found;
				break;
			}
			case "mydatapipe.GetServerInfo": {
				List<Element> found = devices("SpecificDeviceID", params.get(0));
				found.addAll(devices("DeviceID", params.get(0)));
				if (found.isEmpty()) {
					return fault(2, "No device " + params.get(0));
				}
				result = info(found.get(0));
				break;
			}
			case "mydatapipe.getfirewall":
			case "mydatapipe.GetFirewallPolicy": {
				List<Element> found = devices("Device_PrimaryIP", params.get(0));
				if (found.isEmpty() || !found.get(0).getAttribute("SpecificDeviceType").equals("firewall")) {
					return fault(2, "No firewall at " + params.get(0));
				}
				result = method.equals("mydatapipe.getfirewall") ? info(found.get(0))
						: children(found.get(0), "config").get(0).getTextContent().trim();
				break;
			}
			case "mydatapipe.device.DevicesByCustomer": {
				// customer ID, count, start, sort key (a leading "-" sorts descending), status filter
				List<Map<String, Object>> found = new ArrayList<>();
				for (Element device : children(data, "customer", "device")) {
					Map<String, Object> info = info(device);
					if (info.get("CustomerID").equals(params.get(0)) && (params.get(4).equals("everything")
							|| params.get(4).equals("none") || info.get("status").equals(params.get(4)))) {
						found.add(info);
					}
				}
				String sort = params.get(3);
				Comparator<Map<String, Object>> order = Comparator.comparing(info -> String.valueOf(info.get(sort.replaceFirst("^-", ""))));
				found.sort(sort.startsWith("-") ? order.reversed() : order);
				int start = Math.min(Integer.parseInt(params.get(2)), found.size());
				result = new ArrayList<Object>(found.subList(start, Math.min(found.size(), start + Integer.parseInt(params.get(1)))));
				break;
			}
			case "mydatapipe.CredentialsByDeviceAndProtocol": {
				List<Object> found = new ArrayList<>();
				for (Element device : devices("DeviceID", params.get(0))) {
					for (Element credential : children(device, "credential")) {
						if (credential.getAttribute("protocol").equalsIgnoreCase(params.get(1))) {
							Map<String, Object> set = new LinkedHashMap<>();
							set.put("Username", credential.getAttribute("username"));
							set.put("Password", credential.getAttribute("password"));
							set.put("protocol", credential.getAttribute("protocol"));
							found.add(set);
						}
					}
				}
				result = found;
				break;
			}
			default:
				return fault(3, "Unknown method " + method);
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<methodResponse>\n<params>\n<param>\n");
		writeValue(xml, result);
		return xml.append("</param>\n</params>\n</methodResponse>\n").toString();
	}

	/** A device's attributes, with its customer, status and the address of its firewall. */
	private Map<String, Object> info(Element device) {
		Map<String, Object> info = new TreeMap<>();
		NamedNodeMap attributes = device.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			info.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		info.put("CustomerID", ((Element) device.getParentNode()).getAttribute("id"));
		info.putIfAbsent("status", "active");
		info.putIfAbsent("firewall", "");
		List<Element> firewall = devices("DeviceID", (String) info.get("firewall"));
		info.put("firewall_ip", firewall.isEmpty() ? "" : firewall.get(0).getAttribute("Device_PrimaryIP"));
		return info;
	}

	private List<Element> devices(String attribute, String value) {
		List<Element> found = new ArrayList<>();
		for (Element device : children(data, "customer", "device")) {
			if (device.getAttribute(attribute).equals(value)) {
				found.add(device);
			}
		}
		return found;
	}

	/** Each member's value stands on the line after its name. */
	@SuppressWarnings("unchecked")
	private static void writeValue(StringBuilder xml, Object value) {
		if (value instanceof Map) {
			xml.append("<value><struct>\n");
			for (Map.Entry<String, Object> member : ((Map<String, Object>) value).entrySet()) {
				xml.append("<member>\n<name>").append(escape(member.getKey())).append("</name>\n");
				writeValue(xml, member.getValue());
				xml.append("</member>\n");
			}
			xml.append("</struct></value>\n");
		} else if (value instanceof List) {
			xml.append("<value><array><data>\n");
			for (Object item : (List<Object>) value) {
				writeValue(xml, item);
			}
			xml.append("</data></array></value>\n");
		} else if (value instanceof Integer) {
			xml.append("<value><int>").append(value).append("</int></value>\n");
		} else {
			xml.append("<value><string>").append(escape(String.valueOf(value))).append("</string></value>\n");
		}
	}

	private static String fault(int code, String message) {
		Map<String, Object> fault = new LinkedHashMap<>();
		fault.put("faultCode", code);
		fault.put("faultString", message);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<methodResponse>\n<fault>\n");
		writeValue(xml, fault);
		return xml.append("</fault>\n</methodResponse>\n").toString();
	}

	// ---- helpers ----

	/** The elements reached from parent through the given child names, in document order. */
	private static List<Element> children(Element parent, String... names) {
		List<Element> level = new ArrayList<>(List.of(parent));
		for (String name : names) {
			List<Element> next = new ArrayList<>();
			for (Element element : level) {
				NodeList nodes = element.getChildNodes();
				for (int i = 0; i < nodes.getLength(); i++) {
					Node node = nodes.item(i);
					if (node instanceof Element && node.getNodeName().equals(name)) {
						next.add((Element) node);
					}
				}
			}
			level = next;
		}
		return level;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
