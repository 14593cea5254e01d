/*
 * Checks HSSFUtil's typed cell readers and its conversions between A1-style names and zero-based
 * row and column indexes. Every cell lives in one in-memory row. Each call to cell puts its value
 * in the next column.
 */
package br.com.r4j.commons.poi;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class HSSFUtilTest {

	/**
	 * JUnit creates a new instance for each test, so the row and the column counter start over
	 * every time.
	 */
	HSSFRow row = new HSSFWorkbook().createSheet("s").createRow(0);
	short col = 0;

	HSSFCell cell(Object v) {
		HSSFCell c = row.createCell(col++);
		if (v instanceof String) c.setCellValue((String) v);
		else c.setCellValue(((Number) v).doubleValue());
		return c;
	}

	@Test
	public void typedReadsOfTextAndNumberCells() throws Exception {
		assertEquals(Integer.valueOf(12), HSSFUtil.getIntegerValue(cell("12")));
		// The numeric 3.9 is cut down to 3, not rounded.
		assertEquals(Integer.valueOf(3), HSSFUtil.getIntegerValue(cell(3.9)));
		assertNull(HSSFUtil.getIntegerValue(cell("x")));
		// In text, a comma is read as the decimal separator.
		assertEquals(3.5, HSSFUtil.getDoubleValue(cell("3,5"), -1), 0);
		assertEquals(-1, HSSFUtil.getDoubleValue(cell("x"), -1), 0);
		assertEquals(-1, HSSFUtil.getDoubleValue(null, -1), 0);
		SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
		assertEquals(fmt.parse("05/03/2021"), HSSFUtil.getDateValue(cell("05/03/2021")));
		// The numeric value 1 read as a date gives 1 January 1900.
		assertEquals(fmt.parse("01/01/1900"), HSSFUtil.getDateValue(cell(1)));
		// Text that is not in dd/MM/yyyy form gives null.
		assertNull(HSSFUtil.getDateValue(cell("2021-03-05")));
		assertEquals("5.0", HSSFUtil.getStringValue(cell(5)));
		// With true, " 0 " is trimmed and comes back empty; with false it is returned as it is.
		assertEquals("", HSSFUtil.getStringValue(true, cell(" 0 ")));
		assertEquals(" 0 ", HSSFUtil.getStringValue(false, cell(" 0 ")));
	}

	@Test
	public void cellNamesAndIndexes() {
		// Letters may be lower case and may follow the row; "b3" and "3B" both give column 1 and
		// row 2, printed column first.
		assertEquals("1, 2", HSSFUtil.parse("b3").toString());
		assertEquals("1, 2", HSSFUtil.parse("3B").toString());
		assertEquals(HSSFUtil.Z, HSSFUtil.parse("Z1").col);
		assertEquals(HSSFUtil.AA, HSSFUtil.parse("AA1").col);
		assertEquals(HSSFUtil.BZ, HSSFUtil.parse("BZ49").col);
		assertEquals(HSSFUtil.ROW_49, HSSFUtil.parse("BZ49").row);
		// getCellName takes the row and then the column, both zero-based: row 2 and column 1 give
		// "B3".
		assertEquals("B3", HSSFUtil.getCellName(2, 1));
		assertEquals("AA1", HSSFUtil.getCellName(0, 26));
		// Column 701 is ZZ, the last two-letter name.
		assertEquals("ZZ10", HSSFUtil.getCellName(9, 701));
		// Every 7th column up to 799 takes a round trip, which covers one-, two- and three-letter
		// names.
		for (int c = 0; c < 800; c += 7) {
			HSSFUtil.CellIndex idx = HSSFUtil.parse(HSSFUtil.getCellName(4, c));
			assertEquals(c, idx.col);
		}
		assertEquals("AAA5", HSSFUtil.getCellName(HSSFUtil.parse("aaa5")));
	}
}
