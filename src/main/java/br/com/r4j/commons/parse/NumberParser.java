package br.com.r4j.commons.parse;

public class NumberParser {
   /**
    * Reads digits from idxEnd - 1 back to idxBegin, idxEnd exclusive. An empty range gives 0. The
    * characters are assumed to be digits, and more than about nine digits overflows int.
    */
   public static int parsePositiveInt( char[] inputChars, int idxBegin, int idxEnd ) {
		int num= 0;
		int charInt= 0;
		int pow= 1;

		while( --idxEnd >= idxBegin ) {
			charInt= inputChars[idxEnd] - '0';
			num= num + (charInt * pow);
			pow= pow * 10;
		} 

		return num;
	}
}
