package br.com.r4j.math;

/**
 * Static Array utility methods for statistical evaluations.
 *
 */
public class ArrayMath {

    /**
     * Only static methods; no instances.
     */
    private ArrayMath() {
    }

    /**
     * Sum two arrays of double.
     *
     * @param arraySrc1 first array
     * @param arraySrc2 second array
     * @param arrayDst destination array
     * @param idx1 first index for the first array
     * @param idx2 first index for the second array
     * @param idx3 first index for the destination array
     * @param size number of elements to sum
     */
    public static void sum(double arraySrc1[], double arraySrc2[],
            double arrayDst[], int idx1, int idx2, int idx3, int size) {
        // Callers must keep idx+size within each array, or an ArrayIndexOutOfBoundsException is
        // thrown; size 0 leaves arrayDst untouched.
        for (int i = 0; i < size; i++) {
            arrayDst[(i + idx3)] = (arraySrc1[(i + idx1)] + arraySrc2[(i + idx2)]);
        }
    }

    /**
     * Sum two arrays of double after calculate square of second array.
     *
     * @param arraySrc1 first array
     * @param arraySrc2 second array
     * @param arrayDst destination array
     * @param idx1 first index for the first array
     * @param idx2 first index for the second array
     * @param idx3 first index for the destination array
     * @param size number of elements to sum
     */
    public static void squareSecondAndSum(double arraySrc1[],
            double arraySrc2[], double arrayDst[], int idx1, int idx2, int idx3,
            int size) {
        for (int i = 0; i < size; i++) {
            // Only the second operand is squared: src1 = 2, src2 = 3 gives 2 + 9 = 11.
            arrayDst[(i + idx3)] = (arraySrc1[(i + idx1)] + arraySrc2[(i + idx2)]
                    * arraySrc2[(i + idx2)]);
        }
    }

    /**
     * Divides the elements of an array of double by a number.
     *
     * @param arrayDst destination array
     * @param divNum divider number
     * @param idx1 first index for the first array
     * @param size number of elements to sum
     */
    public static void div(double arrayDst[], double divNum, int idx1, int size) {
        for (int i = 0; i < size; i++) {
            // Division in place; divNum 0 yields Infinity or NaN, not an exception.
            arrayDst[(i + idx1)] = (arrayDst[(i + idx1)] / divNum);
        }
    }

    /**
     * Sums the elements of a double array after they have been squared.
     *
     * @param arraySrc array to be used
     * @param idx first index of the Array
     * @param size number of elements of the array to sum
     * @return the sum of the squares of the elements
     */
    public static double somatorySquare(double arraySrc[], int idx, int size) {
        double dblVal = 0;
        for (int i = 0; i < size; i++) {
            // Empty range (size 0) returns 0.
            dblVal += (arraySrc[(i + idx)] * arraySrc[(i + idx)]);
        }
        return dblVal;
    }

    /**
     * Sums the elements of a double array.
     *
     * @param arraySrc array to be used
     * @param idx first index of the Array
     * @param size number of elements of the array to sum
     * @return the sum of the elements
     */
    public static double somatory(double arraySrc[], int idx, int size) {
        double dblVal = 0;
        for (int i = 0; i < size; i++) {
            dblVal += (arraySrc[(i + idx)]);
        }
        return dblVal;
    }

    /**
     * Calculates the mass of an array of real numbers.
     *
     * @param v
     * @return mass
     */
    public static double mass(double[] v) {
        // Empty array returns 0.0 without error.
        double somme = 0.0;
        for (int k = 0; k < v.length; k++) {
            somme += v[k];
        }
        return (somme);
    }

    /**
     * Calculates the mass of an array of real numbers.
     *
     * @param v
     * @param offset - first index of the Array
     * @param length - number of elements
     * @return mass (sum of all elements)
     */
    public static double mass(double[] v, int offset, int length) {
        double somme = 0.0;
        for (int k = 0; k < length; k++) {
            somme += v[offset + k];
        }
        return (somme);
    }

    /**
     * Calculates the mean of an array of real numbers
     *
     * @param v
     * @return mean
     */
    public static double mean(double[] v) {
        // Guarded because mass/0 would silently give NaN.
        if (v.length == 0) {
            throw new IllegalArgumentException(
                    "Nothing to compute! The array must have at least one element.");
        }
        return (mass(v) / v.length);
    }

    /**
     * Calculates the mean of an array of real numbers
     *
     * @param v
     * @param offset - first index of the Array
     * @param length - number of elements
     * @return mean
     */
    public static double mean(double[] v, int offset, int length) {
        // Checks the whole array, not length, so length 0 on a non-empty array returns NaN from
        // 0/0.
        if (v.length == 0) {
            throw new IllegalArgumentException(
                    "Nothing to compute! The array must have at least one element.");
        }
        return (mass(v, offset, length) / length);
    }

