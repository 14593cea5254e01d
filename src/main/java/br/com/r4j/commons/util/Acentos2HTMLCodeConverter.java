/*
 * Rewrites text for HTML so that selected characters become numeric character references or plain
 * ASCII replacements, working either on a pair of files from the command line or on an in-memory
 * string. Every entry point builds a lookup table with getMapAcentos and streams the characters
 * through doConversion. doConversion reads ahead through a small ring buffer so it can recognize
 * existing entity references and CDATA sections. Text inside a CDATA section is copied unchanged.
 * Callers here pass the same force flag to both methods: it adds the markup characters to the
 * table and turns on the CDATA closing rule in doConversion.
 */
package br.com.r4j.commons.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Acentos2HTMLCodeConverter {
	private static Log log = LogFactory.getLog(Acentos2HTMLCodeConverter.class
			.getName());

	/**
	 * The arguments are the input path, the output path, an optional table type (default "all"),
	 * an optional charset name and an optional fifth flag that turns on forced conversion when it
	 * equals "true" in any case; the usage line lists only the first four.
	 */
	public static void main(String[] args) {
		if (args.length < 2) {
			System.out
					.println("uso: * arquivo_entrada arquivo_saida [tipo] [encode]");
			return;
		}

		try {
			File flIn = new File(args[0]);
			File flOut = new File(args[1]);

			String strType = "all";
			if (args.length >= 3) {
				strType = args[2];
			}
			String strEncode = null;
			if (args.length >= 4) {
				strEncode = args[3];
			}

			String strForce = "false";
			if (args.length >= 5) {
				strForce = args[4];
			}
			System.err.println("strForce: " + strForce);
			System.err.println(strForce.equalsIgnoreCase("true"));

			/*
			 * Read in the file and convert
			 */
			Reader inReader = null;
			Writer outWriter = null;
			// With a charset, both files are read and written in it; without one, the platform
			// default charset is used on both sides.
			if (strEncode != null) {
				inReader = new BufferedReader(new InputStreamReader(
						new FileInputStream(flIn), strEncode));
				outWriter = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(flOut), strEncode));
			} else {
				inReader = new BufferedReader(new InputStreamReader(
						new FileInputStream(flIn)));
				outWriter = new BufferedWriter(new FileWriter(flOut));
			}

			// Errors from opening the files are printed and main returns normally; errors during
			// conversion are handled inside doConversion.
			doConversion(inReader, outWriter, getMapAcentos(strType,
					strForce.equalsIgnoreCase("true")), strEncode, strForce
					.equalsIgnoreCase("true"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String convert(String str) {
		return convert(str, false);
	}
	/**
	 * Uses a null table type, so the "all" punctuation entries are left out. A null str fails
	 * inside the try and yields an empty string, as does any other exception.
	 */
	public static String convert(String str, boolean bForceLtGtAmpConversion) {
		try {
			Reader inReader = new BufferedReader(new StringReader(str));
			StringWriter strWriter = new StringWriter(str.length());
			Writer outWriter = new BufferedWriter(strWriter);

			doConversion(inReader, outWriter,
					getMapAcentos(null, bForceLtGtAmpConversion), null,
					bForceLtGtAmpConversion);
			// doConversion has already flushed and closed the buffered writer, so the full result
			// is in strWriter here.
			return strWriter.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	public static String convert(String str, String strType, String strEncode) {
		return convert(str, strType, strEncode, false);
	}
	/**
	 * Like the two-argument form, but the caller chooses the table type, for example "all" to also
	 * convert the listed ASCII punctuation.
	 */
	public static String convert(String str, String strType, String strEncode,
			boolean bForceLtGtAmpConversion) {
		try {
			Reader inReader = new BufferedReader(new StringReader(str));
			StringWriter strWriter = new StringWriter(str.length());
			Writer outWriter = new BufferedWriter(strWriter);

			doConversion(inReader, outWriter, getMapAcentos(strType,
					bForceLtGtAmpConversion), strEncode,
					bForceLtGtAmpConversion);
			return strWriter.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void doConversion(Reader inReader, Writer outWriter,
			HashMap mapAcentos) {
		doConversion(inReader, outWriter, mapAcentos, "ISO-8859-1", false);
	}
	/**
	 * Reads inReader to its end, writes the converted characters to outWriter, then closes both;
	 * an I/O error is printed and not rethrown. Each character is handled by the first rule that
	 * matches: an '&' outside CDATA, a '<' or a CDATA-closing ']', a table entry, a code above
	 * 0x90 written as "&#n;", and otherwise a plain copy.
	 */
	public static void doConversion(Reader inReader, Writer outWriter,
			HashMap mapAcentos, String strEncode,
			boolean bForceLtGtAmpConversion) {

		try {
			// Set when "]]>" ends a CDATA section under forced conversion, so that the next table
			// character, the closing '>', is copied literally instead of becoming a reference.
			boolean bIgnoreNext = false;
			boolean bCDATA = false;
			// The start marker stops before the second '['; that bracket is then copied as
			// ordinary text inside the section.
			char[] cdatain = { '<', '!', '[', 'C', 'D', 'A', 'T', 'A' };
			char[] cdataout = { ']', ']', '>' };

			// Ring buffer of 17 slots holding the current character and its lookahead; -1 marks
			// end of input and also fills slots that have not been read yet, so lookahead
			// comparisons past the end fail.
			int[] charbuffer = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
					-1, -1, -1, -1, -1, -1 };
			int buffIdx = -1;
			int readIdx = -1;
			int buffSize = charbuffer.length;

			// Prefills 13 characters (slots 0 to 12), or stops early once -1 is stored; empty
			// input stores -1 in slot 0, the main loop exits at once and the output is empty.
			while (buffIdx < (buffSize - 5)) {
				int intReaded = inReader.read();
				buffIdx++;
				charbuffer[buffIdx] = intReaded;
				if (intReaded == -1) {
					break;
				}
			}

			int lastRead = readIdx;
			while (true) {
				readIdx++;
				int intReaded = charbuffer[readIdx % buffSize];
				if (intReaded == -1) {
					break;
				}

				// Reads one new character per step until end of input has been stored, keeping the
				// buffer 13 positions ahead of readIdx (for readIdx 0 this fills slot 13). A
				// lookahead of up to 8 positions therefore stays within characters already read
				// and not yet overwritten.
				while (charbuffer[buffIdx % buffSize] != -1
						&& lastRead < readIdx) {
					int buffReaded = inReader.read();
					buffIdx++;
					charbuffer[buffIdx % buffSize] = buffReaded;
					lastRead++;
				}

				char charReaded = (char) intReaded;
				// An '&' that already starts "&amp;", "&gt;" or "&lt;", or a '#' with ';' or end
				// of input within range, is copied on its own; the rest of that reference follows
				// as ordinary characters on later steps.
				if ((!bCDATA) && (charReaded == '&')) {
					if (charbuffer[(readIdx + 1) % buffSize] == (int) 'a'
							&& charbuffer[(readIdx + 2) % buffSize] == (int) 'm'
							&& charbuffer[(readIdx + 3) % buffSize] == (int) 'p'
							&& charbuffer[(readIdx + 4) % buffSize] == (int) ';') {
						outWriter.write(charReaded);
						continue;
					}
					if (charbuffer[(readIdx + 1) % buffSize] == (int) 'g'
							&& charbuffer[(readIdx + 2) % buffSize] == (int) 't'
							&& charbuffer[(readIdx + 3) % buffSize] == (int) ';') {
						outWriter.write(charReaded);
						continue;
					}
					if (charbuffer[(readIdx + 1) % buffSize] == (int) 'l'
							&& charbuffer[(readIdx + 2) % buffSize] == (int) 't'
							&& charbuffer[(readIdx + 3) % buffSize] == (int) ';') {
						outWriter.write(charReaded);
						continue;
					}
					if (charbuffer[(readIdx + 1) % buffSize] == (int) 35) {
						int i = 1;
						// A reference is accepted only if its semicolon or end of input comes
						// within the next 8 characters; for example "&#233;" ends at offset 5.
						while (i < 9
								&& charbuffer[(readIdx + i) % buffSize] != (int) ';'
								&& charbuffer[(readIdx + i) % buffSize] != (int) -1) {
							i++;
						}
						if (i < 9) {
							outWriter.write(charReaded);
							continue;
						} else {
							log.error("sustenido encontrado!");

							String strVal = "&#35;";
							if (strVal != null) {
								for (i = 0; i < strVal.length(); i++) {
									outWriter.write(strVal.charAt(i));
								}
								continue;
							} else {
								outWriter.write(charReaded);
								continue;
							}
						}
					}
					// Any other '&' is replaced from the table, which has an entry for it only
					// with the "all" type or forced conversion; otherwise it is copied as is.
					String strVal = (String) mapAcentos.get(new Integer(
							charReaded));
					if (strVal != null) {
						for (int i = 0; i < strVal.length(); i++) {
							outWriter.write(strVal.charAt(i));
						}
						continue;
					} else {
						outWriter.write(charReaded);
						continue;
					}

				} else if ((!bCDATA && (charReaded == cdatain[0]))
						|| (bCDATA && (charReaded == cdataout[0]))) {
					// manipular CDATA...
					if (bCDATA) {
						int i = 1;
						while (i < cdataout.length
								&& cdataout[i] == charbuffer[(readIdx + i)
										% buffSize]) {
							i++;
						}
						if (i == cdataout.length) {
							// terminou CDATA...
							bCDATA = false;
							// For example, with forced input "]]>", the first ']' ends the section
							// and sets the flag. Both ']' are copied because the table has no
							// entry for them, and the '>' is copied literally while the flag is
							// cleared.
							if (bForceLtGtAmpConversion) {
								bIgnoreNext = true;
							}
						}
					} else {
						int i = 1;
						while (i < cdatain.length
								&& cdatain[i] == charbuffer[(readIdx + i)
										% buffSize]) {
							i++;
						}
						if (i == cdatain.length) {
							// encontrou inicio CDATA
							bCDATA = true;
						}
					}

					// A '<' that opened a section is already inside it here, so it is always
					// copied raw; outside CDATA under forced conversion, a '<' becomes its table
					// reference.
					if (bForceLtGtAmpConversion && !bCDATA) {

						if (mapAcentos.get(new Integer(charReaded)) != null) {
							if (!bIgnoreNext) {
								String strVal = (String) mapAcentos
										.get(new Integer(charReaded));
								if (strVal != null) {
									for (int j = 0; j < strVal.length(); j++) {
										outWriter.write(strVal.charAt(j));
									}
								} else {
									outWriter.write(charReaded);
								}
							} else {
								outWriter.write(charReaded);
							}
							bIgnoreNext = false;
							continue;
						} else {
							outWriter.write(charReaded);
							continue;
						}
					} else {
						outWriter.write(charReaded);
						continue;
					}
				} else if (!bCDATA
						&& (mapAcentos.get(new Integer(charReaded)) != null)) {
					if (!bIgnoreNext) {
						String strVal = (String) mapAcentos.get(new Integer(
								charReaded));
						if (strVal != null) {
							for (int i = 0; i < strVal.length(); i++) {
								outWriter.write(strVal.charAt(i));
							}
						} else {
							outWriter.write(charReaded);
						}
					} else {
						outWriter.write(charReaded);
					}
					bIgnoreNext = false;

					continue;
				} else if (!bCDATA && (charReaded > 0x90)) {
					String strVal = "&#" + ((int) charReaded) + ";";
					if (strVal != null) {
						for (int i = 0; i < strVal.length(); i++) {
							outWriter.write(strVal.charAt(i));
						}

						continue;
					} else {
						outWriter.write(charReaded);
						continue;
					}
				} else {
					outWriter.write(charReaded);
					continue;
				}
			}
			// Reached only at end of input; closing the writer also flushes buffered output to the
			// file or StringWriter.
			inReader.close();
			outWriter.flush();
			outWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static HashMap getMapAcentos(String strType) {
		return getMapAcentos(strType, false);
	}
	/**
	 * Builds a new map from Integer character codes to replacement text on each call. The type
	 * "all" (in any case) adds numeric references for a fixed set of ASCII punctuation; null or
	 * any other type skips them. Forced conversion adds references for '<', '>' and '&'. The
	 * remaining entries are always present and replace certain non-ASCII characters with plain
	 * ASCII text.
	 */
	public static HashMap getMapAcentos(String strType,
			boolean bForceLtGtAmpConversion) {
		HashMap mapAcentos = new HashMap(5000, 0.2f);

		if ((strType != null) && ("all".equalsIgnoreCase(strType))) {
			mapAcentos.put(new Integer(36), "&#36;");
			mapAcentos.put(new Integer(37), "&#37;");
			mapAcentos.put(new Integer(38), "&#38;");
			mapAcentos.put(new Integer(92), "&#92;");
			mapAcentos.put(new Integer(94), "&#94;");
			mapAcentos.put(new Integer(96), "&#96;");
			mapAcentos.put(new Integer(123), "&#123;");
			mapAcentos.put(new Integer(125), "&#125;");
			mapAcentos.put(new Integer(126), "&#126;");
		}
		if (bForceLtGtAmpConversion) {
			mapAcentos.put(new Integer(62), "&#62;");
			mapAcentos.put(new Integer(60), "&#60;");
			mapAcentos.put(new Integer(38), "&#38;");
		}
		mapAcentos.put(new Integer(160), " ");
		mapAcentos.put(new Integer(8211), "-");
		mapAcentos.put(new Integer(220), "U");
		mapAcentos.put(new Integer(252), "u");
		mapAcentos.put(new Integer(196), "A");
		mapAcentos.put(new Integer(228), "a");
		mapAcentos.put(new Integer(203), "E");
		mapAcentos.put(new Integer(235), "e");
		mapAcentos.put(new Integer(207), "I");
		mapAcentos.put(new Integer(239), "i");
		mapAcentos.put(new Integer(214), "O");
		mapAcentos.put(new Integer(8217), "'");
		mapAcentos.put(new Integer(180), "'");
		mapAcentos.put(new Integer(246), "o");
		mapAcentos.put(new Integer(178), "2");
		mapAcentos.put(new Integer(8220), "'");
		mapAcentos.put(new Integer(8221), "'");
		mapAcentos.put(new Integer(402), "f");
		mapAcentos.put(new Integer(8226), "-");
		mapAcentos.put(new Integer(170), "rd");
		mapAcentos.put(new Integer(176), " degrees");

		return mapAcentos;
	}
}
