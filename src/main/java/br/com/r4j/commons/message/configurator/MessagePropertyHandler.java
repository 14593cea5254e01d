/*
 * Loads message bundles into the shared MessageManager from configuration held in a
 * PropertiesHolder. Every key listed under strPath + "bundles" that is not itself a "/file" or
 * "/name" entry is taken as a bundle group, and its "file" and "name" children are read. A group
 * with a non-empty name is registered with that name; otherwise only the file value is passed. A
 * failure in one group is logged and the loop moves on to the next.
 */
package br.com.r4j.commons.message.configurator;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.configurator.PropertiesHolder;
import br.com.r4j.configurator.PropertyHandler;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handle the following properties:
 *  "/BaseRoot/Config/bundles/ParseErrors/file"
 *  "/BaseRoot/Config/bundles/ParseErrors/name"
 */
public class MessagePropertyHandler implements PropertyHandler {

	private static Log log = LogFactory.getLog( MessagePropertyHandler.class );

	/* PUBLIC CONSTS */
	public static String BUNDLES_KEY = "bundles";
	public static String FILE_SUB_KEY = "file";
	public static String NAME_SUB_KEY = "name";
	
	/**
	 * strPath is joined to "bundles" with no separator added, so a caller passing
	 * "/BaseRoot/Config/" reads "/BaseRoot/Config/bundles".
	 */
	public void handleProperties( String strPath, PropertiesHolder propHolder ) {
		if( log.isDebugEnabled() ) {
			log.debug( "handleProperties:begin:strPath = " + strPath );
		}

		List listProps = propHolder.getSubGroupOfKeys( strPath + BUNDLES_KEY);

		try {
			for( Iterator itProps = listProps.iterator(); itProps.hasNext(); ) {
				String strKey = (String)itProps.next();
				// The list includes the leaf keys as well as their groups; skipping them keeps
				// "x/file" from being read as a group that would look up "x/file/file".
				if( strKey.endsWith( "/" +FILE_SUB_KEY) || strKey.endsWith( "/" +NAME_SUB_KEY ) ) {
					continue;
				
				}
				String strConf = propHolder.getStringProperty( strKey +"/" +FILE_SUB_KEY );
				String strBundle = propHolder.getStringProperty( strKey +"/" +NAME_SUB_KEY );
				
				// This inner catch keeps one bad bundle from stopping the remaining groups.
				try {
					if( strBundle != null && !strBundle.equals( "" ) ) {
						MessageManager.getInstance().addValues( strConf, strBundle );
					} else {
						MessageManager.getInstance().addValues( strConf );
					}
				} catch( Exception exc ) {
					log.warn( "handleProperties:Exception", exc );
					exc.printStackTrace();
				}
			}
		} catch( Exception exc ) {
			log.warn( "handleProperties:error", exc );
			exc.printStackTrace();		
		}

		if( log.isDebugEnabled() ) {
			log.debug( "handleProperties:end" );
		}
	}
}
