package br.com.r4j.configurator;

import br.com.r4j.commons.util.Strings;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Keeps properties under slash-separated paths stored with no leading or trailing slash, along
 * with a read-only flag and indexes from each path element, and from the last element, to the keys
 * that contain it.
 */
public class PropertiesHolder {

	private HashMap mapPathToValue = null;
	private HashMap mapPathToReadOnly = null;
	private HashMap mapPathElementToListPaths = null;
	private HashMap mapLastPathElementToListPaths = null;

	//**********************************************
	//Constructors
	//**********************************************
	public PropertiesHolder() {
		// keeps the file order, so property handlers run in the order they are configured
		mapPathToValue = new LinkedHashMap();
		mapPathToReadOnly = new HashMap();
		mapPathElementToListPaths = new HashMap();
		mapLastPathElementToListPaths = new HashMap();
	}

	//**********************************************
	//Property accessor
	//**********************************************
	
	/**
	 * Método que gera a chave realmente utilizada como propriedade do PropertiesHolder
	 * @param aStrKeyBasepath
	 * @param aStrKeyName
	 * @return
	 */
	protected String buildKey(String aStrKeyBasepath, String aStrKeyName){
		if (aStrKeyBasepath.endsWith("/")) {
			if (aStrKeyName.startsWith("/")) {
				return aStrKeyBasepath.substring(0, aStrKeyBasepath.length() - 1) + aStrKeyName;
			} else {
				return aStrKeyBasepath + aStrKeyName;
			}
		} else {
			if (aStrKeyName.startsWith("/")) {
				return aStrKeyBasepath + aStrKeyName;
			} else {
				return aStrKeyBasepath + "/" + aStrKeyName;
			}
		}
	}
	
	/**
	 * Indica se esta contida a propriedade informada
	 * @param aStrKeyBasepath
	 * @param aStrKeyName
	 * @return boolean
	 */
	public boolean containsProperty(String aStrKeyBasepath, String aStrKeyName) {
		return containsProperty(buildKey(aStrKeyBasepath, aStrKeyName));
	}

	/**
	 * Indica se esta contida a propriedade informada
	 * @param aStrKey
	 * @return boolean
	 */
	public boolean containsProperty(String aStrKey) {
		if(aStrKey.endsWith("/")){
			aStrKey = aStrKey.substring( 0, aStrKey.length() - 1);
		}
		if(aStrKey.startsWith("/")){
			aStrKey = aStrKey.substring( 1, aStrKey.length());
		}
		return mapPathToValue.containsKey(aStrKey);
	}
	
	/**
	 * Indica se aStrKey é marcado como readOnly
	 * @param aStrKey
	 * @return boolean
	 */
	public boolean isReadOnly(String aStrKey) {
		// Throws NullPointerException for a key that was never set; the key is not normalised
		// here.
		return ((Boolean) mapPathToReadOnly.get(aStrKey)).equals(Boolean.TRUE);
	}
	
	/**
	 * Obtem a propriedade informada
	 * @param aStrKeyBasepath
	 * @param aStrKeyName
	 * @return Object
	 */
	public Object getProperty(String aStrKeyBasepath, String aStrKeyName) {
		return getProperty(buildKey(aStrKeyBasepath, aStrKeyName));
	}

	/**
	 * Obtem a propriedade informada
	 * @param aStrKey
	 * @return Object
	 */
	public Object getProperty(String aStrKey) {
		if(aStrKey.endsWith("/")){
			aStrKey = aStrKey.substring( 0, aStrKey.length() - 1);
		}
		if(aStrKey.startsWith("/")){
			aStrKey = aStrKey.substring( 1, aStrKey.length());
		}		
		return mapPathToValue.get(aStrKey);
	}

	/**
	 * Obtem a propriedade informada convertida em String
	 * @param aStrKeyBasepath
	 * @param aStrKeyName
	 * @return String
	 */
	public String getStringProperty(String aStrKeyBasepath,
			String aStrKeyName) {
		return getStringProperty(buildKey(aStrKeyBasepath, aStrKeyName));
	}

	/**
	 * Obtem a propriedade informada convertida em String
	 * @param aStrKey
	 * @return String
	 */
	public String getStringProperty(String aStrKey) {
		Object prop = getProperty(aStrKey);
		if( prop == null ) return null;
		return prop.toString();
	}

