/*
 * Map view over two backing maps: reads consult both, writes go only to the first, and clear and
 * remove act on both. Lookups prefer the first map, so a key present in both returns map1's value.
 * keySet, entrySet and values return new collections merged from both maps, so changes to them do
 * not reach either map.
 */
package br.com.r4j.commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DoubleMap implements Map {

    private Map map1 = null;
    private Map map2 = null;

    public DoubleMap (Map map1, Map map2) {
        this.map1 = map1;
        this.map2= map2;
    }

    public void clear() {
        map1.clear();
        map2.clear();
    }

    public boolean containsKey(Object o) {
        return map1.containsKey(o) || map2.containsKey(o);
    }

    public boolean containsValue(Object o) {
        return map1.containsValue(o) || map2.containsValue(o);
    }

    public java.util.Set entrySet() {
        Set c1 = new HashSet(map1.entrySet());
        Set c2 = map2.entrySet();
        // map1's entries are copied so that addAll does not modify map1 itself.
        c1.addAll(c2);
        return c1;
    }

    public boolean equals(Object o) {
        return map1.equals(o) || map2.equals(o);
    }

    public Object get(Object key) {
        Object c1 = map1.get(key);
        // A key mapped to null in map1 falls through to map2's value.
        if (c1 != null) {
            return c1;
        }
        else {
            Object c2 = map2.get(key);
            return c2;
        }
    }

    public int hashCode() {
        return map1.hashCode() ^ map2.hashCode();
    }

    public boolean isEmpty() {
        return map1.isEmpty() && map2.isEmpty();
    }

    public Set keySet() {
        Set c1 = new HashSet(map1.keySet());
        Set c2 = map2.keySet();
        // A key in both maps appears once because c1 is a set.
        c1.addAll(c2);
        return c1;
    }

    public Object put(Object key, Object value) {
        return map1.put(key, value);
    }

    public void putAll(Map t) {
        map1.putAll(t);
    }

    public Object remove(Object key) {
        // Both removes always run, so the key leaves both maps; map1's value is returned when it
        // is non-null.
        Object c1 = map1.remove(key);
        Object c2 = map2.remove(key);
        if (c1 != null) {
            return c1;
        }
        return c2;
    }

    public int size() {
        // A key present in both maps counts twice here, though keySet lists it once.
        return map1.size() + map2.size();
    }

    public Collection values() {
        Collection c1 = new ArrayList(map1.values());
        Collection c2 = map2.values();
        c1.addAll(c2);
        return c1;
    }

}
