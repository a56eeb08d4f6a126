/*
 * Holds general helpers: a sleep that prints the trace instead of throwing when interrupted, a
 * lookup of java.awt.Color constants by name, and two ways to join several arrays into one, either
 * keeping the element type or as Object[].
 */
package com.privezo.systools;

import java.awt.Color;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class GenTools
{
    /**
     * Sleeps current {@link Thread}, handles exception.
     * 
     * @param time
     *            to sleep the Thread in ms
     */
    public static void sleep(final long time)
    {
        try
        {
            Thread.sleep(time);
        }
        catch (final InterruptedException e)
        {
            e.printStackTrace();
        }
    }
    
    
    public static Color colorFromString(final String colorStr)
    {
        Field field;
        try
        {
            // Looks up a public static field of Color by the upper-cased name, so "red" gives
            // Color.RED; an unknown name or a null input lands in the catch and gives null.
            field = Color.class.getField(colorStr.toUpperCase());
            if (field == null) return null;
            return (Color) field.get(null);
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * Concatenates Generic arrays into a generic array
     */
    @SafeVarargs
    public static <T> T[] concatGeneric(final T[]... arrays)
    {
        final List<T> list = new ArrayList<>();
        for (final T[] array : arrays)
            for (final T t : array)
                list.add(t);
        // At run time the varargs array is a T[][], so two getComponentType steps give T's class
        // and the result has that exact type; two String arrays join into a String[].
        return list.toArray((T[]) Array.newInstance(arrays.getClass().getComponentType().getComponentType(), 0));
    }
    
    
    public static Object[] concat(final Object[]... arrays)
    {
        final List<Object> list = new ArrayList<>();
        for (final Object[] array : arrays)
            for (final Object t : array)
                list.add(t);
        return list.toArray();
    }
}
