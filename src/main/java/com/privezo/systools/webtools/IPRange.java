/*
 * Wraps Commons Net SubnetUtils so a network can be built from IPAddress and SubnetMask objects
 * and its addresses listed as IPAddress objects. Both public constructors pass the text form to
 * SubnetUtils, which computes the network. Each then keeps the given address and a SubnetMask
 * rebuilt from the computed netmask. Listing, membership and the short range all read
 * SubnetUtils's info, while equality uses only the stored address and mask.
 */
package com.privezo.systools.webtools;

import com.privezo.systools.exceptions.DottedQuadSyntaxException;

import org.apache.commons.net.util.SubnetUtils;

public class IPRange extends SubnetUtils {
    private IPAddress baseIP;
    private SubnetMask subnetMask;

    /**
     * Leaves baseIP and subnetMask null, a case that hashCode and equals both handle.
     */
    private IPRange(final String address, final String mask) {
        super(address, mask);
    }

    public IPRange(final IPAddress baseIP, final SubnetMask mask) throws DottedQuadSyntaxException {
        super(baseIP.toString(), mask.toString());
        createObjs(baseIP);
    }

    public IPRange(final IPAddress baseIP, final int CIDR) throws DottedQuadSyntaxException {
        // SubnetUtils parses the a.b.c.d/n form, so a prefix it rejects surfaces as
        // IllegalArgumentException before createObjs runs.
        super(baseIP.toString() + "/" + CIDR);
        createObjs(baseIP);
    }

    private void createObjs(final IPAddress baseIP) throws DottedQuadSyntaxException {
        this.baseIP = baseIP;
        this.subnetMask = new SubnetMask(getInfo().getNetmask());
    }

    /**
     * Returns an array containing all IP addresses in this network.
     * 
     * @return IPs in this range
     */
    public IPAddress[] getRange() {
        // An address that fails IPAddress's check leaves its slot null.
        final IPAddress[] range = new IPAddress[getInfo().getAddressCount()];
        for (int i = 0; i < getInfo().getAddressCount(); ++i) {
            try {
                range[i] = new IPAddress(getInfo().getAllAddresses()[i]);
            } catch (final DottedQuadSyntaxException e) {
                e.printStackTrace();
            }
        }

        return range;
    }

    public void printEntireRangeList() {
        System.out.println(getEntireRangeList());
    }

    public String getEntireRangeList() {
        final StringBuilder sb = new StringBuilder();
        for (final IPAddress ip : getRange()) {
            sb.append(ip.toString() + "\n");
        }

        // trim drops the final newline.
        return sb.toString().trim();
    }

    public void printEntireRange() {
        System.out.println(getEntireRange());
    }

    public String getEntireRange() {
        final StringBuilder sb = new StringBuilder();
        final IPAddress[] range = getRange();
        for (final IPAddress ip : range) {
            // Compares by value with the last element, and since the addresses are distinct only
            // the last one gets no separator. An empty range gives an empty string.
            if (ip.equals(range[range.length - 1])) {
                sb.append(ip.toString());
            } else {
                sb.append(ip.toString() + ", ");
            }
        }
        return sb.toString();
    }

    public boolean isInRange(final IPAddress addr) {
        return getInfo().isInRange(addr.toString());
    }

    public IPAddress getBaseIP() {
        return this.baseIP;
    }

    public SubnetMask getSubnetMask() {
        return this.subnetMask;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + ((this.baseIP == null) ? 0 : this.baseIP.hashCode());
        result = (prime * result) + ((this.subnetMask == null) ? 0 : this.subnetMask.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final IPRange other = (IPRange) obj;
        if (this.baseIP == null) {
            if (other.baseIP != null) {
                return false;
            }
        } else if (!this.baseIP.equals(other.baseIP)) {
            return false;
        }
        if (this.subnetMask == null) {
            if (other.subnetMask != null) {
                return false;
            }
        } else if (!this.subnetMask.equals(other.subnetMask)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return getBaseIP().toString() + ":" + getInfo().getNetmask();
    }

    public void printShortRange() {
        System.out.println(getInfo().getLowAddress() + " - " + getInfo().getHighAddress());
    }
}
