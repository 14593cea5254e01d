/*
 * Static helpers that copy, slice, combine and print dense matrices and vectors from the JSci
 * library, with two printers for Colt matrices. The class holds no state, so every method depends
 * only on its arguments. Most methods allocate a new DoubleMatrix, DoubleSquareMatrix or
 * DoubleVector and fill it element by element, while copyBlock, both copy overloads and
 * sumOnDiagonal write into an object the caller passes. Offsets, sizes and counts are used as
 * given, so callers must keep them inside the bounds of both source and destination.
 */
package br.com.r4j.commons.util;

import JSci.maths.matrices.AbstractDoubleMatrix;
import JSci.maths.matrices.AbstractDoubleSquareMatrix;
import JSci.maths.vectors.AbstractDoubleVector;
import JSci.maths.matrices.DoubleMatrix;
import JSci.maths.matrices.DoubleSquareMatrix;
import JSci.maths.vectors.DoubleVector;

import br.com.r4j.math.FunctionsR;

import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;

import java.text.NumberFormat;

/**
 * Utilitary to make several matrix util altogether.   
 *
 */
public class MatrixUtil {
	public static String toString( DoubleMatrix1D mat, int maxDigits, int maxFraction ){
		
		String strRet;
		NumberFormat fmrt = NumberFormat.getInstance();
		
		fmrt.setMaximumFractionDigits( maxFraction );
		fmrt.setMinimumFractionDigits( maxFraction );
		fmrt.setMaximumIntegerDigits( maxDigits );
		// Setting the minimum and maximum integer digits to the same value pads with leading zeros
		// and drops high-order digits, so with maxDigits 2 and maxFraction 3 in a dot-decimal
		// locale 3.14159 prints as "03.142" and 123.4 as "23.400".
		fmrt.setMinimumIntegerDigits( maxDigits );
		
		StringBuffer strRetBuffer = new StringBuffer("");
		
		for( int i = 0; i < mat.size(); i++){
			
			strRetBuffer.append( fmrt.format( mat.get(i) ) );
			
			// Inside the loop i is always below size, so "; " follows every element including the
			// last; a vector of 2.0 and 5.0 with digits 1 and fraction 0 prints "2; 5; ".
			if( i < mat.size() )
				strRetBuffer.append( "; " );
		}	

		strRet = strRetBuffer.toString();
		
		return strRet;
	}

		
	/**
	 * Prints a Colt 2-D matrix row by row with the same fixed-width number format as the vector
	 * printer above.
	 */
	public static String toString( DoubleMatrix2D mat, int maxDigits, int maxFraction ){
			
			String strRet;
			NumberFormat fmrt = NumberFormat.getInstance();
			
			fmrt.setMaximumFractionDigits( maxFraction );
			fmrt.setMinimumFractionDigits( maxFraction );
			fmrt.setMaximumIntegerDigits( maxDigits );
			fmrt.setMinimumIntegerDigits( maxDigits );
			
			StringBuffer strRetBuffer = new StringBuffer("");
			
			for( int i = 0; i < mat.rows(); i++){
				for( int j = 0; j < mat.columns(); j++ ){
					// A leading space on non-negative values gives them the width a minus sign
					// takes on negatives, so the columns line up.
					if( mat.get(i,j) >= 0 ) strRetBuffer.append(" ");
					strRetBuffer.append( fmrt.format( mat.get(i, j) ) );
					
					if( j < mat.columns() ) strRetBuffer.append( "; " );
				}
				// Rows are joined with CR LF only between rows, so the text has no trailing line
				// break, although each row still ends with "; ".
				if( i < mat.rows()-1 ) strRetBuffer.append("\r\n");

			}	

			strRet = strRetBuffer.toString();
			
			return strRet;
		}

	/**
	 * Shorthand for the separator overload below, using "; ".
	 */
	public static String toString( AbstractDoubleVector mat, int maxDigits, int maxFraction ){
		return toString( mat, maxDigits, maxFraction, "; ");
	}

	
	public static String toString( AbstractDoubleVector mat, int maxDigits, int maxFraction, String strSep ){
		
		// Passes the same digit count as both maximum and minimum for the integer and the fraction
		// parts, so the output has the fixed width the Colt printers use.
		return toString( mat, maxDigits, maxDigits, maxFraction, maxFraction, strSep );
	}