    /*
     * Variance, covariance and correlation functions. Note: in all these
     * functions, the variance is evaluated with a 'N-1' normalization (the
     * correct one for the standard estimator Mean = Summ(x[i])/N). The Mean in
     * the calculation of the variance is computed by the mean function above.
     */
    /**
     * Calculates the variance of an array of real numbers.
     *
     * @param v input of data samples
     * @return the variance of the samples
     */
    public static double variance(double[] v) {
        // Divides by n-1; a single element gives 0/0 = NaN and two equal elements give 0.
        double m = mean(v);
        double ans = 0.0;
        for (int i = 0; i < v.length; i++) {
            ans += (v[i] - m) * (v[i] - m);
        }
        // Sample variance: {1,2,3} has mean 2, squares sum 2, result 2/2 = 1.
        return (ans / (v.length - 1));
    }

    /**
     * Calculates the variance of an array of real numbers.
     *
     * @param v input of data samples
     * @param offset - first index of the Array
     * @param length - number of elements
     * @return the variance of the samples
     */
    public static double variance(double[] v, int offset, int length) {
        double m = mean(v, offset, length);
        double ans = 0.0;
        for (int i = 0; i < (length); i++) {
            ans += (v[(offset + i)] - m) * (v[(offset + i)] - m);
        }
        // For one element there is nothing to divide by n-1, so the raw sum of squares is
        // returned; length 0 returns 0 after a NaN mean is ignored.
        if (length > 1) {
            return (ans / (length - 1));
        } else {
            return (ans);
        }
    }

    /**
     * Calculates the variance of an array of real numbers.<br>
     * The mean is given in input.
     *
     * @param v input of data samples
     * @param mean mean of the sample array
     * @return the variance of the samples
     */
    public static double variance(double[] v, double mean) {
        double ans = 0.0;
        for (int i = 0; i < v.length; i++) {
            ans += (v[i] - mean) * (v[i] - mean);
        }
        // Caller supplies the mean; with one element this divides by zero and returns NaN or
        // Infinity.
        return (ans / (v.length - 1));
    }

    /**
     * Calculates the variance of an array of real numbers.<br>
     * The mean is given in input.
     *
     * @param v input of data samples
     * @param mean mean of the sample array
     * @param offset - first index of the Array
     * @param length - number of elements
     * @return the variance of the samples
     */
    public static double variance(double[] v, double mean, int offset,
            int length) {
        double ans = 0.0;
        for (int i = 0; i < length; i++) {
            // offset is the start index and length the count, matching the other range overloads.
            ans += (v[(offset + i)] - mean) * (v[(offset + i)] - mean);
        }
        if (length > 1) {
            return (ans / (length - 1));
        } else {
            return (ans);
        }
    }

    /**
     * Calculates the variance of an array of real numbers.<br>
     * The mean is given in input.
     *
     * @param v input of data samples
     * @param mean mean of the sample array
     * @param offset - first index of the Array
     * @param length - number of elements
     * @return the variance of the samples
     */
    public static double variance(int[] v, double mean, int offset, int length) {
        double ans = 0.0;
        for (int i = 0; i < length; i++) {
            ans += (v[(offset + i)] - mean) * (v[(offset + i)] - mean);
        }
        if (length > 1) {
            return (ans / (length - 1));
        } else {
            return (ans);
        }
    }

    /**
     * Calculates the covariance of two arrays of real numbers.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param idx1Begin index of the first array
     * @param offset1 offset of thwe first array
     * @param idx2Begin index of the second array
     * @param offset2 offset of thwe second array
     * @param mean1 mean of the first sample array
     * @param mean2 mean of the second sample array
     * @return the covariance of the samples
     */
    public static double covariance(double[] v1, double[] v2, int idx1Begin,
            int offset1, int idx2Begin, int offset2, double mean1, double mean2) {
        double ans = 0.0;
        // After this line idx2Begin holds the shift from v1 positions to v2 positions, so v2 is
        // read at i + shift.
        idx2Begin = (-idx1Begin + idx2Begin); // Fix index Diff
        // Named offset1/offset2 but used as element counts; the shorter count wins. With idx1Begin
        // 2, counts 5 and 3, end is 5 and i runs 2..4.
        final int end = (offset1 > offset2 ? offset2 : offset1) + idx1Begin;
        for (int i = idx1Begin; i < end; i++) {
            ans += (v1[i] - mean1) * (v2[(i + idx2Begin)] - mean2);
        }

        // Divides by count-1; a count of 1 divides by zero.
        return (ans / (end - idx1Begin - 1));
    }

    /**
     * Calculates the covariance of two arrays of real numbers.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param idx1Begin index of the first array
     * @param offset1 offset of thwe first array
     * @param idx2Begin index of the second array
     * @param offset2 offset of thwe second array
     * @param mean1 mean of the first sample array
     * @param mean2 mean of the second sample array
     * @param attenuation array de pesos para cada elemento do array
     * @return the covariance of the samples
     */
    public static double covariance(double[] v1, double[] v2, int idx1Begin,
            int offset1, int idx2Begin, int offset2, double mean1, double mean2,
            double[] attenuation) {
        double ans = 0.0;
        idx2Begin = (-idx1Begin + idx2Begin); // Fix index Diff
        final int end = (offset1 > offset2 ? offset2 : offset1) + idx1Begin;
        for (int i = idx1Begin; i < end; i++) {
            // attenuation is indexed by the v1 position i, not by the loop step, so it must be at
            // least as long as end.
            ans += (v1[i] - mean1) * (v2[i + idx2Begin] - mean2) * attenuation[i];
        }

        return (ans / (end - idx1Begin - 1));
    }

