/*
 * Turns a DOM element tree into Java objects, choosing the kind of object by element name. A
 * "class" element is built reflectively through a public constructor matched on its parameter
 * types. "map" and "list" elements build collections whose contents are converted recursively.
 * "int"/"integer", "float", "double" and "string" elements yield wrapper values or text. The
 * private recursive builder returns each result as a { Class, value } pair so that the Class can
 * drive constructor matching one level up. Every failure surfaces as a CreationException carrying
 * a key string.
 */
package br.com.r4j.commons.xml.xobject;

import br.com.r4j.commons.util.XMLUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * This Creator creates the *Strings*, Lists, Maps and all other classes defined
 * by the basic XObject protocol.
 * </p>
 */
public class XObjectCreator {

	public static Object createObject(Element nodeObject) throws CreationException {
		// The builder returns { Class, value }; only index 1 is handed back, so callers never see
		// the Class used for matching.
		return doCreateObject(nodeObject)[1];
	}

	public static boolean canGetAnObject(String strName) {
		// Exact, case-sensitive comparison against the eight names the builder handles, whereas
		// the builder accepts "INT" or "Integer" through equalsIgnoreCase, so those pass there but
		// fail here.
		return (strName.equals("class") || strName.equals("int") || strName.equals("integer")
				|| strName.equals("map") || strName.equals("list") || strName.equals("float")
				|| strName.equals("double") || strName.equals("string"));
	}