	/**
	 * Here the minimum and maximum digit counts are separate, so with minFraction 0 and
	 * maxFraction 3 the value 2.5 prints as "2.5" rather than "2.500".
	 */
	public static String toString( AbstractDoubleVector mat, int maxDigits, int minDigits, int maxFraction, int minFraction, String strSep ){
		
		String strRet;
		NumberFormat fmrt = NumberFormat.getInstance();
		
		fmrt.setMaximumFractionDigits( maxFraction );
		fmrt.setMinimumFractionDigits( minFraction );
		fmrt.setMaximumIntegerDigits( maxDigits );
		fmrt.setMinimumIntegerDigits( minDigits );
		
		StringBuffer strRetBuffer = new StringBuffer("");
		
		for( int i = 0; i < mat.dimension(); i++){
			
			strRetBuffer.append( fmrt.format( mat.getComponent(i) ) );
			
			// The condition holds for every index, so strSep is appended after the last component
			// too.
			if( i < mat.dimension() )
				strRetBuffer.append( strSep );
		}	
	
		strRet = strRetBuffer.toString();
		
		return strRet;
	}
	
	/**
	 * Same layout as the Colt 2-D printer, reading through getElement on a JSci matrix.
	 */
	public static String toString( AbstractDoubleMatrix mat, int maxDigits, int maxFraction  ){
		
		String strRet;
		NumberFormat fmrt = NumberFormat.getInstance();
		
		fmrt.setMaximumFractionDigits( maxFraction );
		fmrt.setMinimumFractionDigits( maxFraction );
		fmrt.setMaximumIntegerDigits( maxDigits );
		fmrt.setMinimumIntegerDigits( maxDigits );
		
		StringBuffer strRetBuffer = new StringBuffer("");
		
		for( int i = 0; i < mat.rows(); i++){
			for( int j = 0; j < mat.columns(); j++ ){
				if( mat.getElement(i,j) >= 0 ) strRetBuffer.append(" ");
				strRetBuffer.append( fmrt.format( mat.getElement(i, j) ) );
				
				if( j < mat.columns() ) strRetBuffer.append( "; " );
			}
			if( i < mat.rows()-1 ) strRetBuffer.append("\r\n");

		}	
	
		strRet = strRetBuffer.toString();
		
		return strRet;
	}
	
	
	/**
	 * Given a Rectangular Mtrix, creates a square one.  
	 * 
	 * @param input
	 * @return
	 */
	public static  AbstractDoubleSquareMatrix convert2SquareMatrix( AbstractDoubleMatrix input ){
		AbstractDoubleSquareMatrix output = new DoubleSquareMatrix( input.rows() );
		
		for( int i = 0; i < input.rows(); i++ ){
			// The output size comes from the row count only; for each i the loop reads input(i,j)
			// for j up to i and writes it to both (i,j) and (j,i), so the result is symmetric and
			// built from the lower triangle alone. Example: input(1,0)=7 and input(0,1)=9 give 7
			// in both places. The input needs at least as many columns as rows.
			for( int j = 0; j <= i; j++ ){
				output.setElement( i, j, input.getElement(i, j) );
				output.setElement( j, i, input.getElement(i, j) );
			}
		}
		
		return output;
	}
	
	/**
	 * Clones (makes a deep copy) a square matrix sub block and makes it a square matrix sub block
	 * 
	 * @param input
	 * @param offset
	 * @param size
	 * @return
	 */
	public static AbstractDoubleSquareMatrix subMatrix( AbstractDoubleSquareMatrix input, int offset, int size){
		AbstractDoubleSquareMatrix output = new DoubleSquareMatrix(size);
		
		for( int i = offset; i < offset+size; i++ ){
			// Same lower-triangle mirroring as convert2SquareMatrix, limited to rows and columns
			// offset to offset+size-1. With offset 2 and size 2, input(2,2), input(3,2) and
			// input(3,3) are read, and input(3,2) fills both output(1,0) and output(0,1).
			for( int j = offset; j <= i; j++ ){
				output.setElement( i-offset, j-offset, input.getElement(i, j) );
				output.setElement( j-offset, i-offset, input.getElement(i, j) );
			}
		}
		
		return output;
	}
	
	
	/**
	 * Clones (makes a deep copy) a squared matrix from an hollow one.
	 * 
	 * @param input
	 * @param offset
	 * @param size
	 * @return
	 */
	public static AbstractDoubleMatrix subMatrix( AbstractDoubleMatrix input, int offset, int size){
		// Copies the full size-by-size block starting at (offset, offset) without mirroring, so
		// the block need not be symmetric; the object built is square even though the declared
		// return type is the general one.
		AbstractDoubleSquareMatrix output = new DoubleSquareMatrix(size);
		
		for( int i = offset; i < offset+size; i++ ){
			for( int j = offset; j < offset+size; j++ ){
				output.setElement( i-offset, j-offset, input.getElement(i, j) );
			}
		}
		
		return output;
	}
	
