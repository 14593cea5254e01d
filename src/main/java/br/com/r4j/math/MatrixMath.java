/*
 * Static helpers for Colt vectors and matrices. Most of them build and return a new dense result
 * and leave their inputs unchanged. setOneAndResetOther, forceSymmetry and the matrix
 * addGaussNoise instead change their argument in place. The noise methods share one clock-seeded
 * Random, so their output differs from run to run. The private constructor keeps the class from
 * being instantiated.
 */
package br.com.r4j.math;

import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.DenseDoubleMatrix1D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;

import java.util.Date;
import java.util.Random;

public class MatrixMath
{
	private MatrixMath(){}

	/**
	 * Every element is first set to reset, and then idx is overwritten, so idx 2, set 1, reset 0
	 * on a length-4 vector gives [0,0,1,0]; the ints are stored as doubles.
	 */
	public static void setOneAndResetOther(DoubleMatrix1D vector, int idx, int set, int reset)
	{	 
		for (int i = 0; i < vector.size(); i++)
			vector.set(i, reset);
		vector.set(idx, set);
	}
	
	public static DoubleMatrix1D mult(DoubleMatrix1D vector, double value) {

		final DenseDoubleMatrix1D ret = new DenseDoubleMatrix1D(vector.size());
	 
		for (int i = 0; i < vector.size(); i++)
			ret.set(i, vector.get(i) * value);
		return ret;
	}
	
	/**
	 * Row vector times matrix: each result entry is the dot product of vector with one column, and
	 * vector needs at least matrix.rows() entries, e.g. [1,2] times [[3,4],[5,6]] gives [1*3+2*5,
	 * 1*4+2*6] = [13,16].
	 */
	public static DoubleMatrix1D mult(DoubleMatrix1D vector, DoubleMatrix2D matrix) {

		final DenseDoubleMatrix1D ret = new DenseDoubleMatrix1D(matrix.columns());
		double sumVal;
		for (int iCol = 0; iCol < matrix.columns(); iCol++) {
			sumVal = 0.0;
			for (int iRow = 0; iRow < matrix.rows(); iRow++) {
				sumVal += vector.get(iRow) * matrix.get(iRow, iCol);
			}
			ret.set(iCol, sumVal);
		}
		return ret;
	}
	
	/**
	 * Length comes from vector, so other must be at least as long; extra entries in other are
	 * ignored.
	 */
	public static DoubleMatrix1D sum(DoubleMatrix1D vector, DoubleMatrix1D other) {

		final DenseDoubleMatrix1D ret = new DenseDoubleMatrix1D(vector.size());

		for (int i = 0; i < vector.size(); i++)
			ret.set(i, vector.get(i) + other.get(i));
		return ret;
	}
	
	public static DoubleMatrix1D sub(DoubleMatrix1D vector, DoubleMatrix1D other) {

		final DenseDoubleMatrix1D ret = new DenseDoubleMatrix1D(vector.size());
	 
		for (int i = 0; i < vector.size(); i++)
			ret.set(i, vector.get(i) - other.get(i));
		return ret;
	}

	public static DoubleMatrix2D mult(DoubleMatrix2D matrix, double value) {
		final DenseDoubleMatrix2D ret = new DenseDoubleMatrix2D(matrix.rows(), matrix.columns());

		// The loop names are the reverse of their roles (iCol walks rows, iRow walks columns), but
		// each element is still visited exactly once.
		for (int iRow = 0; iRow < matrix.columns(); iRow++)
			for (int iCol = 0; iCol < matrix.rows(); iCol++) {
				ret.set(iCol, iRow, matrix.get(iCol, iRow) * value);
			}
		return ret;
	}
	
	public static DoubleMatrix2D sub(DoubleMatrix2D matrix, DoubleMatrix2D matrix2) {
		final DenseDoubleMatrix2D ret = new DenseDoubleMatrix2D(matrix.rows(), matrix.columns());

		for (int iRow = 0; iRow < matrix.rows(); iRow++)
			for (int iCol = 0; iCol < matrix.columns(); iCol++) {
				ret.set(iRow, iCol, matrix.get(iRow, iCol) - matrix2.get(iRow, iCol));
			}
		return ret;
	}
	
	public static DoubleMatrix2D subWithPrecLoss(DoubleMatrix2D matrix, DoubleMatrix2D matrix2, int precisionReducer) {
		final DenseDoubleMatrix2D ret = new DenseDoubleMatrix2D(matrix.rows(), matrix.columns());

		for (int iRow = 0; iRow < matrix.rows(); iRow++)
			for (int iCol = 0; iCol < matrix.columns(); iCol++) {
				// Each operand is truncated toward zero to a multiple of precisionReducer before
				// subtracting, e.g. with 10, 27.9 becomes 20 and -13 becomes -10, giving 30;
				// values beyond int range clamp at the int limits in the cast.
				ret.set(iRow, iCol, ((int)(matrix.get(iRow, iCol)/precisionReducer))*precisionReducer - ((int)(matrix2.get(iRow, iCol)/precisionReducer))*precisionReducer);
			}
		return ret;
	}

