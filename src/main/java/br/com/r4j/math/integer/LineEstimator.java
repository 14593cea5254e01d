/*
 * Declares two getters for implementers: one returns a float, the other an int.
 */
package br.com.r4j.math.integer;

public interface LineEstimator {
	
	public float getM();
	
	public int getB();
}