    /**
     * Calculates the covariance of two arrays of real numbers.<br>
     *
     * @param v1 input of data samples
     * @param v2 input of data samples
     * @param mean1 mean of the first array
     * @param mean2 mean of the second array
     * @return the covariance of the samples
     */
    public static double covariance(double[] v1, double[] v2, double mean1,
            double mean2) {
        double ans = 0.0;
        for (int i = 0; i < v1.length; i++) {
            ans += (v1[i] - mean1) * (v2[i] - mean2);
        }
        // v2 must be at least as long as v1; v2 positions past v1.length are ignored.
        return (ans / (double) (v1.length - 1));
    }

    /**
     * Calculates the covariance of two arrays of real numbers.<br>
     *
     * @param v1 input of data samples
     * @param v2 input of data samples
     * @param mean1 mean of the first array
     * @param mean2 mean of the second array
     * @param attenuation array de pesos para cada elemento do array
     * @return the covariance of the samples
     */
    public static double covariance(double[] v1, double[] v2, double mean1,
            double mean2, double[] attenuation) {
        double ans = 0.0;
        for (int i = 0; i < v1.length; i++) {
            // Each product is scaled by its weight but the divisor stays length-1, not the weight
            // total.
            ans += (v1[i] - mean1) * (v2[i] - mean2) * attenuation[i];
        }
        return (ans / (double) (v1.length - 1));
    }

    /**
     * Calculates the linear correlation coefficient of two arrays of real
     * numbers.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param mean1 mean of the first sample array
     * @param mean2 mean of the second sample array
     * @return the linear correlation coefficient of the samples
     */
    public static double correlation(double[] v1, double[] v2, double mean1,
            double mean2) {
        // Variances of whole arrays; mean1 and mean2 are trusted as given.
        double denom = Math.sqrt(variance(v1, mean1) * variance(v2, mean2));
        if (denom != 0.0) {
            return (covariance(v1, v2, mean1, mean2) / denom);
        } else {
            double var1 = variance(v1, mean1);
            double var2 = variance(v2, mean2);

            // Two constant series count as perfectly correlated (1.0); one constant series counts
            // as uncorrelated (0.0).
            if (var1 == 0 && var2 == 0) {
                return (1.0);
            }

            return (0.0);
        }
    }

    /**
     * Calculates the Metric Correlation percentage of two arrays of real
     * numbers.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param idx1Begin index of the first array
     * @param offset1 offset of thwe first array
     * @param idx2Begin index of the second array
     * @param offset2 offset of thwe second array
     * @param mean1 mean of the first sample array
     * @param mean2 mean of the second sample array
     * @return the linear correlation coefficient of the samples
     */
    public static double metricCorrPercentage(double[] v1, double[] v2,
            int idx1Begin, int offset1, int idx2Begin, int offset2,
            double mean1, double mean2) {
        // Variances span the whole arrays while the covariance uses only the given ranges, so the
        // two are measured over different samples when ranges are partial.
        final double var1 = variance(v1, mean1);
        final double var2 = variance(v2, mean2);

        final double cov = covariance(v1, v2, idx1Begin, offset1, idx2Begin,
                offset2, mean1, mean2);

        final double denom = var1 * var2;
        if (denom != 0.0) {
            // Squared correlation in percent, carrying the sign of the covariance: cov 2,
            // variances 2 and 4 give 100*4/8 = 50.
            return cov < 0 ? (-100.0 * cov * cov) / (denom)
                    : (100.0 * cov * cov) / (denom);
        } else {
            if (var1 == 0 && var2 == 0) {
                // Both constant: returns 1.0, not 100, unlike the int overloads.
                return (1.0);
            }
            if (var1 == 0) {
                // With one variance zero, the other variance squared replaces the product and the
                // sign is inverted relative to the main branch.
                return cov < 0 ? (100.0 * cov * cov) / (var2 * var2)
                        : (-100.0 * cov * cov) / (var2 * var2);
            }

            return cov < 0 ? (100.0 * cov * cov) / (var1 * var1)
                    : (-100.0 * cov * cov) / (var1 * var1);
        }
    }

