/*
 * Represents a netmask quad whose one-bits are contiguous, accepted through checkSyntax on the
 * string path, and derives its prefix length and address count.
 */
package com.privezo.systools.webtools;

import com.privezo.systools.exceptions.DottedQuadSyntaxException;

public class SubnetMask extends DottedQuad {

    protected SubnetMask(final int[] octets) throws DottedQuadSyntaxException {
        super(octets);
    }

    public SubnetMask(final String dottedQuad) throws DottedQuadSyntaxException {
        super(dottedQuad);
    }

    @Override
    protected boolean checkSyntax(final int[] octets) {
        // Each value is a run of leading ones within one octet, from eight ones down to none.
        final int[] possibleValues = new int[] { 255, 254, 252, 248, 240, 224, 192, 128, 0 };

        // 255.255.x.0 and 255.255.255.x give the prefixes /16 to /32.
        if ((octets[0] == 255) && (octets[1] == 255)) {
            if ((octets[2] == 255)) {
                for (final int value : possibleValues) {
                    if (value == octets[3]) {
                        return true;
                    }
                }

                return false;
            } else if ((octets[3] == 0)) {
                for (final int value : possibleValues) {
                    if (value == octets[2]) {
                        return true;
                    }
                }

                return false;
            }

            return false;
        }

        // 255.x.0.0 and x.0.0.0 give the shorter prefixes, /0 to /16, such as 255.0.0.0 for /8.
        for (final int value : possibleValues) {
            if ((((octets[0] == 255) && (value == octets[1])) || ((value == octets[0]) && (octets[1] == 0)))
                && (octets[2] == 0) && (octets[3] == 0)) {
                return true;
            }
        }

        return false;
    }

    public int getCIDR() {
        final int[] octets = this.getOctets();
        int CIDR = 0;
        for (int i = 0; i < octets.length; i++) {
            for (int octet = octets[i]; octet > 0; octet = (octet << 1) % 256) {
                CIDR++;
            }
        }
        return CIDR;
    }

    public int getHostCount() {
        // Counts every address in the block, so /20 gives 4096.
        return (int) Math.pow(2, 32 - getCIDR());
    }
}
