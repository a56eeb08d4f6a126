/*
 * Provides int helpers: parsing that returns null on failure, comma grouping, inclusive random
 * numbers, arrays of consecutive values and English ordinals. randomBetween(int, int) makes a new
 * Random on each call, reseeds it five times from its own output and passes it to the overload
 * that takes a Random, which reseeds it again before drawing.
 */
package com.privezo.systools;

import java.util.Random;

public class IntegerUtils
{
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
    
    
    public static String getSeparated(final int integer)
    {
        final StringBuilder seperated = new StringBuilder(String.valueOf(integer));
        final boolean negative = integer < 0;
        if (negative) seperated.deleteCharAt(0);
        // Commas are placed on the digits alone, counted from the right: -1234567 becomes
        // "1234567", gets commas at index 4 and then 1 to give "1,234,567", and then "-" is put
        // back.
        for (int i = seperated.length() - 3; i > 0; i -= 3)
            seperated.insert(i, ',');
        return negative ? "-" + seperated.toString() : seperated.toString();
    }
    
    
    public static int randomBetween(final int start, final int end)
    {
        final Random randomInstance = new Random();
        for (int i = 0; i < 5; i++)
            randomInstance.setSeed(randomInstance.nextLong());
        return randomBetween(randomInstance, start, end);
    }
    
    
    public static int randomBetween(final Random random, final int start, final int end)
    {
        // Reseeds the caller's Random twice from its own output, which changes the sequence that
        // Random produces afterwards.
        for (int i = 0; i < 2; i++)
            random.setSeed(random.nextLong());
        // Inclusive at both ends and the order of the bounds does not matter: (5, 2) gives
        // nextInt(4) + 2, so a result from 2 to 5.
        return random.nextInt(Math.max(start, end) - Math.min(start, end) + 1) + Math.min(start, end);
    }
    
    
    public static int[] createRange(final int start, final int end)
    {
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
    
    
    /**
     * Returns the number with its ordinal suffix, such as "1st" for 1
     */
    public static String getOrdinal(final int i)
    {
        final String[] suffixes = new String[] { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th" };
        // 11 to 13 within each hundred take "th", so 112 gives "112th", while 22 gives "22nd" from
        // suffixes[2].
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
        // Prints "-100", because three digits get no comma.
        System.out.println(getSeparated(-100));
    }
}
