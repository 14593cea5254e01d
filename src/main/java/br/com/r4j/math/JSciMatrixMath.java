/*
 * Static helpers over JSci matrices for filtering-style statistics: column means and sample
 * covariance, row-by-matrix products, block copies, 2D rotation pairs, Cholesky-style and
 * Householder QR factorizations, rank, determinant, Gaussian noise, and Givens-rotation updates of
 * an upper-triangular Cholesky factor. covariance expects the vector that mean fills for the same
 * data. cholupdate handles positive riba itself and hands every other riba to choldowndateLinpack;
 * both work on a clone of the given factor and share the rotg, nrm2 and dot-product helpers. The
 * only shared state is a static logger and a time-seeded Random used by generateUnitaryWhiteNoise.
 */
package br.com.r4j.math;

import JSci.maths.matrices.AbstractDoubleMatrix;
import JSci.maths.matrices.AbstractDoubleSquareMatrix;
import JSci.maths.vectors.AbstractDoubleVector;
import JSci.maths.matrices.DoubleMatrix;
import JSci.maths.matrices.DoubleSquareMatrix;
import JSci.maths.vectors.DoubleVector;
import JSci.maths.ExtraMath;

import br.com.r4j.commons.util.MatrixUtil;

import java.util.Date;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JSciMatrixMath
{
    private static Log log = LogFactory.getFactory().getInstance( JSciMatrixMath.class.getName() );
    /**
     * Seeded from the current wall-clock milliseconds, so noise sequences differ between runs; one
     * instance serves every call to generateUnitaryWhiteNoise.
     */
    private static Random rnd = new Random( (new Date()).getTime() );

    private JSciMatrixMath()
    {
        // utility class...
    }

    /**
     * Only the diagonal is written; every other entry keeps the zero a newly built Java array
     * holds.
     */
    public static AbstractDoubleSquareMatrix getIdentity( int size )
    {
        AbstractDoubleSquareMatrix identity = new DoubleSquareMatrix( size );
        for ( int i = 0; i < size; i++ )
            identity.setElement( i, i, 1.0 );
        return identity;
    }

    /**
     * Component j gets the average of column j, so mean needs at least data.columns() components;
     * with zero rows each result is 0/0, i.e. NaN. Example: column [1,2,3] gives 2.
     */
    public static void mean( AbstractDoubleMatrix data, AbstractDoubleVector mean )
    {
        for ( int j = 0; j < data.columns(); j++ )
        {
            double meanVal = 0.0;
            for ( int i = 0; i < data.rows(); i++ )
                meanVal += data.getElement( i, j );
            mean.setComponent( j, meanVal / data.rows() );
        }
    }

    /**
     * Sample covariance via the expansion sum(x_i*x_j) - n*m_i*m_j over n-1; only the upper
     * triangle is computed and then mirrored. The variable count comes from covar.rows(), so covar
     * must be columns-by-columns of data, and a single data row divides by zero.
     */
    public static void covariance( AbstractDoubleMatrix data, AbstractDoubleSquareMatrix covar,
            AbstractDoubleVector mean )
    {
        for ( int i = 0; i < covar.rows(); i++ )
            for ( int j = i; j < covar.rows(); j++ )
            {
                double meanRow = mean.getComponent( i );
                double meanCol = mean.getComponent( j );
                double xRxC = 0;
                for ( int k = 0; k < data.rows(); k++ )
                {
                    xRxC += data.getElement( k, i ) * data.getElement( k, j );
                }

                // Example: one column x=[1,3] with mean 2 gives sum 10, 10 - 2*2*2 = 2, divided by
                // n-1 = 1 gives variance 2.
                covar.setElement( i, j, ( xRxC - meanRow * meanCol * data.rows() ) / ( data.rows() - 1 ) );
                if ( i != j )
                    covar.setElement( j, i, covar.getElement( i, j ) );
            }
    }

    /**
     * Treats row `row` of matrixVector1 as a row vector and multiplies it by matrix2; the inner
     * length is matrixVector1.columns(), which must not exceed matrix2.rows().
     */
    public static AbstractDoubleVector multiplyByRow( AbstractDoubleMatrix matrixVector1, int row,
            AbstractDoubleSquareMatrix matrix2 )
    {
        DoubleVector vectRet = new DoubleVector( matrix2.columns() );

        for ( int i = 0; i < matrix2.columns(); i++ )
        {
            double acc = 0;
            for ( int j = 0; j < matrixVector1.columns(); j++ )
                acc += matrixVector1.getElement( row, j ) * matrix2.getElement( j, i );
            vectRet.setComponent( i, acc );
        }

        return vectRet;
    }

    /**
     * Dot product of row `row` of matrixVector2 with vector1, using the matrix's column count as
     * length.
     */
    public static double multiplyByRow( AbstractDoubleVector vector1, AbstractDoubleMatrix matrixVector2, int row )
    {
        double acc = 0;
        for ( int j = 0; j < matrixVector2.columns(); j++ )
            acc += matrixVector2.getElement( row, j ) * vector1.getComponent( j );
        return acc;
    }

    /**
     * Returns a new vector holding row `row` minus vector2; the input matrix is not modified.
     */
    public static AbstractDoubleVector subtractByRow( AbstractDoubleMatrix matrixVector1, int row,
            AbstractDoubleVector vector2 )
    {
        DoubleVector vectRet = new DoubleVector( matrixVector1.columns() );

        for ( int j = 0; j < matrixVector1.columns(); j++ )
            vectRet.setComponent( j, matrixVector1.getElement( row, j ) - vector2.getComponent( j ) );
        return vectRet;
    }

    /**
     * Copies matrixInner into matrixOuter, starting at position (rowIni, colIni).
     * 
     * @param matrixOuter
     * @param matrixInner
     * @param rowIni
     * @param colIni
     */
    public static void setInto( AbstractDoubleMatrix matrixOuter, AbstractDoubleMatrix matrixInner, int rowIni, int colIni )
    {
        // i and j run in outer coordinates and are shifted back for the inner read, so matrixOuter
        // must reach row rowIni+inner.rows()-1 and column colIni+inner.columns()-1. Example: a 2x2
        // inner at (1,1) fills outer (1..2, 1..2).
        for ( int i = rowIni; i < rowIni + matrixInner.rows(); i++ )
            for ( int j = colIni; j < colIni + matrixInner.columns(); j++ )
                matrixOuter.setElement( i, j, matrixInner.getElement( i - rowIni, j - colIni ) );
    }

    /**
     * Reverse of setInto: matrixInner's size fixes the block, which is read from matrixOuter
     * starting at (rowIni, colIni).
     */
    public static void getInto( AbstractDoubleMatrix matrixOuter, AbstractDoubleMatrix matrixInner, int rowIni, int colIni )
    {
        for ( int i = rowIni; i < rowIni + matrixInner.rows(); i++ )
            for ( int j = colIni; j < colIni + matrixInner.columns(); j++ )
            {
                matrixInner.setElement( i - rowIni, j - colIni, matrixOuter.getElement( i, j ) );
            }
    }

    /**
     * @param matrixRot
     * @param matrixRotT
     * @param sen
     * @param cos
     */
    public static void rotate2D( AbstractDoubleMatrix matrixRot, AbstractDoubleMatrix matrixRotT, double sen, double cos )
    {
        // the transpose only needs sin(k)->-sin(k)
        /*
         * [ cos(k) -sin(k) ][ x ] [ sin(k) cos(k) ][ y ]
         */

        matrixRot.setElement( 0, 0, cos );
        matrixRot.setElement( 0, 1, -sen );
        matrixRot.setElement( 1, 0, sen );
        matrixRot.setElement( 1, 1, cos );

        // sen and cos are used as given; nothing checks sen*sen + cos*cos == 1, so a non-unit pair
        // yields a scaled matrix rather than a rotation.
        matrixRotT.setElement( 0, 0, cos );
        matrixRotT.setElement( 0, 1, sen );
        matrixRotT.setElement( 1, 0, -sen );
        matrixRotT.setElement( 1, 1, cos );
    }

    /**
     * Returns [L, U] with U built as the transpose of L, each entry written to both arrays at
     * once. Only the diagonal and lower triangle of mat are read. Example: [[4,2],[2,5]] gives
     * L00=2, L10=1, then 5-1=4 so L11=2.
     */
    public static AbstractDoubleMatrix[] choleskyDecompose( AbstractDoubleSquareMatrix mat )
    {
        /* define internal variables */
        int N = mat.rows();
        double[][] arrayL = new double[N][N];
        double[][] arrayU = new double[N][N];
        double tmp = 0.0; // accumulate sums along the way

        // step 1: Calculate square root of element [0][0]

        if ( mat.getElement( 0, 0 ) > 0 )
            tmp = Math.sqrt( mat.getElement( 0, 0 ) );
        else
            tmp = Math.sqrt( -mat.getElement( 0, 0 ) );

        // A negative leading entry is replaced by its magnitude before the root, as later
        // diagonals are too, so the factors reproduce mat only when every pivot was positive.
        arrayL[0][0] = arrayU[0][0] = tmp;

        // step 2: Calculate column element [n][0] in matrix L
        for ( int i = 1; i < N; i++ )
        {
            arrayL[i][0] = arrayU[0][i] = mat.getElement( i, 0 ) / tmp;
        }

        // step 3a: Calculate diagonal element [n][n] in L
        for ( int j = 1; j < N; j++ )
        {
            tmp = mat.getElement( j, j );
            for ( int i = 0; i < j; i++ )
                tmp -= arrayL[j][i] * arrayL[j][i];

            // A zero pivot becomes Double.MIN_VALUE so the division in step 4 never divides by
            // exactly zero.
            if ( tmp == 0 )
                tmp = Double.MIN_VALUE; // double precision

            else if ( tmp < 0 )
                tmp = -tmp;

            /* step 3b: Calculate column element [n][n] in L */
            arrayL[j][j] = arrayU[j][j] = Math.sqrt( tmp );

            /* step 4: find column element [n][m] */
            for ( int i = j + 1; i < N; i++ )
            {
                tmp = mat.getElement( i, j );
                // Terms with k >= j add nothing: arrayL[j][k] above the diagonal is never set, and
                // arrayU[j][i] is only written by this same statement.
                for ( int k = 0; k < i; k++ )
                    tmp -= arrayL[j][k] * arrayU[k][i];

                arrayL[i][j] = arrayU[j][i] = tmp / arrayU[j][j];
            }

        }

        AbstractDoubleMatrix[] lu = new AbstractDoubleMatrix[2];

        lu[0] = new DoubleMatrix( arrayL );
        lu[1] = new DoubleMatrix( arrayU );

        return lu;

    }

    /**
     * Rotorna [Q,R]
     * 
     * @param mat
     * @return [Q,R]
     */
    public static AbstractDoubleMatrix[] qrDecompose( AbstractDoubleMatrix mat )
    {
        // Householder QR: reflector vectors are stored in the lower part of QR, R's diagonal in
        // Rdiag. Q is m-by-n and R n-by-n, and setting Q(k,k) for every k < n requires m >= n.
        int m = mat.rows();
        int n = mat.columns();

        // Initialize.
        double[][] QR = new double[m][n];
        for ( int i = 0; i < m; i++ )
            for ( int j = 0; j < n; j++ )
                QR[i][j] = mat.getElement( i, j );

        double[] Rdiag = new double[n];

        // Main loop.
        for ( int k = 0; k < n; k++ )
        {
            // Compute 2-norm of k-th column without under/overflow.
            double nrm = 0;
            for ( int i = k; i < m; i++ )
                nrm = ExtraMath.hypot( nrm, QR[i][k] );

            if ( nrm != 0.0 )
            {
                // Form k-th Householder vector.
                if ( QR[k][k] < 0 )
                    nrm = -nrm;

                for ( int i = k; i < m; i++ )
                    QR[i][k] /= nrm;

                QR[k][k] += 1.0;

                // Apply transformation to remaining columns.
                for ( int j = k + 1; j < n; j++ )
                {
                    double s = 0.0;
                    for ( int i = k; i < m; i++ )
                        s += QR[i][k] * QR[i][j];
                    // Applies the reflection I - v*v'/v_k to column j, with v the stored
                    // Householder vector.
                    s = -s / QR[k][k];
                    for ( int i = k; i < m; i++ )
                        QR[i][j] += s * QR[i][k];
                }
            }

            // A zero column skips the reflector and leaves a zero on R's diagonal.
            Rdiag[k] = -nrm;
        }

        AbstractDoubleMatrix[] arrayMats = new AbstractDoubleMatrix[2];
        arrayMats[0] = new DoubleMatrix( m, n ); // matrix Q
        arrayMats[1] = new DoubleSquareMatrix( n ); // matrix R

        // getting Q
        for ( int k = n - 1; k >= 0; k-- )
        {
            for ( int i = 0; i < m; i++ )
                arrayMats[0].setElement( i, k, 0.0 );
            arrayMats[0].setElement( k, k, 1.0 );
            for ( int j = k; j < n; j++ )
            {
                if ( QR[k][k] != 0 )
                {
                    double s = 0.0;
                    for ( int i = k; i < m; i++ )
                        s += QR[i][k] * arrayMats[0].getElement( i, j );
                    s = -s / QR[k][k];
                    for ( int i = k; i < m; i++ )
                        arrayMats[0].setElement( i, j, arrayMats[0].getElement( i, j ) + s * QR[i][k] );
                }
            }
        }

        // getting R
        for ( int i = 0; i < n; i++ )
            for ( int j = 0; j < n; j++ )
                if ( i < j )
                    arrayMats[1].setElement( i, j, QR[i][j] );
                else if ( i == j )
                    arrayMats[1].setElement( i, j, Rdiag[i] );
                else
                    arrayMats[1].setElement( i, j, 0.0 );

        return arrayMats;
    }

    // ** Return true if A is not singular
    @SuppressWarnings("unused")
    private boolean isFullRankForUpperTriangular( AbstractDoubleMatrix A )
    {
        // For a triangular matrix, singularity means an exactly zero diagonal entry; the loop uses
        // rows() only, so A is taken to be square.
        for ( int j = 0; j < A.rows(); j++ )
            if ( A.getElement( j, j ) == 0 )
                return false;
        return true;
    }

    /********************************************************************************************************************************************************************************************************************
     * 
     * The function cholupdate takes the cholesky decomposition of the matrix A and produces the cholesky decomposition of
     * the matrix A + riba*u*u' for positive riba; otherwise it delegates to choldowndateLinpack.
     * 
     *******************************************************************************************************************************************************************************************************************/
    public static AbstractDoubleMatrix cholupdate( AbstractDoubleMatrix S_in, AbstractDoubleMatrix U, double riba )
    {
        // Applies every column of U as a separate rank-one term.
        return cholupdate( S_in, U, riba, U.columns() );
    }

    /**
     * S is read as an upper-triangular factor (only entries with i <= j are touched). For each U
     * column, column j of S first receives the rotations already computed for rows 0..j-1 and then
     * a new rotg rotation folds the remaining u_j into S(j,j). cos[j] and sin[j] are rewritten
     * before any later column reads them, so values from a previous U column never leak in.
     */
    public static AbstractDoubleMatrix cholupdate( AbstractDoubleMatrix S_in, AbstractDoubleMatrix U, double riba,
            int uColumnsCount )
    {
        AbstractDoubleMatrix S = MatrixUtil.clone( S_in );

        int p = S.rows(); // p = length(S);
        double[] cos = new double[p];
        double[] sin = new double[p];
        double sqrtRiba = Math.sqrt( Math.abs( riba ) );
        // Logged at error level on every call, whatever riba is.
        log.error( "riba: " + riba );

        if ( riba > 0 )
        {
            for ( int idxUCol = 0; idxUCol < uColumnsCount; idxUCol++ )
            {
                // it is necessary to run the algorithm for U(:,k) column per column,
                // because it is the computation starting point

                for ( int j = 0; j < p; j++ )
                {
                    // running over columns j on S and U
                    double uVal = sqrtRiba * U.getElement( j, idxUCol );
                    for ( int i = 0; i < j; i++ )
                    {
                        double t = cos[i] * S.getElement( i, j ) + sin[i] * uVal;
                        uVal = cos[i] * uVal - sin[i] * S.getElement( i, j );
                        S.setElement( i, j, t );
                    }

                    // computing elements (j,j), called R[j,j], as resultant matrix of rotation between S(j,j) and U(j)
                    double t = rotg( S.getElement( j, j ), uVal, cos, sin, j );
                    S.setElement( j, j, t );
                } // for j
            }
            return S;
        }

        // riba of zero also lands here; with non-zero diagonal, sqrtRiba of 0 leaves every sin
        // zero, the rotations become identities and the clone is returned unchanged.
        return choldowndateLinpack( S_in, U, riba, uColumnsCount );

    }

    /**
     * Downdates by sqrt(|riba|) times each x column, last column first, whatever riba's sign. Per
     * column: forward-solve R's transpose against the scaled column into sin, then build rotations
     * from alpha = sqrt(1 - ||s||^2) and sweep them through r.
     */
    public static AbstractDoubleMatrix choldowndateLinpack( AbstractDoubleMatrix S_in, AbstractDoubleMatrix x,
            double riba, int uColumnsCount )
    {
        AbstractDoubleMatrix r = MatrixUtil.clone( S_in );

        int p = r.rows();
        double[] cos = new double[p];
        double[] sin = new double[p];
        double[] rvectemp = new double[p];
        double sqrtRiba = Math.sqrt( Math.abs( riba ) );

        for ( int idxUCol = uColumnsCount - 1; idxUCol >= 0; idxUCol-- )
        {
            // para cada coluna idxUCol em x
            sin[0] = sqrtRiba * x.getElement( 0, idxUCol ) / r.getElement( 0, 0 );

            if ( p >= 2 )
            {
                // j is 1-based here, hence every index is j-1.
                for ( int j = 2; j <= p; j++ )
                {
                    // The whole column j-1 is copied, but only its first j-1 entries enter the dot
                    // product below, which is row j-1 of R's transpose.
                    for ( int k = 0; k < p; k++ )
                        rvectemp[k] = r.getElement( k, j - 1 );

                    // x - rvectemp.times( sin )
                    sin[j - 1] = sqrtRiba * x.getElement( j - 1, idxUCol ) - dotProductForMatrixColumn( rvectemp, 0, sin, 0, j - 1 );
                    sin[j - 1] = sin[j - 1] / r.getElement( j - 1, j - 1 );
                }
            }

            // calculando a norma
            double norm = nrm2( sin );

            // A norm of 1 or more would make the downdated matrix not positive definite; that
            // column is then only logged and r is left as it was.
            if ( norm < 1.0 )
            {
                // calculando rotacoes givens
                double alpha = Math.sqrt( 1 - norm * norm );
                for ( int ii = 1; ii <= p; ii++ )
                {
                    // Rotations are formed from the last index up to the first, each folding
                    // sin[i-1] into the running alpha.
                    int i = p - ii + 1;
                    // Dividing a and b by scale keeps a*a + b*b from overflowing before the square
                    // root.
                    double scale = alpha + Math.abs( sin[i - 1] );
                    double a = alpha / scale;
                    double b = sin[i - 1] / scale;
                    norm = Math.sqrt( a * a + b * b );
                    cos[i - 1] = a / norm;
                    sin[i - 1] = b / norm;
                    alpha = scale * norm;
                }

                // aplicar rotacoes em r
                for ( int j = 1; j <= p; j++ )
                {
                    double xx = 0;
                    for ( int ii = 1; ii <= j; ii++ )
                    {
                        // For column j, i goes from j down to 1, carrying the rotated value xx
                        // upward from zero.
                        int i = j - ii + 1;
                        double t = cos[i - 1] * xx + sin[i - 1] * r.getElement( i - 1, j - 1 );
                        double tempVar = cos[i - 1] * r.getElement( i - 1, j - 1 ) - sin[i - 1] * xx;
                        r.setElement( i - 1, j - 1, tempVar );
                        xx = t;
                    }
                }
            }
            else
            {
                log.error( "norm >= 1" );
            }

        }

        return r;
    }

    /**
     * Compute the Euclidean norm of the vector.
     * 
     */
    public static double nrm2( double[] vect )
    {
        double val = 0.0;

        for ( int i = 0; i < vect.length; i++ )
        {
            // Plain sum of squares without rescaling; an empty array gives 0.
            val += vect[i] * vect[i];
        }

        return Math.sqrt( val );
    }

    /**
     * Dots size entries of two arrays, each starting at its own offset.
     */
    public static double dotProductForMatrixColumn( double[] vect1, int offsetVect1, double[] vect2, int offsetVect2,
            int size )
    {
        double val = 0.0;

        for ( int i = 0; i < size; i++ )
        {
            val += vect1[offsetVect1 + i] * vect2[offsetVect2 + i];
        }

        return val;
    }

    /**
     * Dots size entries of column idxCol, starting at row offsetMatRow, with vect from offsetVect.
     */
    public static double dotProductForMatrixColumn( AbstractDoubleMatrix mat, int idxCol, int offsetMatRow,
            double[] vect, int offsetVect, int size )
    {
        double val = 0;

        for ( int i = 0; i < size; i++ )
        {
            val += mat.getElement( offsetMatRow + i, idxCol ) * vect[offsetVect + i];
        }

        return val;
    }

    /**
     * Returns sign(val) * sigma * sqrt(|c1^2 - c2^2|), while cos and sin come from the Euclidean r
     * as in rotg. Example: (5,3) gives magnitude 4 for the result and r of magnitude sqrt(34).
     */
    protected static double anti_rotg( double cateto1, double cateto2, double[] cos, double[] sin, int idx )
    {
        double val = cateto1 * cateto1 - cateto2 * cateto2;

        double sigma = Math.abs( cateto1 ) > Math.abs( cateto2 ) ? FunctionsR.sign( cateto1 ) : FunctionsR
                .sign( cateto2 );

        // signed square root of cateto1^2 - cateto2^2
        double rOut = FunctionsR.sign( val ) * sigma * Math.sqrt( Math.abs( val ) );

        double r = sigma * Math.sqrt( cateto1 * cateto1 + cateto2 * cateto2 );

        if ( r != 0 )
        {
            cos[idx] = cateto1 / r;
            sin[idx] = cateto2 / r;
        }
        else
        {
            cos[idx] = 1.0;
            sin[idx] = 0.0;
        }

        return rOut;
    }

    /**
     * Compute the Givens rotation parameters for cateto1 and cateto2.
     */
    protected static double rotg( double cateto1, double cateto2, double[] cos, double[] sin, int idx )
    {
        // sigma is FunctionsR.sign of the larger-magnitude input, so r carries that sign and the
        // diagonal written in cholupdate may come out negative. Example: (3,4) gives |r| = 5, and
        // cos, sin = 0.6, 0.8 when sigma is positive.
        double sigma = Math.abs( cateto1 ) > Math.abs( cateto2 ) ? FunctionsR.sign( cateto1 ) : FunctionsR
                .sign( cateto2 );
        double r = sigma * Math.sqrt( cateto1 * cateto1 + cateto2 * cateto2 );

        if ( r != 0 )
        {
            cos[idx] = cateto1 / r;
            sin[idx] = cateto2 / r;
        }
        else
        {
            // A zero pair gets the identity rotation instead of dividing by zero.
            cos[idx] = 1.0;
            sin[idx] = 0.0;
        }

        return r;
    }

    public static int getRank( AbstractDoubleSquareMatrix mat )
    {
        AbstractDoubleSquareMatrix[] arraySVD = mat.singularValueDecompose();

        // eps is 2^-52, the double-precision machine epsilon.
        double eps = Math.pow( 2.0, -52.0 );
        // The (0,0) singular value sets the scale. Example: 3x3 with singular values 10, 1, 1e-16
        // gives tol about 6.7e-15 and rank 2.
        double tol = Math.max( mat.rows(), mat.columns() ) * arraySVD[1].getElement( 0, 0 ) * eps;

        int r = 0;
        for ( int i = 0; i < arraySVD[1].rows(); i++ )
            // Matriz diagonal
            if ( arraySVD[1].getElement( i, i ) > tol )
                r++;

        return r;
    }

    /**
     * 
     * @param mat
     * @return the determinat of mat
     */
    public static double det( AbstractDoubleSquareMatrix mat )
    {
        // 2x2 and 3x3 matrices use closed-form expansions and skip scaling and LU.
        if ( mat.rows() == 2 )
            return mat.getElement( 0, 0 ) * mat.getElement( 1, 1 ) - mat.getElement( 0, 1 ) * mat.getElement( 1, 0 );

        if ( mat.rows() == 3 )
        {
            return mat.getElement( 0, 0 ) * mat.getElement( 1, 1 ) * mat.getElement( 2, 2 ) + mat.getElement( 0, 1 ) *
                mat.getElement( 1, 2 ) * mat.getElement( 2, 0 ) + mat.getElement( 0, 2 ) * mat.getElement( 1, 0 ) *
                mat.getElement( 2, 1 ) - ( mat.getElement( 2, 0 ) * mat.getElement( 1, 1 ) * mat.getElement( 0, 2 ) +
                mat.getElement( 1, 2 ) * mat.getElement( 2, 1 ) * mat.getElement( 0, 0 ) + mat.getElement( 2, 2 ) *
                mat.getElement( 0, 1 ) * mat.getElement( 1, 0 ) );
        }

        double minVal = MatrixUtil.getAbsMinValueOnDiagonal( mat );

        // Dividing by the diagonal entry of smallest magnitude keeps the LU product from
        // overflowing; a zero there is no scale, so the matrix is then kept as is. The rescale below
        // multiplies by minVal^n to undo it, e.g. n=4, minVal=10 gives det(A) = 10^4 * det(A/10).
        if ( minVal == 0 ) minVal = 1;
        mat = (AbstractDoubleSquareMatrix)mat.scalarDivide( minVal ); // anti-overflow precond

        // One slot beyond the row count; the return multiplies by that last slot as the sign of
        // the row permutation.
        int[] arrayPivot = new int[mat.rows() + 1];

        AbstractDoubleSquareMatrix[] lu = mat.luDecompose( arrayPivot );
        // The determinant of the scaled matrix is taken as the product of lu[1]'s diagonal.
        double det = lu[1].getElement( 0, 0 );
        for ( int i = 1; i < mat.rows(); i++ )
            det *= lu[1].getElement( i, i );
        // det(A) = minVal^n * det(A / minVal)
        return Math.pow( minVal, mat.rows() ) * det * arrayPivot[mat.rows()];
    }

    /**
     * Fills the given vector with independent standard gaussian samples.
     * 
     * @param vectNoise
     */
    public static void generateUnitaryWhiteNoise( AbstractDoubleVector vectNoise )
    {
        // Each component is an independent nextGaussian draw from the shared generator, so the
        // sequence depends on all earlier calls.
        for ( int i = 0; i < vectNoise.dimension(); i++ )
            vectNoise.setComponent( i, rnd.nextGaussian() );
    }
}
