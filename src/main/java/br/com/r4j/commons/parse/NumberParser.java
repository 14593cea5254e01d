package br.com.r4j.commons.parse;

public class NumberParser {
   /**
    * Reads digits from idxEnd - 1 back to idxBegin, idxEnd exclusive. An empty range gives 0. The
    * characters are assumed to be digits; the value is built as a double, so long parts do not
    * overflow.
    */
   public static double parsePositiveInt( char[] inputChars, int idxBegin, int idxEnd ) {
		double num= 0;
		int charInt= 0;
		double pow= 1;

		while( --idxEnd >= idxBegin ) {
			charInt= inputChars[idxEnd] - '0';
			num= num + (charInt * pow);
			pow= pow * 10;
		} 

		return num;
	}
}