    /**
     * Calculates the Metric Correlation percentage of two arrays of real
     * numbers.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param idx1Begin index of the first array
     * @param offset1 offset of thwe first array
     * @param idx2Begin index of the second array
     * @param offset2 offset of thwe second array
     * @param mean1 mean of the first sample array
     * @param mean2 mean of the second sample array
     * @param attenuation array de pesos para cada elemento do array
     * @return the linear correlation coefficient of the samples
     */
    public static double metricCorrPercentage(double[] v1, double[] v2,
            int idx1Begin, int offset1, int idx2Begin, int offset2,
            double mean1, double mean2, double[] attenuation) {
        // Here the variances use the given ranges, with offset1/offset2 passed as counts.
        double var1 = variance(v1, mean1, idx1Begin, offset1);
        double var2 = variance(v2, mean2, idx2Begin, offset2);

        final double denom = var1 * var2;
        if (denom != 0.0) {
            final double cov = covariance(v1, v2, idx1Begin, offset1, idx2Begin,
                    offset2, mean1, mean2, attenuation);

            return cov < 0 ? -(100.0 * cov * cov) / (denom)
                    : (100.0 * cov * cov) / (denom);
        } else {
            if (var1 == 0 && var2 == 0) {
                return (1.0);
            }
            if (var1 == 0) {
                // Shifting both means by 0.1 makes a constant range non-zero in variance so the
                // ratio can be formed; the sign is inverted relative to the main branch.
                var1 = variance(v1, mean1 + 0.1, idx1Begin, offset1);
                var2 = variance(v2, mean2 + 0.1, idx2Begin, offset2);

                final double cov = covariance(v1, v2, idx1Begin, offset1,
                        idx2Begin, offset2, mean1 + 0.1, mean2 + 0.1, attenuation);
                return cov < 0 ? (100.0 * cov * cov) / (var2 * var1)
                        : (-100.0 * cov * cov) / (var2 * var1);
            }

            // Same 0.1 shift as the var1 branch; reached when only var2 is zero.
            var1 = variance(v1, mean1 + 0.1, idx1Begin, offset1);
            var2 = variance(v2, mean2 + 0.1, idx2Begin, offset2);

            final double cov = covariance(v1, v2, idx1Begin, offset1, idx2Begin,
                    offset2, mean1 + 0.1, mean2 + 0.1, attenuation);
            return cov < 0 ? (100.0 * cov * cov) / (var1 * var2)
                    : (-100.0 * cov * cov) / (var1 * var2);
        }
    }

    /**
     * Subtract all associated elements in the two arrays.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param idx1Begin index of the first array
     * @param offset1 offset of thwe first array
     * @param idx2Begin index of the second array
     * @param offset2 offset of thwe second array
     * @param attenuation array de pesos para cada elemento do array
     * @return sum of subtractions between terms of arrays
     */
    public static double subAll(double[] v1, double[] v2, int idx1Begin,
            int offset1, int idx2Begin, int offset2, double[] attenuation) {
        double ans = 0.0;
        idx2Begin = (-idx1Begin + idx2Begin); // Fix index Diff
        // Same alignment as covariance: the shorter count of the two ranges is used.
        final int end = (offset1 > offset2 ? offset2 : offset1) + idx1Begin;
        for (int i = idx1Begin; i < end; i++) {
            // Signed differences cancel: {1,3} minus {2,2} with weights 1 sums to 0.
            ans += (v1[i] - v2[(i + idx2Begin)]) * attenuation[i];
        }
        return (ans);
    }

    /**
     * Subtract all associated elements in the two arrays.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param idx1Begin index of the first array
     * @param offset1 offset of thwe first array
     * @param idx2Begin index of the second array
     * @param offset2 offset of thwe second array
     * @param attenuation array de pesos para cada elemento do array
     * @return sum of subtractions between terms of arrays
     */
    public static double subAll(int[] v1, int[] v2, int idx1Begin, int offset1,
            int idx2Begin, int offset2, double[] attenuation) {
        double ans = 0.0;
        idx2Begin = (-idx1Begin + idx2Begin); // Fix index Diff
        final int end = (offset1 > offset2 ? offset2 : offset1) + idx1Begin;
        for (int i = idx1Begin; i < end; i++) {
            // Integer subtraction happens before the weight converts it to double.
            ans += (v1[i] - v2[(i + idx2Begin)]) * attenuation[i];
        }
        return (ans);
    }

    /**
     * Subtract all absolute of associated elements in the two arrays.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param idx1Begin index of the first array
     * @param offset1 offset of thwe first array
     * @param idx2Begin index of the second array
     * @param offset2 offset of thwe second array
     * @return sum of subtractions between terms of arrays
     */
    public static double subAllAbs(double[] v1, double[] v2, int idx1Begin,
            int offset1, int idx2Begin, int offset2) {
        double ans = 0.0;
        idx2Begin = (-idx1Begin + idx2Begin); // Fix index Diff
        final int end = (offset1 > offset2 ? offset2 : offset1) + idx1Begin;
        for (int i = idx1Begin; i < end; i++) {
            // Absolute values avoid the cancellation of subAll: {1,3} vs {2,2} gives 2.
            ans += Math.abs(v1[i] - v2[(i + idx2Begin)]);
        }
        return (ans);
    }

