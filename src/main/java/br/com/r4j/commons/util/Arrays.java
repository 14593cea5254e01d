package br.com.r4j.commons.util;

import java.text.NumberFormat;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Arrays
{
	private static Log log = LogFactory.getLog(Arrays.class.getName());


	/**
	 * remove all occourences of a given element from an array
	 * Highest speed method
	 * <p>
	 *
	 * @param anArray the array to update
	 * @param byteToRemove the element to remove
	 * @return the new array lentgh
	 */
	public static int removeBytes(byte[] anArray, byte byteToRemove){
		int j=0;
		for (int i=0;i<anArray.length;i++)
			if (anArray[i] != byteToRemove) anArray[j++] = anArray[i];
		// Entries from index j onward still hold their previous values.
		return j;
	}


	/**
	 * build a int array wit cahr list given as a ArrayList
	 * <p>
	 *
	 * @param listChars the list of characters to convert to int array
	 * @return the constructed map
	 */
	public static int [] charList2IntArray(List listChars){
		int [] map = new int[listChars.size()];
		for(int i=0;i<listChars.size();i++){
			// Each list element must be a Character. Any other type throws a ClassCastException,
			// and a null element throws a NullPointerException.
			map[i] = ((Character)listChars.get(i)).charValue();
		}

		return map;
	}

	/**
	 * build a mapping for a character set and return the map index (smallest encoding)
	 * <p>
	 *
	 * @param min the minimum value for a sequencial mapping
	 * @param inVals the list of each value in
	 * @param outVals the list of each mapped value, same index for each value
	 * @return the constructed map
	 */
	public static int [] buildIntMap(int min, int [] inVals, int [] outVals){
		// Seeding max with inVals[0] requires a non-empty inVals. min only ever decreases, so the
		// map starts at the smaller of the argument and the lowest input.
		int max = inVals[0];
		for(int i=0;i<inVals.length;i++){
			if(inVals[i] < min) min = inVals[i];
			if(inVals[i] > max) max = inVals[i];
		}

		// The table covers min..max inclusive. Example: min=10 and inVals {12, 15} give a table of
		// size 6. Entries that no input hits remain 0.
		int [] map = new int[max-min+1];
		for(int i=0;i<inVals.length;i++){
			// When an input value repeats, the later outVals entry overwrites the earlier one.
			// outVals must be at least as long as inVals.
			map[inVals[i]-min] = outVals[i];
		}
		return map;
	}

	/**
	 * return the smallest value in the set
	 * <p>
	 *
	 * @param inVals the list ov values to examine
	 * @return the smallest array value
	 */
	public static int minVal(int [] inVals){
		// Throws on an empty array. max is computed alongside min but never returned.
		int min = inVals[0];
		int max = inVals[0];
		for(int i=0;i<inVals.length;i++){
			if(inVals[i] < min) min = inVals[i];
			if(inVals[i] > max) max = inVals[i];
		}
		return min;
	}

	/**
	 * remove all occourences of any non ansi character or a CR
	 * Notes: byte compare to int!!!
	 * Highest speed method
	 * <p>
	 *
	 * @param anArray the array to update (modified)
	 * @return the new array length
	 */
	public static int removeNonAnsi(byte[] anArray){
		int j=0;
		// Signed comparison: bytes 0x80..0xFF are negative and fail the > 0x20 test, so they are
		// dropped. The bytes kept are 0x21..0x7E plus LF, TAB, CR and space.
		for (int i=0;i<anArray.length;i++)
			if((anArray[i] > 0x20 && (anArray[i] <= 0x7E)) || anArray[i] == '\n'|| (anArray[i] == '\t')|| (anArray[i] == '\r')|| (anArray[i] == ' ')) anArray[j++] = anArray[i];
		// Only the first j entries are meaningful. The rest of the array keeps its old contents.
		return j;
	}

	/**
	 * replace all occourences of any non ansi character with a single char
	 * Notes: byte compare to int!!!
	 * Highest speed method
	 * <p>
	 *
	 * @param anArray the array to update (modified). The entry aray size is mantained!
	 * @param bNew the byte to replace then noy valid chars
	 * @return the new array length
	 */
	public static int raplaceNonAnsi(byte[] anArray, byte bNew){
		int i = -1;
		int j=0;
		while(++i < anArray.length){
			// Keeps 0x20..0x7E unchanged. Control bytes and negative (high) bytes satisfy < 0x20
			// and are replaced by bNew. Only 0x7F is dropped, so the result can be shorter than
			// the input.
			if(anArray[i] > 0x1F && (anArray[i] <= 0x7E)) anArray[j++] = anArray[i];
			else if(anArray[i] < 0x20) anArray[j++] = bNew;
		}
		return j;
	}

	/**
	 * remove all occourences of any non ansi character or a CR or a SPC or a TAB and replace then with a separator
	 * Notes: byte compare to int!!!
	 * Highest speed method
	 * <p>
	 *
	 * @param anArray the array to update (modified). The entry aray size is mantained!
	 * @param bNew the byte to replace then noy valid chars
	 * @return the new array length
	 */
	public static int removeNonAnsiReplaceSepChars(byte[] anArray, byte bNew){
		int i = -1;
		int j=0;
		while(++i < anArray.length){
			// Space is excluded here so that it reaches the separator branch. Other control bytes,
			// 0x7F and negative bytes are dropped entirely.
			if(anArray[i] > 0x20 && (anArray[i] <= 0x7E)) anArray[j++] = anArray[i];
			else if (anArray[i] == '\n' ||
					(anArray[i] == '\t') ||
					(anArray[i] == '\r') ||
					(anArray[i] == ' ')) anArray[j++] = bNew;
		}
		return j;
	}

	/**
	 * All of the createArray methods build a simple dynamic array.
	 * Very handy to quickly avoid any static block ou dynamic arrays
	 * specially arrays whith fixed conents such method parameters.
	 * Ineficient methods (create, put and return an array) but very
	 * useful.
	 * <p>
	 *
	 * @param anElementx any of the Object elements
	 * @return the constructed array
	 */
	public static Object[] createArray(Object anElement1)
	{
		Object[] arrayObj = new Object[1];
		int i = 0;

		arrayObj[i++] = anElement1;

		return arrayObj;
	}

	public static Object[] createArray(Object anElement1, Object anElement2)
	{
		Object[] arrayObj = new Object[2];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;

		return arrayObj;
	}

	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3)
	{
		Object[] arrayObj = new Object[3];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;

		return arrayObj;
	}

	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3, Object anElement4)
	{
		Object[] arrayObj = new Object[4];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;

		return arrayObj;
	}

	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3, Object anElement4, Object anElement5)
	{
		Object[] arrayObj = new Object[5];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;
		arrayObj[i++] = anElement5;

		return arrayObj;
	}

	/**
	 * @return the constructed array
	 */
	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3, Object anElement4, Object anElement5, Object anElement6)
	{
		Object[] arrayObj = new Object[6];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;
		arrayObj[i++] = anElement5;
		arrayObj[i++] = anElement6;

		return arrayObj;
	}

	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3, Object anElement4, Object anElement5, Object anElement6, Object anElement7)
	{
		Object[] arrayObj = new Object[7];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;
		arrayObj[i++] = anElement5;
		arrayObj[i++] = anElement6;
		arrayObj[i++] = anElement7;

		return arrayObj;
	}

	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3, Object anElement4, Object anElement5, Object anElement6, Object anElement7, Object anElement8)
	{
		Object[] arrayObj = new Object[8];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;
		arrayObj[i++] = anElement5;
		arrayObj[i++] = anElement6;
		arrayObj[i++] = anElement7;
		arrayObj[i++] = anElement8;

		return arrayObj;
	}

	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3, Object anElement4, Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9)
	{
		Object[] arrayObj = new Object[9];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;
		arrayObj[i++] = anElement5;
		arrayObj[i++] = anElement6;
		arrayObj[i++] = anElement7;
		arrayObj[i++] = anElement8;
		arrayObj[i++] = anElement9;

		return arrayObj;
	}

	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3
									   , Object anElement4, Object anElement5, Object anElement6
									   , Object anElement7, Object anElement8, Object anElement9
									   , Object anElement10)
	{
		Object[] arrayObj = new Object[10];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;
		arrayObj[i++] = anElement5;
		arrayObj[i++] = anElement6;
		arrayObj[i++] = anElement7;
		arrayObj[i++] = anElement8;
		arrayObj[i++] = anElement9;
		arrayObj[i++] = anElement10;

		return arrayObj;
	}

	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3
									   , Object anElement4, Object anElement5, Object anElement6
									   , Object anElement7, Object anElement8, Object anElement9
									   , Object anElement10, Object anElement11)
									   {
		Object[] arrayObj = new Object[11];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;
		arrayObj[i++] = anElement5;
		arrayObj[i++] = anElement6;
		arrayObj[i++] = anElement7;
		arrayObj[i++] = anElement8;
		arrayObj[i++] = anElement9;
		arrayObj[i++] = anElement10;
		arrayObj[i++] = anElement11;

		return arrayObj;
									   }

	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3
									   , Object anElement4, Object anElement5, Object anElement6
									   , Object anElement7, Object anElement8, Object anElement9
									   , Object anElement10, Object anElement11, Object anElement12)
									   {
		Object[] arrayObj = new Object[12];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;
		arrayObj[i++] = anElement5;
		arrayObj[i++] = anElement6;
		arrayObj[i++] = anElement7;
		arrayObj[i++] = anElement8;
		arrayObj[i++] = anElement9;
		arrayObj[i++] = anElement10;
		arrayObj[i++] = anElement11;
		arrayObj[i++] = anElement12;

		return arrayObj;
									   }

	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3
									   , Object anElement4, Object anElement5, Object anElement6
									   , Object anElement7, Object anElement8, Object anElement9
									   , Object anElement10, Object anElement11, Object anElement12, Object anElement13)
									   {
		Object[] arrayObj = new Object[13];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;
		arrayObj[i++] = anElement5;
		arrayObj[i++] = anElement6;
		arrayObj[i++] = anElement7;
		arrayObj[i++] = anElement8;
		arrayObj[i++] = anElement9;
		arrayObj[i++] = anElement10;
		arrayObj[i++] = anElement11;
		arrayObj[i++] = anElement12;
		arrayObj[i++] = anElement13;

		return arrayObj;
									   }

	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3
									   , Object anElement4, Object anElement5, Object anElement6
									   , Object anElement7, Object anElement8, Object anElement9
									   , Object anElement10, Object anElement11, Object anElement12
									   , Object anElement13, Object anElement14)
									   {
		Object[] arrayObj = new Object[14];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;
		arrayObj[i++] = anElement5;
		arrayObj[i++] = anElement6;
		arrayObj[i++] = anElement7;
		arrayObj[i++] = anElement8;
		arrayObj[i++] = anElement9;
		arrayObj[i++] = anElement10;
		arrayObj[i++] = anElement11;
		arrayObj[i++] = anElement12;
		arrayObj[i++] = anElement13;
		arrayObj[i++] = anElement14;

		return arrayObj;
									   }

	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3
									   , Object anElement4, Object anElement5, Object anElement6
									   , Object anElement7, Object anElement8, Object anElement9
									   , Object anElement10, Object anElement11, Object anElement12
									   , Object anElement13, Object anElement14, Object anElement15)
									   {
		Object[] arrayObj = new Object[15];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;
		arrayObj[i++] = anElement5;
		arrayObj[i++] = anElement6;
		arrayObj[i++] = anElement7;
		arrayObj[i++] = anElement8;
		arrayObj[i++] = anElement9;
		arrayObj[i++] = anElement10;
		arrayObj[i++] = anElement11;
		arrayObj[i++] = anElement12;
		arrayObj[i++] = anElement13;
		arrayObj[i++] = anElement14;
		arrayObj[i++] = anElement15;

		return arrayObj;
									   }

	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3
									   , Object anElement4, Object anElement5, Object anElement6
									   , Object anElement7, Object anElement8, Object anElement9
									   , Object anElement10, Object anElement11, Object anElement12
									   , Object anElement13, Object anElement14, Object anElement15
									   , Object anElement16)
									   {
		Object[] arrayObj = new Object[16];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;
		arrayObj[i++] = anElement5;
		arrayObj[i++] = anElement6;
		arrayObj[i++] = anElement7;
		arrayObj[i++] = anElement8;
		arrayObj[i++] = anElement9;
		arrayObj[i++] = anElement10;
		arrayObj[i++] = anElement11;
		arrayObj[i++] = anElement12;
		arrayObj[i++] = anElement13;
		arrayObj[i++] = anElement14;
		arrayObj[i++] = anElement15;
		arrayObj[i++] = anElement16;

		return arrayObj;
									   }

	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3
									   , Object anElement4, Object anElement5, Object anElement6
									   , Object anElement7, Object anElement8, Object anElement9
									   , Object anElement10, Object anElement11, Object anElement12
									   , Object anElement13, Object anElement14, Object anElement15
									   , Object anElement16, Object anElement17)
									   {
		Object[] arrayObj = new Object[17];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;
		arrayObj[i++] = anElement5;
		arrayObj[i++] = anElement6;
		arrayObj[i++] = anElement7;
		arrayObj[i++] = anElement8;
		arrayObj[i++] = anElement9;
		arrayObj[i++] = anElement10;
		arrayObj[i++] = anElement11;
		arrayObj[i++] = anElement12;
		arrayObj[i++] = anElement13;
		arrayObj[i++] = anElement14;
		arrayObj[i++] = anElement15;
		arrayObj[i++] = anElement16;
		arrayObj[i++] = anElement17;

		return arrayObj;
									   }

	public static Object[] createArray(Object anElement1, Object anElement2, Object anElement3
									   , Object anElement4, Object anElement5, Object anElement6
									   , Object anElement7, Object anElement8, Object anElement9
									   , Object anElement10, Object anElement11, Object anElement12
									   , Object anElement13, Object anElement14, Object anElement15
									   , Object anElement16, Object anElement17, Object anElement18)
									   {
		Object[] arrayObj = new Object[18];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;
		arrayObj[i++] = anElement5;
		arrayObj[i++] = anElement6;
		arrayObj[i++] = anElement7;
		arrayObj[i++] = anElement8;
		arrayObj[i++] = anElement9;
		arrayObj[i++] = anElement10;
		arrayObj[i++] = anElement11;
		arrayObj[i++] = anElement12;
		arrayObj[i++] = anElement13;
		arrayObj[i++] = anElement14;
		arrayObj[i++] = anElement15;
		arrayObj[i++] = anElement16;
		arrayObj[i++] = anElement17;
		arrayObj[i++] = anElement18;

		return arrayObj;
									   }

	/**
	 * build a string array given it's elements
	 */
	public static String[] createStringArray(String anElement1)
	{
		String[] arrayObj = new String[1];
		int i = 0;

		arrayObj[i++] = anElement1;

		return arrayObj;
	}

	public static String[] createStringArray(String anElement1, String anElement2)
	{
		String[] arrayObj = new String[2];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;

		return arrayObj;
	}

	public static String[] createStringArray(String anElement1, String anElement2, String anElement3)
	{
		String[] arrayObj = new String[3];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;

		return arrayObj;
	}

	public static String[] createStringArray(String anElement1, String anElement2, String anElement3, String anElement4)
	{
		String[] arrayObj = new String[4];
		int i = 0;

		arrayObj[i++] = anElement1;
		arrayObj[i++] = anElement2;
		arrayObj[i++] = anElement3;
		arrayObj[i++] = anElement4;

		return arrayObj;
	}

	// array copy
	/**
	 * copy as many elements as fit in both arrays, starting at the first one
	 * <p>
	 *
	 * @param src the array to read (source) (not modified)
	 * @param dst the array to store the data (destinatio) (modified)
	 */
	public static void arrayCopy(Object[] src, Object[] dst){
		int i = -1;
		// Copies min(src.length, dst.length) elements. Any extra destination elements stay
		// untouched.
		int lengthMax = (src.length > dst.length ? dst.length : src.length);
		while(++i < lengthMax) dst[i] = src[i];
	}

	/**
	 * i is used both as a loop control var and as the array indexer
	 * variable in a diferent version from System.arrayCopy
	 * <p>
	 *
	 * @param src the array to read (source) (not modified)
	 * @param dst the array to store the data (destinatio) (modified)
	 * @param srcStart the initial element position to start copy at source
	 * @param dstStart the initial element position to store data a dst
	 * @param copyLength the number of elements to copy or max element to reach
	 */
	public static void arrayCopy(Object[] src, Object[] dst, int srcStart, int dstStart, int copyLength){
		// Clamps copyLength to what the source holds past srcStart. Example: src length 10,
		// srcStart 8 and copyLength 5 give 2. A negative start is not rejected here.
		copyLength = (srcStart+copyLength <= src.length ? copyLength : src.length-srcStart);
		// Applied second, so the final count is the smallest of the requested length, the source
		// room and the destination room.
		copyLength = (dstStart+copyLength <= dst.length ? copyLength : dst.length-dstStart);
		// If src and dst are the same array with dstStart > srcStart, the forward copy re-reads
		// elements it already overwrote.
		int i = -1;
		while(++i < copyLength) dst[dstStart+i] = src[srcStart+i];
	}

	public static void arrayCopy(int[] src, int[] dst){
		int i = -1;
		// Copies only the shorter length. Example: with lengths 3 and 5, only indices 0..2 are
		// written.
		int lengthMax = (src.length > dst.length ? dst.length : src.length);
		while(++i < lengthMax) dst[i] = src[i];
	}

	/**
	 * i is used both as a loop control var and as the array indexer
	 * variable in a diferent version from System.arrayCopy
	 * <p>
	 *
	 * @param src the array to read (source) (not modified)
	 * @param dst the array to store the data (destinatio) (modified)
	 * @param srcStart the initial element position to start copy at source
	 * @param dstStart the initial element position to store data a dst
	 * @param copyLength the number of elements to copy or max element to reach
	 */
	public static void arrayCopy(int[] src, int[] dst, int srcStart, int dstStart, int copyLength){
		// Same two clamps as the Object version: the count is limited by both arrays.
		copyLength = (srcStart+copyLength <= src.length ? copyLength : src.length-srcStart);
		copyLength = (dstStart+copyLength <= dst.length ? copyLength : dst.length-dstStart);
		int i = -1;
		while(++i < copyLength) dst[dstStart+i] = src[srcStart+i];
	}

	/**
	 * i is used both as a loop control var and as the array indexer
	 * variable in a diferent version from System.arrayCopy
	 * <p>
	 *
	 * @param src the array to read (source) (not modified)
	 * @param dst the array to store the data (destinatio) (modified)
	 * @param srcStart the initial element position to start copy at source
	 * @param dstStart the initial element position to store data a dst
	 * @param copyLength the number of elements to copy or max element to reach
	 */
	public static void arrayCopy(byte[] src, byte[] dst, int srcStart, int dstStart, int copyLength){
		// Same clamping as the other ranged copies. When the range is out of bounds, copyLength
		// can come out zero or negative, and then nothing is copied.
		copyLength = (srcStart+copyLength <= src.length ? copyLength : src.length-srcStart);
		copyLength = (dstStart+copyLength <= dst.length ? copyLength : dst.length-dstStart);
		int i = -1;
		while(++i < copyLength) dst[dstStart+i] = src[srcStart+i];
	}

	/**
	 * fill an array with one informed value
	 * <p>
	 *
	 * @param array the array to fill (modified)
	 * @param srcStart the initial element position to fill array
	 * @param copyLength the number of elements to copy or max element to reach
	 * @param val the value to use to fill the array leeds
	 */
	public static void fill(int[] array, int srcStart, int copyLength, int val){
		int i = srcStart - 1;
		// copyLength becomes the exclusive end index. Nothing is clamped, so a range past the
		// array end throws an ArrayIndexOutOfBoundsException after the earlier slots have already
		// been filled.
		copyLength += srcStart;
		while(++i < copyLength) array[i] = val;
	}

	/**
	 * fill an array with one informed value
	 * <p>
	 *
	 * @param array the array to fill (modified)
	 * @param srcStart the initial element position to fill array
	 * @param copyLength the number of elements to copy or max element to reach
	 * @param val the value to use to fill the array leeds, char auto cast to byte
	 */
	public static void fill(byte[] array, int srcStart, int copyLength, byte val){
		int i = srcStart - 1;
		copyLength += srcStart;
		while(++i < copyLength) array[i] = val;
	}

	/**
	 * fill an array with one informed value
	 * <p>
	 *
	 * @param array the array to fill (modified)
	 * @param srcStart the initial element position to fill array
	 * @param copyLength the number of elements to copy or max element to reach
	 * @param val the value to use to fill the array leeds
	 */
	public static void fill(long[] array, int srcStart, int copyLength, long val){
		int i = srcStart - 1;
		copyLength += srcStart;
		while(++i < copyLength) array[i] = val;
	}

	/**
	 * fill an array with one informed value
	 * <p>
	 *
	 * @param array the array to fill (modified)
	 * @param srcStart the initial element position to fill array
	 * @param copyLength the number of elements to copy or max element to reach
	 * @param val the value to use to fill the array leeds
	 */
	public static void fill(float[] array, int srcStart, int copyLength, float val){
		int i = srcStart - 1;
		copyLength += srcStart;
		while(++i < copyLength) array[i] = val;
	}

	/**
	 * fill an array with one informed value
	 * <p>
	 *
	 * @param array the array to fill (modified)
	 * @param srcStart the initial element position to fill array
	 * @param copyLength the number of elements to copy or max element to reach
	 * @param val the value to use to fill the array leeds
	 */
	public static void fill(Object[] array, int srcStart, int copyLength, Object val){
		int i = srcStart - 1;
		copyLength += srcStart;
		while(++i < copyLength) array[i] = val;
	}

	/**
	 * fill the array with the informed array (same instance in each position)
	 * <p>
	 *
	 * @param array the array to fill (modified)
	 * @param srcStart the initial element position to fill array
	 * @param copyLength the number of elements to copy or max element to reach
	 * @param val the value array to fill in the bidimensional array
	 */
	public static void fill(int[][] array, int srcStart, int copyLength, int[] val){
		int i = srcStart - 1;
		// Every filled row refers to the same val instance, so writing through one row changes all
		// of them.
		copyLength += srcStart;
		while(++i < copyLength) array[i] = val;
	}

	// Array append
	/**
	 * creates a whole new array and ammend the second element after de first one
	 * <p>
	 *
	 * @param anArrayBegin array that will be the first part of the returned array (not modified)
	 * @param anArrayEnd array that will be the last part of the returned array (not modified)
	 * @return the constructed array
	 */
	public static byte[] append(byte[] anArrayBegin, byte[] anArrayEnd){
		byte[] arrayRetVal = new byte[anArrayBegin.length+anArrayEnd.length];
		int i = -1;
		while (++i < anArrayBegin.length)
		{
			arrayRetVal[i] = anArrayBegin[i];
		}
		i = -1;
		while (++i < anArrayEnd.length)
		{
			// The second array is placed at offset anArrayBegin.length. Example: {1,2} + {3} gives
			// {1,2,3}.
			arrayRetVal[anArrayBegin.length+i] = anArrayEnd[i];
		}
		return arrayRetVal;
	}

	/**
	 * Builds a whole new array anb ammend the space denoted by anExtraSpace in the end.
	 * We don't care about anExtraSpace data
	 * <p>
	 *
	 * @param anArray array to be expanded (source array)
	 * @param anExtraSpace size of space to be added
	 * @return the constructed array
	 */
	public static byte[] append(byte[] anArray, int anExtraSpace)
	{
		// The added tail is zero-filled by array allocation. A negative anExtraSpace that makes
		// the total length negative throws a NegativeArraySizeException.
		byte[] arrayRetVal = new byte[anArray.length+anExtraSpace];
		int i = -1;
		while (++i < anArray.length)
		{
			arrayRetVal[i] = anArray[i];
		}
		return arrayRetVal;
	}

	/**
	 * creates a whole new array and ammend the second element after de first one
	 * <p>
	 *
	 * @param anArrayBegin array that will be the first part of the returned array
	 * @param anArrayEnd array that will be the last part of the returned array
	 * @return the constructed array
	 */
	public static Object[] append(Object[] anArrayBegin, Object[] anArrayEnd)
	{
		Object[] arrayRetVal = new Object[anArrayBegin.length+anArrayEnd.length];
		int i = -1;
		while (++i < anArrayBegin.length)
		{
			arrayRetVal[i] = anArrayBegin[i];
		}
		i = -1;
		while (++i < anArrayEnd.length)
		{
			arrayRetVal[anArrayBegin.length+i] = anArrayEnd[i];
		}
		return arrayRetVal;
	}

	/**
	 * Builds a whole new array anb ammend the space denoted by anExtraSpace in the end.
	 * We don't care about anExtraSpace data
	 * <p>
	 *
	 * @param anArray array to be expanded (source array)
	 * @param anExtraSpace size of space to be added
	 * @return the constructed array
	 */
	public static Object[] append(Object[] anArray, int anExtraSpace)
	{
		// New trailing slots start as null. The elements themselves are shared with the source
		// array, not copied.
		Object[] arrayRetVal = new Object[anArray.length+anExtraSpace];
		int i = -1;
		while (++i < anArray.length)
		{
			arrayRetVal[i] = anArray[i];
		}
		return arrayRetVal;
	}

	// array clone
	/**
	 * array clone in a given offset and size.
	 * <p>
	 *
	 * @param anArray array to clone data fron
	 * @param anOffset first element to clone data from
	 * @param size number of elements to clone
	 * @return the cloned data in an arrey leeds clone size number
	 */
	public static byte[] cloneArray(byte[] anArray, int anOffset, int size)
	{
		// No bounds are checked against anArray. Reading past its end throws an exception only
		// once the loop gets that far.
		byte[] arrayRetVal = new byte[size];
		int i = -1;
		while (++i < size)
		{
			arrayRetVal[i] = anArray[anOffset+i];
		}
		return arrayRetVal;
	}

	/**
	 * array clone in a given offset and size.
	 * <p>
	 *
	 * @see cloneArray(byte[] anArray, int anOffset, int size)
	 * @param anArray array to clone data fron
	 * @param anOffset first element to clone data from
	 * @param size number of elements to clone
	 * @return the cloned data in an arrey leeds clone size number
	 */
	public static Object[] cloneArray(Object[] anArray, int anOffset, int size)
	{
		Object[] arrayRetVal = new Object[size];
		int i = -1;
		while (++i < size)
		{
			arrayRetVal[i] = anArray[anOffset+i];
		}
		return arrayRetVal;
	}

	// array equals
	/**
	 * static array equality comparation over a range of elements;
	 * all compared elements must be equal to be result be true;
	 * No null clean (tests NPE altoumatically)
	 * <p>
	 *
	 * @param anArrays1 the first array
	 * @param anOffset1 the offset of the data in 1st array at begin
	 * @param anArrays2 the second array
	 * @param anOffset2 the offset of the data in 2nd array at begin
	 * @param size the number of elements to compare
	 * @return true if all elements are equal, else false
	 */
	public static boolean equals(byte[] anArrays1, int anOffset1, byte[] anArrays2, int anOffset2, int size)
	{
		// Decrementing before the test runs the loop exactly size times. size <= 0 returns true
		// without reading either array.
		while(--size>-1)
		{
			if ( anArrays1[anOffset1++] != anArrays2[anOffset2++] ) return false;
		}
		return true;
	}

	/**
	 * static array equality comparation
	 * all arrays must be of equal size and all fields
	 * must be equal to be result be true;
	 * No null clean (tests NPE altoumatically)
	 * <p>
	 *
	 * @param anArrays1 the first array
	 * @param anArrays2 the second array
	 * @return true if all elements are equal, else false
	 */
	public static boolean equals(byte[] anArrays1, byte[] anArrays2)
	{
		// Lengths are compared first, so arrays of different sizes never reach the element loop.
		if ( anArrays1.length != anArrays2.length ) return false;
		int i = -1;
		while(++i < anArrays1.length)
		{
			if ( anArrays1[i] != anArrays2[i] ) return false;
		}
		return true;
	}

	/**
	 * static array equality comparation over a range of elements;
	 * all compared elements must be equal to be result be true;
	 * No null clean (tests NPE altoumatically)
	 * <p>
	 *
	 * @see equals(byte[] anArrays1, int anOffset1, byte[] anArrays2, int anOffset2, int size)
	 * @param anArrays1 the first array
	 * @param anOffset1 the offset of the data in 1st array at begin
	 * @param anArrays2 the second array
	 * @param anOffset2 the offset of the data in 2nd array at begin
	 * @param size the number of elements to compare
	 * @return true if all elements are equal, else false
	 */
	public static boolean equals(int[] anArrays1, int anOffset1, int[] anArrays2, int anOffset2, int size)
	{
		while(--size>-1)
		{
			if ( anArrays1[anOffset1++] != anArrays2[anOffset2++] ) return false;
		}
		return true;
	}

	/**
	 * static array equality comparation
	 * all arrays must be of equal size and all fields
	 * must be equal to be result be true;
	 * No null clean (tests NPE altoumatically)
	 * <p>
	 *
	 * @see equals(byte[] anArrays1, byte[] anArrays2)
	 * @param anArrays1 the first array
	 * @param anArrays2 the second array
	 * @return true if all elements are equal, else false
	 */
	public static boolean equals(int[] anArrays1, int[] anArrays2)
	{
		if ( anArrays1.length != anArrays2.length ) return false;
		int i = -1;
		while(++i < anArrays1.length)
		{
			if ( anArrays1[i] != anArrays2[i] ) return false;
		}
		return true;
	}

	/**
	 * static array equality comparation over a range of elements;
	 * all compared elements must be equal to be result be true;
	 * No null clean (tests NPE altoumatically)
	 * <p>
	 *
	 * @see equals(byte[] anArrays1, int anOffset1, byte[] anArrays2, int anOffset2, int size)
	 * @param anArrays1 the first array
	 * @param anOffset1 the offset of the data in 1st array at begin
	 * @param anArrays2 the second array
	 * @param anOffset2 the offset of the data in 2nd array at begin
	 * @param size the number of elements to compare
	 * @return true if all elements are equal, else false
	 */
	public static boolean equals(Object[] anArrays1, int anOffset1, Object[] anArrays2, int anOffset2, int size)
	{
		while(--size>-1)
		{
			// Uses equals, so a null element in the first array throws an exception, while a null
			// in the second compares as unequal.
			if ( ! anArrays1[anOffset1++].equals( anArrays2[anOffset2++] ) ) return false;
		}
		return true;
	}

	/**
	 * static array equality comparation
	 * all arrays must be of equal size and all fields
	 * must be equal to be result be true;
	 * No null clean (tests NPE altoumatically)
	 * <p>
	 *
	 * @see equals(byte[] anArrays1, byte[] anArrays2)
	 * @param anArrays1 the first array
	 * @param anArrays2 the second array
	 * @return true if all elements are equal, else false
	 */
	public static boolean equals(Object[] anArrays1, Object[] anArrays2)
	{
		if ( anArrays1.length != anArrays2.length ) return false;
		int i = -1;
		while(++i < anArrays1.length)
		{
			// The same null rule applies here: only elements of the first array must be non-null.
			if ( ! anArrays1[i].equals( anArrays2[i] ) ) return false;
		}
		return true;
	}

	/**
	 * Obtain a hash for the actual array
	 * Obs: elements must be ansi strings (only their byte content is used)
	 * <p>
	 *
	 * @param array the byte entry array
	 * @param offset the first element of the array to be processed
	 * @param size the size of the array elements to be used
	 * @return the hash (-1 if array is null)
	 */
	public int getHash(byte[] array, int offset, int size)
	{
		if(array==null) return -1;
		int hash = 0;
		final int max = offset + size;
		while(offset<max)
		{
			// The post-increment of offset happens after its value is used, so byte k is weighted
			// by its own index. Example: {5, 7} gives 5*0*30 + 7*1*30 = 210. The first byte of a
			// whole array therefore never contributes, and the int sum may overflow and wrap.
			hash += (array[offset] * offset++ * 30);
		}
		return hash;
	}

	/**
	 * Obtain a hash for the actual array
	 * Obs: elements must be ansi strings (only their byte content is used)
	 * <p>
	 *
	 * @param array the byte entry array
	 * @return the hash (-1 if array is null)
	 */
	public int getHash(byte[] array)
	{
		if(array==null) return -1;
		int hash = 0;
		final int max = array.length;
		int offset = 0;
		while(offset<max)
		{
			// Same weighting as the ranged version: hash({5, 7}) = 210, and reordering the bytes
			// changes the result.
			hash += (array[offset] * offset++ * 30);
		}
		return hash;
	}

	/**
	 * Takes the raw bytes of a field and returns it's legth in JVM form.
	 *
	 * @param arrayJVM the raw field information
	 * @param offsetJVM the offset to cosidere as the field start
	 * @param sizeJVM the number of raw bytes
	 * @return the length of the field in TLV format
	 */
	public static int getJVMFormatLength(byte[] arrayJVM, int offsetJVM, int sizeJVM)
	{
		final int offsetLen = offsetJVM;
		int len = 0;
		int i = 0;
		// count all
		int c;
		// Scans the sizeJVM raw bytes from offsetJVM; the two length bytes are added at the end.
		for ( i=offsetLen ; i<offsetJVM+sizeJVM ; i++)
		{
			// The byte is sign-extended when stored in the int c, so c ranges from -128 to 127.
			// Bytes 0x80..0xFF arrive as negative values.
			c = arrayJVM[i];
			if ( (c >= 0x01) && (c <= 0x7F) )
			{
				// only 1 char
				len++;
			}
			else if (c > 0x07FF)
			{
				len += 3;
			}
			else
			{
				len += 2;
			}
		}
		// the two leading bytes are counted too
		return len + 2;
	}

	/**
	 * Convert a int array to a float array
	 * <p>
	 *
	 * @param arrayInt the integer array to convert
	 * @return the converted array
	 */
	public static float[] toFloatArray(int[] arrayInt){
		float[] floatArray = new float[arrayInt.length];
		return toFloatArray(arrayInt, floatArray);
	}

	/**
	 * Convert a int array to a float array. Put the data in the array received
	 * <p>
	 *
	 * @param arrayInt the integer array to convert
	 * @param floatArray the array to put the data
	 * @return the converted array
	 */
	public static float[] toFloatArray(int[] arrayInt, final float[] floatArray){
		for(int i=0;i<floatArray.length;i++){
			// The loop runs to floatArray.length, so arrayInt must be at least that long. int
			// values above 2^24 can lose precision as float.
			floatArray[i] = arrayInt[i];
		}
		return floatArray;
	}


	/**
	 * Convert a float array to a int array
	 * <p>
	 *
	 * @param arrayFloat the float array to convert
	 * @return the converted array
	 */
	public static int[] toIntArray(float[] arrayFloat){
		int[] intArray = new int[arrayFloat.length];
		return toIntArray(arrayFloat, intArray);
	}

	/**
	 * Convert a float array to a int array. Put the data in the array received
	 * <p>
	 *
	 * @param arrayFloat the float array to convert
	 * @param intArray the array to put the data
	 * @return the converted array
	 */
	public static int[] toIntArray(float[] arrayFloat, final int[] intArray){
		System.err.println("toIntArray:in");
		for(int i=0;i<intArray.length;i++){
			// The cast truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2. NaN becomes 0,
			// and out-of-range values saturate at the int limits.
			intArray[i] = (int)arrayFloat[i];
		}
		System.err.println("toIntArray:out");
		return intArray;
	}

	/**
	 * Convert a linear array to a bidimensional array
	 * <p>
	 *
	 * @param arrayFloat the linear array to convert (must match [rows X columns])
	 * @param rows the number of array's rows
	 * @return the converted array
	 */
	public static float[][] toBidiArray(float[] arrayFloat, int rows){
		// Integer division: with length 7 and 2 rows there are 3 columns, and the last element is
		// ignored. rows = 0 throws an ArithmeticException.
		int columns = arrayFloat.length / rows;
		float[][] matrixFloat = new float[rows][columns];
		return toBidiArray(arrayFloat, rows, matrixFloat);
	}

	/**
	 * Convert a linear array to a bidimensional array. Put the data in the bidi array received
	 * <p>
	 *
	 * @param arrayFloat The array of floats to process (must match [rows X columns]
	 * @param rows the number of array's rows
	 * @param matrixFloat the matrix to process and put the data. This array must have for each row a vector of the same size
	 * @return the converted array
	 */
	public static float[][] toBidiArray(float[] arrayFloat, int rows, final float[][] matrixFloat){
		int columns = arrayFloat.length / rows;
		for(int i=0;i<rows;i++){
			for(int j=0;j<columns;j++){
				// Row-major layout: element (i, j) is read from index i*columns + j.
				matrixFloat[i][j] = arrayFloat[i*columns+j];
			}
		}
		return matrixFloat;
	}


	/**
	 * Convert a bidimensional array to a linear array
	 * <p>
	 *
	 * @param matrixFloat the bidimensional array to convert (each row of the same size)
	 * @return the converted array
	 */
	public static float[] toOnediArray(float[][] matrixFloat){
		int rows = matrixFloat.length;
		// The column count comes from row 0. Shorter later rows throw an exception, and longer
		// ones are truncated.
		int columns = matrixFloat[0].length;
		float[] arrayFloat = new float[rows*columns];
		return toOnediArray(matrixFloat, arrayFloat);
	}

	/**
	 * Convert a bidimensional array to a linear array
	 * <p>
	 *
	 * @param matrixFloat The matrix to process - this matrix must be matched in a single row
	 * @param arrayFloat the array of floats to put the data. The size must be equal the matrix bidimensional dimentions time
	 * @return the converted array
	 */
	public static float[] toOnediArray(float[][] matrixFloat, final float[] arrayFloat){
		System.err.println("toOnediArray:in");
		int rows = matrixFloat.length;
		int columns = matrixFloat[0].length;
		for(int i=0;i<rows;i++){
			for(int j=0;j<columns;j++){
				// Writes in row-major order, the inverse of toBidiArray.
				arrayFloat[i*columns+j] = matrixFloat[i][j];
			}
		}
		System.err.println("toOnediArray:out");
		return arrayFloat;
	}


	/**
	 * return the array contents as a single string in format array[0], array[1], ..., array[size-1]
	 * <p>
	 *
	 * @param array the float array
	 * @return a string representing the matrix
	 */
	public static String toString(float[] array){
		if(array == null) return "";
		StringBuffer strRet = new StringBuffer("");
		for(int i=0;i<array.length;i++){
			strRet.append(array[i]);
			// No separator is added after the last element. A null array yields an empty string
			// rather than "null".
			if(i<array.length-1) strRet.append(", ");
		}
		return strRet.toString();
	}

	/**
	 * return the array contents as a single string in format array[0], array[1], ..., array[size-1]
	 * <p>
	 *
	 * @param array the integer array
	 * @return a string representing the matrix
	 */
	public static String toString(int[] array){
		if(array == null) return "";
		StringBuffer strRet = new StringBuffer("");
		for(int i=0;i<array.length;i++){
			strRet.append(array[i]);
			if(i<array.length-1) strRet.append(", ");
		}
		return strRet.toString();
	}


	/**
	 * return the array contents as a single string in format array[0], array[1], ..., array[size-1]
	 * <p>
	 *
	 * @param array the boolean array containing the lines of the matrix
	 * @return a string representing the lined matrix
	 */
	public static String toString(boolean[] array){
		if(array == null) return "";
		StringBuffer strRet = new StringBuffer("");
		for(int i=0;i<array.length;i++){
			strRet.append(array[i]);
			if(i<array.length-1) strRet.append(", ");
		}
		return strRet.toString();
	}

	/**
	 * return the array contents as a single string in format array[0], array[1], ..., array[size-1]
	 * <p>
	 *
	 * @param array the object array containing the lines of the matrix
	 * @return a string representing the lined matrix
	 */
	public static String toString(Object[] array){
		if(array == null) return "";
		StringBuffer strRet = new StringBuffer("");
		for(int i=0;i<array.length;i++){
			// A null element is appended as the text "null" by StringBuffer.
			strRet.append(array[i]);
			if(i<array.length-1) strRet.append(", ");
		}
		return strRet.toString();
	}

	public static String toString(float[] array, int columns, int maxDigits, int maxFraction){
		if(array == null) return "";
		NumberFormat fmrt = NumberFormat.getInstance();
		fmrt.setMaximumFractionDigits(maxFraction);
		fmrt.setMinimumFractionDigits(maxFraction);
		fmrt.setMaximumIntegerDigits(maxDigits);
		// The minimum integer digits pad with leading zeros. Example: maxDigits 3 turns 5 into
		// "005"; larger integer parts are cut down to their low maxDigits digits.
		fmrt.setMinimumIntegerDigits(maxDigits);

		StringBuffer strRet = new StringBuffer("");
		// Trailing elements that do not fill a complete row are not printed.
		int rows = array.length / columns;
		for(int i=0;i<rows;i++){
			for(int j=0;j<columns;j++){
				// The leading space for non-negative values lines the columns up against the minus
				// sign of negative values.
				if(array[i*columns+j]>=0) strRet.append(" ");
				strRet.append(fmrt.format(array[i*columns+j]));
				if(j<columns-1) strRet.append(",");
			}
			// Rows are separated by CRLF, and no line break is added after the last row.
			if(i<rows-1) strRet.append("\r\n");
		}
		return strRet.toString();
	}

	/**
	 * return the array contents as a single formatted line
	 * <p>
	 *
	 * @param array the double array containing all values to convert
	 * @return a string representing the matrix
	 */
	public static String toString(double[] array){
		// Prints everything as one row, with up to 10 integer digits and exactly 4 fraction
		// digits.
		if(array.length == 0) return "";
		return toString(array, array.length, 10, 4);
	}

	/**
	 * return the array contents as formatted lines of columns values
	 * <p>
	 *
	 * @param array the double array containing the lines of the matrix
	 * @param columns the number of columns in which to build the main array
	 * @param maxDigits the maximum number of digits to the left of the decimal point
	 * @param maxFraction the maximum number of ditis to the right of the decimal point
	 * @return a string representing the lined matrix
	 */
	public static String toString(double[] array, int columns, int maxDigits, int maxFraction){
		if(array == null) return "";
		NumberFormat fmrt = NumberFormat.getInstance();
		fmrt.setMaximumFractionDigits(maxFraction);
		fmrt.setMinimumFractionDigits(maxFraction);
		// Unlike the float and int versions, no minimum integer digits are set, so no zero-padding
		// is added.
		fmrt.setMaximumIntegerDigits(maxDigits);

		StringBuffer strRet = new StringBuffer("");
		int rows = array.length / columns;
		for(int i=0;i<rows;i++){
			for(int j=0;j<columns;j++){
				if(array[i*columns+j]>=0) strRet.append(" ");
				strRet.append(fmrt.format(array[i*columns+j]));
				if(j<columns-1) strRet.append(",");
			}
			if(i<rows-1) strRet.append("\r\n");
		}
		return strRet.toString();
	}

	/**
	 * return the array contents as formatted lines of columns values
	 * <p>
	 *
	 * @param array the double array containing the lines of the matrix
	 * @param columns the number of columns in which to build the main array
	 * @param maxDigits the maximum number of digits to the left of the decimal point
	 * @param maxFraction the maximum number of ditis to the right of the decimal point
	 * @param size the number of elements to use to build the matrix
	 * @return a string representing the lined matrix
	 */
	public static String toString(double[] array, int columns, int maxDigits, int maxFraction, int size){
		if(array == null) return "";
		NumberFormat fmrt = NumberFormat.getInstance();
		fmrt.setMaximumFractionDigits(maxFraction);
		fmrt.setMinimumFractionDigits(maxFraction);
		fmrt.setMaximumIntegerDigits(maxDigits);

		StringBuffer strRet = new StringBuffer("");
		// Uses size instead of array.length, so only the first (size / columns) * columns values
		// are printed.
		int rows = size / columns;
		for(int i=0;i<rows;i++){
			for(int j=0;j<columns;j++){
				if(array[i*columns+j]>=0) strRet.append(" ");
				strRet.append(fmrt.format(array[i*columns+j]));
				if(j<columns-1) strRet.append(",");
			}
			if(i<rows-1) strRet.append("\r\n");
		}
		return strRet.toString();
	}

	/**
	 * return the array contents as formatted lines of columns values
	 * <p>
	 *
	 * @param array the integer array containing the lines of the matrix
	 * @param columns the number of columns in which to build the main array
	 * @param maxDigits the maximum number of digits to the left of the decimal point
	 * @param maxFraction the maximum number of ditis to the right of the decimal point
	 * @return a string representing the lined matrix
	 */
	public static String toString(int[] array, int columns, int maxDigits, int maxFraction){
		if(array == null) return "";
		NumberFormat fmrt = NumberFormat.getInstance();
		fmrt.setMaximumFractionDigits(maxFraction);
		fmrt.setMinimumFractionDigits(maxFraction);
		fmrt.setMaximumIntegerDigits(maxDigits);
		fmrt.setMinimumIntegerDigits(maxDigits);

		StringBuffer strRet = new StringBuffer("");
		int rows = array.length / columns;
		for(int i=0;i<rows;i++){
			for(int j=0;j<columns;j++){
				if(array[i*columns+j]>=0) strRet.append(" ");
				strRet.append(fmrt.format(array[i*columns+j]));
				if(j<columns-1) strRet.append(",");
			}
			if(i<rows-1) strRet.append("\r\n");
		}
		return strRet.toString();
	}

	/**
	 * return the array contents as formatted lines of columns values
	 * <p>
	 *
	 * @param array the integer array containing the lines of the matrix
	 * @param columns the number of columns in which to build the main array
	 * @param maxDigits the maximum number of digits to the left of the decimal point
	 * @return a string representing the lined matrix
	 */
	public static String toString(int[] array, int columns, int maxDigits){
		if(array == null) return "";
		NumberFormat fmrt = NumberFormat.getInstance();
		fmrt.setMaximumFractionDigits(0);
		fmrt.setMinimumFractionDigits(0);
		fmrt.setMaximumIntegerDigits(maxDigits);
		fmrt.setMinimumIntegerDigits(maxDigits);

		StringBuffer strRet = new StringBuffer("");
		int rows = array.length / columns;
		for(int i=0;i<rows;i++){
			for(int j=0;j<columns;j++){
				if(array[i*columns+j]>=0) strRet.append(" ");
				strRet.append(fmrt.format(array[i*columns+j]));
				if(j<columns-1) strRet.append(",");
			}
			if(i<rows-1) strRet.append("\r\n");
		}
		return strRet.toString();
	}

	/**
	 * return the matrix contents as formatted lines, one per row
	 * <p>
	 *
	 * @param arrayArray the float matrix containing the lines
	 * @param maxDigits the maximum number of digits to the left of the decimal point
	 * @param maxFraction the maximum number of ditis to the right of the decimal point
	 * @return a string representing the lined matrix
	 */
	public static String toString(float[][] arrayArray, int maxDigits, int maxFraction){
		if(arrayArray == null) return "";
		NumberFormat fmrt = NumberFormat.getInstance();
		fmrt.setMaximumFractionDigits(maxFraction);
		fmrt.setMinimumFractionDigits(maxFraction);
		fmrt.setMaximumIntegerDigits(maxDigits);
		fmrt.setMinimumIntegerDigits(maxDigits);

		StringBuffer strRet = new StringBuffer("");
		int rows = arrayArray.length;
		// The width comes from row 0. Every row must be at least that long.
		int columns = arrayArray[0].length;
		for(int i=0;i<rows;i++){
			float[] array = arrayArray[i];
			for(int j=0;j<columns;j++){
				if(array[j]>=0) strRet.append(" ");
				strRet.append(fmrt.format(array[j]));
				if(j<columns-1) strRet.append(",");
			}
			if(i<rows-1) strRet.append("\r\n");
		}
		return strRet.toString();
	}

	public static double getMin(double[] arrayDbl){
		// An empty array throws an exception. Starting with element 0 lets the loop begin at 1.
		double val = arrayDbl[0];
		// A NaN compares false against everything, so it is never chosen as the minimum unless it
		// sits at index 0.
		for(int j=1;j<arrayDbl.length;j++) if(arrayDbl[j] < val) val = arrayDbl[j];
		return val;
	}

	public static void sort(final int[] v)
	{
		// An empty array gives r = -1, so r > l is false and nothing happens.
		qsort(v, 0, v.length - 1);
	}
	// quicksort using the last element as pivot
	public static void qsort(int[] a, int l, int r)
	{
		int v = 0, i = 0, j = 0, t = 0;

		if (r > l)
		{
			// Pivot is a[r]. The left scan needs no bound because a[r] == v stops it at r at the
			// latest. The right scan is bounded by i < j.
			v = a[r]; i = l - 1; j = r;
			for (;;)
			{
				while (a[++i] < v);
				while (i < j && a[--j] > v);
				if (i >= j) break;
				t = a[i]; a[i] = a[j]; a[j] = t;
			}
			// Places the pivot at its final position i; all of l..i-1 are <= pivot and all of
			// i+1..r are >= pivot.
			t = a[i]; a[i] = a[r]; a[r] = t;
			// Recursion depth can grow to the range length on already sorted input, because the
			// last element is the pivot.
			qsort(a, l, i - 1);
			qsort(a, i + 1, r);
		}
	}
	public static void sort(double[] v)
	{
		qsort(v, 0, v.length - 1);
	}
	// quicksort using the last element as pivot
	public static void qsort(double[] a, int l, int r)
	{
		// Logs on every recursive call, including the empty ranges.
		log.debug("l,r: " + l + ", " + r);
		int i = 0, j = 0;
		double v = 0;
		double t = 0;
		if (r > l)
		{
			// With NaN as the pivot, every < and > comparison is false, so the scans stop on every
			// element. With NaN elsewhere in the range, the left scan can pass index r and leave
			// the array's bounds.
			v = a[r]; i = l - 1; j = r;
			for (;;)
			{
				while (a[++i] < v);
				while (i < j && a[--j] > v);
				if (i >= j) break;
				t = a[i]; a[i] = a[j]; a[j] = t;
			}
			t = a[i]; a[i] = a[r]; a[r] = t;
			qsort(a, l, i - 1);
			qsort(a, i + 1, r);
		}
	}

	public static void sort(final int[] v, int[] idx, int offset, int size){
		// size is treated as an end bound here: the range sorted is offset..size-1, not size
		// elements starting at offset.
		qsort(v, idx, offset, size - 1);
	}
	// sorts a and applies the same swaps to idx
	public static void qsort(final int[] a, int[] idx, int l, int r)
	{
		int v = 0, i = 0, j = 0, t = 0;
		int vIdx = 0, tIdx = 0;

		if (r > l)
		{
			v = a[r]; i = l - 1; j = r;
			// vIdx is assigned but never read afterwards.
			vIdx = idx[r];
			for (;;)
			{
				while (a[++i] < v);
				while (i < j && a[--j] > v);
				if (i >= j) break;
				t = a[i]; a[i] = a[j]; a[j] = t;
				// Every swap made in a is mirrored in idx, so idx[k] keeps following the value now
				// at a[k]. idx must be at least as long as r+1.
				tIdx = idx[i]; idx[i] = idx[j]; idx[j] = tIdx;
			}
			t = a[i]; a[i] = a[r]; a[r] = t;
			// The pivot swap is mirrored too; skipping it would misalign idx for the pivot value.
			tIdx = idx[i]; idx[i] = idx[r]; idx[r] = tIdx;
			qsort(a, idx, l, i - 1);
			qsort(a, idx, i + 1, r);
		}
	}

	public static void sort(final double[] v, int[] idx, int offset, int size){
		// As with the int version, the sorted range is offset..size-1.
		qsort(v, idx, offset, size - 1);
	}
	// sorts a and applies the same swaps to idx
	public static void qsort(final double[] a, int[] idx, int l, int r)
	{
		int i = 0, j = 0;
		double v = 0;
		double t = 0;
		int vIdx = 0, tIdx = 0;

		if (r > l)
		{
			v = a[r]; i = l - 1; j = r;
			vIdx = idx[r];
			for (;;)
			{
				while (a[++i] < v);
				while (i < j && a[--j] > v);
				if (i >= j) break;
				t = a[i]; a[i] = a[j]; a[j] = t;
				// Each swap of values is mirrored in idx so the index permutation stays paired
				// with a.
				tIdx = idx[i]; idx[i] = idx[j]; idx[j] = tIdx;
			}
			t = a[i]; a[i] = a[r]; a[r] = t;
			tIdx = idx[i]; idx[i] = idx[r]; idx[r] = tIdx;
			qsort(a, idx, l, i - 1);
			qsort(a, idx, i + 1, r);
		}
	}

}
