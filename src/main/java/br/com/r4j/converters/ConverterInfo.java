/*
 * Describes one converter with an optional id and a map of named property values, filled through
 * addPropertyInfo and read back by name or by iterating the names.
 */
package br.com.r4j.converters;

import java.util.HashMap;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConverterInfo {

    /**
     * Static initialisers run in declaration order, so converterInfoClass is still null here and
     * loadClass fills it before the logger is made.
     */
    protected static Log log = LogFactory.getLog((ConverterInfo.converterInfoClass == null ? (converterInfoClass = loadClass("br.com.r4j.converters.ConverterInfo")) : ConverterInfo.converterInfoClass));

    private String strId = null;
    private HashMap mapProps = new HashMap();
    static Class converterInfoClass;

    public ConverterInfo() {
        strId = null;
    }
    
    public ConverterInfo(String strId) {
        this.strId = strId;
    }
    
    public void setId(String strId) {
        this.strId = strId;
    }

    public String getId() {
        return strId;
    }
    
    /**
     * Adding a name twice keeps only the last value. getPropertyNames hands out the map's live key
     * set rather than a copy.
     */
    public void addPropertyInfo(Object strName, Object strValue) {
        mapProps.put(strName,strValue);
    }
    
    public Set getPropertyNames() {
        return mapProps.keySet();
    }
    
    public Object getProperty(String strName) {
        return mapProps.get(strName);
    }

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