	/**
	 * Obtem a propriedade informada convertida em File
	 * @param aStrKeyBasepath
	 * @param aStrKeyName
	 * @return File
	 */
	public File getFileProperty(String aStrKeyBasepath, String aStrKeyName) {
		return getFileProperty(buildKey(aStrKeyBasepath, aStrKeyName));
	}

	/**
	 * Obtem a propriedade informada convertida em File
	 * @param aStrKey
	 * @return File
	 */
	public File getFileProperty(String aStrKey) {
		Object prop = getProperty(aStrKey);
		if (prop instanceof String) {
			return new File((String) prop);
		} else if (prop instanceof File) {
			return (File) prop;
		} else
			return (File) prop;
	}

	/**
	 * Obtem a propriedade informada convertida em java.awt.Rectangle
	 * @param aStrKey
	 * @return java.awt.Rectangle
	 */
	public Rectangle getRectangleProperty(String aStrKey) {
		Object prop = getProperty(aStrKey);
		if (prop instanceof Rectangle) {
			return (Rectangle) prop;
		} else if (prop == null) {
			return null;
		}
		String strProp = null;
		if (prop instanceof String) {
			strProp = (String) prop;
		} else {
			strProp = prop.toString();
		}
		if (strProp.startsWith("[") || strProp.startsWith("{")
				|| strProp.startsWith("(")) {
			// Only the opening character is checked; the last character is dropped whatever it is.
			strProp = strProp.substring(1, strProp.length() - 1);
		}
		String[] arrayStr = null;
		if (strProp.indexOf(",") != -1) {
			arrayStr = strProp.split(",");
		} else {
			arrayStr = strProp.split(";");
		}
		Rectangle rect = new Rectangle();
		rect.x = Integer.parseInt(arrayStr[0].trim());
		rect.y = Integer.parseInt(arrayStr[1].trim());
		rect.width = Integer.parseInt(arrayStr[2].trim());
		rect.height = Integer.parseInt(arrayStr[3].trim());

		return rect;
	}

	/**
	 * Obtem a propriedade informada convertida em Integer
	 * @param aStrKeyBasepath
	 * @param aStrKeyName
	 * @return Integer
	 */
	public Integer getIntegerProperty(String aStrKeyBasepath,
			String aStrKeyName) {
		return getIntegerProperty(buildKey(aStrKeyBasepath, aStrKeyName));
	}

	/**
	 * Obtem a propriedade informada convertida em Integer
	 * @param aStrKey
	 * @return Integer
	 */
	public Integer getIntegerProperty(String aStrKey) {
		Object o = getProperty(aStrKey);
		if (o instanceof Integer)
			return (Integer) o;
		else if (o == null)
			return null;
		else {
			try {
				return new Integer(o.toString());
			} catch (NumberFormatException nfEx) {
				return null;
			}
		}
	}

	/**
	 * Obtem a propriedade informada convertida em Double
	 * @param aStrKeyBasepath
	 * @param aStrKeyName
	 * @return Double
	 */
	public Double getDoubleProperty(String aStrKeyBasepath, String aStrKeyName) {
		return getDoubleProperty(buildKey(aStrKeyBasepath, aStrKeyName));
	}

	/**
	 * Obtem a propriedade informada convertida em Double
	 * @param aStrKey
	 * @return Double
	 */
	public Double getDoubleProperty(String aStrKey) {
		Object o = getProperty(aStrKey);
		if (o instanceof Double)
			return (Double) o;
		else if (o == null)
			return null;
		else {
			try {
				return new Double(o.toString());
			} catch (NumberFormatException nfEx) {
				return null;
			}
		}
	}

	/**
	 * Obtem a propriedade informada convertida em Float
	 * @param aStrKeyBasepath
	 * @param aStrKeyName
	 * @return Float
	 */
	public Float getFloatProperty(String aStrKeyBasepath, String aStrKeyName) {
		return getFloatProperty(buildKey(aStrKeyBasepath, aStrKeyName));
	}

	/**
	 * Obtem a propriedade informada convertida em Float
	 * @param aStrKey
	 * @return Float
	 */
	public Float getFloatProperty(String aStrKey) {
		Object o = getProperty(aStrKey);
		if (o instanceof Float)
			return (Float) o;
		else if (o == null)
			return null;
		else {
			try {
				return new Float(o.toString());
			} catch (NumberFormatException nfEx) {
				return null;
			}
		}
	}


