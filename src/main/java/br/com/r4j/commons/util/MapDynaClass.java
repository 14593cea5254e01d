/*
 * Describes a map's entries as properties for Commons BeanUtils. The constructor takes one
 * snapshot of the map's keys. Each key gets a DynaProperty typed by the class of its current
 * value, or Object when the value is null. The properties are kept both as an array in the map's
 * iteration order and by name for lookup. Keys added to the map afterwards are not reflected.
 */
package br.com.r4j.commons.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MapDynaClass implements DynaClass {

	public static Log log = LogFactory.getLog(MapDynaClass.class);

	private DynaProperty[] dynProps = null;
	private HashMap mapName2DynaProperty = new HashMap();

	public MapDynaClass(Map map) {

		dynProps = new DynaProperty[map.size()];

		Iterator itKeys = map.keySet().iterator();
		int i=0;
		while (itKeys.hasNext()) {

			String strName = (String)itKeys.next();
			Object oVal = map.get(strName);
			// Example: {"age" -> Integer 3, "note" -> null} yields the properties age:Integer and
			// note:Object.
			if (oVal == null)
				dynProps[i] = new DynaProperty(strName, Object.class);
			else
				dynProps[i] = new DynaProperty(strName, oVal.getClass());

			mapName2DynaProperty.put(strName,dynProps[i]);

			i++;
		}
	}

	public String getName() {
		return "dummy!";
	}

	public DynaBean newInstance() {
		return null;
	}

	public DynaProperty[] getDynaProperties() {
		log.debug("getDynaProperties():begin");

		return dynProps;
	}

	/**
	 *
	 * @param name String
	 * @return DynaProperty
	 */
	public DynaProperty getDynaProperty(String name) {

		log.debug("getDynaProperty:name = " + name);

		// A name that was not in the map at construction time gives null.
		return (DynaProperty)mapName2DynaProperty.get(name);
	}
}
