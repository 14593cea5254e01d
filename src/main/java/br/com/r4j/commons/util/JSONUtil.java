/*
 * Writes JSON-like text straight into a StringBuffer owned by the caller, one small append step at
 * a time. The caller opens an array or object, adds the first item with a First method or a true
 * bFirst flag, and adds later items with Next methods or a false flag so that a leading comma goes
 * in. The caller then closes it. Nothing else is tracked between calls except a static counter
 * that gives each tree node its widgetId. Matching brackets and the first/next order are therefore
 * up to the caller. Tree nodes written by addNode and its folder/leaf wrappers are left open, so a
 * sons array can be added before closeNode.
 */
package br.com.r4j.commons.util;

import java.util.HashMap;
import java.util.Iterator;

public class JSONUtil {


	public static void openArray(StringBuffer strResp) {
		addArray(strResp, true);
	}

	public static void addNextArray(StringBuffer strResp) {
		addArray(strResp, false);
	}

	/**
	 * A false bFirst means a sibling was already written, so a comma separates them: after "[1]" a
	 * call with false appends ",[" giving "[1],[".
	 */
	public static void addArray(StringBuffer strResp, boolean bFirst) {
		if (!bFirst) {
			strResp.append(",");
		}
		strResp.append("[");
	}

	public static void addFirstElement(StringBuffer strResp, String str) {
		strResp.append(str);
	}

	public static void addNextElement(StringBuffer strResp, String str) {
		strResp.append(",").append(str);
	}

	public static void addFirstObject(StringBuffer strResp, HashMap mapMap) {
		addObject(strResp, mapMap, true);
	}

	public static void addNextObject(StringBuffer strResp, HashMap mapMap) {
		addObject(strResp, mapMap, false);
	}

	/**
	 * Each map entry becomes key:'value', with the key bare and the value quoted, in HashMap
	 * iteration order. A null map yields {}. Every value is cast to String, so a value of any
	 * other type throws ClassCastException.
	 */
	public static void addObject(StringBuffer strResp, HashMap mapMap, boolean bFirst) {
		if (!bFirst) {
			strResp.append(",");
		}

		strResp.append("{");
		//add params
		if (mapMap != null) {
			// bFirstAttr is cleared after the first entry, so later entries get a leading comma:
			// {a:'1',b:'2'}.
			boolean bFirstAttr = true;
			Iterator it = mapMap.keySet().iterator();
			while (it.hasNext()) {

				if (!bFirstAttr) {
					strResp.append(",");
				} else {
					bFirstAttr = false;
				}

				String key = (String) it.next();
				String value = (String) mapMap.get(key);

				strResp.append(key).append(":'").append(value).append("'");
			}
		}
		strResp.append("}");
	}

	public static void closeArray(StringBuffer strResp) {
		strResp.append("]");
	}

	public static void openObject(StringBuffer strResp) {
		strResp.append("{");
	}

	/**
	 * Same separator rule as addArray: a false bFirst writes ",{" so the object follows an earlier
	 * sibling.
	 */
	public static void openObject(StringBuffer strResp, boolean bFirst) {
		if (!bFirst) {
			strResp.append(",");
		}
		strResp.append("{");
	}

	/**
	 * The name is written bare and the value quoted, so ("id", "7") appends id:'7'. The Next form
	 * adds a comma in front for attributes after the first.
	 */
	public static void addFirstAttribute(StringBuffer strResp, String strName, String strValue) {
		strResp.append(strName).append(":'").append(strValue).append("'");
	}

	public static void addNextAttribute(StringBuffer strResp, String strName, String strValue) {
		strResp.append(",").append(strName).append(":'").append(strValue).append("'");
	}

	/**
	 *
	 * @param strResp StringBuffer
	 * @param strName String
	 * @param bFirst boolean
	 */
	public static void openChildrenInObject(StringBuffer strResp, String strName, boolean bFirst) {
		// Starts a named child array inside an object that is already open, e.g. items:[ or
		// ,items:[ when attributes came before it. closeChildren writes the matching ].
		if (!bFirst) {
			strResp.append(",");
		}
		strResp.append(strName).append(":[");
	}

	/**
	 * Appends map entries into an object that is already open, without opening or closing it. If
	 * bhasParameters is true, the first entry gets no comma. If it is false, every entry, the
	 * first included, gets a leading comma.
	 */
	public static void populateObject(StringBuffer strResp, HashMap mapMap, boolean bhasParameters) {
		//add params
		if (mapMap != null) {
			Iterator it = mapMap.keySet().iterator();
			while (it.hasNext()) {

				if (!bhasParameters) {
					strResp.append(",");
				} else {
					bhasParameters = false;
				}

				String key = (String) it.next();
				String value = (String) mapMap.get(key);

				strResp.append(key).append(":'").append(value).append("'");
			}
		}
	}

