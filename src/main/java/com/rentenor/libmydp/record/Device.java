/*
 * Base record for one device. Subclasses fill the device info map in `parse`, and `parseDevice`
 * calls `parse` only while that map is empty. The device type is fixed at construction from the
 * class the subclass passes in. The public and private addresses are separate fields. The private
 * one is set from a firewall's static NAT rules in `findStaticNAT`. The comparators read the info
 * map directly, so devices should be parsed before they are sorted by address, name or rack.
 */
package com.rentenor.libmydp.record;

import com.privezo.systools.exceptions.DottedQuadSyntaxException;
import com.privezo.systools.webtools.DottedQuad;
import com.privezo.systools.webtools.IPAddress;
import com.privezo.systools.webtools.IPRange;
import com.rentenor.libmydp.LibMyDP;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public abstract class Device {

    /**
     * The display names are also the sort keys for `DEVICE_TYPE`, compared in lower case, so
     * "Firewall" sorts before "Generic" and "Server".
     */
    public static enum DeviceType {
        SERVER("Server"), FIREWALL("Firewall"), IDS("IDS"), LM("Log Manager"), HARDWARE_WAF("Hardware WAF"), LB("Load Balancer"), SWITCH("Switch"), GENERIC("Generic");

        /**
         * Matches the exact class, not a subclass, so a class extending `Server` gets null here.
         * `Device.class` itself maps to `GENERIC`.
         */
        public static DeviceType fromClass(Class<? extends Device> clazz) {
            if (clazz.equals(Server.class)) {
                return SERVER;
            } else if (clazz.equals(Firewall.class)) {
                return FIREWALL;
            } else if (clazz.equals(IDS.class)) {
                return IDS;
            } else if (clazz.equals(HardwareWAF.class)) {
                return HARDWARE_WAF;
            } else if (clazz.equals(LoadBalancer.class)) {
                return LB;
            } else if (clazz.equals(LogManager.class)) {
                return LM;
            } else if (clazz.equals(Device.class)) {
                return GENERIC;
            } else if (clazz.equals(Switch.class)) {
                return SWITCH;
            }
            return null;
        }

        private final String displayName;

        private DeviceType(final String s) {
            this.displayName = s;
        }

        public String toString() {
            return displayName;
        }
    }

    public static enum SortMethod {
        PUBLIC_IP, NAME, RACK, ID, DEVICE_TYPE
    }

    private final int deviceID;
    private TreeMap<String, String> deviceInfo = new TreeMap<>();
    private IPAddress publicIP;
    private IPAddress privateIP;

    private final DeviceType deviceType;

    /**
     * If the address string fails to parse, the exception is printed and `publicIP` stays null
     * while the ID and type are still set. Subclasses pass their own class, as `Firewall` passes
     * `Firewall.class`, to pick the type.
     */
    public Device(final int deviceID, final String publicIP, final Class<? extends Device> clazz) {
        try {
            this.publicIP = new IPAddress(publicIP);
        } catch (DottedQuadSyntaxException e) {
            e.printStackTrace();
        }
        this.deviceID = deviceID;
        this.deviceType = DeviceType.fromClass(clazz);
    }

    public static Comparator<Device> getDeviceComparator() {
        return getDeviceComparator(SortMethod.PUBLIC_IP);
    }

    /**
     * Each call builds a new comparator whose mode is fixed by `sortMethod`. `PUBLIC_IP` uses the
     * "Device_PrimaryIP" info entry, not the `publicIP` field. If either value does not parse,
     * that pair is ordered by rack title instead.
     */
    public static Comparator<Device> getDeviceComparator(final SortMethod sortMethod) {
        return new Comparator<Device>() {

            @Override
            public int compare(final Device o1, final Device o2) {
                switch (sortMethod) {
                    case PUBLIC_IP: {
                        try {
                            return DottedQuad.getComparator().compare(
                                    new IPAddress(o1.getDeviceInfo().get("Device_PrimaryIP")),
                                    new IPAddress(o2.getDeviceInfo().get("Device_PrimaryIP"))
                            );
                        } catch (DottedQuadSyntaxException e) {
                            e.printStackTrace();
                            // unparsable address: order by rack instead
                            return o1.getDeviceInfo().get("RackTitle").toLowerCase().compareTo(
                                    o2.getDeviceInfo().get("RackTitle").toLowerCase()
                            );
                        }
                    }
                    case NAME: {
                        return o1.getDeviceInfo().get("Device_Name").toLowerCase().compareTo(
                                o2.getDeviceInfo().get("Device_Name").toLowerCase()
                        );
                    }
                    case RACK: {
                        return o1.getDeviceInfo().get("RackTitle").toLowerCase().compareTo(
                                o2.getDeviceInfo().get("RackTitle").toLowerCase()
                        );
                    }
                    case ID: {
                        return Integer.compare(o1.getDeviceID(), o2.getDeviceID());
                    }
                    // Orders by lower-cased display name, so for example "load balancer" comes
                    // before "server".
                    case DEVICE_TYPE: {
                        return o1.getDeviceType().toString().toLowerCase().compareTo(
                                o2.getDeviceType().toString().toLowerCase()
                        );
                    }
                    default: {
                        return 0;
                    }
                }
            }
        };
    }

    /**
     * Parses the firewall first, which does nothing if it is already parsed. For each rule whose
     * outside range holds this device's public address, it finds that address's index in the
     * outside range and takes the inside address at the same index. So the third outside address
     * maps to the third inside address. The loop does not stop at a match, so a later matching
     * rule overwrites an earlier one.
     */
    protected void findStaticNAT(final Firewall firewall) throws LibMyDP.Auth.UndefinedCookieException {
        firewall.parseDevice();
        for (Firewall.StaticNATRule rule : firewall.getStaticNATRules()) {
            IPRange outside = rule.getOutsideRange();
            IPRange inside = rule.getInsideRange();
            if (outside.getInfo().isInRange(this.getPublicIP().toString())) {
                for (int i = 0; i < outside.getInfo().getAddressCount(); i++) {
                    if (outside.getRange()[i].equals(this.getPublicIP())) {
                        this.setPrivateIP(inside.getRange()[i]);
                    }
                }
            }
        }
    }

    /**
     * The cast is unchecked, so the element type the caller expects is not verified here.
     */
    public static <T> Collection<T> ofType(Collection<? super T> col, Class<? super T> type) {
        List<T> ret = new ArrayList<>();
        // Keeps the elements that are instances of `type`, in the collection's iteration order.
        // Null elements are dropped, since `isInstance(null)` is false.
        for (Object o : col) {
            if (type.isInstance(o)) {
                ret.add((T) o);
            }
        }
        return ret;
    }

    /**
     * Unlike `getDeviceInfo().get`, a missing key, a null map or an empty map gives the
     * placeholder text instead of null.
     */
    public String get(final String index) {
        if (deviceInfo != null && !deviceInfo.isEmpty() && deviceInfo.containsKey(index)) {
            return deviceInfo.get(index);
        }
        return "VALUE NOT FOUND";
    }

    public int getDeviceID() {
        return deviceID;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public IPAddress getPrivateIP() {
        return privateIP;
    }

    public IPAddress getPublicIP() {
        return publicIP;
    }

    /**
     * Returns the live map, not a copy. The comparators and subclasses read and fill it through
     * this.
     */
    protected TreeMap<String, String> getDeviceInfo() {
        return deviceInfo;
    }

    protected abstract void parse() throws LibMyDP.Auth.UndefinedCookieException;

    /**
     * The empty map is the "not parsed yet" marker. A `parse` that leaves the map empty is run
     * again on the next call.
     */
    public void parseDevice() throws LibMyDP.Auth.UndefinedCookieException {
        if (deviceInfo.isEmpty()) {
            parse();
        }
    }

    public void printDeviceInfo() {
        for (String key : deviceInfo.keySet()) {
            System.out.println(key + " = " + deviceInfo.get(key));
        }
    }

    public void setPrivateIP(final IPAddress privateIP) {
        this.privateIP = privateIP;
    }

    public void setPublicIP(final IPAddress publicIP) {
        this.publicIP = publicIP;
    }

    protected void setDeviceInfo(final TreeMap<String, String> deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public String toString() {
        // Covers three states: a null map, an unparsed (empty) map, and a parsed device shown as
        // type, name, address and rack.
        if (deviceInfo == null) {
            return "RECORD " + deviceID + " CAME UP NULL";
        } else if (deviceInfo.isEmpty()) {
            return "RECORD " + deviceID + " HAS NOT BEEN INITIALIZED";
        }
        StringBuilder out = new StringBuilder();
        String ip = publicIP.toString();
        String name = deviceInfo.get("Device_Name");
        String rack = deviceInfo.get("RackTitle");
        out.append(deviceType.toString()).append(": [").append(name).append("] - [").append(ip).append("] - [").append(rack).append("]");
        return out.toString();
    }
}
