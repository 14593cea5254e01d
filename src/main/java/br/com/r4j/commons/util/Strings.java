package br.com.r4j.commons.util;

import java.io.UTFDataFormatException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * String helpers: splitting into arrays and collections, joining, replacing
 * and repeating.
 */
public class Strings {
	private Strings() {
	}

	public static final String UTF8_ENC = "UTF-8";

	public static final String JVM_ENC = "JVM";

	/**
	 * Converts a non-null String to modified UTF-8, where the first two bytes
	 * hold the length of the returned array.
	 *
	 * @param aString the String to convert to UTFEncoding
	 * @return the new UTF-8 array
	 * @throws UTFDataFormatException if the encoded string exceeds 65535 bytes
	 */
	public static byte[] getJVMFormat(String aString) throws UTFDataFormatException {
		// Null characters count as two bytes, as in modified UTF-8, so an encoded string never
		// contains a zero byte.
		char[] cdata = aString.toCharArray();
		long utflen = getUTFLength(cdata, cdata.length);
		if (utflen > 65535)
			throw new UTFDataFormatException();
		// The length prefix includes its own two bytes, e.g. "ab" gives a prefix of 4 and a 4-byte
		// array.
		utflen += 2;

		int count = 0;
		int charCount = 0;
		char c = 0;
		byte[] buf = new byte[(int) utflen];
		buf[count++] = (byte) (utflen >>> 8);
		buf[count++] = (byte) (utflen >>> 0);

		for (; charCount < cdata.length; charCount++) {
			if (((c = cdata[charCount]) >= 0x0001) && (c <= 0x007F))
				buf[count++] = (byte) c;
			else if (c > 0x07FF) {
				buf[count++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
				buf[count++] = (byte) (0x80 | ((c >> 6) & 0x3F));
				buf[count++] = (byte) (0x80 | ((c >> 0) & 0x3F));
			} else {
				buf[count++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
				buf[count++] = (byte) (0x80 | ((c >> 0) & 0x3F));
			}
		}
		return buf;
	}

	private static long getUTFLength(char[] cdata, int len) {
		int c;
		long utflen = 0;
		for (int i = 0; i < len; i++) {
			c = cdata[i];
			if ((c >= 0x0001) && (c <= 0x007F))
				utflen += 1;
			else if (c > 0x07FF)
				utflen += 3;
			else
				utflen += 2;
		}
		return utflen;
	}

	/**
	 * Counts the tokens of a string separated by the given character.
	 *
	 * @param aString
	 * @param howMany
	 * @return the number of tokens
	 */
	public static int count(String aString, char howMany) {
		StringTokenizer tokenizer = new StringTokenizer(aString, ""+ howMany);
		return tokenizer.countTokens();
	}

	public static String createRepeating(char aChar, int numberOfTimes) {
		StringBuffer strBuff = new StringBuffer();
		// A zero or negative count yields the empty string.
		for (int i = numberOfTimes; i-- > 0;) {
			strBuff.append(aChar);
		}
		return strBuff.toString();
	}

	public static String createRepeating(String aPattern, int numberOfTimes) {
		StringBuffer strBuff = new StringBuffer();
		for (int i = numberOfTimes; i-- > 0;) {
			strBuff.append(aPattern);
		}
		return strBuff.toString();
	}

	public static String replace(String strBase, String strToBeFound, String strToBeInserted) {
		String strTmp = strBase;
		// An empty strToBeFound makes this loop never end.
		int index = strTmp.indexOf(strToBeFound);

		while(index != -1) {
			strTmp = strTmp.substring(0, index) + strToBeInserted
					+ strTmp.substring(index + strToBeFound.length(), strTmp.length());
			// The search resumes after the inserted text, so a replacement containing the searched
			// text is not replaced again: replace("a", "a", "aa") gives "aa".
			index = strTmp.indexOf(strToBeFound, (index) + strToBeInserted.length());
		}

		return strTmp;
	}

	/**
	 * Maps each character through the "charmap" array, shifted by offsetmap.
	 * Characters without a positive mapping are kept.
	 *
	 * @param strBase
	 * @param charmap
	 * @param offsetmap
	 * @return the mapped string
	 */
	public static String replace(String strBase, int[] charmap, int offsetmap) {
		char[] array = new char[strBase.length()];

		int idx;
		for (int i = 0; i < array.length; i++) {
			// Only chars in [offsetmap, offsetmap + charmap.length) with a positive entry are
			// mapped; e.g. offsetmap 65 maps 'A' through charmap[0].
			idx = strBase.charAt(i) - offsetmap;
			if (idx >= 0 && idx < charmap.length && charmap[idx] > 0)
				array[i] = (char) charmap[idx];
			else
				array[i] = strBase.charAt(i);
		}
		return new String(array);
	}

	/**
	 * Splits the string at every occurrence of the delimiter, keeping empty
	 * pieces between consecutive delimiters.
	 *
	 * @param aStr   The string to split in a String array.
	 * @param aDelim The delimiter character.
	 * @return A String array with all the parts.
	 */
	public static String[] split(String aStr, char aDelim) {
		int i = -1;
		int j = 0;
		int count = 1;
		// count starts at 1, so n delimiters give n + 1 pieces and the null branch never runs.
		while((i = aStr.indexOf(aDelim, i + 1)) != -1)
			++count;

		if (count > 0) {
			String[] arrayStr = new String[count];
			count = 0;
			j = 0;
			// i is -1 here only when no delimiter was found above; otherwise it points at the last
			// delimiter and this second loop finds nothing, leaving the other slots null.
			while((j = aStr.indexOf(aDelim, i + 1)) != -1) {
				arrayStr[count++] = aStr.substring(i + 1, j);
				i = j;
			}

			arrayStr[count++] = aStr.substring(i + 1, aStr.length());
			return arrayStr;
		} else
			return null;
	}

	/**
	 * Similar to split(), but doesn't make it an array, it just keeps all
	 * splittings in a List.
	 *
	 * @param aStr   The string to split into a List.
	 * @param aDelim The delimiter character.
	 * @return A List with all the parts.
	 */
	public static List splitAndStoreInList(String aStr, char aDelim) {
		int i = 0;
		int j = 0;
		ArrayList listPieces = new ArrayList(20);
		// Empty pieces are kept; "a,,b" gives ["a", "", "b"] and "" gives [""].
		while((j = aStr.indexOf(aDelim, i)) != -1) {
			listPieces.add(aStr.substring(i, j));
			i = j + 1;
		}

		listPieces.add(aStr.substring(i));
		return listPieces;
	}

	/**
	 * Mainly for cases such as that of a comma separated position numbers string,
	 * where there are spaces between positions and the delimiter.
	 * 
	 * @see #splitAndStoreInList(String, char)
	 *
	 * @param aStr   The string to split into a List.
	 * @param aDelim The delimiter character.
	 * @return A List with all the parts as Integers.
	 */
	public static List splitAndStoreInIntegerList(String aStr, char aDelim) {
		int i = 0;
		int j = 0;
		ArrayList listPieces = new ArrayList(20);
		while((j = aStr.indexOf(aDelim, i)) != -1) {
			// Each piece must parse as an int after trimming; an empty piece throws
			// NumberFormatException.
			listPieces.add(new Integer(aStr.substring(i, j).trim()));
			i = j + 1;
		}
		listPieces.add(new Integer(aStr.substring(i).trim()));
		return listPieces;
	}

	/**
	 * Quite similar to splitAndStoreInList(), but uses a HashSet for more
	 * performance on getting and checking.
	 *
	 * @param aStr
	 * @param aDelim
	 * @return a HashSet with all the parts
	 */
	public static HashSet splitAndStoreInHashSet(String aStr, char aDelim) {
		int i = 0;
		int j = 0;
		// Duplicate pieces collapse into one entry.
		HashSet listPieces = new HashSet();
		while((j = aStr.indexOf(aDelim, i)) != -1) {
			listPieces.add(aStr.substring(i, j));
			i = j + 1;
		}

		listPieces.add(aStr.substring(i));
		return listPieces;
	}

	public static List splitAndSplitAndStoreInList(String aStr, String aDelimExt, String aDelimInt) {
		int i = 0;
		int j = 0;
		ArrayList listList = new ArrayList();
		ArrayList listPieces = null;
		while((j = aStr.indexOf(aDelimExt, i)) != -1) {
			listPieces = new ArrayList();
			listList.add(listPieces);
			String strBigPiece = aStr.substring(i, j);
			// Advancing by the whole outer delimiter lets it be longer than one character.
			i = j + aDelimExt.length();

			int ii = 0;
			int jj = 0;
			while((jj = strBigPiece.indexOf(aDelimInt, ii)) != -1) {
				listPieces.add(strBigPiece.substring(ii, jj));
				ii = jj + aDelimInt.length();
			}
			listPieces.add(strBigPiece.substring(ii));
		}

		// The text after the last outer delimiter always forms a final group, so the result is
		// never empty.
		listPieces = new ArrayList();
		listList.add(listPieces);
		String strBigPiece = null;
		strBigPiece = aStr.substring(i);
		int ii = 0;
		int jj = 0;
		while((jj = strBigPiece.indexOf(aDelimInt, ii)) != -1) {
			listPieces.add(strBigPiece.substring(ii, jj));
			ii = jj + aDelimInt.length();
		}
		listPieces.add(strBigPiece.substring(ii));

		return listList;
	}

	public static String concat(List listStrings, char aGlue) {
		StringBuffer sb = new StringBuffer();
		Iterator it = listStrings.iterator();
		while(it.hasNext()) {
			sb.append(it.next().toString());
			if (it.hasNext())
				sb.append(aGlue);
		}
		return sb.toString();
	}

	public static String concat(Set listStrings, char aGlue) {
		StringBuffer sb = new StringBuffer();
		Iterator it = listStrings.iterator();
		while(it.hasNext()) {
			sb.append(it.next().toString());
			if (it.hasNext())
				sb.append(aGlue);
		}
		return sb.toString();
	}

	public static String concat(List listStrings, String aGlue) {
		StringBuffer sb = new StringBuffer();
		Iterator it = listStrings.iterator();
		while(it.hasNext()) {
			sb.append(it.next().toString());
			if (it.hasNext())
				sb.append(aGlue);
		}
		return sb.toString();
	}

	public static String concat(Set listStrings, String aGlue) {
		StringBuffer sb = new StringBuffer();
		Iterator it = listStrings.iterator();
		while(it.hasNext()) {
			sb.append(it.next().toString());
			if (it.hasNext())
				sb.append(aGlue);
		}
		return sb.toString();
	}

	public static String concat(Map mapStrs, char keyValSep, String open, String close, String betweenPairs) {
		StringBuffer sb = new StringBuffer(open);
		Iterator it = mapStrs.keySet().iterator();
		while(it.hasNext()) {
			// Keys and values must be Strings or the casts throw ClassCastException.
			String key = (String) it.next();
			String val = (String) mapStrs.get(key);
			sb.append(key).append(keyValSep).append(val);
			if (it.hasNext())
				sb.append(betweenPairs);
		}
		sb.append(close);
		return sb.toString();
	}

	public static List toLowerCase(String[] arrayStr) {
		ArrayList list = new ArrayList(arrayStr.length + 1);
		for (int i = 0; i < arrayStr.length; i++) {
			list.add(arrayStr[i].toLowerCase());
		}
		return list;
	}

	public static boolean isWhite(char ch) {
		// Space separators plus tab, newline and carriage return count as white.
		return Character.isSpaceChar(ch)
				|| (ch == '\n') || (ch == '\r')
				|| (ch == '\t') || (ch == ' ');
	}

}
