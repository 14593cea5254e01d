/*
 * Checks numeric helpers against small cases that can be worked by hand: JSci matrix
 * decompositions and determinants, Colt-based vector and matrix operations, discrete and fast
 * Fourier transforms on interleaved real/imaginary float arrays, and real and integer functions.
 * Each expected value can be recomputed from the inputs written in the test.
 */
package br.com.r4j.math;

import static org.junit.Assert.*;

import org.junit.Test;

import JSci.maths.matrices.AbstractDoubleMatrix;
import JSci.maths.matrices.DoubleMatrix;
import JSci.maths.matrices.DoubleSquareMatrix;
import br.com.r4j.commons.util.MatrixUtil;
import cern.colt.matrix.impl.DenseDoubleMatrix1D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;

public class NumericsTest {

	/**
	 * Only entries present in expected are compared, each within 1e-9; the message names the
	 * failing (row,col).
	 */
	static void assertMatrix(double[][] expected, AbstractDoubleMatrix m) {
		for (int i = 0; i < expected.length; i++)
			for (int j = 0; j < expected[i].length; j++)
				assertEquals("(" + i + "," + j + ")", expected[i][j], m.getElement(i, j), 1e-9);
	}

	@Test
	public void jsciDecompositions() {
		// For [[4,2],[2,3]]: l11 = sqrt 4 = 2, l21 = 2/2 = 1, l22 = sqrt(3 - 1) = sqrt 2. Element
		// 0 is the lower factor and element 1 its transpose.
		AbstractDoubleMatrix[] lu = JSciMatrixMath.choleskyDecompose(new DoubleSquareMatrix(new double[][] {{4, 2}, {2, 3}}));
		double r2 = Math.sqrt(2);
		assertMatrix(new double[][] {{2, 0}, {1, r2}}, lu[0]);
		assertMatrix(new double[][] {{2, 1}, {0, r2}}, lu[1]);
		// The first column (3,4) has length 5, giving q1 = -(0.6, 0.8) and r11 = -5 under this
		// sign choice.
		AbstractDoubleMatrix[] qr = JSciMatrixMath.qrDecompose(new DoubleMatrix(new double[][] {{3, 0}, {4, 5}}));
		assertMatrix(new double[][] {{-0.6, 0.8}, {-0.8, -0.6}}, qr[0]);
		assertMatrix(new double[][] {{-5, -4}, {0, -3}}, qr[1]);
		// A + u u' with u = (1, 1) is [[5,3],[3,4]], whose factor is [[sqrt 5, 3/sqrt 5], [0, sqrt 2.2]].
		AbstractDoubleMatrix u = new DoubleMatrix(new double[][] {{1}, {1}});
		// A rank-one update with sign 1; the downdate with -1 on the next line must return the
		// original factor.
		AbstractDoubleMatrix up = JSciMatrixMath.cholupdate(lu[1], u, 1);
		assertMatrix(new double[][] {{Math.sqrt(5), 3 / Math.sqrt(5)}, {0, Math.sqrt(2.2)}}, up);
		assertMatrix(new double[][] {{2, 1}, {0, r2}}, JSciMatrixMath.cholupdate(up, u, -1));
		// The second row is twice the first, so the rank is 1.
		assertEquals(1, JSciMatrixMath.getRank(new DoubleSquareMatrix(new double[][] {{1, 2}, {2, 4}})));
		assertEquals(-2, JSciMatrixMath.det(new DoubleSquareMatrix(new double[][] {{1, 2}, {3, 4}})), 1e-12);
		double[][] a4 = {{4, 1, 0, 0}, {1, 3, 1, 0}, {0, 1, 2, 1}, {0, 0, 1, 5}};
		DoubleSquareMatrix m4 = new DoubleSquareMatrix(a4);
		// For this tridiagonal matrix the leading minors are 4, 4*3 - 1 = 11, 2*11 - 4 = 18 and
		// 5*18 - 11 = 79.
		assertEquals(79, JSciMatrixMath.det(m4), 1e-9);
		// The smallest absolute value among the diagonal entries 4, 3, 2 and 5 is 2.
		assertEquals(2, MatrixUtil.getAbsMinValueOnDiagonal(m4), 0);
		assertMatrix(a4, MatrixUtil.clone(m4));
	}

	@Test
	public void detWithZeroOnDiagonal() {
		// Every diagonal entry is zero, so elimination has to exchange rows to reach -37.
		DoubleSquareMatrix m = new DoubleSquareMatrix(new double[][] {{0, 2, 1, 3}, {1, 0, 2, 1}, {2, 1, 0, 1}, {1, 3, 1, 0}});
		assertEquals(-37, JSciMatrixMath.det(m), 1e-9);
	}

