/*
 * Parses, validates, converts and orders IPv4-style four-number values, and leaves each subclass
 * to decide through checkSyntax which quads it accepts. A string must match the shared pattern, is
 * split into four ints and is then checked by the subclass. An int array is checked only for
 * length. The static factories and asDottedQuad require each octet to be 0 to 255, then build an
 * IPAddress and fall back to a SubnetMask when that fails. Equality and ordering both work on the
 * 32-bit numeric value from asLong.
 */
package com.privezo.systools.webtools;

import com.privezo.systools.exceptions.DottedQuadSyntaxException;

import java.util.Arrays;
import java.util.Comparator;

public abstract class DottedQuad implements Comparable<DottedQuad> {
    protected static final String DQ_REGEX = "(?:\\d{1,3}\\.){3}\\d{1,3}";
    private int[] octets = new int[4];

    protected DottedQuad(String dottedQuad) throws DottedQuadSyntaxException {
        // Trimming first lets surrounding whitespace through, which the whole-string match would
        // otherwise reject.
        dottedQuad = dottedQuad.trim();

        if (!dottedQuad.matches(DQ_REGEX)) {
            throw new DottedQuadSyntaxException(dottedQuad);
        }

        // checkSyntax is called from this constructor before the subclass constructor body runs,
        // so an override can rely only on its argument and not on subclass fields.
        this.octets = DottedQuad.strToOctets(dottedQuad);
        final boolean correct = this.checkSyntax(this.octets);

        if (!correct) {
            throw new DottedQuadSyntaxException(dottedQuad);
        }
    }

    /**
     * Only arrays of more than four octets are rejected here; no range or subclass check runs on
     * this path.
     */
    protected DottedQuad(final int... octets) throws DottedQuadSyntaxException {
        if (octets.length > 4) {
            throw new DottedQuadSyntaxException(Arrays.toString(octets));
        }
        this.octets = octets;
    }

    protected abstract boolean checkSyntax(int[] octets);

    /**
     * Both callers match DQ_REGEX first, so the split yields exactly four parts.
     */
    private static final int[] strToOctets(final String dottedQuad) {
        final int[] tempOctets = new int[4];
        final String[] parts = dottedQuad.split("\\.");
        for (int i = 0; i < parts.length; ++i) {
            tempOctets[i] = Integer.parseInt(parts[i]);
        }
        return tempOctets;
    }

    public int[] getOctets() {
        return this.octets;
    }

    @Override
    public final String toString() {
        return this.octets[0] + "." + this.octets[1] + "." + this.octets[2] + "." + this.octets[3];
    }

    public final long asLong() {
        return ((long) this.octets[0] << 24) + (this.octets[1] << 16) + (this.octets[2] << 8) + this.octets[3];
    }

    /**
     * Reverses asLong by masking one byte before each shift, so 3232235777 gives back 192, 168, 1,
     * 1.
     */
    public final DottedQuad asDottedQuad(final long value) throws DottedQuadSyntaxException {
        final int[] octets = new int[4];
        octets[0] = (int) ((value & ~0xffffffL) >> 24);
        octets[1] = (int) ((value & 256 * 256 * 255L) >> 16);
        octets[2] = (int) ((value & 256 * 255L) >> 8);
        octets[3] = (int) (value & 255L);

        return resolveQuad(octets);

    }

    public final static DottedQuad newGenericInstance(final int[] octets) throws DottedQuadSyntaxException {
        return resolveQuad(octets);
    }

    /**
     * Unlike the constructor, this does not trim, so leading or trailing spaces fail the match.
     */
    public final static DottedQuad newGenericInstance(final String dottedQuad) throws DottedQuadSyntaxException {
        if (!dottedQuad.matches(DQ_REGEX)) {
            throw new DottedQuadSyntaxException(dottedQuad);
        }

        return resolveQuad(strToOctets(dottedQuad));
    }

    /**
     * For four octets in range, a first octet other than 255 yields an IPAddress, because that is
     * the only case its int constructor rejects. The others become SubnetMask objects through a
     * constructor that runs no mask check.
     */
    private final static DottedQuad resolveQuad(final int[] octets) throws DottedQuadSyntaxException {

        for (final int octet : octets) {
            if ((octet < 0) || (octet > 255)) {
                throw new DottedQuadSyntaxException(Arrays.toString(octets));
            }
        }

        try {
            return new IPAddress(octets);
        } catch (final DottedQuadSyntaxException e) {}

        return new SubnetMask(octets);
    }

    public final void print() {
        System.out.print(this.toString());
    }

    public final void println() {
        System.out.println(this.toString());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + Arrays.hashCode(this.octets);
        return result;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof String) && !(obj instanceof DottedQuad)) {
            return false;
        }
        DottedQuad otherIP = null;
        if (obj instanceof String) {
            try {
                otherIP = DottedQuad.newGenericInstance((String) obj);
            } catch (final DottedQuadSyntaxException e) {
                return false;
            }

        } else if (obj instanceof DottedQuad) {
            otherIP = (DottedQuad) obj;
        }

        if (otherIP.asLong() == this.asLong()) {
            return true;
        }
        return false;
    }

    @Override
    public final int compareTo(final DottedQuad other) {
        return Long.compare(this.asLong(), other.asLong());
    }

    public static final Comparator<DottedQuad> getComparator() {
        return new Comparator<DottedQuad>() {
            @Override
            public int compare(final DottedQuad dq1, final DottedQuad dq2) {
                return Long.compare(dq1.asLong(), dq2.asLong());
            }

        };
    }
}