	/**
	 * Instantiates the class through the constructor matching the given
	 * list of { class, value } parameter pairs.
	 */
	private static Object doCreateObject(Class c, List listParams) throws CreationException {
		Object o = null;
		// Both arrays share indices with listParams, so argument i's declared type and value stay
		// paired in document order.
		Class[] arrayClasses = new Class[listParams.size()];
		Object[] arrayValues = new Object[listParams.size()];

		Iterator itParams = listParams.iterator();
		int i = 0;
		while (itParams.hasNext()) {
			Object[] arrayParam = (Object[]) itParams.next();
			arrayClasses[i] = (Class) arrayParam[0];
			arrayValues[i] = arrayParam[1];
			i++;
		}

		Constructor constr = null;
		try {
			// getConstructor finds only public constructors whose parameter types equal the array
			// exactly; a nested "int" records Integer.class, so a constructor taking primitive int
			// is not found and ends in NoSuchMethodException.
			constr = c.getConstructor(arrayClasses);
			o = constr.newInstance(arrayValues);
		} catch (InstantiationException e) {
			e.printStackTrace();
			System.err.println("c = " + c);
			throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "constructor_not_found", e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			System.err.println("c = " + c);
			throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "constructor_not_found", e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			System.err.println("c = " + c);
			throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "constructor_not_found", e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			System.err.println("c = " + c);
			throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "constructor_not_found", e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			System.err.println("c = " + c);
			throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "constructor_not_found", e);
		}
		return o;
	}

	/**
	 * Lazily filled with this class and passed as the first argument of every CreationException;
	 * it is assigned inside the throw expression the first time any failure occurs.
	 */
	static Class xObjectCreatorClass;

	/**
	 * Lazily filled with String.class and recorded as the type of text-valued constructor
	 * parameters.
	 */
	static Class stringClass;

	/**
	 * Builds the object described by the element and returns it as a
	 * { class, value } pair.
	 */
	private static Object[] doCreateObject(Element nodeObject) throws CreationException {
		String strName = nodeObject.getNodeName();
		Class c = null;
		Object o = null;
		if (strName.equals("class")) {
			String strClass = nodeObject.getAttribute("name");
			try {
				// Tries the caller's loader first; on any Throwable it retries with the thread's
				// context loader, and only a ClassNotFoundException from that retry becomes
				// "class_not_found".
				c = Class.forName(strClass);
			} catch (Throwable e) {
				System.err.println("strClass: " + strClass);
				try {
					c = Thread.currentThread().getContextClassLoader().loadClass(strClass);
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
					throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "class_not_found", strClass);
				}
			}
			List listParams = new ArrayList();
			// getElementsByTagName searches all descendants, so the parent check below keeps only
			// direct children and stops a nested class's parameters from being taken as this
			// one's.
			NodeList listElemParams = nodeObject.getElementsByTagName("constructor-param");

			for (int i = 0; i < listElemParams.getLength(); i++) {
				Node nodeParam = listElemParams.item(i);
				if (nodeParam.getParentNode() != nodeObject) continue;
				Element elemParam = (Element) nodeParam;
				NodeList listElemParamValues = elemParam.getChildNodes();
				// If the parameter has child elements, only the first is converted recursively and
				// any others are ignored; text-only or empty content becomes a String argument.
				if (listElemParamValues.getLength() > 0) {
					boolean bFoundSomething = false;
					for (int j = 0; j < listElemParamValues.getLength(); j++) {
						Node nodeTmp = listElemParamValues.item(j);
						if (nodeTmp instanceof Element) {
							listParams.add(doCreateObject((Element) nodeTmp));
							bFoundSomething = true;
							break;
						}
					}
					if (!bFoundSomething) {
						Object obj = XMLUtil.getElementTextValue(elemParam);
						Class cls = (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass;
						Object[] arrayObj = { cls, obj };
						listParams.add(arrayObj);
					}
				} else {
					Object obj = XMLUtil.getElementTextValue(elemParam);
					Class cls = (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass;
					Object[] arrayObj = { cls, obj };
					listParams.add(arrayObj);
				}
			}
			// Parameters are passed in document order, e.g. two "string" parameters require a
			// public constructor (String, String).
			o = doCreateObject(c, listParams);
		} else if (strName.equals("map")) {
			String strClass = nodeObject.getAttribute("name");
			// DOM getAttribute returns "" for an absent attribute, so an omitted name selects
			// HashMap.
			if (strClass == null || strClass.equals(""))
				strClass = "java.util.HashMap";
			Map mapRetVal;
			try {
				c = Class.forName(strClass);
				mapRetVal = null;
			} catch (ClassNotFoundException e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "class_not_found", strClass);
			}
			try {
				// Requires an accessible no-argument constructor; a class that is not a Map fails
				// the cast and is reported under the key "class_not_list".
				mapRetVal = (Map) c.newInstance();
			} catch (InstantiationException e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "constructor_not_found", e);
			} catch (IllegalAccessException e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "constructor_not_found", e);
			} catch (ClassCastException e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "class_not_list");
			}

			try {
				NodeList nodeEntries = nodeObject.getElementsByTagName("entry");

				for (int i = 0; i < nodeEntries.getLength(); i++) {
					// Only direct "entry" children count, for the same reason as the
					// constructor-param check above.
					if (nodeEntries.item(i).getParentNode() != nodeObject) continue;
					Element nodeEntry = (Element) nodeEntries.item(i);
					// Takes the first "key" and "value" found anywhere below the entry; if either
					// is missing, the null reaches firstChildElement and the resulting
					// NullPointerException is rethrown as "param_exception".
					Element nodeKey = (Element) nodeEntry.getElementsByTagName("key").item(0);
					Element nodeValue = (Element) nodeEntry.getElementsByTagName("value").item(0);
					Object nodeKey_val = null;
					Object nodeValue_val = null;

					// A child element is converted recursively, otherwise the text is used; e.g.
					// key text "a" with value <int value="1"/> stores "a" mapped to Integer 1.
					Element ndObj = firstChildElement(nodeKey);
					if (ndObj != null) {
						nodeKey_val = createObject(ndObj);
					} else {
						nodeKey_val = XMLUtil.getElementTextValue(nodeKey);
					}

					ndObj = firstChildElement(nodeValue);
					if (ndObj != null) {
						nodeValue_val = createObject(ndObj);
					} else {
						nodeValue_val = XMLUtil.getElementTextValue(nodeValue);
					}
					// A repeated key replaces the earlier value under the Map contract, so the
					// last entry wins.
					mapRetVal.put(nodeKey_val, nodeValue_val);
				}
			} catch (NullPointerException e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "param_exception", e);
			}
			o = mapRetVal;
		} else if (strName.equals("list")) {
			System.err.println("list");
			String strClass = nodeObject.getAttribute("name");
			if (strClass == null || strClass.equals(""))
				strClass = "java.util.ArrayList";
			List listRetVal;

			try {
				c = Class.forName(strClass);
				listRetVal = null;
			} catch (ClassNotFoundException e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "class_not_found", strClass);
			}
			try {
				listRetVal = (List) c.newInstance();
			} catch (InstantiationException e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "constructor_not_found", e);
			} catch (IllegalAccessException e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "constructor_not_found", e);
			} catch (ClassCastException e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "class_not_list");
			}

			try {
				NodeList nodeParams = nodeObject.getChildNodes();

				// Every element child, in document order, becomes one list item and text between
				// them is skipped; e.g. <string>a</string><int value="2"/> yields ["a", 2].
				for (int i = 0; i < nodeParams.getLength(); i++) {
					Node nodeParamInt = nodeParams.item(i);
					if (nodeParamInt instanceof Element) {
						Element nodeParam = (Element) nodeParamInt;
						listRetVal.add(createObject(nodeParam));
					}
				}
			} catch (NullPointerException e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "param_exception", e);
			}
			o = listRetVal;
		} else if (strName.equalsIgnoreCase("int") || strName.equalsIgnoreCase("integer")) {
			// An absent value attribute reads as "", which the Integer constructor rejects, so it
			// ends as "param_exception" like any other unparsable number.
			String strValue = nodeObject.getAttribute("value");
			try {
				// The recorded Class is Integer, which is what an enclosing constructor must
				// declare to accept this value.
				c = Class.forName("java.lang.Integer");
			} catch (ClassNotFoundException e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "class_not_found", "java.lang.Integer");
			}
			try {
				o = new Integer(strValue);
			} catch (Exception e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "param_exception", e);
			}
		} else if (strName.equals("float")) {
			String strValue = nodeObject.getAttribute("value");
			try {
				c = Class.forName("java.lang.Float");
			} catch (ClassNotFoundException e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "class_not_found", "java.lang.Float");
			}
			try {
				// Parsed with Float's string constructor; the recorded Class Float likewise fixes
				// the parameter type an enclosing constructor must use.
				o = new Float(strValue);
			} catch (Exception e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "param_exception", e);
			}
		} else if (strName.equals("double")) {
			String strValue = nodeObject.getAttribute("value");
			try {
				c = Class.forName("java.lang.Double");
			} catch (ClassNotFoundException e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "class_not_found", "java.lang.Float");
			}
			try {
				// Parsed with Double's string constructor; parsing failures become
				// "param_exception" as in the other numeric branches.
				o = new Double(strValue);
			} catch (Exception e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "param_exception", e);
			}
		} else if (strName.equals("string")) {
			try {
				c = Class.forName("java.lang.String");
			} catch (ClassNotFoundException e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "class_not_found", "java.lang.String");
			}
			try {
				// The element's text content, as read by XMLUtil, is the value; any failure while
				// reading it becomes "param_exception".
				o = XMLUtil.getElementTextValue(nodeObject);
			} catch (Exception e) {
				throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "param_exception", e);
			}
		} else {
			System.err.println("strName = " + strName);
			// Any element name not handled above stops the whole conversion, including when it is
			// nested inside a list, map or constructor parameter.
			throw new CreationException(xObjectCreatorClass == null ? (xObjectCreatorClass = classForName("br.com.r4j.commons.xml.xobject.XObjectCreator")) : xObjectCreatorClass, "class_name_not_found");
		}
		// Index 0 is read by the reflective overload when this result is a constructor argument;
		// createObject drops it.
		Object[] arrayRet = { c, o };
		return arrayRet;
	}

	private static Element firstChildElement(Element elem) {
		// Skips text and comment nodes and returns the first element child, or null when there is
		// none; a null argument fails with NullPointerException.
		NodeList children = elem.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) return (Element) children.item(i);
		}
		return null;
	}

	static Class classForName(String className) {
		try {
			// Converts the checked ClassNotFoundException into an Error so that it can be used
			// inside the lazy field initialisers without a try block.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