	/**
	 *
	 * @param strResp StringBuffer
	 */
	public static void closeObject(StringBuffer strResp) {
		strResp.append("}");
	}

	public static void closeChildren(StringBuffer strResp) {
		strResp.append("]");
	}

	/**
	 * Shared by all callers and never reset; each addNode call reads it and then increments it. It
	 * starts at 111, so the first node gets widgetId:'111' and the next one '112'.
	 */
	private static int widgetIdCounter = 111;

	/**
	 * Writes the key for a node's children. addNode always writes attributes first, so after
	 * addNode pass false, which produces ,sons:[.
	 */
	public static void addChildren(StringBuffer strResp, boolean bFirst) {
		if (!bFirst) {
			strResp.append(",");
		}
		strResp.append("sons:[");
	}

	/**
	 * The int id is turned into text by concatenation, so 42 becomes objectId:'42'. The folder and
	 * leaf overloads differ only in the isFolder flag they pass.
	 */
	public static void addFolder(StringBuffer strResp, String strTitle, String strNodeType, int id, boolean bFirst) {
		JSONUtil.addNode(strResp, strTitle, strNodeType, id + "", null, bFirst, true);
	}

	public static void addFolder(StringBuffer strResp, String strTitle, String strNodeType, String id, boolean bFirst) {
		JSONUtil.addNode(strResp, strTitle, strNodeType, id, null, bFirst, true);
	}

	public static void addFolder(StringBuffer strResp, String strTitle, String strNodeType, int id, HashMap mapMap, boolean bFirst) {
		JSONUtil.addNode(strResp, strTitle, strNodeType, id + "", mapMap, bFirst, true);
	}

	public static void addFolder(StringBuffer strResp, String strTitle, String strNodeType, String id, HashMap mapMap, boolean bFirst) {
		JSONUtil.addNode(strResp, strTitle, strNodeType, id, mapMap, bFirst, true);
	}

	public static void addLeaf(StringBuffer strResp, String strTitle, String strNodeType, int id, boolean bFirst) {
		JSONUtil.addNode(strResp, strTitle, strNodeType, id + "", null, bFirst, false);
	}

	public static void addLeaf(StringBuffer strResp, String strTitle, String strNodeType, String id, boolean bFirst) {
		JSONUtil.addNode(strResp, strTitle, strNodeType, id, null, bFirst, false);
	}

	public static void addLeaf(StringBuffer strResp, String strTitle, String strNodeType, int id, HashMap mapMap, boolean bFirst) {
		JSONUtil.addNode(strResp, strTitle, strNodeType, id + "", mapMap, bFirst, false);
	}

	public static void addLeaf(StringBuffer strResp, String strTitle, String strNodeType, String id, HashMap mapMap, boolean bFirst) {
		JSONUtil.addNode(strResp, strTitle, strNodeType, id, mapMap, bFirst, false);
	}

	/**
	 * Leaves the object open. It writes title, nodeType, widgetId, objectId, isFolder and then any
	 * extra attributes, but no closing brace, so children can follow before closeNode.
	 */
	public static void addNode(StringBuffer strResp, String strTitle, String strNodeType, String id, HashMap mapMap, boolean bFirst, boolean bIsFolder) {
		if (!bFirst) {
			strResp.append(',');
		}

		// isFolder is written as a bare boolean while the other fields are quoted, e.g.
		// {title:'Docs', nodeType:'dir', widgetId:'111', objectId:'42', isFolder:true.
		strResp.append("{title:'").append(strTitle).append("'")
		.append(", nodeType:'").append(strNodeType).append("'")
		.append(", widgetId:'").append(widgetIdCounter++).append("'")
		.append(", objectId:'").append(id).append("'")
		.append(", isFolder:").append(bIsFolder);

		if (mapMap != null) {
			Iterator it = mapMap.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String strvalue = (String) mapMap.get(key);
				// Extra attributes always take a leading comma because the fixed fields precede
				// them. Their values are cast to String.
				strResp.append(",").append(key).append(":'").append(strvalue).append("'");
			}
		}
	}

	public static void closeNode(StringBuffer strResp) {
		strResp.append("}");
	}
}