	/**
	  * Obtem a propriedade informada convertida em Boolean
	  * @param aStrKeyBasepath
	  * @param aStrKeyName
	  * @return Boolean
	  */
	public Boolean getBooleanProperty(String aStrKeyBasepath, String aStrKeyName) {
		return getBooleanProperty(buildKey(aStrKeyBasepath, aStrKeyName));
	}

	/**
	  * Obtem a propriedade informada convertida em Boolean
	  * @param aStrKey
	  * @return Boolean
	  */
	public Boolean getBooleanProperty(String aStrKey) {
		Object o = getProperty(aStrKey);
		if (o instanceof Boolean)
			return (Boolean) o;
		else if (o == null)
			return Boolean.FALSE;
		else {
			// new Boolean(String) never throws NumberFormatException, so this catch is never
			// reached.
			try {
				return new Boolean(o.toString());
			} catch (NumberFormatException nfEx) {
				return Boolean.FALSE;
			}
		}
	}

	/**
	  * Obtem a propriedade informada convertida em Object
	  * @param aStrKeyBasepath
	  * @param aStrKeyName
	  * @return Object
	  */
	public Object getObjectProperty(String aStrKeyBasepath, String aStrKeyName) {
		return getObjectProperty(buildKey(aStrKeyBasepath, aStrKeyName));
	}

	/**
	  * Obtem a propriedade informada convertida em Object
	  * @param aStrKey
	  * @return Object
	  */
	public Object getObjectProperty(String aStrKey) {
		return getProperty(aStrKey);
	}

	/**
	 * Get the class of aStrKey
	 * @param aStrKeyBasepath
	 * @param aStrKeyName
	 * @return Class of the aStrKey property.
	 */
	public Class getPropertyClass(String aStrKeyBasepath, String aStrKeyName){
		return getPropertyClass(buildKey(aStrKeyBasepath, aStrKeyName));
	}

	/**
	 * Get the class of aStrKey
	 * @param aStrKey
	 * @return Class of the aStrKey property.
	 */
	public Class getPropertyClass(String aStrKey){
		if(aStrKey.endsWith("/")){
			aStrKey = aStrKey.substring( 0, aStrKey.length() - 1);
		}
		if(aStrKey.startsWith("/")){
			aStrKey = aStrKey.substring( 1, aStrKey.length());
		}
		// Throws NullPointerException for an absent key.
		return mapPathToValue.get(aStrKey).getClass();
	}

	//**********************************************
	//Keys accessor
	//**********************************************

	/**
	 * Obtem uma lista de todas as propriedades contidas.
	 * @return List
	 */
	public List getAllKeys() {

		ArrayList listGroup = new ArrayList();

		for (Iterator it = mapPathToValue.keySet().iterator(); it.hasNext();) {
			String strKey = (String) it.next();

			listGroup.add(strKey);

		}
		return listGroup;
	}

	/**
	 * Obtem uma lista de chaves relacionadas com o subgrupo informado.
	 * @param aStrKey
	 * @return List
	 */
	public List getSubGroupOfKeys(String aStrKey) {
		if (!aStrKey.endsWith("/")) {
			aStrKey += "/";
		}
		ArrayList listGroup = new ArrayList();

		for (Iterator it = mapPathToValue.keySet().iterator(); it.hasNext();) {
			String strKey = (String) it.next();
			if (strKey.startsWith(aStrKey)) {//senão, não faz parte do grupo
				listGroup.add(strKey);
			}
		}
		return listGroup;
	}