	/**
	 * Takes size rows starting at row offset, while columns always start at column 0. Example:
	 * offset 1, size 2, columns 3 copies rows 1 and 2, columns 0 to 2.
	 */
	public static AbstractDoubleMatrix subMatrix( AbstractDoubleMatrix input, int offset, int size, int columns){
		AbstractDoubleMatrix output = new DoubleMatrix( size, columns );
		
		for( int i = offset; i < offset+size; i++ ){
			for( int j = 0; j < columns; j++ ){
				output.setElement( i-offset, j, input.getElement(i, j) );
			}
		}
		
		return output;
	}
	
	/**
	 * Clones (makes a <b>deep copy</b> one.
	 * 
	 * @param input
	 * @return
	 */
	public static  AbstractDoubleVector clone( AbstractDoubleVector input ){
		// Copies component by component into a new DoubleVector of the same dimension, so later
		// writes to either vector leave the other unchanged.
		AbstractDoubleVector output = new DoubleVector( input.dimension() );
		
		for( int i = 0; i < input.dimension(); i++ ){
			output.setComponent(i,input.getComponent(i) );
		}
		
		return output;

	}
	
	
	/**
	 * Clones (makes a <b>deep copy</b> one.
	 * 
	 * @param input
	 * @return
	 */
	public static  AbstractDoubleSquareMatrix clone( AbstractDoubleSquareMatrix input ){
		AbstractDoubleSquareMatrix output = new DoubleSquareMatrix( input.rows() );
		
		for( int i = 0; i < input.rows(); i++ ){
			for( int j = 0; j < input.columns(); j++ ){
				output.setElement(i, j, input.getElement(i, j) );
			}
		}
		
		return output;
	}
	
	
	/**
	 * Clones (makes a <b>deep copy</b> a hollow matrix one.
	 * 
	 * @param input
	 * @return
	 */
	public static  AbstractDoubleMatrix clone( AbstractDoubleMatrix input ){
		AbstractDoubleMatrix output = new DoubleMatrix( input.rows(), input.columns() );
		
		for( int i = 0; i < input.rows(); i++ ){
			for( int j = 0; j < input.columns(); j++ ){
				output.setElement(i, j, input.getElement(i, j) );
			}
		}
		
		return output;
	}
	
	
	/**
	 * The new vector has one component per column of input, taken from the given row.
	 */
	public static  AbstractDoubleVector getRow( AbstractDoubleMatrix input, int row ){
		AbstractDoubleVector output = new DoubleVector( input.columns() );
		
		for( int i = 0; i < input.columns(); i++)
			output.setComponent(i, input.getElement( row, i ));
		
		return output;
	}
	
	
	/**
	 * The new vector has one component per row of input, taken from the given column.
	 */
	public static  AbstractDoubleVector getColumn( AbstractDoubleMatrix input, int column ){
		AbstractDoubleVector output = new DoubleVector( input.rows() );
		
		for( int i = 0; i < input.rows(); i++)
			output.setComponent(i, input.getElement( i, column ));
		
		return output;
	}

	
	public static AbstractDoubleSquareMatrix blockDiagonal( AbstractDoubleSquareMatrix m1, AbstractDoubleSquareMatrix m2 ){
		
		// The result has size m1.rows()+m2.rows(); m1 fills the top-left corner and m2 starts at
		// (m1.rows(), m1.columns()), and the two off-diagonal blocks are never written. A 2x2 and
		// a 3x3 give a 5x5 with m2 starting at (2,2).
		AbstractDoubleSquareMatrix bd = new DoubleSquareMatrix( m1.rows() + m2.rows() );
		
		for( int idxRow = 0; idxRow < m1.rows(); idxRow++ )
		 for( int idxCol = 0; idxCol < m1.columns(); idxCol++ )
		  bd.setElement( idxRow, idxCol, m1.getElement( idxRow, idxCol ) );	
		
		for( int idxRow = 0; idxRow < m2.rows(); idxRow++ )
		 for( int idxCol = 0; idxCol < m2.columns(); idxCol++ )
		  bd.setElement( m1.rows() + idxRow, m1.columns() + idxCol, m2.getElement( idxRow, idxCol ) );

		return bd;			
	}
	
