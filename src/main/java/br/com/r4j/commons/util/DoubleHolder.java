/*
 * Mutable holder for one double, starting at zero, that callers can share to read and replace a
 * single value.
 */
package br.com.r4j.commons.util;

public class DoubleHolder {
    private double intVal = 0;

    public DoubleHolder () {
    }
    public DoubleHolder (double anInt) {
        intVal = anInt;
    }

    public double getValue () {
        return intVal;
    }

    public void setValue (double a) {
        intVal = a;
    }
}