	/**
	 * Método muito semelhante ao getSubGroupOfKeys. 
	 * A diferença é que o último elemento da aStrKey pode ter sido adicionado
	 * pelo getSubGroupOfKeys por padrão ou ter sido explicitamente informado.
	 * Essa função é especialmente útil, quando se tem um identificador em 
	 * um nível. 
	 * Numa estrutura plugins/[tipo do plugin]/[id do plugin]/
	 * se eu quiser criar um objeto a partir do id de um plugin, é preciso
	 * buscar o id. Sem esse método, não há como gerar o id, pois ele será 
	 * gerado sempre com uma barra ao final. Com esse método, é possível 
	 * omitir a barra ou colocá-la de forma explícita, para não gerar a partir
	 * da chave um id com uma '/' ao final.
	 * 
	 * @param aStrKey
	 * @return List
	 */
	public List getSubGroupOfKeysLastWild(String aStrKey) {

		ArrayList listGroup = new ArrayList();

		for (Iterator it = mapPathToValue.keySet().iterator(); it.hasNext();) {
			String strKey = (String) it.next();
			if (strKey.startsWith(aStrKey)) {//senão, não faz parte do grupo
				listGroup.add(strKey);
			}
		}
		return listGroup;
	}
	
	/**
	 * 
	 * @param aStrKey
	 * @param level Número de níveis. Para obter somente os imediatamente
	 * abaixo do path deve ser passado 0. Para os de um nivel a mais, 1.
	 * Para mais de um nívell, mais de um.
	 * @return List
	 */
	public List getSubGroupOfKeys(String aStrKey, int level) {
		if (!aStrKey.endsWith("/")) {
			aStrKey += "/";
		}
		ArrayList listGroup = new ArrayList();

		for (Iterator it = mapPathToValue.keySet().iterator(); it.hasNext();) {
			String strKey = (String) it.next();
			// Level counts the slashes left after the prefix: with "a/", key "a/b" is level 0 and
			// "a/b/c" is level 1.
			if (strKey.startsWith(aStrKey) && Strings.count(strKey.substring(aStrKey.length(), strKey.length()),'/') == level) {//senão, não faz parte do grupo
				listGroup.add(strKey);
			}
		}
		return listGroup;
	}
	
	/**
	 * Obtem uma lista de chaves de todas as propriedades nas quais uma parte do 
	 * caminho é aStrKey.
	 * Exemplo
	 * a/b/c/d
	 * f/c/g
	 * f/e/c/h
	 * 
	 * Com aStrKey = c, seriam retornados 3 valores.
	 * 
	 * @param aStrKey
	 * @return List
	 */
	public List getPropertyKeysThatContainsElement(String aStrKey) {
		ArrayList listGroup = (ArrayList) mapPathElementToListPaths.get(aStrKey);
		if (listGroup == null) {
			listGroup = new ArrayList();
		}
		return listGroup;
	}
	
	/**
	 * Obtem uma lista de chaves de todas as propriedades cuja ultima parte do 
	 * caminho é aStrKey.
	 * Exemplo
	 * a/b/c/d
	 * f/c/g
	 * f/e/c/h
	 * 
	 * Com aStrKey = h, o resultado seria o terceiro item do exemplo.
	 * Com aStrKey = c, nada é retornado.
	 * 
	 * @param aStrKey
	 * @return List
	 */
	public List getPropertyKeysThatEndsWithElement(String aStrKey) {
		ArrayList listGroup = (ArrayList) mapLastPathElementToListPaths.get(aStrKey);
		if (listGroup == null) {
			listGroup = new ArrayList();
		}
		return listGroup;
	}	

	/**
	 * This is the live key set of the backing map; changes to it change the holder.
	 */
	public Set keySet() {
		return mapPathToValue.keySet();
	}

	//**********************************************
	//Property setter
	//**********************************************
	public void setProperty(String aStrKeyBasepath, String aStrKeyName, Object aValue){
		setProperty(buildKey(aStrKeyBasepath, aStrKeyName), aValue);
	}	
	
	/**
	 * Inclui uma propriedade de acordo com o seu comportamento atual {@link #isReadOnly(String)}.
	 * @param aStrKey A chave da propriedade
	 * @param aValue O valor da propriedade
	 */
	public void setProperty(String aStrKey, Object aValue) {
		String aStrKeyToBeProcessed = aStrKey;
		if (aStrKeyToBeProcessed.endsWith("/")) {
			aStrKeyToBeProcessed = aStrKeyToBeProcessed.substring( 0, aStrKeyToBeProcessed.length() - 1);
		}
		if (aStrKeyToBeProcessed.startsWith("/")) {
			aStrKeyToBeProcessed = aStrKeyToBeProcessed.substring( 1, aStrKeyToBeProcessed.length());
		}
		if (mapPathToReadOnly.containsKey(aStrKeyToBeProcessed)) {
			setProperty(aStrKeyToBeProcessed, aValue, isReadOnly(aStrKeyToBeProcessed));
		} else {
			setProperty(aStrKeyToBeProcessed, aValue, true);
		}
	}

