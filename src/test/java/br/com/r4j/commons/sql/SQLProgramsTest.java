/*
 * Runs five SQL programs through main on input files written to a temporary folder, then compares
 * the files they write. The database configuration is conf/pool.xml, relative to the working
 * folder. connect opens a direct JDBC connection, which this class and SQLProcessorTest use to
 * prepare and drop tables. The Excel converter ends with System.exit, so its test traps that call.
 */
package br.com.r4j.commons.sql;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Calendar;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The SQL programs run through their main on files made here, with the shipped conf/pool.xml. */
public class SQLProgramsTest {

	static final String CONF = "conf/pool.xml";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Unlike FileProgramsTest.write, this creates no parent folders, so a name under "d/" needs
	 * newFolder first.
	 */
	File file(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/r4jtest?useSSL=false", "r4j", "r4j");
	}

	@Test
	public void sqlRunnerRunsAScriptWithParameterLines() throws Exception {
		// a '?' value starts right after the ';', or on the next line, and each further one takes a
		// line; ';' in quotes and comments do not split; a failing statement writes nothing and the
		// script goes on
		File in = file("in.sql", "drop table if exists sqlrun_a; -- gone\n"
				+ "create table sqlrun_a (id int, name varchar(20));\n"
				+ "insert into sqlrun_a values (?, ?);1\nx;y\n"
				+ "/* ; */ insert into sqlrun_a values (2, 'a;?');selec bad;"
				+ "select id, name from sqlrun_a where id >= ? order by id;1\n"
				+ "select ?;\nz\n"
				+ "drop table sqlrun_a;"), out = new File(tmp.getRoot(), "out.txt");
		SQLRunner.main(new String[] {in.getPath(), out.getPath(), CONF});
		// The drop, create and two inserts each write a count (0, 0, 1, 1), and "selec bad" writes
		// nothing. The select then writes tab-separated rows, "select ?" writes z, and the last
		// drop writes "count: 0".
		assertEquals("count: 0count: 0count: 1count: 11\tx;y\n2\ta;?\nz\ncount: 0", read(out));
	}

	@Test
	public void sqlRunnerWithDelayPausesBetweenStatements() throws Exception {
		File in = file("in.sql", "select 1;select ?;b\nselect ?;\nc\n"), out = new File(tmp.getRoot(), "out.txt");
		long t = System.currentTimeMillis();
		SQLRunnerWithDelay.main(new String[] {"300", in.getPath(), out.getPath(), CONF});
		// With a 300 ms delay, the two gaps between three statements take at least 600 ms.
		assertTrue(System.currentTimeMillis() - t >= 600);
		assertEquals("1\nb\nc\n", read(out));
	}

	@Test
	public void sqlRunCommandRunsTheWholeFileAsOneStatement() throws Exception {
		// The whole file is one statement, so the ";" in the string and the trailing comment do
		// not split it.
		File in = file("in.sql", "select 'a;b' as x,\n 2 as y -- all one statement\n"), out = new File(tmp.getRoot(), "out.txt");
		SQLRunCommand.main(new String[] {in.getPath(), out.getPath(), CONF});
		assertEquals("a;b\t2\n", read(out));
	}

	@Test
	public void sqlReplacerReplacesDelimitedQueriesInMatchingFiles() throws Exception {
		try (Connection c = connect()) {
			c.createStatement().execute("drop table if exists sqlrun_r");
			c.createStatement().execute("create table sqlrun_r (id int, name varchar(9))");
			c.createStatement().execute("insert into sqlrun_r values (1, 'a'), (2, null)");
		}
		File dir = tmp.newFolder("d");
		File page = file("d/page.txt", "rows: [[select id, name from sqlrun_r order by id]]; n=[[select count(*) from sqlrun_r]].");
		File other = file("d/other.log", "[[select 1]]"), open = file("d/open.txt", "[[select 1]] [[select 2");
		// The arguments are the configuration, the folder, a file-name pattern, the opening and
		// closing delimiters, and the column and row separators; other.log does not match the
		// pattern and is left alone.
		SQLReplacer.main(new String[] {CONF, dir.getPath(), ".*\\.txt", "[[", "]]", ",", "|"});
		// Each query is replaced by its rows: the null name becomes empty, and the count gives 2.
		assertEquals("rows: 1,a|2,; n=2.", read(page));
		assertEquals("[[select 1]]", read(other));
		// a query left open leaves its file unwritten
		assertEquals("[[select 1]] [[select 2", read(open));
		try (Connection c = connect()) {
			c.createStatement().execute("drop table sqlrun_r");
		}
	}

