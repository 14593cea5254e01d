package br.com.r4j.configurator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *<H1 align=center><I><FONT FACE="Arial, Helvetica, sans-serif">
 *Base Configurator
 *</FONT></I></H1>
 *<HR NOSHADE>
 *<P>This abstract class represents a good set of features that a <B>Configurator</B> needs, it is based upon a singleton
 *pattern. It means that by default, once instantiated this class and all their subclasses can be accessed using <I>getInstance()</I>
 *methods in <B>Configurator</B> class.
 *</P>
 @see Configurator
 *@see XMLConfigLoader
 *@see JavaPropertiesConfigLoader
 */
public abstract class BaseConfigurator extends Configurator {
	/**
	 *Field that holds a <B>List</B> of <B>String</B> that defines the path to all configuration files that
	 *will be loaded.
	 */
	private List listStrPossiblePaths = null;
	/**
	 *Field that holds an stack of resources already loaded.
	 */
	private ArrayList listPathStack = null;
	/**
	 *List that holds all the ConfigLoaders that are going to be used so other ConfigLoader can use the same.
	 */
	private ArrayList listConfigLoader = null;
	/**
	 *Map of the registered config loaders, keyed by class name and by the optional key given at registration.
	 */
	private HashMap mapConfigLoaderClassToObject = null;
	/**
	 *HashMap that maps a config loader to the path that was loaded with it.
	 */
	private HashMap mapConfigLoaderToPath = null;
	/**
	 *Main properties holder.
	 */
	private PropertiesHolder myPropertiesHolder = null;
	/**
	 *The last used config loader, this field is usefull for storing changes back to a given config file and thus is only useful
	 *when a single config loader was used to load the properties.
	 */
	private ConfigLoader lastUsedConfigLoader = null;
	/**
	 *Base constructor, that calls <B>initInternalVars()</B> so all paths, config loader and other auxiliary information can be initialized.
	 */
	public BaseConfigurator() {
		// The singleton is replaced before the fields exist, so another thread calling getInstance
		// now could see a half built object.
		super.setInstance(this);
		initInternalVars();
		//register the default config loaders
		loadDefaultConfigLoaders();
	}
	/**
	 *Initialization method for all the auxiliary structures used by the configurator.
	 */
	private void initInternalVars() {
		listPathStack = new ArrayList();
		listConfigLoader = new ArrayList();
		mapConfigLoaderClassToObject = new HashMap();
		listStrPossiblePaths = new ArrayList();
		mapConfigLoaderToPath = new HashMap();
		myPropertiesHolder = new PropertiesHolder();
	}
	/**
	 *Stores the properties through the last used config loader.
	 *@param aStrPropsFileName the output file name.
	 *@exception ConfiguratorException thrown when the properties can't be stored.
	 */
	public void storeProperties(String aStrPropsFileName) throws ConfiguratorException {
		//do store
		lastUsedConfigLoader.storeProperties(myPropertiesHolder,aStrPropsFileName);
	}
	/**
	 * @see Configurator#reload()
	 */
	public void reload() throws ConfiguratorException,IOException{
		//reset internal structures
		mapConfigLoaderToPath = new HashMap();
		myPropertiesHolder = new PropertiesHolder();
		lookForRootProperties();
	}
	/**
	 * The base implementation registers the <B>XMLConfigLoader</B> and <B>JavaPropertiesConfigLoader</B>. 
	 **/
	protected void loadDefaultConfigLoaders(){
		registerConfigLoader(new XMLConfigLoader(),INCLUDE_VALUE_XMLCL);
		registerConfigLoader(new JavaPropertiesConfigLoader(),INCLUDE_VALUE_JPROPSCL);
	}
	/**
	 *Method used to add a configuration path that will be used to load properties from files.
	 *@param strAbsolutePath A string absolute path.
	 */
	public void addConfigurationPath(String strAbsolutePath) {
		listStrPossiblePaths.add(strAbsolutePath);
	}
	/**
	 *This method adds a ConfigLoader without an extra key.
	 * @param aConf An instance of <B>ConfigLoader</B>
	 */
	public void registerConfigLoader(ConfigLoader aConf) {
		registerConfigLoader(aConf,null);
	}
	/**
	 *This method adds a Config File Type and a ConfigLoader that can handle it.
	 * @param aConf The instance of <B>ConfigLoader</B>
	 * @param aKey The key associated with the configuration loader, if <B><I>null</I></B> no key will be associated with the given config loader.
	 */
	public void registerConfigLoader(ConfigLoader aConf,String aKey) {
		// Registering a second loader of the same class replaces the class name entry but both
		// stay in the lookup list.
		mapConfigLoaderClassToObject.put(aConf.getClass().getName(),aConf);
		if(aKey != null)
			mapConfigLoaderClassToObject.put(aKey,aConf);
		// List order decides priority: path lookup returns the earliest registered loader that
		// accepts a path.
		listConfigLoader.add(aConf);
	}
	/**
	 *Simple getter for <B>myPropertiesHolder()</B>.
	 *	@see Configurator#getPropertiesHolder()
	 *@return The <B>PropertiesHolder</B> instance
	 */
	public PropertiesHolder getPropertiesHolder() {
		return myPropertiesHolder;
	}
	/**
	 * Method that loads the properties from every configured path, using the first registered config loader that
	 * can parse each path, and then finishes the loading.
	 	@exception ConfiguratorException thrown when there's a problem to read, find or open configuration files.
	 */
	protected void lookForRootProperties() throws ConfiguratorException {
		ConfigLoader confLoader = null;
		String strPath = null;
		//read root properties
		startLoadRootProperties();
		//search out all paths
		Iterator itPaths = listStrPossiblePaths.iterator();
		System.err.println("listStrPossiblePaths.size(): "+listStrPossiblePaths.size());
		//based on the path find their corresponding config loader
		while(itPaths.hasNext()) {
			strPath = (String) itPaths.next();
			confLoader = findCorrectConfigLoader(strPath);
			System.err.println("lookForRootProperties(): strPath = "+strPath+"["+confLoader+"]");
			//found a config loader that fits, load the properties with it
			if(confLoader != null) {
				loadRootProperties(strPath,confLoader);
			}else{
				System.err.println("lookForRootProperties(): no config loader for "+strPath);
			}
		}
		// Runs even when no path had a loader, so handlers see an empty holder in that case.
		finishLoadRootProperties();
	}
	//the key base suffix of the log4j handler, which runs before all other handlers
	private static final String PRELOAD_CONFIG_VALUE_LOG4J = "log4j/"; 
	/**
	 * Method called before loading all root resources.
	 */
	private void startLoadRootProperties() throws ConfiguratorException{
		// Replaces the holder set by reload, so getPropertiesHolder returns a fresh object after
		// each load.
		myPropertiesHolder = new PropertiesHolder();
	}
	/**
	 * Calls the configloader to load the resource and fills the properties holder with all defined properties.
	 * @param strRootConfResource the root config resource to be loaded.
	 * @param rootConfLoader the respective configuration loader that will be responsible for loading the resource.
	 * @exception ConfiguratorException thrown when there's a problem to read, find or open configuration files.
	 */
	private void loadRootProperties(String strRootConfResource,ConfigLoader rootConfLoader)throws ConfiguratorException{
		loadProperties(strRootConfResource,rootConfLoader,myPropertiesHolder);
	}
	/**
	 *Method that finishes the loading procedures: resolves indirections, lets every used config loader finish and
	 *runs the property handlers defined in the properties, the log4j one first.
	 * @exception ConfiguratorException thrown when a property handler can't be loaded or fails.
	 */
	private void finishLoadRootProperties() throws ConfiguratorException {
		//treat indirection references
		resolveIndirections(myPropertiesHolder);
		//stop all configuration loaders
		Iterator itConfs = mapConfigLoaderToPath.keySet().iterator();
		ConfigLoader confLoader = null;
		while(itConfs.hasNext()) {
			confLoader = (ConfigLoader) itConfs.next();
			confLoader.finishLoadProperties(myPropertiesHolder);
		}
		// calls handlers before everything is destroyed
		List listHandlersClassesNameKeys = myPropertiesHolder.getPropertyKeysThatContainsElement(PROPERTY_HANDLER_KEY);
		System.err.println("BaseConfigurator: listHandlersClassesNames.size() = "+listHandlersClassesNameKeys.size());
		int i =0;
		// First pass runs only the first handler whose key base ends in "log4j/", so logging is
		// configured before the other handlers; it is then removed so it does not run twice.
		while(i < listHandlersClassesNameKeys.size()){
			Class clsHandler = null;
			String strClassNameKey = (String)listHandlersClassesNameKeys.get(i);
			// For a key "app/log4j/property-handler" the base is "app/log4j/", which is what the
			// handler receives as its prefix.
			String strKeyBase = strClassNameKey.substring(0,strClassNameKey.lastIndexOf(PROPERTY_HANDLER_KEY));
			if(strKeyBase.endsWith(PRELOAD_CONFIG_VALUE_LOG4J)){
				//instantiate the log4j config loaders
				try{
					String strClassName = myPropertiesHolder.getStringProperty(strClassNameKey);
					System.err.println("->>log4j conf loader being loaded: "+strClassName);
					clsHandler = Class.forName(strClassName);
					((PropertyHandler)clsHandler.newInstance()).handleProperties(strKeyBase,myPropertiesHolder);
					listHandlersClassesNameKeys.remove(i);
					break;
				}catch(Exception e){
					throw new ConfiguratorException(BaseConfigurator.class,"config-loader-load-failed",e);
				}
			}
			i++;
		}
		// run all other handlers
		Iterator it = listHandlersClassesNameKeys.iterator();
		// Remaining handlers run in the order the holder returned their keys; any failure stops
		// the rest.
		while(it.hasNext()){
			Class clsHandler = null;
			String strClassNameKey = (String)it.next();
			try{
				String strClassName = myPropertiesHolder.getStringProperty(strClassNameKey);
				clsHandler = Class.forName(strClassName);
			}catch(Exception e){
				e.printStackTrace();
				throw new ConfiguratorException(BaseConfigurator.class,"config-loader-load-failed",e);
			}
			try{
				String strKeyBase = strClassNameKey.substring(0,strClassNameKey.lastIndexOf(PROPERTY_HANDLER_KEY));
				((PropertyHandler)clsHandler.newInstance()).handleProperties(strKeyBase,myPropertiesHolder);
			}catch(Exception e){
				e.printStackTrace();
				throw new ConfiguratorException(BaseConfigurator.class,"config-loader-execution-failed",e);
			}
		}
	}
	/**
	 *Method used to load all properties from a given path and a given configuration type
	 *@param aStrRootSourceName The relative path to the file name.
	 *@param aStrConfLoaderID The id to be used, it is a ID string or class string (will be loaded via Class.forName)
	 *@exception ConfiguratorException thrown when there's a problem to read, find or open configuration files.
	 */
	private void loadProperties(String aStrRootSourceName,String aStrConfLoaderID,PropertiesHolder propsHolder)throws ConfiguratorException{
		// An include loader named by a string may be a registered key, a class name, or neither,
		// in which case path lookup is used.
		loadProperties(aStrRootSourceName,findCorrectConfigLoader(aStrRootSourceName,aStrConfLoaderID),propsHolder);
	}
	/**
	 * Generic config loader loading method, this method loads properties from a resource and from the resources
	 * it includes through <I>include</I> elements.
	 * @param aStrRootSourceName resource name to be loaded.
	 * @param confLoader the respective configuration loader.
	 * @param propHolder the properties holder to whom the properties will be loaded into.
	 * @exception ConfiguratorException thrown when there's a problem to read, find or open configuration files.
	 */
	private void loadProperties(String aStrRootSourceName,ConfigLoader confLoader,PropertiesHolder propHolder)throws ConfiguratorException{
		PropertiesHolder propHolderTmp = new PropertiesHolder();
		// Loading into a fresh holder lets includes of this resource be found before its values
		// are merged into the target.
		confLoader.loadProperties(aStrRootSourceName,propHolderTmp);
		listPathStack.add(aStrRootSourceName);
		mapConfigLoaderToPath.put(confLoader,aStrRootSourceName);
		// Indirections are resolved within this resource alone first, so an include resource path
		// may use ${...} references defined next to it.
		resolveIndirections(propHolderTmp);
		//check for includes
		List listKeyNodes = propHolderTmp.getPropertyKeysThatEndsWithElement(INCLUDE_KEY);
		Iterator itResources = listKeyNodes.iterator();
		while(itResources.hasNext()){
			String strPath = (String)itResources.next();
			System.err.println("->>loadProperties: strPath = "+strPath);
			String strResource = (String) propHolderTmp.getProperty(strPath,INCLUDE_RESOURCE_KEY);
			System.err.println("->>loadProperties: strResource = "+strResource);
			Object objLoader = propHolderTmp.getProperty(strPath,INCLUDE_LOADER_KEY);
			if(objLoader == null){
				// With no loader given, the include is read by the same loader as the including
				// resource.
				loadProperties(strResource,confLoader,propHolder);
				continue;
			}
			if(objLoader instanceof String){
				loadProperties(strResource,(String)objLoader,propHolder);
				continue;
			}
			if(objLoader instanceof ConfigLoader){
				loadProperties(strResource, (ConfigLoader)objLoader,propHolder);
				continue;
			}
			// An include with an unrecognized loader object is skipped, not treated as an error.
			System.err.println("BaseConfigurator::loadProperties -> objLoader is nothing know!"+objLoader.getClass().getName());
		}
		//add all loaded properties
		propHolder.addProperties(propHolderTmp);
	}
	/**
	 *Method used to find out the correct config loader that will be used to load properties from the file path passed
	 *based upon the defined type
	 *@param aStrSourceName The absolute path name to the file name.
	 *@return The specific configLoader that will be used to load properties; a <B>null</B> is returned if there is no config loader available
	 */
	protected ConfigLoader findCorrectConfigLoader(String aStrSourceName){
		System.err.println("listConfigLoader.size(): "+listConfigLoader.size());
		Iterator it = listConfigLoader.iterator();
		while(it.hasNext()){
			ConfigLoader cnfLoaderTmp = (ConfigLoader) it.next();
			if(cnfLoaderTmp.canParsePath(aStrSourceName)){
				lastUsedConfigLoader = cnfLoaderTmp;
				return cnfLoaderTmp;
			}
		}
		return null;
	}
	/**
	 *Method used to find out the correct config loader that will be used to load properties from the file path passed
	 *and the given config loader id.
	 *@param aStrSourceName The absolute path name to the file name.
	 *@param strConfLoaderId The <B>String</B> (registered key or class name) that will be used to find the correct <B>ConfigLoader</B> object.
	 *@return The specific configLoader that will be used to load properties; a <B>null</B> is returned if there is no config loader available
	 */
	protected ConfigLoader findCorrectConfigLoader(String aStrSourceName,String strConfLoaderId){
		ConfigLoader confLoader = (ConfigLoader) mapConfigLoaderClassToObject.get(strConfLoaderId);
		if(confLoader == null){
			Class cls = null;
			try{
				cls = Class.forName(strConfLoaderId);
				if(cls != null){
					confLoader = (ConfigLoader)cls.newInstance();
					// Cached by Class object, not by name, so the string lookup above will not
					// find this entry next time.
					mapConfigLoaderClassToObject.put(cls,confLoader);
				}
			}catch(Exception e){
				// not a loadable class, fall back to the path based lookup
			}	
		}
		if(confLoader == null){
			Iterator it = listConfigLoader.iterator();
			while(it.hasNext()){
				ConfigLoader cnfLoaderTmp = (ConfigLoader) it.next();
				if(cnfLoaderTmp.canParsePath(aStrSourceName)){
		// This also changes which loader storeProperties will use.
		lastUsedConfigLoader = cnfLoaderTmp;
					return cnfLoaderTmp;
				}
			}
		}
		return confLoader;
	}
	/**
	 *Method called to resolve indirectioins thar occurs in the root properties holder object.
	 *@param propsHolder The PropertyHolder object to be resolved.
	 */
	protected void resolveIndirections(PropertiesHolder propsHolder) {
		ArrayList listNonResolvedKeys = new ArrayList();
		ArrayList listNonResolvedValues = new ArrayList();
		HashMap mapUnresolvedValues = new HashMap();
		//try to find out all indirections
		Iterator it = (propsHolder.keySet()).iterator();
		while(it.hasNext()){
			String strKey = (String)it.next();
			// Keys containing references are collected but never resolved here; only values are
			// rewritten.
			if((strKey.indexOf("${")!=-1) &&
					(strKey.indexOf("}")!=-1)){
				listNonResolvedKeys.add(strKey);
			}		
			Object o = propsHolder.getProperty(strKey);
			if((o instanceof String) && (((String)o).indexOf("${")!=-1)
					&& (((String)o).indexOf("}")!=-1)){
				listNonResolvedValues.add(strKey);
				mapUnresolvedValues.put(strKey,o);
			}			
		}
		//fix all properties holder values
		doResolveIndirections(mapUnresolvedValues,propsHolder);
	}
	/**
	 *Method that purges all variable references inside a values from a map, giving a set of key values pairs and based
	 *upon the values inside the Map another Map with a set containing only the remaining elements (variables) that have not been
	 *properlly resolved.
	 *@param mapVarToValuesThatNeedToBeFixed The Map object that will be used find out all references that needs to be fixed.
	 *@param propsHolder The PropertyHolder object to be resolved.
	 */
	protected void doResolveIndirections(Map mapVarToValuesThatNeedToBeFixed,PropertiesHolder propsHolder) {
		HashMap mapNewVarToValuesThatNeedToBeFixed;
		String strKey;
		String strVarValue;
		int indexBegin;
		int indexEnd;
		String strReplacementVarName;
		String strReplacementValue;
		String strEnd;
		String strBegin;
		// Each round replaces one reference per value; values still holding "${" go on to the next
		// round.
		while(mapVarToValuesThatNeedToBeFixed.keySet().size() > 0){
			Iterator itDebug = mapVarToValuesThatNeedToBeFixed.keySet().iterator(); 
			while(itDebug.hasNext()) {
				Object keyDebug = itDebug.next();
				System.err.println("\tmapVarToValuesThatNeedToBeFixed : ("+keyDebug.toString()+", "+mapVarToValuesThatNeedToBeFixed.get(keyDebug).toString()+")");
			}
			mapNewVarToValuesThatNeedToBeFixed = new HashMap();
			//get a key from the unresolved hash
			Iterator it = mapVarToValuesThatNeedToBeFixed.keySet().iterator();
			while(it.hasNext()){
				strKey = (String)it.next();
				strVarValue = (String)mapVarToValuesThatNeedToBeFixed.get(strKey);
				// if we got the position of the beggining and the the end char of the reference to
				// be fixed.
				indexBegin = strVarValue.indexOf("${");
				indexEnd = strVarValue.indexOf("}",indexBegin + 2);				
				// move to the innermost reference that starts before the first end char
				int tmp;
				// For "${a${b}}" the start moves to the inner "${", so "b" is resolved first and
				// "a..." in a later round.
				while((tmp = strVarValue.indexOf("${",indexBegin + 2)) != -1
						&& tmp <= indexEnd ){
					indexBegin = tmp;
				}			
				strReplacementVarName = strVarValue.substring(indexBegin+2,indexEnd);
				strReplacementValue = (String) propsHolder.getProperty(strReplacementVarName);
				// A reference to a value that is not resolved yet waits for a later round. A value
				// whose reference has no matching property is dropped from the next round and left
				// unchanged in the holder.
				if(mapVarToValuesThatNeedToBeFixed.containsKey(strReplacementVarName)){
					mapNewVarToValuesThatNeedToBeFixed.put(strKey,strVarValue);
				}else if(strReplacementValue != null){
					strEnd = ""; 
					strBegin = "";
					// For "x${v}y" with v = "1", begin is "x", end is "y", giving "x1y".
					if(indexBegin > 0)
						strBegin = strVarValue.substring(0,indexBegin);
					if((indexEnd + 1) < strVarValue.length())
						strEnd = strVarValue.substring(indexEnd+1,strVarValue.length());
					strVarValue = strBegin + strReplacementValue +  strEnd;
					//still needs fixing ? Only difference will be here
					if(strVarValue.indexOf("${")!=-1){
						mapNewVarToValuesThatNeedToBeFixed.put(strKey,strVarValue);
					}else{
						//static substitution of parsed var to value
						propsHolder.setProperty(strKey,strVarValue);
					}
				}
			}
			// A round that changed nothing leaves only values that refer to themselves, directly
			// or through others; they stay unchanged in the holder.
			if(mapNewVarToValuesThatNeedToBeFixed.equals(mapVarToValuesThatNeedToBeFixed))
				break;
			mapVarToValuesThatNeedToBeFixed = mapNewVarToValuesThatNeedToBeFixed;
		}
	}
//end of BaseConfigurator class
}
