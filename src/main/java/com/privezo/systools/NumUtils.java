/*
 * Collects numeric helpers: parsers for int, float and double text that return null on failure,
 * clamping and tolerance checks for each primitive width, comma grouping, inclusive random ranges,
 * arrays of consecutive ints, plain-decimal formatting of E notation, and English ordinals. The
 * methods do not depend on each other, with two exceptions. randomBetween(int, int) draws from one
 * class-wide Random that is seeded when the class loads. sciNotationToExp relies on getInteger and
 * on StringUtils.appendMultiple to build its format pattern.
 */
package com.privezo.systools;

import com.privezo.systools.stringutils.StringUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Random;

public class NumUtils
{
    private static final Random randomInstance = new Random();

    static
    {
        // Reseeds the shared generator once from its own first output; every later
        // randomBetween(int, int) call then advances this single sequence.
        randomInstance.setSeed(randomInstance.nextLong());
    }


    public static Integer getInteger(final String str)
    {
        try
        {
            // Returns null instead of throwing for null, for text that is not a decimal int, and
            // for values outside the int range.
            return Integer.parseInt(str);
        }
        catch (final NumberFormatException e)
        {
            return null;
        }
    }


    public static int clamp(int current, final int min, final int max)
    {
        // max is checked first, so when min is above max, any value above max returns max; for
        // example, clamp(5, 10, 0) gives 0.
        if (current > max) return max;
        if (current < min) return min;
        return current;
    }


    public static double clamp(double current, final double min, final double max)
    {
        if (current > max) return max;
        if (current < min) return min;
        return current;
    }


    public static float clamp(float current, final float min, final float max)
    {
        if (current > max) return max;
        if (current < min) return min;
        return current;
    }


    public static long clamp(long current, final long min, final long max)
    {
        if (current > max) return max;
        if (current < min) return min;
        return current;
    }


    public static boolean isAcceptable(int current, int target, int acceptableOffset)
    {
        // Signs are dropped before comparing, so only magnitudes count: isAcceptable(-5, 5, 0) is
        // true, and isAcceptable(8, 10, 2) is true because 10 - 8 = 2.
        current = Math.abs(current);
        target = Math.abs(target);
        acceptableOffset = Math.abs(acceptableOffset);
        if (Math.max(current, target) - Math.min(current, target) <= acceptableOffset) return true;
        return false;
    }


    public static boolean isAcceptable(float current, float target, float acceptableOffset)
    {
        current = Math.abs(current);
        target = Math.abs(target);
        acceptableOffset = Math.abs(acceptableOffset);
        if (Math.max(current, target) - Math.min(current, target) <= acceptableOffset) return true;
        return false;
    }


    public static boolean isAcceptable(long current, long target, long acceptableOffset)
    {
        current = Math.abs(current);
        target = Math.abs(target);
        acceptableOffset = Math.abs(acceptableOffset);
        if (Math.max(current, target) - Math.min(current, target) <= acceptableOffset) return true;
        return false;
    }


    public static boolean isAcceptable(double current, double target, double acceptableOffset)
    {
        current = Math.abs(current);
        target = Math.abs(target);
        acceptableOffset = Math.abs(acceptableOffset);
        if (Math.max(current, target) - Math.min(current, target) <= acceptableOffset) return true;
        return false;
    }


    public static Double getDouble(final String str)
    {
        try
        {
            // Returns null for text that does not parse; the parser also accepts forms such as
            // "1e3" and "NaN".
            return Double.parseDouble(str);
        }
        catch (final NumberFormatException e)
        {
            return null;
        }
    }


    public static Float getFloat(final String str)
    {
        try
        {
            // Same as getDouble but at float precision, so text with more digits than a float
            // holds is rounded instead of rejected.
            return Float.parseFloat(str);
        }
        catch (final NumberFormatException e)
        {
            return null;
        }
    }


    /**
     * The sign is read from the text, so any Number works. Commas are counted from the right end
     * of the integer part, for example 1234567L gives "1,234,567" and 1234.5 gives "1,234.5".
     */
    public static String getSeparated(final Number number)
    {
        final StringBuilder seperated = new StringBuilder(String.valueOf(number));
        final boolean negative = seperated.charAt(0) == '-';
        if (negative) seperated.deleteCharAt(0);
        final int point = seperated.indexOf(".");
        // String.valueOf of a Double uses E notation from 1e7 up, so "1.0E7" has one digit before
        // its point and gets no commas.
        for (int i = (point < 0 ? seperated.length() : point) - 3; i > 0; i -= 3)
            seperated.insert(i, ',');
        return negative ? "-" + seperated.toString() : seperated.toString();
    }


    public static int randomBetween(final int start, final int end)
    {
        return randomBetween(randomInstance, start, end);
    }


    public static int randomBetween(final Random random, final int start, final int end)
    {
        // Inclusive at both ends and the order of the bounds does not matter: randomBetween(r, 5,
        // 2) is nextInt(4) + 2, giving 2 to 5.
        return random.nextInt(Math.max(start, end) - Math.min(start, end) + 1) + Math.min(start, end);
    }


    public static int[] createRange(final int start, final int end)
    {
        // Both ends are included: createRange(3, 5) has size 3 and holds 3, 4 and 5, and equal
        // start and end give one element.
        final int size = end - start + 1;
        final int[] range = new int[size];
        for (int i = 0; i < size; i++)
            range[i] = start + i;
        return range;
    }


    public static Integer[] createObjRange(final int start, final int end)
    {
        final int size = end - start + 1;
        final Integer[] range = new Integer[size];
        for (int i = 0; i < size; i++)
            range[i] = start + i;
        return range;
    }


    public static String sciNotationToExp(final Number number)
    {
        // Integer and Long text never contains 'E', so such values come back unchanged, as do
        // doubles between 1e-3 and 1e7.
        final String old = number.toString();
        final int e = old.indexOf('E');
        if (e == -1) return old;
        // The exponent after 'E' sets the length of the DecimalFormat pattern. For example,
        // "1.0E10" gives 10. A negative one, as in "1.5E-4", gives enough fraction digits for the
        // exponent and the digits before the 'E'.
        final int eLen = getInteger(old.substring(e + 1));
        final NumberFormat formatter = new DecimalFormat(eLen < 0 ? "0." + StringUtils.appendMultiple("", "#", e - eLen)
                : StringUtils.appendMultiple("", "#", eLen));
        // A pattern made only of '#' prints the integer part with no decimal point; DecimalFormat
        // rounds half-even by default.
        return formatter.format(number);
    }


    public static String getOrdinal(final int i)
    {
        final String[] suffixes = new String[] { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th" };
        // 11 to 13 within each hundred take "th", so 113 gives "113th", while 23 gives "23rd" from
        // suffixes[3].
        switch (i % 100)
        {
            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                return i + suffixes[i % 10];

        }
    }


    public static void main(final String[] args)
    {
        // Calls appendMultiple with a count of 2147483646 and discards the result.
        StringUtils.appendMultiple("", "!", 2147483646);
    }

}