	@Test
	public void coltMatrices() {
		DenseDoubleMatrix2D m = new DenseDoubleMatrix2D(new double[][] {{1, 2}, {3, 4}});
		// (1,2) times [[1,2],[3,4]] is (1*1 + 2*3, 1*2 + 2*4) = (7,10).
		assertArrayEquals(new double[] {7, 10}, MatrixMath.mult(new DenseDoubleMatrix1D(new double[] {1, 2}), m).toArray(), 0);
		// m - 2m is -m; its first row (-1,-2) becomes (1,2) after abs.
		assertArrayEquals(new double[] {1, 2}, MatrixMath.sub(m, MatrixMath.mult(m, 2)).viewRow(0).assign(Math::abs).toArray(), 0);
		ShiftableDenseDoubleMatrix1D s = new ShiftableDenseDoubleMatrix1D(3);
		s.assign(new double[] {1, 2, 3});
		// After shift(1) the vector reads (0,1,2), so doubling gives (0,2,4).
		s.shift(1);
		assertArrayEquals(new double[] {0, 2, 4}, MatrixMath.mult(s, 2).toArray(), 0);
	}

	@Test
	public void fourierRoundTrips() {
		// Each real value is followed by a zero imaginary part, so four reals give eight floats.
		float[] v = FunctionsComplex.convertRealToComplex(new float[] {1, 2, 3, 4});
		float[] f = FunctionsComplex.TDF(v);
		// TDF divides by the 4 points: the raw sums 10, -2+2i, -2 and -2-2i become 2.5, -0.5+0.5i,
		// -0.5 and -0.5-0.5i.
		assertArrayEquals(new float[] {2.5f, 0, -0.5f, 0.5f, -0.5f, 0, -0.5f, -0.5f}, f, 1e-5f);
		assertArrayEquals(v, FunctionsComplex.TDIF(f), 1e-5f);
		float[][] m = FunctionsComplex.convertRealToComplex(new float[][] {{1, 2}, {3, 4}});
		float[][] f2 = FunctionsComplex.TDF(m);
		// The 2D sums for [[1,2],[3,4]] are 10, -2, -4 and 0, each divided by 4.
		assertArrayEquals(new float[] {2.5f, 0, -0.5f, 0}, f2[0], 1e-5f);
		assertArrayEquals(new float[] {-1, 0, 0, 0}, f2[1], 1e-5f);
		float[][] back = FunctionsComplex.TDIF(f2);
		assertArrayEquals(m[0], back[0], 1e-5f);
		assertArrayEquals(m[1], back[1], 1e-5f);
		// FFT does not divide: row 0 holds the raw sums 10 and -2.
		float[][] fft = FunctionsComplex.FFT(m);
		assertArrayEquals(new float[] {10, 0, -2, 0}, fft[0], 1e-5f);
		float[][] ifft = FunctionsComplex.FFIT(fft);
		// The inverse does not divide either, so row 1 (3,4) comes back four times larger, as
		// (12,16).
		assertArrayEquals(new float[] {12, 0, 16, 0}, ifft[1], 1e-5f);
		// three rows are padded to four; the forward transform divides every row by the 8 points
		float[] grid = {1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0};
		// The sum of 1 to 6 is 21, divided by 8 for the spectrum's first entry.
		float[] spectrum = FunctionsComplex.FFT2D(grid, 3, 2);
		assertEquals(21f / 8, spectrum[0], 1e-5f);
		// The inverse on the padded 4x2 grid gives the input back, followed by a row of zeros.
		assertArrayEquals(new float[] {1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0, 0, 0, 0, 0}, FunctionsComplex.FFIT2D(spectrum, 4, 2), 1e-5f);
	}

	@Test(timeout = 20000)
	public void realAndIntegerFunctions() throws Exception {
		assertEquals(2, FunctionsR.log10(100), 1e-9);
		// log10(0.05) = log10 5 - 2, about -1.30103.
		assertEquals(-1.30103, FunctionsR.log10(0.05), 1e-5);
		assertEquals(3, FunctionsR.log2(8), 1e-9);
		assertEquals(1.5849625, FunctionsR.log2(3), 1e-5);
		assertEquals(243, FunctionsZ.power(3, 5));
		// A negative exponent gives an int: 2^-2 = 0.25 becomes 0, while (-1)^-3 stays -1.
		assertEquals(0, FunctionsZ.power(2, -2));
		assertEquals(-1, FunctionsZ.power(-1, -3));
		int[] a = {5, -3, 20};
		// The expected values match a linear map from the array's span -3..20 onto 0..10,
		// truncated: 5 gives 8*10/23, about 3.48, which becomes 3.
		IntegerMath.adjustArrayToRange(0, 10, a);
		assertArrayEquals(new int[] {3, 0, 10}, a);
		assertEquals(3, IntegerMath.bitLength(5));
		int[] logs = {8, 1, 0, -4};
		// Works in place: 8 gives 3, 1 gives 0, and 0 and -4 are expected to give 0.
		IntegerMath.log2floor(logs);
		assertArrayEquals(new int[] {3, 0, 0, 0}, logs);
		// 2000000000 lies between 10^9 and 10^10, so the floor is 9.
		assertEquals(9, IntegerMath.log10floor(2000000000));
		assertEquals(81, IntegerMath.pow(3, 4));
		double[] d = {1, 2, 3, 6};
		assertEquals(3, ArrayMath.mean(d), 0);
		// The mean is 3, and the squared deviations 4 + 1 + 0 + 9 = 14 are divided by n - 1 = 3.
		assertEquals(14.0 / 3, ArrayMath.variance(d), 1e-12);
	}
}
