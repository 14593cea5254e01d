package br.com.r4j.commons.parse;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class ArithmeticExpParserTest {

	static String describe(List tokens) {
		StringBuilder sb = new StringBuilder();
		for (Object o : tokens) {
			ArithmeticToken t = (ArithmeticToken) o;
			switch (t.type) {
				case ArithmeticToken.TYPE_NUM: sb.append("N").append(t.dblValue); break;
				case ArithmeticToken.TYPE_IDENT: sb.append("I").append(t.id).append(t.strValue); break;
				case ArithmeticToken.TYPE_OP: sb.append("O").append(t.id); break;
				case ArithmeticToken.TYPE_LPAR: sb.append("("); break;
				// Every type not matched above is printed as a right parenthesis.
				default: sb.append(")");
			}
			sb.append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void tokens() throws Exception {
		ArithmeticExpParser p = new ArithmeticExpParser();
		// The "-" after an operator joins the number, giving N-3.0. Each name gets an id in order
		// of first appearance, so a is I1 and b is I2.
		assertEquals("I1a O1 N2.5 O2 ( I2b O3 N-3.0 )", describe(p.parseArithmeticTokens("a + 2.5*(b - -3)")));
		// The leading minus joins 1.25e-2, giving -0.0125, and x1 keeps the id 1 both times it
		// appears.
		assertEquals("N-0.0125 O6 I1x1 O5 I1x1", describe(p.parseArithmeticTokens(" - 1.25e-2^x1 % x1 ")));
		// The range runs from index 1 to 5, end excluded, so it covers "1200" and skips the
		// leading "x".
		assertEquals(1200, NumberParser.parsePositiveInt("x1200".toCharArray(), 1, 5), 0);
	}

	@Test
	public void partsLongerThanAnInt() throws Exception {
		ArithmeticExpParser p = new ArithmeticExpParser();
		assertEquals("N2.718281828459 O2 I1r", describe(p.parseArithmeticTokens("2.718281828459 * r")));
		// 4000000000 is beyond int range but still parses, as 4.0E9.
		assertEquals("N4.0E9 O3 I1n", describe(p.parseArithmeticTokens("4000000000 - n")));
	}

	@Test
	public void malformedNumbers() {
		ArithmeticExpParser p = new ArithmeticExpParser();
		// Each input must throw ParseException: a trailing minus, a minus before a parenthesis, a
		// point with no digits after it, and an exponent with no digits.
		for (String s : new String[] {"a * -", "2 + -(b)", "1.", "3e"}) {
			try {
				p.parseArithmeticTokens(s);
				fail(s);
			} catch (ParseException e) {
			}
		}
	}
}