	/**
	 * Averages each mirrored pair in place, so entries 2 and 4 at (i,j) and (j,i) both become 3;
	 * the diagonal keeps its value.
	 */
	public static void forceSymmetry(DoubleMatrix2D matrix) {

		double val;

		for (int iRow = 0; iRow <= matrix.rows(); iRow++) {
			for (int iCol = iRow; iCol < matrix.columns(); iCol++) {
				val = (matrix.get(iRow, iCol) + matrix.get(iCol, iRow)) / 2;
				matrix.set(iRow, iCol, val);
				matrix.set(iCol, iRow, val);
			}
		}
	}

	public static DoubleMatrix2D sum(DoubleMatrix2D matrix, DoubleMatrix2D matrix2) {

		final DenseDoubleMatrix2D ret = new DenseDoubleMatrix2D(matrix.rows(), matrix.columns());

		// Uses the same reversed loop naming as the scalar multiply and still covers every
		// element.
		for (int iRow = 0; iRow < matrix.columns(); iRow++)
			for (int iCol = 0; iCol < matrix.rows(); iCol++) {
				ret.set(iCol, iRow, matrix.get(iCol, iRow) + matrix2.get(iCol, iRow));
			}
		return ret;
	}

	/**
	 * Dot product of vector with column col; matrix must have at least vector.size() rows.
	 */
	public static double multVectorByMatrixColumn(DoubleMatrix1D vector,
			DoubleMatrix2D matrix, int col) {

		double acc = 0;

		for (int i = 0; i < vector.size(); i++) {
			acc += vector.get(i) * matrix.get(i, col);
		}
		return acc;
	}

	public static double multMatrixRowMatrixMatrixColumn(DoubleMatrix2D matrixRow, DoubleMatrix2D matrix, DoubleMatrix2D matrixCol, int row, int col) {
		// Element (row, col) of matrixRow * matrix * matrixCol
		double acc, accTot;

		accTot = 0;
		// Row row of matrixRow*matrix is built one entry at a time in acc and folded straight into
		// the dot product with column col of matrixCol, so no intermediate product matrix is
		// allocated.
		for (int iRow = 0; iRow < matrix.columns(); iRow++) {
			acc = 0;
			for (int iCol = 0; iCol < matrix.rows(); iCol++) {
				acc += matrixRow.get(row, iCol) * matrix.get(iCol, iRow);
			}
			accTot += acc * matrixCol.get(iRow, col);
		}
		return accTot;
	}

	public static double multMatrixRowMatrixMatrixRow(DoubleMatrix2D matrixRow, DoubleMatrix2D matrix, DoubleMatrix2D matrixRow2, int row, int row2) {
		// Element (row, row2) of matrixRow * matrix * transp(matrixRow2)
		double acc, accTot;

		accTot = 0;
		// Reading row row2 of matrixRow2 is the same as reading a column of its transpose, so no
		// transposed copy is built.
		for (int iCol2 = 0; iCol2 < matrix.columns(); iCol2++) {
			acc = 0;
			for (int iCol = 0; iCol < matrix.rows(); iCol++) {
				acc += matrixRow.get(row, iCol) * matrix.get(iCol, iCol2);
			}
			accTot += acc * matrixRow2.get(row2, iCol2);
		}
		return accTot;
	}


	/**
	 * Shared by all noise methods; the time seed makes the results unrepeatable between runs.
	 */
	private static Random rnd = new Random(new Date().getTime());
	public static void addGaussNoise(DoubleMatrix2D matrix, double variance)
	{
		// A negative variance makes sigma NaN, and that NaN then spreads into every element.
		final double sigma = Math.sqrt(variance);

		for (int iRow = 0; iRow < matrix.rows(); iRow++)
			for (int iCol = 0; iCol < matrix.columns(); iCol++) {
				matrix.set(iRow, iCol, matrix.get(iRow, iCol) + sigma * rnd.nextGaussian());
			}
	}
	
	public static DoubleMatrix1D addGaussNoise(DoubleMatrix1D vector, double percentOfOrginalValue, DoubleMatrix1D holder)
	{
		if (holder == null)
			holder = new DenseDoubleMatrix1D(vector.size());

		for (int i = 0; i < vector.size(); i++) {
			double valNew = vector.get(i);
			// Noise scales with the value: v becomes v*(1 + g*p), so with p 0.1, v 50 and a draw g
			// of 1 the result is 55, and zeros stay zero. holder may be vector itself to work in
			// place.
			valNew += rnd.nextGaussian() * percentOfOrginalValue * valNew;
			holder.set(i, valNew);
		}
		return holder;
	}
	
	public static DoubleMatrix1D subGaussNoise(DoubleMatrix1D vector, double percentOfOrginalValue, double percentOutOfOrigin, DoubleMatrix1D holder)
	{
		if (holder == null)
			holder = new DenseDoubleMatrix1D(vector.size());

		for (int i = 0; i < vector.size(); i++) {
			double valNew = vector.get(i);
			// Offsetting the draw by percentOutOfOrigin shifts the mean down: v becomes v*(1 -
			// (g+o)*p), so v 100, p 0.1, o 2 and g 0 give 80.
			valNew -= (rnd.nextGaussian() + percentOutOfOrigin) * percentOfOrginalValue * valNew;
			holder.set(i, valNew);
		}
		return holder;
	}
	
}