    /**
     * Subtract all absolute of associated elements in the two arrays.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param idx1Begin index of the first array
     * @param offset1 offset of thwe first array
     * @param idx2Begin index of the second array
     * @param offset2 offset of thwe second array
     * @param attenuation array de pesos para cada elemento do array
     * @return sum of subtractions between terms of arrays
     */
    public static double subAllAbs(double[] v1, double[] v2, int idx1Begin,
            int offset1, int idx2Begin, int offset2, double[] attenuation) {
        double ans = 0.0;
        idx2Begin = (-idx1Begin + idx2Begin); // Fix index Diff
        final int end = (offset1 > offset2 ? offset2 : offset1) + idx1Begin;
        for (int i = idx1Begin; i < end; i++) {
            ans += Math.abs(v1[i] - v2[(i + idx2Begin)]) * attenuation[i];
        }
        return (ans);
    }

    /**
     * Subtract all absolute of associated elements in the two arrays.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param idx1Begin index of the first array
     * @param offset1 offset of thwe first array
     * @param idx2Begin index of the second array
     * @param offset2 offset of thwe second array
     * @param attenuation array de pesos para cada elemento do array
     * @return sum of subtractions between terms of arrays
     */
    public static double subAllAbs(int[] v1, int[] v2, int idx1Begin,
            int offset1, int idx2Begin, int offset2, double[] attenuation) {
        double ans = 0.0;
        idx2Begin = (-idx1Begin + idx2Begin); // Fix index Diff
        final int end = (offset1 > offset2 ? offset2 : offset1) + idx1Begin;
        for (int i = idx1Begin; i < end; i++) {
            // Math.abs on an int difference overflows for extremes such as Integer.MIN_VALUE minus
            // a positive value.
            ans += Math.abs(v1[i] - v2[(i + idx2Begin)]) * attenuation[i];
        }
        return (ans);
    }

    /**
     * Subtract all absolute of associated elements in the two arrays.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param idx1Begin index of the first array
     * @param offset1 offset of thwe first array
     * @param idx2Begin index of the second array
     * @param offset2 offset of thwe second array
     * @return sum of subtractions between terms of arrays
     */
    public static double subAllAbs(int[] v1, int[] v2, int idx1Begin,
            int offset1, int idx2Begin, int offset2) {
        double ans = 0.0;
        idx2Begin = (-idx1Begin + idx2Begin); // Fix index Diff
        final int end = (offset1 > offset2 ? offset2 : offset1) + idx1Begin;
        for (int i = idx1Begin; i < end; i++) {
            ans += Math.abs(v1[i] - v2[(i + idx2Begin)]);
        }
        return (ans);
    }

    /**
     * Subtracts a value from every element of the array.
     *
     * @param v
     * @param val
     */
    public static void sub(double[] v, double val) {
        for (int i = 0; i < v.length; i++) {
            // Modifies v in place.
            v[i] -= val;
        }
    }

    /**
     * Sum two arrays of integer.
     *
     * @param arraySrc1 first array
     * @param arraySrc2 second array
     * @param arrayDst destination array
     * @param idx1 first index for the first array
     * @param idx2 first index for the second array
     * @param idx3 first index for the destination array
     * @param size number of elements to sum
     */
    public static void sum(int arraySrc1[], int arraySrc2[], int arrayDst[],
            int idx1, int idx2, int idx3, int size) {
        for (int i = 0; i < size; i++) {
            // int addition may overflow and wrap without error.
            arrayDst[(i + idx3)] = (arraySrc1[(i + idx1)] + arraySrc2[(i + idx2)]);
        }
    }

    /**
     * Sum two arrays of integer after calculate square of second array.
     *
     * @param arraySrc1 first array
     * @param arraySrc2 second array
     * @param arrayDst destination array
     * @param idx1 first index for the first array
     * @param idx2 first index for the second array
     * @param idx3 first index for the destination array
     * @param size number of elements to sum
     */
    public static void squareSecondAndSum(int arraySrc1[], int arraySrc2[],
            int arrayDst[], int idx1, int idx2, int idx3, int size) {
        for (int i = 0; i < size; i++) {
            // The int square may overflow for values above about 46340.
            arrayDst[(i + idx3)] = (arraySrc1[(i + idx1)] + arraySrc2[(i + idx2)]
                    * arraySrc2[(i + idx2)]);
        }
    }

    /**
     * Divides the elements of an array of integer by a number.
     *
     * @param arrayDst destination array
     * @param divNum divider number
     * @param idx1 first index for the first array
     * @param size number of elements to sum
     */
    public static void div(int arrayDst[], int divNum, int idx1, int size) {
        for (int i = 0; i < size; i++) {
            // Integer division truncates toward zero; divNum 0 throws ArithmeticException.
            arrayDst[(i + idx1)] = (arrayDst[(i + idx1)] / divNum);
        }
    }

    /**
     * Sums the elements of a integer array after they have been squared.
     *
     * @param arraySrc array to be used
     * @param idx first index of the Array
     * @param size number of elements of the array to sum
     * @return the sum of the squares of the elements
     */
    public static int somatorySquare(int arraySrc[], int idx, int size) {
        int dblVal = 0;
        for (int i = 0; i < size; i++) {
            // Accumulates in int; large squares or sums wrap around.
            dblVal += (arraySrc[(i + idx)] * arraySrc[(i + idx)]);
        }
        return dblVal;
    }

