package br.com.r4j.commons.util;

import java.util.HashMap;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Bean view over the given map; sets write through to that map, but property types stay as they
 * were at construction, so keys added later have no DynaProperty.
 */
public class MapBasedDynaBean implements DynaBean {

	public static Log log = LogFactory.getLog(MapBasedDynaBean.class);

	private MapDynaClass dynaCls = null;
	private HashMap mapValues = null;

	public MapBasedDynaBean(HashMap map) {

		dynaCls = new MapDynaClass(map);
		mapValues = map;
	}

	public DynaClass getDynaClass() {
		return dynaCls;
	}

	/**
	 *
	 * @param name String
	 * @param index int
	 * @return Object
	 */
	public Object get(String name, int index) {

		log.debug("get:name = " + name + ", index = " + index);

		return null;
	}

	/**
	 *
	 * @param name String
	 * @return Object
	 */
	public Object get(String name) {
		log.debug("get:name = " + name);

		// Missing keys and keys mapped to null both give null.
		return mapValues.get(name);
	}

	/**
	 *
	 * @param name String
	 * @param key String
	 * @return Object
	 */
	public Object get(String name, String key) {

		log.debug("get:name = " + name + ", key = " + key);

		return null;
	}

	/**
	 *
	 * @param name String
	 * @param key String
	 * @return boolean
	 */
	public boolean contains(String name, String key) {

		return false;
	}

	/**
	 *
	 * @param name String
	 * @param index int
	 * @param value Object
	 */
	public void set(String name, int index, Object value) {

	}

	/**
	 *
	 * @param name String
	 * @param value Object
	 */
	public void set(String name, Object value) {

		mapValues.put(name,value);
	}

	/**
	 *
	 * @param name String
	 * @param key String
	 * @param value Object
	 */
	public void set(String name, String key, Object value) {

	}

	/**
	 *
	 * @param name String
	 * @param key String
	 */
	public void remove(String name, String key) {

	}
}
