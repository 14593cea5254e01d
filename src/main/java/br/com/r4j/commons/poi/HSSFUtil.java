/*
 * Reads values out of old-format Excel cells through Apache POI HSSF, turning each into an
 * Integer, double, Date or String and falling back to null or a caller's default when the cell is
 * null or its text will not parse. It also converts references such as "AB12" into zero-based
 * column and row numbers held in CellIndex, and getCellName turns them back. The public int fields
 * name zero-based column and row indices for callers that address cells directly.
 */
package br.com.r4j.commons.poi;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFCell;

public class HSSFUtil {
	private static Log log = LogFactory.getLog(HSSFUtil.class);
	
	/**
	 * Each column field below takes the next value of this counter at class initialisation, so
	 * their order sets their values: A is 0, Z is 25, AA is 26 and BZ is 77, and afterwards
	 * countCol holds 78. Inserting or reordering a field shifts every later one, and since all are
	 * public and non-final, a write to any of them is seen by all callers.
	 */
	public static int countCol=0;
	public static int A  = countCol++;
	public static int B  = countCol++;
	public static int C  = countCol++;
	public static int D  = countCol++;
	public static int E  = countCol++;
	public static int F  = countCol++;
	public static int G  = countCol++;
	public static int H  = countCol++;
	public static int I  = countCol++;
	public static int J  = countCol++;
	public static int K  = countCol++;
	public static int L  = countCol++;
	public static int M  = countCol++;
	public static int N  = countCol++;
	public static int O  = countCol++;
	public static int P  = countCol++;
	public static int Q  = countCol++;
	public static int R  = countCol++;
	public static int S  = countCol++;
	public static int T  = countCol++;
	public static int U  = countCol++;
	public static int V  = countCol++;
	public static int W  = countCol++;
	public static int X  = countCol++;
	public static int Y  = countCol++;
	public static int Z  = countCol++;
	public static int AA  = countCol++;
	public static int AB  = countCol++;
	public static int AC  = countCol++;
	public static int AD  = countCol++;
	public static int AE  = countCol++;
	public static int AF  = countCol++;
	public static int AG  = countCol++;
	public static int AH  = countCol++;
	public static int AI  = countCol++;
	public static int AJ  = countCol++;
	public static int AK  = countCol++;
	public static int AL  = countCol++;
	public static int AM  = countCol++;
	public static int AN  = countCol++;
	public static int AO  = countCol++;
	public static int AP  = countCol++;
	public static int AQ  = countCol++;
	public static int AR  = countCol++;
	public static int AS  = countCol++;
	public static int AT  = countCol++;
	public static int AU  = countCol++;
	public static int AV  = countCol++;
	public static int AW  = countCol++;
	public static int AX  = countCol++;
	public static int AY  = countCol++;
	public static int AZ  = countCol++;
	public static int BA  = countCol++;
	public static int BB  = countCol++;
	public static int BC  = countCol++;
	public static int BD  = countCol++;
	public static int BE  = countCol++;
	public static int BF  = countCol++;
	public static int BG  = countCol++;
	public static int BH  = countCol++;
	public static int BI  = countCol++;
	public static int BJ  = countCol++;
	public static int BK  = countCol++;
	public static int BL  = countCol++;
	public static int BM  = countCol++;
	public static int BN  = countCol++;
	public static int BO  = countCol++;
	public static int BP  = countCol++;
	public static int BQ  = countCol++;
	public static int BR  = countCol++;
	public static int BS  = countCol++;
	public static int BT  = countCol++;
	public static int BU  = countCol++;
	public static int BV  = countCol++;
	public static int BW  = countCol++;
	public static int BX  = countCol++;
	public static int BY  = countCol++;
	public static int BZ  = countCol++;
	