    /**
     * Sums the elements of a integer array.
     *
     * @param arraySrc array to be used
     * @param idx first index of the Array
     * @param size number of elements of the array to sum
     * @return the sum of the elements
     */
    public static int somatory(int arraySrc[], int idx, int size) {
        int dblVal = 0;
        for (int i = 0; i < size; i++) {
            dblVal += (arraySrc[(i + idx)]);
        }
        return dblVal;
    }

    /**
     * Calculates the mass of an array of integer numbers.
     *
     * @param v
     * @return mass
     */
    public static double mass(int[] v) {
        double somme = 0.0;
        for (int k = 0; k < v.length; k++) {
            somme += v[k];
        }
        return (somme);
    }

    /**
     * Calculates the mass of an array of integer numbers.
     *
     * @param v
     * @param idx - first index of the Array
     * @param size - number of elements
     * @return mass (sum of all elements)
     */
    public static double mass(int[] v, int idx, int size) {
        double somme = 0.0;
        for (int k = 0; k < size; k++) {
            somme += v[(idx + k)];
        }
        return (somme);
    }

    /**
     * Calculates the mean of an array of integer numbers
     *
     * @param v
     * @return mean
     */
    public static double mean(int[] v) {
        // Guarded because 0.0/0 would give NaN.
        if (v.length == 0) {
            throw new IllegalArgumentException(
                    "Nothing to compute! The array must have at least one element.");
        }
        return (mass(v) / v.length);
    }

    /**
     * Calculates the mean of an array of integer numbers
     *
     * @param v
     * @param idx - first index of the Array
     * @param size - number of elements
     * @return mean
     */
    public static double mean(int[] v, int idx, int size) {
        // This overload checks size, so a zero count raises instead of returning NaN.
        if (size == 0) {
            throw new IllegalArgumentException(
                    "Nothing to compute! The array must have at least one element.");
        }
        return (mass(v, idx, size) / size);
    }

    /*
     * Variance, covariance and correlation functions. Note: in all these
     * functions, the variance is evaluated with a 'N-1' normalization (the
     * correct one for the standard estimator Mean = Summ(x[i])/N). The Mean in
     * the calculation of the variance is computed by the mean function above.
     */
    /**
     * Calculates the variance of an array of integer numbers.
     *
     * @param v input of data samples
     * @param idx - first index of the Array
     * @param size - number of elements
     * @return the variance of the samples
     */
    public static double variance(int[] v, int idx, int size) {
        double m = mean(v, idx, size);
        double ans = 0.0;
        for (int i = 0; i < size; i++) {
            ans += (v[i + idx] - m) * (v[i + idx] - m);
        }
        // One element returns 0 since its only deviation from its own mean is 0.
        if (size > 1) {
            return (ans / (size - 1));
        } else {
            return (ans);
        }
    }

    /**
     * Calculates the variance of an array of integer numbers.
     *
     * @param v input of data samples
     * @return the variance of the samples
     */
    public static double variance(int[] v) {
        double m = mean(v);
        double ans = 0.0;
        for (int i = 0; i < v.length; i++) {
            ans += (v[i] - m) * (v[i] - m);
        }
        return (ans / (v.length - 1));
    }

    /**
     * Calculates the variance of an array of integer numbers.<br>
     * The mean is given in input.
     *
     * @param v input of data samples
     * @param mean mean of the sample array
     * @return the variance of the samples
     */
    public static double variance(int[] v, double mean) {
        double ans = 0.0;
        for (int i = 0; i < v.length; i++) {
            ans += (v[i] - mean) * (v[i] - mean);
        }
        return (ans / (v.length - 1));
    }

    /**
     * Calculates the variance of an array of integer numbers.<br>
     * The mean is given in input.
     *
     * @param v input of data samples
     * @param mean mean of the sample array
     * @param attenuation array de pesos para cada elemento do array
     * @return the variance of the samples
     */
    public static double variance(int[] v, double mean, double[] attenuation) {
        double ans = 0.0;
        for (int i = 0; i < v.length; i++) {
            // Weights are indexed from 0 and must cover v.length.
            ans += (v[i] - mean) * (v[i] - mean) * attenuation[i];
        }
        return (ans / (v.length - 1));
    }

    /**
     * Calculates the variance of an array of integer numbers.<br>
     * The mean is given in input.
     *
     * @param v input of data samples
     * @param mean mean of the sample array
     * @param idx - first index of the Array
     * @param size - number of elements
     * @param attenuation array de pesos para cada elemento do array
     * @return the variance of the samples
     */
    public static double variance(int[] v, double mean, int idx, int size,
            double[] attenuation) {
        double ans = 0.0;
        for (int i = 0; i < size; i++) {
            ans += (v[(i + idx)] - mean) * (v[(i + idx)] - mean)
                    * attenuation[(i + idx)];
        }
        if (size > 1) {
            return (ans / (size - 1));
        } else {
            return (ans);
        }
    }

