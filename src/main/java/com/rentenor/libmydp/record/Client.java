package com.rentenor.libmydp.record;

import com.privezo.systools.webtools.IPAddress;
import com.rentenor.libmydp.LibMyDP;
import com.rentenor.libmydp.xml.XMLRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;

/**
 * A customer identified by a numeric ID, with a lazily loaded list of its devices and a shared,
 * lazily loaded list of all clients.
 */
public class Client {

    public static enum SortMethod {
        NAME, ID
    }

    private final int customerID;
    private String name;
    private final ArrayList<Device> records = new ArrayList<>();

    private Device.SortMethod lastSortedBy = null;
    /**
     * Starts as a copy of the empty records list and is rebuilt by getSortedAssets once the sizes
     * differ.
     */
    private ArrayList<Device> sorted = new ArrayList<>(records);

    /**
     * Ordered by name ignoring case, then by ID, so two clients count as duplicates only when both
     * match. Every client added needs a non-null name, because the comparator calls toLowerCase on
     * it.
     */
    private static TreeSet<Client> fullClientList = new TreeSet<>(getClientComparator());

    private String domain;

    public Client(final int id) {
        customerID = id;
    }

    /**
     * Loads devices only while records is empty, so a client with no devices queries again on
     * every call. Null addresses are skipped. Any failure is printed and drops what was added
     * before it, so the next call loads the devices again.
     */
    public void parseClient() {
        if (!records.isEmpty()) {
            return;
        }
        try {
            IPAddress[] recordIPs = XMLRequest.getClientDevices(customerID);
            for (IPAddress ip : recordIPs) {
                if (ip != null) {
                    records.add(LibMyDP.Request.getGeneric(ip.toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            records.clear();
        }
    }

    public String getName() {
        return name;
    }

    public int getID() {
        return customerID;
    }

    public ArrayList<Device> getAssets() {
        return records;
    }

    /**
     * The cached copy is rebuilt only when its size differs from records, and sorted again when
     * it is rebuilt or the sort method changes. Every caller gets the same list instance back.
     */
    public ArrayList<Device> getSortedAssets(final Device.SortMethod sortMethod) {
        if (sorted == null || sorted.size() != records.size()) {
            sorted = new ArrayList<>(records);
            lastSortedBy = null;
        }
        if (lastSortedBy == null || lastSortedBy != sortMethod) {
            Collections.sort(sorted, Device.getDeviceComparator(sortMethod));
            lastSortedBy = sortMethod;
        }
        return sorted;
    }

    public ArrayList<Device> getSortedAssets() {
        return getSortedAssets(Device.SortMethod.DEVICE_TYPE);
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Only an empty cache triggers a fetch, and that fetch uses the GENERIC query.
     */
    public static TreeSet<Client> getFullClientList() {
        if (!fullClientList.isEmpty()) {
            return fullClientList;
        }
        return getFullClientList(Device.DeviceType.GENERIC);
    }

    /**
     * The filter matters only on the first fill. Once the set is non-empty, every filter gets back
     * the same set. Returns null if the request or the cookie fails.
     */
    public static TreeSet<Client> getFullClientList(final Device.DeviceType filter) {
        if (!fullClientList.isEmpty()) {
            return fullClientList;
        }
        String uri = "https://admin.portal.example/dedicated/advanced_customer_search.php?field%5B%5D=customers.customer_name&operation%5B%5D=is+not&value%5B%5D=&join_or=0&output%5B%5D=customers.customer_name&csvoutput=1";
        if (filter.equals(Device.DeviceType.FIREWALL)) {
            uri = "https://admin.portal.example/dedicated/firewall/search.php?field%5B%5D=firewall.enabled&operation%5B%5D=is&value%5B%5D=1&field%5B%5D=customers.customer_name&operation%5B%5D=is+not&value%5B%5D=&join_or=0&output%5B%5D=Device.CustomerID&output%5B%5D=customers.customer_name&csvoutput=1";
        } else if (filter.equals(Device.DeviceType.SERVER)) {
            uri = "https://admin.portal.example/dedicated/advanced_server_search.php?field%5B%5D=customers.customer_name&operation%5B%5D=is+not&value%5B%5D=&field%5B%5D=ignoreme&operation%5B%5D=is&value%5B%5D=&join_or=0&output%5B%5D=servers_options.billingaccount&output%5B%5D=customers.customer_name&csvoutput=1";
        }
        try {
            Document doc = LibMyDP.Request.rawRequest(uri).parse();
            Pattern pattern;
            // Server and firewall CSV rows start with two numeric columns, with the client ID in
            // the second. For example, "12,345,Acme" gives ID 345 and name "Acme". Generic rows
            // start with the ID, so "345,Acme" gives the same client. The parsed text may join the
            // rows with spaces, so a row ends where the next row starts or its line ends.
            if (filter.equals(Device.DeviceType.SERVER) || filter.equals(Device.DeviceType.FIREWALL)) {
                pattern = Pattern.compile("(\\d+,){2}.*?(?=\\s+(\\d+,){2}|$)", Pattern.MULTILINE);  //Compile the regex
            } else {
                pattern = Pattern.compile("\\d+,.*?(?=\\s+\\d+,|$)", Pattern.MULTILINE);  //Compile the regex
            }
            Matcher matcher = pattern.matcher(doc.text());  //create a matcher and give it our text
            while (matcher.find()) {  //Loop through all matches in the text
                Client client;
                String[] found = matcher.group().split(",");
                if (filter.equals(Device.DeviceType.SERVER) || filter.equals(Device.DeviceType.FIREWALL)) {
                    Integer id = Integer.parseInt(found[1].trim());
                    client = new Client(id);
                    client.setName(found[2].trim());
                } else {
                    Integer id = Integer.parseInt(found[0].trim());
                    client = new Client(id);
                    client.setName(found[1].trim());
                }
                fullClientList.add(client);
            }
            return fullClientList;
        } catch (IOException | LibMyDP.Auth.UndefinedCookieException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ties on NAME fall back to ID, so clients with the same name stay separate entries in the
     * TreeSet.
     */
    public static Comparator<Client> getClientComparator(final SortMethod sortBy) {
        return new Comparator<Client>() {
            @Override
            public int compare(final Client o1, final Client o2) {
                switch (sortBy) {
                    case NAME:
                        int name = o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
                        if (name == 0) {
                            return Integer.compare(o1.getID(), o2.getID());
                        }
                        return name;
                    case ID:
                        return Integer.compare(o1.getID(), o2.getID());
                    default:
                        return 0;
                }
            }
        };

    }

    public static Comparator<Client> getClientComparator() {
        return getClientComparator(SortMethod.NAME);
    }

    public String toString() {
        return name + " [" + customerID + "]";
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + customerID;
        // In lower case, since equals ignores the case of the names.
        result = prime * result + (name == null ? 0 : name.toLowerCase().hashCode());
        return result;
    }

    /**
     * Equal only when the IDs match and the names match ignoring case, or both names are null.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Client other = (Client) obj;
        if (customerID != other.customerID) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equalsIgnoreCase(other.name)) {
            return false;
        }
        return true;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