	public static AbstractDoubleVector growVector( AbstractDoubleVector vect, int moreMore ){
		
		AbstractDoubleVector more = new DoubleVector( vect.dimension() + moreMore );
		
		for( int idx = 0; idx < vect.dimension(); idx++)
			more.setComponent(idx, vect.getComponent(idx) );

		// The tail beyond the old dimension is set to 0.0 explicitly; dimension 3 with moreMore 2
		// gives 5 components, the last two zero.
		for( int idx = vect.dimension(); idx < more.dimension(); idx++ )
			more.setComponent(idx, 0.0 );
		
		return more;
	}
	
 // copy from input \in[ 0 ^ input.rows, 0 ^ input.columns  ]	
	public static void copyBlock( int offsetOutput, AbstractDoubleSquareMatrix output, AbstractDoubleSquareMatrix input ){
		// Writes input onto the diagonal block of output starting at (offsetOutput, offsetOutput);
		// elements outside that block keep their values, and output needs at least offsetOutput
		// plus input.rows() rows.
		for( int i = 0; i < input.rows(); i++ )
		 for( int j = 0; j < input.columns(); j++ )
		  output.setElement(offsetOutput+i,offsetOutput+j, input.getElement(i, j));
	}
	
	public static void copy( int offsetDst, AbstractDoubleVector dst, AbstractDoubleVector src ){
		// Writes src into dst at positions offsetDst to offsetDst+src.dimension()-1, leaving the
		// rest of dst as it was; dst must be long enough.
		for( int i = 0; i < src.dimension(); i++ )
		   dst.setComponent(offsetDst+i, src.getComponent(i) );
	}
	
	public static void copy( AbstractDoubleMatrix dst, AbstractDoubleMatrix src ){
		// The loop bounds come from src, so dst must be at least as large, and any extra rows or
		// columns of dst keep their values.
		for( int i = 0; i < src.rows(); i++ )
		  for( int j = 0; j < src.columns(); j++ )
		    dst.setElement( i, j, src.getElement(i, j) );
	}
	
	public static AbstractDoubleMatrix getRows( AbstractDoubleMatrix input, int offsetInput, int numRows ){
		// Copies numRows full rows starting at row offsetInput; offsetInput+numRows must not
		// exceed input.rows().
		AbstractDoubleMatrix output = new DoubleMatrix( numRows, input.columns() );
		
		for( int i = 0; i < output.rows(); i++ )
			for( int j = 0; j < input.columns(); j++ )
			   output.setElement(i, j, input.getElement( offsetInput + i, j) );
		
		return( output );
	}

	/* [mat1 | mat2] */
	public static AbstractDoubleMatrix colsAppend( AbstractDoubleMatrix mat1, AbstractDoubleMatrix mat2 ){
		// The row count is taken from mat1 only, so mat2 needs at least that many rows; mat2's
		// columns land after mat1's, shifted by mat1.columns().
		AbstractDoubleMatrix output = new DoubleMatrix( mat1.rows(), mat1.columns() + mat2.columns() );

		for( int i = 0; i < output.rows(); i++ ){
		  for( int j = 0; j < mat1.columns(); j++ )
		    output.setElement( i, j, mat1.getElement( i, j ) );
		  for( int j = 0; j < mat2.columns(); j++ )
			output.setElement( i, j+ mat1.columns(), mat2.getElement( i, j ) );
		}  
		
		return output;
	}

	public static AbstractDoubleMatrix colsLeftTrim( AbstractDoubleMatrix mat, int cols2strip ){
		// Drops the first cols2strip columns; a 3x5 matrix with cols2strip 2 gives a 3x3 matrix
		// made of columns 2 to 4.
		AbstractDoubleMatrix output = new DoubleMatrix( mat.rows(), mat.columns() - cols2strip );

		for( int i = 0; i < output.rows(); i++ ){
		 for( int j = 0; j < output.columns(); j++ )
          output.setElement( i, j, mat.getElement( i, cols2strip + j ) );
		}	
		
		return output;
	}
	