    /**
     * Calculates the covariance of two arrays of integer numbers.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param idx1Begin index of the first array
     * @param offset1 offset of thwe first array
     * @param idx2Begin index of the second array
     * @param offset2 offset of thwe second array
     * @param mean1 mean of the first sample array
     * @param mean2 mean of the second sample array
     * @return the covariance of the samples
     */
    public static double covariance(int[] v1, int[] v2, int idx1Begin,
            int offset1, int idx2Begin, int offset2, double mean1, double mean2) {
        double ans = 0.0;
        idx2Begin = (-idx1Begin + idx2Begin); // Fix index Diff
        final int end = (offset1 > offset2 ? offset2 : offset1) + idx1Begin;
        for (int i = idx1Begin; i < end; i++) {
            ans += (v1[i] - mean1) * (v2[(i + idx2Begin)] - mean2);
        }

        return (ans / (end - idx1Begin - 1));
    }

    /**
     * Calculates the covariance of two arrays of integer numbers.<br>
     *
     * @param v1 input of data samples
     * @param v2 input of data samples
     * @param mean1 mean of the first array
     * @param mean2 mean of the second array
     * @return the covariance of the samples
     */
    public static double covariance(int[] v1, int[] v2, double mean1,
            double mean2) {
        double ans = 0.0;
        for (int i = 0; i < v1.length; i++) {
            ans += (v1[i] - mean1) * (v2[i] - mean2);
        }
        return (ans / (v1.length - 1));
    }

    /**
     * Calculates the covariance of two arrays of integer numbers.<br>
     *
     * @param v1 input of data samples
     * @param v2 input of data samples
     * @param mean1 mean of the first array
     * @param mean2 mean of the second array
     * @param attenuation array de pesos para cada elemento do array
     * @return the covariance of the samples
     */
    public static double covariance(int[] v1, int[] v2, double mean1,
            double mean2, double[] attenuation) {
        double ans = 0.0;
        for (int i = 0; i < v1.length; i++) {
            ans += (v1[i] - mean1) * (v2[i] - mean2) * attenuation[i];
        }
        return (ans / (v1.length - 1));
    }

    /**
     * Calculates the covariance of two arrays of integer numbers.<br>
     *
     * @param v1 input of data samples
     * @param v2 input of data samples
     * @param idx1Begin index of the first array
     * @param offset1 offset of thwe first array
     * @param idx2Begin index of the second array
     * @param offset2 offset of thwe second array
     * @param mean1 mean of the first array
     * @param mean2 mean of the second array
     * @param attenuation array de pesos para cada elemento do array
     * @return the covariance of the samples
     */
    public static double covariance(int[] v1, int[] v2, int idx1Begin,
            int offset1, int idx2Begin, int offset2, double mean1, double mean2,
            double[] attenuation) {
        double ans = 0.0;
        idx2Begin = (-idx1Begin + idx2Begin); // Fix index Diff
        final int end = (offset1 > offset2 ? offset2 : offset1) + idx1Begin;
        for (int i = idx1Begin; i < end; i++) {
            ans += (v1[i] - mean1) * (v2[(i + idx2Begin)] - mean2) * attenuation[i];
        }

        return (ans / (end - idx1Begin - 1));
    }

    /**
     * Calculates the linear correlation coefficient of two arrays of integer
     * numbers.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param mean1 mean of the first sample array
     * @param mean2 mean of the second sample array
     * @return the linear correlation coefficient of the samples
     */
    public static double correlation(int[] v1, int[] v2, double mean1,
            double mean2) {
        double denom = Math.sqrt(variance(v1, mean1) * variance(v2, mean2));
        if (denom != 0.0) {
            return (covariance(v1, v2, mean1, mean2) / denom);
        } else {
            // Recomputes both variances rather than reusing the product.
            if (variance(v1, mean1) == 0 && variance(v2, mean2) == 0) {
                return (1.0);
            }

            return (0.0);
        }
    }

    /**
     * Calculates the Metric Correlation percentage of two arrays of integer
     * numbers.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param idx1Begin index of the first array
     * @param offset1 offset of thwe first array
     * @param idx2Begin index of the second array
     * @param offset2 offset of thwe second array
     * @param mean1 mean of the first sample array
     * @param mean2 mean of the second sample array
     * @return the linear correlation coefficient of the samples
     */
    public static double metricCorrPercentage(int[] v1, int[] v2, int idx1Begin,
            int offset1, int idx2Begin, int offset2, double mean1, double mean2) {
        // Variances span the whole arrays while covariance uses the given ranges.
        final double var1 = variance(v1, mean1);
        final double var2 = variance(v2, mean2);

        final double denom = var1 * var2;
        if (denom != 0.0) {
            final double cov = (double) covariance(v1, v2, idx1Begin, offset1,
                    idx2Begin, offset2, mean1, mean2);
            // Non-positive covariance gives 0, so the result is in [0, 100] for consistent inputs:
            // cov 3, variances 3 and 4 give 100*9/12 = 75.
            return cov > 0 ? (100.0 * cov * cov) / (denom) : 0;
        } else {
            if (var1 == 0 && var2 == 0) {
                // Both constant returns 100 here, the int scale for a perfect match.
                return (100);
            }
            return 0;
        }
    }

