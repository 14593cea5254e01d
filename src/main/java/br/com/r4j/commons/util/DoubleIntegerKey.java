/*
 * Pair of ints used as a hashable and sortable key, ordered by the first value and then by the
 * second.
 */
package br.com.r4j.commons.util;

public class DoubleIntegerKey implements Comparable {

    public int one = 0;
    public int two = 0;

    public DoubleIntegerKey (int one, int two) {
        this.one = one;
        this.two = two;
    }

    public String toString () {
        return one + " " + two;
    }
    public int hashCode() {
        // XOR makes (a, b) and (b, a) share a hash, and every pair of equal values hashes to zero.
        return one ^ two;
    }
    public boolean equals (Object o) {
        if (o == this)
            return true;
        // A null or another type fails inside the try and is reported as not equal.
        try {
            DoubleIntegerKey comp = (DoubleIntegerKey)o;
            return comp.one == this.one && comp.two == this.two;
        } catch (Exception e) {
            return false;
        }
    }

    public int compareTo (Object o) {
        if (o == this)
            return 0;
        try {
            DoubleIntegerKey comp = (DoubleIntegerKey)o;
            if (comp.one == this.one)
                return this.two - comp.two;
            return this.one - comp.one;
        } catch (Exception e) {
            // An argument that is not a DoubleIntegerKey compares as equal.
            return 0;
        }
    }

}
