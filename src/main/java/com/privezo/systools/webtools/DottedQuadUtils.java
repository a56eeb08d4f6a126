/*
 * Finds quads inside free text and turns text into IPRange objects. dottedQuadsInString scans with
 * the DottedQuad pattern, builds each match through the generic factory and skips matches that
 * fail validation. The address and mask finders then filter that result by subclass. parseRange
 * first looks for an address plus a mask anywhere in the text, then for the address/prefix form,
 * and throws only when both attempts return null. getIPAddrsBetween lists the addresses between
 * two bounds.
 */
package com.privezo.systools.webtools;

import com.privezo.systools.exceptions.DottedQuadParsingException;
import com.privezo.systools.exceptions.DottedQuadSyntaxException;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DottedQuadUtils {

    public static IPAddress[] ipAddrsInString(final String input, final boolean allowDuplicates)
            throws DottedQuadSyntaxException {
        final ArrayList<IPAddress> list = new ArrayList<>();
        final DottedQuad[] quads = dottedQuadsInString(input, allowDuplicates);

        for (final DottedQuad quad : quads) {
            if (quad instanceof IPAddress) {
                list.add((IPAddress) quad);
            }
        }

        return list.toArray(new IPAddress[list.size()]);
    }

    public static DottedQuad[] dottedQuadsInString(final String input, final boolean allowDuplicates) {
        final ArrayList<DottedQuad> list = new ArrayList<>();
        final Pattern pattern = Pattern.compile(DottedQuad.DQ_REGEX);
        final Matcher matcher = pattern.matcher(input);
        // Matches come out in text order. With duplicates off, only the first of several equal
        // values is kept, and equality is by numeric value.
        while (matcher.find()) {
            try {
                final DottedQuad found = DottedQuad.newGenericInstance(matcher.group());
                if (!allowDuplicates && list.contains(found)) {
                    continue;
                }
                list.add(found);
            } catch (final DottedQuadSyntaxException e) {
                // Ignore this, it just wasn't a valid quad
            }

        }
        return list.toArray(new DottedQuad[list.size()]);
    }

    public static SubnetMask[] masksInString(final String input, final boolean allowDuplicates)
            throws DottedQuadSyntaxException {
        final ArrayList<SubnetMask> list = new ArrayList<>();
        final DottedQuad[] quads = dottedQuadsInString(input, allowDuplicates);

        for (final DottedQuad quad : quads) {
            if (quad instanceof SubnetMask) {
                list.add((SubnetMask) quad);
            }
        }

        return list.toArray(new SubnetMask[list.size()]);
    }

    public static IPRange parseRange(String rangeString) throws DottedQuadParsingException {
        rangeString = rangeString.trim();

        IPRange range = attemptParseSubnetNotation(rangeString);

        if (range == null) {
            range = attemptParseCIDRNotation(rangeString);
        }

        // If we get this far, we haven't got anything...
        if (range == null) {
            throw new DottedQuadParsingException(rangeString);
        }

        return range;

    }

    private static IPRange attemptParseCIDRNotation(final String rangeString) {
        final String[] parts = rangeString.split("/");
        if (parts.length != 2) {
            // It should only be ip/number
            return null;
        }
        try {
            // The address is the first IPAddress anywhere in the text, not necessarily the part
            // before the slash.
            final IPAddress ip = ipAddrsInString(rangeString, false)[0];
            // A non-numeric prefix throws NumberFormatException, which is an
            // IllegalArgumentException and so also yields null.
            final int cidr = Integer.parseInt(parts[1].trim());
            return new IPRange(ip, cidr);
        } catch (DottedQuadSyntaxException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // Not valid data, such as a prefix above 32 that SubnetUtils rejects
            return null;
        }

    }

    private static IPRange attemptParseSubnetNotation(final String rangeString) {
        try {
            // Let's assume xxx.xxx.xxx.xxx netmask yyy.yyy.yyy.yyy
            final IPAddress ip = ipAddrsInString(rangeString, false)[0];
            final SubnetMask mask = masksInString(rangeString, false)[0];
            return new IPRange(ip, mask);
        } catch (final DottedQuadSyntaxException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    public static IPAddress[] getIPAddrsBetween(IPAddress low, IPAddress high) {
        if (low.asLong() > high.asLong()) {
            final IPAddress temp = low;
            low = high;
            high = temp;
        }

        final ArrayList<IPAddress> collection = new ArrayList<>();

        // Every address from low to high is stepped, across the octet boundaries too.
        for (long value = low.asLong(); value <= high.asLong(); value++) {
            // Rebuilds the dotted text from the long. Addresses starting with 255 fail IPAddress's
            // check, have their stack traces printed and are left out.
            final String ip = (value >> 24) + "." + ((value >> 16) & 255) + "." + ((value >> 8) & 255) + "." + (value & 255);
            try {
                collection.add(new IPAddress(ip));
            } catch (final DottedQuadSyntaxException e) {
                e.printStackTrace();
            }
        }

        return collection.toArray(new IPAddress[collection.size()]);
    }

    public static void main(final String[] args) {
        try {
            final IPRange range = DottedQuadUtils.parseRange("0.0.0.0/21");
            System.out.println(range.getEntireRangeList());

        } catch (final DottedQuadParsingException e) {
            e.printStackTrace();
        }
    }
}