	/**
	 * Keeps only the diagonal; each value is replaced by its square root.
	 * 
	 * @param mat
	 * @return
	 */
	public static AbstractDoubleSquareMatrix diagonalSqrt( AbstractDoubleSquareMatrix mat ){
		// Each diagonal value is replaced by its square root; off-diagonal elements stay zero.
		AbstractDoubleSquareMatrix output = new DoubleSquareMatrix( mat.rows() );
		
		// A negative diagonal entry becomes NaN, since Math.sqrt returns NaN for negative
		// arguments.
		for( int j = 0; j < output.rows(); j++ )
			output.setElement( j,j,Math.sqrt( mat.getElement( j, j ) ) );
		
		return output;
	}
	
	
	/**
	 * Keeps only the diagonal. 
	 * 
	 * @param mat
	 * @return a new diagonalted mat
	 */
	public static AbstractDoubleSquareMatrix diagonal( AbstractDoubleSquareMatrix mat ){
		AbstractDoubleSquareMatrix output = new DoubleSquareMatrix( mat.rows() );
		
		for( int j = 0; j < output.rows(); j++ )
			output.setElement( j,j,mat.getElement( j, j ) );
		
		return output;
	}
	
	
	/**
	 * Subtracts from each column of the matrix, the values of the 
	 * vect (same op. to all columns) .
	 *  
	 * @param mat
	 * @param vectCol
	 * @return
	 */
	public static AbstractDoubleMatrix colSubtract( AbstractDoubleMatrix mat, AbstractDoubleVector vectCol ){

		AbstractDoubleMatrix output = new DoubleMatrix( mat.rows(), mat.columns() );
		
		for( int j = 0; j < output.columns(); j++ ){
			// vectCol is indexed by row, so row i of every column loses vectCol(i), and it needs
			// at least mat.rows() components. Column (3, 5) minus vector (1, 2) gives (2, 3).
			for( int i = 0; i < output.rows(); i++ )
				output.setElement( i, j, mat.getElement( i, j ) - vectCol.getComponent(i) );
		}
		
		return( output );
	}

	/**
	 * Helper to gather the min valuon the diagonal.
	 * 
	 * @param mat
	 * @return
	 */
	public static double getAbsMinValueOnDiagonal( AbstractDoubleSquareMatrix mat ){

		// Starting from the first diagonal element means the matrix needs at least one row; the
		// loop then keeps the smallest absolute value, so a diagonal of -4, 2, 3 returns 2.
		double minVal = Math.abs( mat.getElement( 0, 0 ) );

		for( int j = 0; j < mat.columns(); j++ ){
			if( minVal > Math.abs( mat.getElement( j, j ) ) )
				minVal = Math.abs( mat.getElement( j, j ) );
		}

		return( minVal );
	}

	
	/**
	 * Helpers to sum 'val' to each element on the diagonal. 
	 * 	
	 * @param mat
	 * @param val
	 */
	public static void sumOnDiagonal( AbstractDoubleSquareMatrix mat, double val ){
		// Changes mat in place and returns nothing; adding 0.5 to a size-2 identity gives 1.5 on
		// each diagonal entry.
		for( int j = 0; j < mat.columns(); j++ )
			mat.setElement( j, j, mat.getElement( j, j ) + val );
	}

	/**
	 * Divides diagonal values, protected against a 0 value for division.
	 * 
	 * @param mat
	 * @param mat2
	 * @return
	 */
	public static double[] divDiagonal( AbstractDoubleSquareMatrix mat, AbstractDoubleSquareMatrix mat2  ){

		// The result length is mat2.rows() while the loop runs over mat.columns(), so both
		// matrices are expected to have the same size. Each entry is mat(j,j)/mat2(j,j); 6 over 3
		// gives 2.0.
		double[] arrayDbl = new double[ mat2.rows() ];

		for( int j = 0; j < mat.columns(); j++ ){
			// A zero divisor is not divided by; the entry becomes 1e6 scaled by FunctionsR.sign of
			// the numerator instead of an infinity or NaN.
			if(mat2.getElement( j, j ) != 0 )
				arrayDbl[ j ] = mat.getElement( j, j ) / mat2.getElement( j, j );
			else
				arrayDbl[ j ] = FunctionsR.sign( mat.getElement( j, j ) ) * 1e6;
		}

		return arrayDbl;
	}
	
	
	
	/**
	 * Only the diagonal positions are written, each set to 1.0.
	 */
	public static AbstractDoubleSquareMatrix identity( int size ){
		AbstractDoubleSquareMatrix output = new DoubleSquareMatrix( size );
		
		for( int i = 0; i < size; i++ )
			output.setElement(i, i, 1.0);
		
		return( output );
	}

	/**
	 * Returns the freshly constructed matrix with no writes, relying on its initial contents.
	 */
	public static AbstractDoubleSquareMatrix zeroes( int size ){
		AbstractDoubleSquareMatrix output = new DoubleSquareMatrix( size );
		return( output );
	}	
	
	
}
