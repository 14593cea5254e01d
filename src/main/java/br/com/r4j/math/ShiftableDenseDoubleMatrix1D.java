/*
 * A fixed-length vector stored in a circular array, where startIdx is the array slot that holds
 * logical index 0. getQuick and setQuick map a logical index through (startIdx+index) mod length.
 * Because of this, shift can move the contents without copying.
 */
package br.com.r4j.math;

import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;

public class ShiftableDenseDoubleMatrix1D extends DoubleMatrix1D
{
	private double[] arrayVals = null;
	private int startIdx = 0;

	public ShiftableDenseDoubleMatrix1D(int size)
	{
		arrayVals = new double[size];
		setUp(size);
	}
	
	
	// Moves the logical start back by steps (circularly) and clears the newly exposed elements
	public void shift(int steps)
	{
		startIdx -= steps;
		while (startIdx < 0)
			startIdx += arrayVals.length;
		arrayVals[startIdx] = 0;
		// For example, [a,b,c,d] shifted by 1 reads [0,a,b,c]. The bound on the array length stops
		// a large step count from clearing any slot twice.
		for (int i = 1; i < steps && i < arrayVals.length; i++)
			arrayVals[(startIdx+i)%arrayVals.length] = 0;
	}

	@Override
	public double getQuick(int index)
	{
		return arrayVals[(startIdx+index)%arrayVals.length];
	}

	@Override
	public DoubleMatrix1D like(int size)
	{
		return new ShiftableDenseDoubleMatrix1D(size);
	}

	@Override
	public DoubleMatrix2D like2D(int rows, int columns)
	{
		return null;
	}

	@Override
	protected DoubleMatrix1D viewSelectionLike(int[] offsets)
	{
		return null;
	}
	
	@Override
	public void setQuick(int index, double value)
	{
		arrayVals[(startIdx+index)%arrayVals.length] = value;
	}

}