	/**
	 * Inclui uma propriedade com o comportamento {@link #isReadOnly(String)} especificado .
	 * @param aStrKey A chave da propriedade
	 * @param aValue O valor da propriedade
	 * @param bReadOnly indica a propriedade é readOnly
	 */
	public void setProperty(String aStrKey, Object aValue, boolean bReadOnly) {
		String aStrKeyToBeProcessed = aStrKey;
		if (aStrKeyToBeProcessed.endsWith("/")) {
			aStrKeyToBeProcessed = aStrKeyToBeProcessed.substring( 0, aStrKeyToBeProcessed.length() - 1);
		}
		if (aStrKeyToBeProcessed.startsWith("/")) {
			aStrKeyToBeProcessed = aStrKeyToBeProcessed.substring( 1, aStrKeyToBeProcessed.length());
		}
		// Keys are stored normalised, but the indexes below record aStrKey as passed, with any
		// slashes. Setting the same key again adds it to the indexes again, so duplicates build
		// up.
		mapPathToValue.put(aStrKeyToBeProcessed, aValue);
		mapPathToReadOnly.put(aStrKeyToBeProcessed, new Boolean(bReadOnly));
		String strTok = null;
		for( StringTokenizer strToks = new StringTokenizer(aStrKeyToBeProcessed, "/"); strToks.hasMoreTokens(); ){
			strTok = (String) strToks.nextToken();
			List listPaths = (List) mapPathElementToListPaths.get(strTok);
			if (listPaths == null) {
				listPaths = new ArrayList();
				mapPathElementToListPaths.put(strTok, listPaths);
			}
			// An element that repeats within one key, such as "a/x/a", is listed twice for that
			// element.
			listPaths.add(aStrKey);
		}
		// strTok holds the last element; it is still null for an empty key or one made only of
		// slashes.
		if (strTok != null) {
			List listPaths = (List) mapLastPathElementToListPaths.get(strTok);
			if (listPaths == null) {
				listPaths = new ArrayList();
				mapLastPathElementToListPaths.put(strTok, listPaths);
			}
			listPaths.add(aStrKey);
		}
	}

	/**
	 * Adiciona todas as propriedades de aPropHolder neste contexto, sem alterar
	 * seu comportamento. (o comportamento da propriedade na origem é mantido no destino
	 * caso a propriedade seja inserida).
	 * 
	 * @param aPropHolder origem.
	 */
	public void addProperties(PropertiesHolder aPropHolder) {
		for (Iterator itKeys = aPropHolder.keySet().iterator(); itKeys.hasNext();) {
			String strKey = (String) itKeys.next();
			setProperty(strKey, aPropHolder.getProperty(strKey), aPropHolder.isReadOnly(strKey));
		}
	}
	
	public void clear() {
		mapPathToValue.clear();
		mapPathToReadOnly.clear();
		mapPathElementToListPaths.clear();
		mapLastPathElementToListPaths.clear();
	}

	/**
	 * 
	 * Obtem um objeto Properties com as propriedades simples (diferentes de XMLStruture)
	 * 
	 * @return Properties do objeto
	 */
	public Properties getProperties() {
		Properties props = new Properties();
		for (Iterator itProps = mapPathToValue.keySet().iterator(); itProps
				.hasNext();) {
			String strKey = (String) itProps.next();
			Object oValue = mapPathToValue.get(strKey);
			if (oValue instanceof String) {
				props.setProperty(strKey, (String) oValue);
			}
		}
		return props;
	}

	//**********************************************
	//Object overriders
	//**********************************************

	/**
	 * Gera uma lista das propriedades e seus valores.
	 */
	public String toString() {
		String strRetVal = "(key \\ value \\ class)\n";
		for (Iterator itKeys = keySet().iterator(); itKeys.hasNext();) {
			String strKey = (String) itKeys.next();
			strRetVal += strKey + " \\ "
					+ getProperty(strKey) + " \\ "
					+ getPropertyClass(strKey).getName() + "\n";
		}
		return strRetVal;
	}

}