	/**
	 * Same scheme for rows: ROW_1 is 0 and ROW_49 is 48, the zero-based index of the one-based row
	 * number in the name, and countRow ends at 49.
	 */
	public static int countRow = 0;
	public static int ROW_1 = countRow++;
	public static int ROW_2 = countRow++;
	public static int ROW_3 = countRow++;
	public static int ROW_4 = countRow++;
	public static int ROW_5 = countRow++;
	public static int ROW_6 = countRow++;
	public static int ROW_7 = countRow++;
	public static int ROW_8 = countRow++;
	public static int ROW_9 = countRow++;
	public static int ROW_10 = countRow++;
	public static int ROW_11 = countRow++;
	public static int ROW_12 = countRow++;
	public static int ROW_13 = countRow++;
	public static int ROW_14 = countRow++;
	public static int ROW_15 = countRow++;
	public static int ROW_16 = countRow++;
	public static int ROW_17 = countRow++;
	public static int ROW_18 = countRow++;
	public static int ROW_19 = countRow++;
	public static int ROW_20 = countRow++;
	public static int ROW_21 = countRow++;
	public static int ROW_22 = countRow++;
	public static int ROW_23 = countRow++;
	public static int ROW_24 = countRow++;
	public static int ROW_25 = countRow++;
	public static int ROW_26 = countRow++;
	public static int ROW_27 = countRow++;
	public static int ROW_28 = countRow++;
	public static int ROW_29 = countRow++;
	public static int ROW_30 = countRow++;
	public static int ROW_31 = countRow++;
	public static int ROW_32 = countRow++;
	public static int ROW_33 = countRow++;
	public static int ROW_34 = countRow++;
	public static int ROW_35 = countRow++;
	public static int ROW_36 = countRow++;
	public static int ROW_37 = countRow++;
	public static int ROW_38 = countRow++;
	public static int ROW_39 = countRow++;
	public static int ROW_40 = countRow++;
	public static int ROW_41 = countRow++;
	public static int ROW_42 = countRow++;
	public static int ROW_43 = countRow++;
	public static int ROW_44 = countRow++;
	public static int ROW_45 = countRow++;
	public static int ROW_46 = countRow++;
	public static int ROW_47 = countRow++;
	public static int ROW_48 = countRow++;
	public static int ROW_49 = countRow++;
	
	private static NumberFormat numberFormat = new DecimalFormat("##########");
	/**
	 * Day, month and four-digit year, used by getDateValue when it is given no format.
	 */
	private static SimpleDateFormat  dtFormatStd = new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * Text cells are parsed as a whole integer, so "12" gives 12 but "12.0" or " 12" give null.
	 * Any other cell type goes through getNumericCellValue and the cast truncates toward zero, so
	 * 3.9 gives 3 and -3.9 gives -3. A null cell or any exception while reading yields null.
	 */
	public static Integer getIntegerValue(HSSFCell celData) {
		if (celData ==null)
			return null;
		switch (celData.getCellType()) {
			case HSSFCell.CELL_TYPE_STRING: 
				try {
					return new Integer(celData.getStringCellValue());
				}catch (Exception e ){
				}
				return null;
			default:
				try {
					return new Integer( (int) celData.getNumericCellValue());
				}catch (Exception e ){
				}
			return null;
		}
	}

	/**
	 * Text is read with commas turned into dots, so "1,5" gives 1.5, while "1.234,5" becomes
	 * "1.234.5", fails to parse and returns defaultVal. A null cell or a failing numeric read also
	 * returns defaultVal.
	 */
	public static double getDoubleValue(HSSFCell celData, double defaultVal) {
		if (celData ==null)
			return defaultVal;
		switch (celData.getCellType()) {
			case HSSFCell.CELL_TYPE_STRING: 
				try {
					return new Double(celData.getStringCellValue().replace(',', '.'));
				}catch (Exception e ){
				}
				return defaultVal;
			default:
				try {
					return celData.getNumericCellValue();
				}catch (Exception e ){
				}		return defaultVal;
		}
	}

	public static Date getDateValue(HSSFCell celData) {
		return getDateValue(celData, null);
	}
		
	/**
	 * A null format falls back to dtFormatStd. Text cells that do not parse give null, while every
	 * non-text cell is handed to getDateCellValue, whose exceptions are not caught here.
	 */
	public static Date getDateValue(HSSFCell celData, DateFormat dtFormatStdParam) {
		if (celData ==null)
			return null;
		if (dtFormatStdParam == null)
			dtFormatStdParam = dtFormatStd;
		switch (celData.getCellType()) {
			case HSSFCell.CELL_TYPE_STRING: 
				try {
					return dtFormatStdParam.parse(celData.getStringCellValue());
				}catch (Exception eee ){
				}
				return null;
			default:
				return celData.getDateCellValue();
		}
	}
	 /**
	  * Non-text cells are rendered from their numeric value, so a cell holding 5 gives "5.0".
	  */
	 public static String getStringValue(HSSFCell celData){
		   		if (celData==null)
		   			return null;
		   		switch (celData.getCellType()) {
		   			case HSSFCell.CELL_TYPE_STRING:
		   				return celData.getStringCellValue();
		   			default:
		   				return "" + celData.getNumericCellValue();
		   		}
		   }
	 /**
	  * Maps null to "" and, when bZeroIsNull is set, also maps text that trims to "0" to ""; every
	  * other value is returned untrimmed.
	  */
	 public static String getStringValue(boolean bZeroIsNull, HSSFCell celData){
 		String strVal = getStringValue(celData);
 		return (strVal==null || (bZeroIsNull && strVal.trim().equals("0")))?"":strVal;
 }

