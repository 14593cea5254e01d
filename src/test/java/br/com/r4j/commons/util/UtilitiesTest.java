/*
 * Covers static helpers through their exact outputs: string splitting and replacement, map views,
 * numeric conversions, ${} parameter substitution, calendar arithmetic, JSON builders, color and
 * URL parsing, a map-backed DynaBean and reflective invocation. The asserts pin edge cases such as
 * empty fields, leap years, rollover of month fields, missing parameters and unknown names, so
 * they show the expected behavior for anyone changing these helpers.
 */
package br.com.r4j.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.junit.Test;

import br.com.r4j.converters.ConversionException;

public class UtilitiesTest {

	/**
	 * Builds midnight local time of a calendar day: clear() zeroes the time fields and m - 1 turns
	 * the 1-based month into Calendar's 0-based one.
	 */
	private static java.util.Date day(int y, int m, int d) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(y, m - 1, d);
		return cal.getTime();
	}

	@Test
	public void stringsSplitReplaceAndFormat() throws Exception {
		// split keeps empty fields, including the trailing one after the last comma, so three
		// commas give four parts.
		assertArrayEquals(new String[] {"a", "", "b", ""}, Strings.split("a,,b,", ','));
		// With no trailing separator the list form gives three parts.
		assertEquals(Arrays.asList("a", "", "b"), Strings.splitAndStoreInList("a,,b", ','));
		assertEquals(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c")), Strings.splitAndSplitAndStoreInList("a:b;c", ";", ":"));
		// Spaces around the numbers are trimmed before they are parsed.
		assertEquals(Arrays.asList(1, 22), Strings.splitAndStoreInIntegerList(" 1 , 22", ','));
		assertEquals(2, Strings.count(",a,,b,", ','));
		// The replacement contains the text being searched for, and the result shows it is not
		// scanned again: xax becomes xaax.
		assertEquals("xaax", Strings.replace("xax", "a", "aa"));
		assertEquals("aBc", Strings.replace("abc", new int[] {0, 'B'}, 'a'));
		// The result starts with two length bytes (0, 6) and é takes two bytes, so the three
		// characters give a body of 6 bytes.
		assertArrayEquals(new byte[] {0, 6, 'a', (byte) 0xC3, (byte) 0xA9, 'b'}, Strings.getJVMFormat("aéb"));
		assertEquals("a-b", Strings.concat(Arrays.asList("a", "b"), '-'));
		assertTrue(Strings.isWhite('\t') && !Strings.isWhite('x'));
	}

	/** Map helpers: a root value that can be removed, and a three-map view listed whole. */
	@Test
	public void hierarchyAndTripleMaps() {
		StringHierarchyTreeMap tree = new StringHierarchyTreeMap(".");
		// The empty key holds a root value; after it is removed, a deeper path like a.b still
		// finds nothing.
		tree.put("", "root");
		tree.remove("");
		assertNull(tree.get("a.b"));
		HashMap m1 = new HashMap(), m2 = new HashMap(), m3 = new HashMap();
		m1.put("a", 1);
		m2.put("b", 2);
		m3.put("c", 3);
		// TripleMap shows the union of the three maps, with values in the order m1, m2, m3, and
		// listing the view leaves m1 unchanged.
		TripleMap t = new TripleMap(m1, m2, m3);
		assertEquals(new java.util.HashSet(Arrays.asList("a", "b", "c")), t.keySet());
		assertEquals(3, t.entrySet().size());
		assertEquals(Arrays.asList(1, 2, 3), new java.util.ArrayList(t.values()));
		assertEquals(1, m1.size());
	}

	@Test
	public void conversions() throws Exception {
		int[] ints = new int[40];
		// Each int is 0x01020300 plus its index, so its low byte gives the index back.
		for (int i = 0; i < ints.length; i++) ints[i] = 0x01020300 + i;
		byte[] bytes = new byte[4 * ints.length];
		// past 32 ints the destination offset no longer fits in a byte
		Conversions.arrayInt2ArrayByte(ints, 0, ints.length, bytes, 0);
		// Bytes 156 to 159 hold int 39 (4 × 39 = 156), written most significant byte first: 1, 2,
		// 3, 39.
		assertArrayEquals(new byte[] {1, 2, 3, 39}, Arrays.copyOfRange(bytes, 156, 160));
		// The packed form writes the same int least significant byte first.
		assertArrayEquals(new byte[] {4, 3, 2, 1}, Conversions.arrayInt2ArrayByteBytePacked(new int[] {0x01020304}));
		// 5 is written as binary padded to four digits.
		assertEquals("0101", Conversions.int2StringBinaryRepresentation(5, 4));
		assertEquals(5, Conversions.booleanArray2Int(Conversions.binaryString2BooleanArray("101")));
		BitSet bits = new BitSet();
		bits.set(1);
		bits.set(3);
		// Bits 1 and 3 set give 2 + 8 = 10.
		assertEquals(10, Conversions.bitSet2Int(bits));
		try {
			// A digit other than 0 or 1 throws ConversionException, whose message key is compared
			// below.
			Conversions.binaryString2BooleanArray("102");
			fail();
		} catch (ConversionException e) {
			assertEquals("A String passada não é formada só por zeros e uns!", e.getMessageKey());
		}
	}

	@Test
	public void parameterReplacer() {
		HashMap values = new HashMap();
		values.put("x", "1");
		HashMap defaults = new HashMap();
		defaults.put("x", "9");
		defaults.put("y", "2");
		// x takes its value over the default 9, y falls back to defaults, and z, found in neither
		// map, is replaced by nothing.
		assertEquals("a1b2c!", ParameterReplacer.replaceParameters("a${x}b${y}c${z}!", values, defaults));
		// An unclosed ${ is left as it is, and a null defaults map is accepted.
		assertEquals("open ${x", ParameterReplacer.replaceParameters("open ${x", values, null));
		// ${1} becomes B, the array element at index 1, while the non-numeric ${x} and the
		// out-of-range ${9} stay as written.
		assertEquals("B-${x}-${9}", ParameterReplacer.replaceParametersOrdinal("${1}-${x}-${9}", new String[] {"A", "B"}, 1, 1));
	}

	@Test
	public void dateUtil() {
		// Month 1 is February here, so getDayCount counts months from 0; the cases cover a year
		// divisible by 4, by 400 (leap) and by 100 but not 400 (not leap).
		assertEquals(29, DateUtil.getDayCount(1, 2028));
		assertEquals(29, DateUtil.getDayCount(1, 2000));
		assertEquals(28, DateUtil.getDayCount(1, 1900));
		// Month 11 is December, with 31 days.
		assertEquals(31, DateUtil.getDayCount(11, 2027));
		// Counts whole months between the two days: thirteen.
		assertEquals(13, DateUtil.getMonthsBetween(day(2026, 12, 31), day(2028, 1, 1)));
		// Friday to the next Tuesday: the days after the start, weekends left out
		assertEquals(4, DateUtil.getDaysBetween(day(2026, 12, 25), day(2026, 12, 29), false));
		// With true, Saturday and Sunday drop out and only Monday and Tuesday count.
		assertEquals(2, DateUtil.getDaysBetween(day(2026, 12, 25), day(2026, 12, 29), true));
		// The count runs on across the year boundary: three days after the start.
		assertEquals(3, DateUtil.getDaysBetween(day(2026, 12, 30), day(2027, 1, 2), false));
		// The fields overflow instead of clamping: the 31st pushed into February rolls into March,
		// and the extra day gives the 4th.
		assertEquals(day(2027, 3, 4), DateUtil.add(day(2026, 1, 31), 1, 1, 1));
		// 13 rolls over to the first month of the next year, so setMonth counts months from 1
		// while getDayCount counts them from 0.
		assertEquals(day(2027, 1, 31), DateUtil.setMonth(day(2026, 1, 31), 13));
	}

	@Test
	public void jsonWriters() {
		JSONArray array = new JSONArray();
		array.add("a");
		array.add(2);
		array.addNode().addAttribute("ok", true);
		array.addArray().add(3L);
		// Strings are single-quoted, the nested node and array are written inline, and the Long is
		// a plain number.
		assertEquals("['a', 2, {ok: true}, [3]]", array.toString());
		JSONNode node = new JSONNode();
		node.appendArray("list").add(false);
		assertEquals("{list: [false]}", node.toString());

		StringBuffer sb = new StringBuffer();
		JSONUtil.openArray(sb);
		JSONUtil.addFolder(sb, "root", "dir", 7, true);
		JSONUtil.addChildren(sb, false);
		JSONUtil.addLeaf(sb, "f", "file", "x", true);
		JSONUtil.closeNode(sb);
		JSONUtil.closeChildren(sb);
		JSONUtil.closeNode(sb);
		// With null, addFirstObject appends an empty object {}.
		JSONUtil.addFirstObject(sb, null);
		JSONUtil.closeArray(sb);
		String s = sb.toString();
		// widgetId comes from a counter that carries over between calls, so the first id is read
		// from the output and the second is expected to be one more.
		String id = s.replaceAll("(?s).*?widgetId:'(\\d+)'.*", "$1");
		int next = Integer.parseInt(id) + 1;
		assertEquals("[{title:'root', nodeType:'dir', widgetId:'" + id + "', objectId:'7', isFolder:true,sons:["
				+ "{title:'f', nodeType:'file', widgetId:'" + next + "', objectId:'x', isFolder:false}]}{}]", s);
	}

	@Test
	public void colorsAndUrls() throws Exception {
		// Accepts a hex value with or without #, color names in any case, and returns null for a
		// name it does not map.
		assertEquals(new Color(255, 128, 0), ColorUtil.convertCssColor2Color("#FF8000"));
		assertEquals(new Color(0, 255, 0), ColorUtil.convertCssColor2Color("00ff00"));
		assertEquals(Color.red, ColorUtil.convertCssColor2Color("RED"));
		assertNull(ColorUtil.convertCssColor2Color("purple"));
		// Index 6 equals index 1 with 5 colors, so indexes wrap around the count.
		assertEquals(ColorSequence.getColor(1, 5), ColorSequence.getColor(6, 5));

		assertEquals("http://h/x", URLs.formatURLFromGenericPath("http://h/x").toString());
		assertEquals("file://localhost/dir/a.txt", URLs.formatURLFromGenericPath("dir\\a.txt").toString());
		File fl = new File("a b.txt");
		// A File is written from its canonical path, so the space in the name stays as it is in
		// the URL string.
		assertEquals("file://localhost/" + fl.getCanonicalPath(), URLs.formatURLFromFile(fl).toString());
	}

	@Test
	public void mapBasedDynaBeanAndInvoker() throws Exception {
		HashMap map = new HashMap();
		map.put("name", "ana");
		map.put("age", Integer.valueOf(3));
		MapBasedDynaBean bean = new MapBasedDynaBean(map);
		// Property types come from the classes of the map's current values.
		assertEquals(Integer.class, bean.getDynaClass().getDynaProperty("age").getType());
		assertEquals("ana", PropertyUtils.getSimpleProperty(bean, "name"));
		PropertyUtils.setSimpleProperty(bean, "name", "bia");
		// Setting a property through PropertyUtils writes into the backing map.
		assertEquals("bia", map.get("name"));

		ObjectInvoker invoker = new ObjectInvoker(new StringBuilder("ab"), new Class[] {String.class});
		// invoke returns true when the call ran, and getReturnValue holds the StringBuilder that
		// append returned.
		assertTrue(invoker.invoke("append", new Object[] {"c"}));
		assertEquals("abc", invoker.getReturnValue().toString());
		// reverse takes no String, so with the fixed String parameter types no matching method is
		// found: false, and a null return value.
		assertFalse(invoker.invoke("reverse", new Object[0]));
		assertNull(invoker.getReturnValue());
	}
}