    /**
     * Calculates the Metric Correlation percentage of two arrays of integer
     * numbers.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param mean1 mean of the first sample array
     * @param mean2 mean of the second sample array
     * @return the linear correlation coefficient of the samples
     */
    public static double metricCorrPercentage(int[] v1, int[] v2, double mean1,
            double mean2) {
        final double var1 = variance(v1, mean1);
        final double var2 = variance(v2, mean2);
        final double denom = var1 * var2;
        if (denom != 0.0) {
            final double cov = (double) covariance(v1, v2, mean1, mean2);
            return cov > 0 ? (100.0 * cov * cov) / (denom) : 0;
        } else {
            if (var1 == 0 && var2 == 0) {
                return (100);
            }
            return 0;
        }

    }

    /**
     * Calculates the Metric Correlation percentage of two arrays of integer
     * numbers.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param idx1Begin index of the first array
     * @param offset1 offset of thwe first array
     * @param idx2Begin index of the second array
     * @param offset2 offset of thwe second array
     * @param mean1 mean of the first sample array
     * @param mean2 mean of the second sample array
     * @param attenuation array de pesos para cada elemento do array
     * @return the linear correlation coefficient of the samples
     */
    public static double metricCorrPercentage(int[] v1, int[] v2, int idx1Begin,
            int offset1, int idx2Begin, int offset2, double mean1, double mean2,
            double[] attenuation) {
        // offset1/offset2 act as counts, and the same attenuation array weights both ranges.
        final double var1 = variance(v1, mean1, idx1Begin, offset1, attenuation);
        final double var2 = variance(v2, mean2, idx2Begin, offset2, attenuation);

        final double denom = var1 * var2;
        if (denom != 0.0) {
            final double cov = (double) covariance(v1, v2, idx1Begin, offset1,
                    idx2Begin, offset2, mean1, mean2, attenuation);
            return cov > 0 ? (100.0 * cov * cov) / (denom) : 0;
        } else {
            if (var1 == 0 && var2 == 0) {
                return (100);
            }
            return 0;
        }
    }

    /**
     * Calculates the Metric Correlation percentage of two arrays of integer
     * numbers.
     *
     * @param v1 first input of data samples
     * @param v2 second input of data samples (must be the same length as the
     * first one)
     * @param mean1 mean of the first sample array
     * @param mean2 mean of the second sample array
     * @param attenuation array de pesos para cada elemento do array
     * @return the linear correlation coefficient of the samples
     */
    public static double metricCorrPercentage(int[] v1, int[] v2, double mean1,
            double mean2, double[] attenuation) {
        final double var1 = variance(v1, mean1, attenuation);
        final double var2 = variance(v2, mean2, attenuation);
        final double denom = var1 * var2;
        if (denom != 0.0) {
            final double cov = covariance(v1, v2, mean1, mean2, attenuation);
            return cov > 0 ? (100.0 * cov * cov) / (denom) : 0;
        } else {
            if (var1 == 0 && var2 == 0) {
                // Returns 1.0 where the other int overloads return 100 for the same case.
                return (1.0);
            }

            return 0;
        }
    }

    /**
     * Receives an array X and an array Y and returns, through the coeffs array,
     * the constant a and b for a linear correlation between the arrays with the
     * formula y = a*x + b.
     *
     * @param arrayX input of data samples
     * @param arrayY second input of data samples (must be the same length as
     * the first one)
     * @param intMeanCount number of array positions to consider (starting from
     * zero)
     * @param dcLevelCoefs linear regression coefficients [a,b] resulting from
     * the function where "a" is the multiplier, and "b" is the shift of level
     * for the linear function
     */
    public static void linearCorrelation(int[] arrayX, int[] arrayY,
            int intMeanCount, double[] dcLevelCoefs) {
        // Uses the first intMeanCount elements of each array; a count of 0 throws.
        double meanX = mean(arrayX, 0, intMeanCount);
        double meanY = mean(arrayY, 0, intMeanCount);
        double sXX = variance(arrayX, meanX, 0, intMeanCount);
        double sXY = ArrayMath.covariance(arrayX, arrayY, 0, intMeanCount, 0,
                intMeanCount, meanX, meanY);

        // Slope a = Sxy/Sxx; both share the n-1 divisor so it cancels. X {1,2,3}, Y {2,4,6}: Sxy
        // 2, Sxx 1, a 2, b 4-2*2 = 0.
        dcLevelCoefs[0] = sXY;
        // With constant X (Sxx 0) the slope is left as the raw covariance, not divided.
        if (sXX > 0) {
            dcLevelCoefs[0] = dcLevelCoefs[0] / sXX;
        }
        // Intercept puts the line through the point (meanX, meanY).
        dcLevelCoefs[1] = meanY - (dcLevelCoefs[0] * meanX);
    }
}