	@Test
	public void excelConverterWritesInsertsFromTheFirstSheet() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("t");
		sheet.createRow(0).createCell((short) 0).setCellValue("header");
		Calendar cal = Calendar.getInstance();
		// clear resets every field, so the date is at midnight with no leftover time.
		cal.clear();
		cal.set(2021, Calendar.MARCH, 5);
		HSSFRow row = sheet.createRow(1);
		// The numeric 7 comes out as 7.0, while the text "10" below stays 10.
		row.createCell((short) 0).setCellValue(7);
		row.createCell((short) 1).setCellValue("O'Neil & Co");
		// With "," as decimal separator, "1.234,56" becomes 1234.56, and its dot is dropped.
		row.createCell((short) 2).setCellValue("1.234,56");
		// The date is written as 5/3/2021 into converter_exp, in place of the first "%".
		row.createCell((short) 3).setCellValue(cal.getTime());
		row = sheet.createRow(2);
		row.createCell((short) 0).setCellValue("10");
		row.createCell((short) 3).setCellValue("31/12/2020");
		// row 3 is empty
		row = sheet.createRow(4);
		row.createCell((short) 0).setCellValue("-5");
		// The numeric 42 in a varchar column comes out as the quoted text '42'.
		row.createCell((short) 1).setCellValue(42);
		File xls = new File(tmp.getRoot(), "in.xls"), out = new File(tmp.getRoot(), "out.sql");
		try (FileOutputStream fo = new FileOutputStream(xls)) {
			wb.write(fo);
		}
		StringBuilder fields = new StringBuilder();
		for (String s : new String[] {"id", "integer", "name", "varchar", "price", "decimal", "day", "date"})
			fields.append("<string>" + s + "</string>");
		// lineskip 1 skips the header row, and the list in campos alternates column names and
		// types.
		File conf = file("conv.xml", "<property><conf><lineskip>1</lineskip>"
				+ "<number_conf><sep_decimal>,</sep_decimal></number_conf>"
				+ "<date_conf><converter_exp>str_to_date('%', '%d/%m/%Y')</converter_exp></date_conf></conf>"
				+ "<tabela><nome>sqlrun_t</nome><campos><list>" + fields + "</list></campos></tabela></property>");
		SecurityManager sm = System.getSecurityManager();
		// This manager allows everything except exiting: it turns System.exit into a
		// SecurityException carrying the status, so main returns to the test instead of ending the
		// JVM. The finally block restores the previous manager.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ExcelTable2InsertsFileConverter.main(new String[] {xls.getPath(), out.getPath(), conf.getPath()});
			fail("main ends with System.exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(sm);
		}
		// The quote in O'Neil is doubled and "&" becomes "e". Missing cells become NULL, and the
		// empty row 3 writes no insert.
		assertEquals("insert into sqlrun_t(id, name, price, day) values "
				+ "(7.0, 'O''Neil e Co', 1234.56, str_to_date('5/3/2021', '%d/%m/%Y'));\n"
				+ "insert into sqlrun_t(id, name, price, day) values "
				+ "(10, NULL, NULL, str_to_date('31/12/2020', '%d/%m/%Y'));\n"
				+ "insert into sqlrun_t(id, name, price, day) values (-5, '42', NULL, NULL);\n", read(out));
	}
}
