/*
 * Builds a new map of the same kind with each value mapped to its key, leaving the source as it
 * is; where several keys share a value, the last key visited wins.
 */
package com.privezo.systools;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

public class BiDirMap
{
    public static <K, V> TreeMap<V, K> swap(TreeMap<K, V> map)
    {
        // The result is ordered by the old values, so those values must be non-null and comparable
        // with each other.
        TreeMap<V, K> swappedMap = new TreeMap<V, K>();
        for (K key : map.keySet())
            swappedMap.put(map.get(key), key);
        return swappedMap;
    }
    
    public static <K, V> HashMap<V, K> swap(HashMap<K, V> map)
    {
        HashMap<V, K> swappedMap = new HashMap<V, K>();
        for (K key : map.keySet())
            swappedMap.put(map.get(key), key);
        return swappedMap;
    }
    
    public static <K, V> LinkedHashMap<V, K> swap(LinkedHashMap<K, V> map)
    {
        // Keys are visited in insertion order, and the result keeps that order; a repeated value
        // stays at the position of its first put.
        LinkedHashMap<V, K> swappedMap = new LinkedHashMap<V, K>();
        for (K key : map.keySet())
            swappedMap.put(map.get(key), key);
        return swappedMap;
    }
}