   /**
    * Accepts letters then digits, as in "AB12", or digits then letters, as in "12AB", in either
    * case since the text is upper-cased first. Tracing "AB12": the letters span 0..1 and the
    * digits 2..3, B counts 2 and A counts 26, giving 28 and col 27; the digits give 12 and row 11.
    * A part that is absent, as in "C" or "5", leaves its sum at 0 and ends at -1. Null or empty
    * input throws before any scan.
    */
   public static CellIndex parse(String strCell){
		CellIndex idxCell = new CellIndex();
		strCell = strCell.toUpperCase();
		char[] arrayChar = new char[strCell.length()];
		strCell.getChars(0, strCell.length(), arrayChar, 0);
		int idxRowBegin=0;
		int idxRowEnd=0;
		int idxColBegin=0;
		int idxColEnd=0;
		// The first character decides which part comes first; the scan for that part stops at the
		// first character of the other kind, and everything after that is taken as the second
		// part.
		if (arrayChar[0]>='0' && arrayChar[0]<='9'){
			idxRowBegin=0;
			for (idxRowEnd=0; (idxRowEnd<arrayChar.length) &&
									(arrayChar[idxRowEnd]>='0' && arrayChar[idxRowEnd]<='9'); idxRowEnd++);
			idxColBegin = idxRowEnd;
			idxColEnd = arrayChar.length;
		}else{
			idxColBegin=0;
			for (idxColEnd=0; (idxColEnd<arrayChar.length) &&
									(arrayChar[idxColEnd]>='A' && arrayChar[idxColEnd]<='Z'); idxColEnd++);
			idxRowBegin = idxColEnd;
			idxRowEnd = arrayChar.length;
		}
		// Turn the exclusive end positions into the last index of each part, so the loops below
		// can read right to left.
		idxRowEnd--;
		idxColEnd--;
		int peso = 1;
		idxCell.col=0;
		while (idxColEnd>=idxColBegin){
			// Letters are weighted right to left in base 26, with 'A' (65) counting 1 and no zero
			// digit, so "Z" is 26 and "AA" is 27; one is taken off below.
			idxCell.col += peso * ((int)arrayChar[idxColEnd]-64);
			peso*=26;
			idxColEnd--;
		}
		// Make the one-based column zero-based, so "A" gives 0 and matches the A field.
		idxCell.col--;
		peso = 1;
		idxCell.row=0;
		while (idxRowEnd>= idxRowBegin){
			// Decimal digits weighted by powers of ten, rightmost first.
			idxCell.row += peso * ((int)arrayChar[idxRowEnd]-48);
			peso*=10;
			idxRowEnd--;
		}
		// Row 12 in the sheet becomes index 11, matching ROW_12.
		idxCell.row--;
		return idxCell;
	}

	/**
	 * Zero-based position filled in by parse; -1 marks a part that was not given, and toString
	 * prints the column before the row.
	 */
	public static class CellIndex{
		public int col=-1;
		public int row=-1;

		public String toString(){
			return "" + col + ", " + row;
		}
	}

	/**
	 * Column letters as parse reads them (26 gives "AA"); the row is shown one-based: (2, 1)
	 * gives "B3".
	 */
	public static String getCellName(int rowIdx, int colIdx){
		String strCol = "";
		// Bijective base 26 from the one-based column: colIdx 27 gives c = 28, whose last letter
		// is 'B', and then c = 1 gives 'A', so the result is "AB"; colIdx 25 gives just "Z".
		for (int c = colIdx + 1; c > 0; c = (c - 1) / 26)
			strCol = (char)(65 + (c - 1) % 26) + strCol;
		return strCol + (rowIdx+1);
	}
	/**
	 * Inverse of parse for letters-first references: parse("AB12") fed back here gives "AB12"
	 * again.
	 */
	public static String getCellName(CellIndex idx){
		return getCellName(idx.row, idx.col);
	}
}
