/*
 * Static helpers that search request parameter names by prefix, or by prefix and suffix, and
 * format a Color as an HTML hex colour string.
 */
package br.com.r4j.r4w.commons.util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class HTMLUtil {

	/**
	 * Returns what follows the prefix in each matching name, in getParameterNames order; prefix
	 * "del_" with parameters "del_3", "del_7" and "name" gives ["3", "7"], and an empty prefix
	 * returns every name.
	 */
	public static List getListFromRequest(HttpServletRequest req, String strListIdentifier) {
		int prefixLength = strListIdentifier.length();
		
		ArrayList listRetVal = new ArrayList();
		Enumeration enumT = req.getParameterNames();
		while (enumT.hasMoreElements()) {
			String strParam = (String) enumT.nextElement();
			if (strParam.startsWith(strListIdentifier)) {
				listRetVal.add(strParam.substring(prefixLength, strParam.length()));
			}
		}
		return listRetVal;
	}
	
	public static boolean thereIsSomethingStartingWith(HttpServletRequest req, String strListIdentifier) {
		Enumeration enumT = req.getParameterNames();
		while (enumT.hasMoreElements()) {
			String strParam = (String) enumT.nextElement();
			if (strParam.startsWith(strListIdentifier)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first name with both the prefix and the suffix in enumeration order, or null if
	 * none has both.
	 */
	public static String getValueThatBeginsAndEndsWith(HttpServletRequest req, String strStart, String strEnd) {
		Enumeration enumT = req.getParameterNames();
		while (enumT.hasMoreElements()) {
			String strParam = (String) enumT.nextElement();
			if (strParam.startsWith(strStart) && strParam.endsWith(strEnd)) {
				return strParam;
			}
		}
		return null;
	}
	
	/**
	 * Alpha is ignored and each channel becomes two lower-case hex digits, so Color(255, 8, 0)
	 * gives "#ff0800".
	 */
	public static String getColorHexadecimalString4Color(Color clr) {
		int r = clr.getRed();
		int g = clr.getGreen();
		int b = clr.getBlue();
		return String.format("#%02x%02x%02x", r, g, b);
	}
}
