/*
 * Round-trips every Converter through a MariaDB table and checks getNextHigher. COLS[i] and
 * CONVS[i] pair by index and map to statement column i + 2, after id. setUp recreates the table
 * before each test, and tearDown drops it and closes the connection and pool.
 */
package br.com.r4j.converters.dbconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.r4j.jdbc.DriverBasedSQLConnectionPoolTask;
import br.com.r4j.jdbc.configuration.PoolProperties;
import br.com.r4j.jdbc.mysql.StdMySQLConnectionPoolTask;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The db converters on the local MariaDB through the MySQL pool, in table conv_values. */
public class DBConvertersTest {
	/**
	 * The order must match CONVS, since column i of this array is bound through converter i.
	 */
	static final String[] COLS = {"i INT", "l BIGINT", "s SMALLINT", "b TINYINT", "f FLOAT", "d DOUBLE", "bd DECIMAL(12,3)",
		"str VARCHAR(40)", "big TEXT", "bool BOOLEAN", "dt DATE", "ts DATETIME", "tm TIME", "bl BLOB"};
	static final Converter[] CONVS = {new IntegerConverter(), new LongConverter(), new ShortConverter(), new ByteConverter(),
		new FloatConverter(), new DoubleConverter(), new BigDecimalConverter(), new StringConverter(), new BigStringConverter(),
		new BooleanConverter(), new DateConverter(), new DateTimeConverter(), new TimeConverter(), new BlobConverter()};

	DriverBasedSQLConnectionPoolTask pool;
	Connection conn;

	/**
	 * Parses in the JVM's default time zone, the same one the expected values use.
	 */
	static Date date(String pattern, String text) throws Exception {
		return new SimpleDateFormat(pattern).parse(text);
	}

	@Before
	public void setUp() throws Exception {
		pool = new StdMySQLConnectionPoolTask();
		pool.setPoolProperties(new PoolProperties("conv", StdMySQLConnectionPoolTask.class.getName(), "true", "localhost:3306", "r4jtest", "r4j", "r4j"));
		pool.startPool();
		conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.execute("DROP TABLE IF EXISTS conv_values");
			// Dropping first lets a table left by an aborted run be replaced.
			st.execute("CREATE TABLE conv_values (id INT PRIMARY KEY, " + String.join(", ", COLS) + ")");
		}
	}

	@After
	public void tearDown() throws Exception {
		try (Statement st = conn.createStatement()) {
			st.execute("DROP TABLE IF EXISTS conv_values");
		}
		conn.close();
		pool.close();
	}

	/** Each type written through setPreparedStatementValue reads back by index; SQL NULL by name. */
	@Test
	public void eachTypeWritesAndReadsBack() throws Exception {
		// 3000 bytes cycling through all 256 byte values.
		byte[] bytes = new byte[3000];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) i;
		// 5000 'x' characters, longer than VARCHAR(40), which exercises TEXT.
		String big = new String(new char[5000]).replace('\0', 'x');
		Object[] values = {7, 9000000000L, (short) 300, (byte) -5, 2.5f, 2.25, new BigDecimal("12.345"), "abc", big, Boolean.TRUE,
			date("yyyy-MM-dd", "2024-01-31"), date("yyyy-MM-dd HH:mm:ss", "2024-01-31 08:15:30"), date("HH:mm:ss", "10:20:30"), bytes};
		// Every element is null: the expected values for row 2.
		Object[] nulls = new Object[CONVS.length];
		// One mark for id plus one per column, 15 in all.
		String marks = "?" + ", ?".repeat(COLS.length);
		try (PreparedStatement ps = conn.prepareStatement("INSERT INTO conv_values VALUES (" + marks + ")")) {
			for (int row = 1; row <= 2; row++) {
				ps.setInt(1, row);
				for (int i = 0; i < CONVS.length; i++) {
					// Row 2 writes null everywhere. In row 1 the BLOB is passed as a stream over
					// the bytes.
					Object v = row == 2 ? null : values[i] instanceof byte[] ? new ByteArrayInputStream(bytes) : values[i];
					CONVS[i].setPreparedStatementValue(v, i + 2, ps);
				}
				ps.executeUpdate();
			}
		}
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM conv_values ORDER BY id")) {
			assertTrue(rs.next());
			for (int i = 0; i < CONVS.length; i++) {
				// Read by index. The BLOB comes back as a stream and is compared by content, while
				// the rest must be equal, including DATETIME seconds and the three decimals of
				// 12.345.
				Object got = CONVS[i].getResultSetValue(i + 2, rs);
				if (got instanceof InputStream)
					assertArrayEquals(bytes, ((InputStream) got).readAllBytes());
				else
					assertEquals(COLS[i], values[i], got);
			}
			assertTrue(rs.next());
			for (int i = 0; i < CONVS.length; i++)
				assertEquals(COLS[i], nulls[i], CONVS[i].getResultSetValue(COLS[i].split(" ")[0], rs));
		}
	}

	/** getNextHigher steps each type from a base, and from null to its default. */
	@Test
	public void nextHigherPerType() throws Exception {
		Date day = date("yyyy-MM-dd HH:mm", "2003-01-01 00:00");
		// Each row holds base, expected next and expected next from null. The short 32767 wraps to
		// -32768, numbers add 1, strings append "1" and Boolean stays unchanged. DATE adds a day
		// (null gives 86400000 ms), DATETIME and TIME add 1 ms, and BLOB stays unchanged.
		Object[][] cases = {{2, 3, 1}, {2L, 3L, 1L}, {(short) 32767, (short) -32768, (short) 1}, {(byte) 2, (byte) 3, (byte) 1},
			{2.5f, 3.5f, 1f}, {2.5, 3.5, 1.0}, {new BigDecimal("2.5"), new BigDecimal("3.5"), new BigDecimal(1)}, {"ABCD", "ABCD1", "1"},
			{"ABCD", "ABCD1", "1"}, {Boolean.TRUE, Boolean.TRUE, null}, {day, date("yyyy-MM-dd", "2003-01-02"), new Date(86400000L)},
			{day, new Date(day.getTime() + 1), new Date(1)}, {day, new Date(day.getTime() + 1), new Date(1)}, {day, day, null}};
		for (int i = 0; i < CONVS.length; i++) {
			assertEquals(COLS[i], cases[i][1], CONVS[i].getNextHigher(cases[i][0]));
			assertEquals(COLS[i], cases[i][2], CONVS[i].getNextHigher(null));
		}
	}
}
