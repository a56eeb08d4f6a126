/*
 * Represents an address quad, rejects a first octet of 255, and classifies the address once at
 * construction as INTERNAL or EXTERNAL. filter selects the addresses of one type from a list.
 */
package com.privezo.systools.webtools;

import com.privezo.systools.exceptions.DottedQuadSyntaxException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IPAddress extends DottedQuad {
    private final IPType type;

    public IPAddress(final String dottedQuad) throws DottedQuadSyntaxException {
        super(dottedQuad);
        // The string serves only as the exception message; the type is read from the octets the
        // superclass already parsed.
        this.type = determineType(dottedQuad);
    }

    public IPAddress(final int... octets) throws DottedQuadSyntaxException {
        super(octets);
        this.type = determineType(super.toString());
    }

    /**
     * Works on a copy, so the caller's list is left untouched; a null type returns every address.
     */
    public static List<IPAddress> filter(final List<IPAddress> ipList, final IPType type)
            throws DottedQuadSyntaxException {
        final List<IPAddress> copy = new ArrayList<>(ipList);
        if (type != null) {
            final Iterator<IPAddress> it = copy.iterator();
            while (it.hasNext()) {
                final IPAddress ip = it.next();
                if (!ip.getType().equals(type)) {
                    it.remove();
                }
            }

            return copy;
        }

        return copy;
    }

    private IPType determineType(final String ipAddress) throws DottedQuadSyntaxException {
        if (super.getOctets()[0] == 255) {
            throw new DottedQuadSyntaxException(ipAddress);
        }
        // The private ranges 10.0.0.0/8, 172.16.0.0/12 and 192.168.0.0/16 and the loopback range
        // 127.0.0.0/8 count as INTERNAL.
        if ((super.getOctets()[0] == 10)
            || (super.getOctets()[0] == 127)
            || ((super.getOctets()[0] == 192) && (super.getOctets()[1] == 168))
            || ((super.getOctets()[0] == 172) && (super.getOctets()[1] >= 16) && (super.getOctets()[1] <= 31))) {
            return IPType.INTERNAL;
        }

        return IPType.EXTERNAL;
    }

    public IPType getType() {
        return this.type;
    }

    @Override
    protected boolean checkSyntax(final int[] octets) {
        if (octets[0] > 254) {
            return false;
        }
        return true;
    }

}
