/*
 * Formats a float or double array as a MATLAB row-vector assignment. For example, {1.0f, 2.5f}
 * named x gives "x = [1.0 2.5 ]", and an empty array gives "x = []".
 */
package br.com.r4j.commons.util;

public class MatLabCodeGeneratorUtil {

	public static String arrayDeclaration(float[] array, String strArrayName) {
		StringBuffer strRet = new StringBuffer("");

		strRet.append(strArrayName).append(" = [");
		for (int i=0; i < array.length; i++) {
			strRet.append(array[i]);
			// Inside the loop i is always below array.length, so a space follows every element,
			// the last one included.
			if (i < array.length)
				strRet.append(" ");
		}
		strRet.append("]");

		return strRet.toString();
	}

	public static String arrayDeclaration(double[] array, String strArrayName) {
		StringBuffer strRet = new StringBuffer("");

		strRet.append(strArrayName).append(" = [");
		for (int i=0; i < array.length; i++) {
			strRet.append(array[i]);
			if (i < array.length)
				strRet.append(" ");
		}
		strRet.append("]");

		return strRet.toString();
	}

}
