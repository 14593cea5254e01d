package br.com.r4j.commons.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helpers to build URLs from files and loosely formatted paths.
 */
public class URLs
{
	private URLs()
	{

	}
	
    /**
     * Transforms a File into a formatted URL.
     * 
     * @see		#formatURLFromGenericPath(String)
     * 
     * @param	fl	The File to be formatted as an URL.
     * 
     * @return	A correct URL for the File given.
     */
    public static URL formatURLFromFile(    File    fl
                                            ) 
    throws  IOException 
    {
        // The canonical path is absolute, so the result names a local file.
        return formatURLFromGenericPath( fl.getCanonicalPath() );
    }	
    
    /**
     * Transforms a String into a formatted URL. Strings accepted by the URL
     * constructor are used as they are; otherwise they are handled as local
     * paths without protocol or as URLs lacking a host.
     * 
     * @param aString	The path or URL to format.
     * 
     * @return	A formatted URL, with forward slashes and with "file://localhost"
     * 			when it is needed, or null if no URL could be built.
     */
    public static URL formatURLFromGenericPath(	String	aString
                                                        )
    {
        try {
            return new URL( aString );
        }
        catch	(	MalformedURLException 	ex1
        		)
        {
            // No "://" separator: treat the string as a local file path.
            if	(	aString.indexOf( "://" ) == -1
                )
            {
                try {
                    return new URL( "file://localhost/" + aString.replace( '\\', '/' ) );
                }
                catch	(	MalformedURLException ex2
                        )
                {
                    return null;
                }
            }
            // A digit right after ":/" keeps the string, only normalising
            // the slashes; otherwise "localhost" is inserted as the host.
        	else
            if	(	aString.indexOf( ":/" ) != -1
            	)
            {
                // After ":/" a digit, e.g. "http:/8080", keeps the string; without "://" the text
                // is not reached here.
                if	(	(	aString.length() > aString.indexOf( ":/" ) + 3 )
                        &&
                        (	Character.isDigit( aString.charAt( aString.indexOf( ":/" ) + 2 ) )
                        	)
                    )
                {
                    try {
                        return new URL( aString.replace( '\\', '/' ) );
                    }
                    catch	(	MalformedURLException ex3
                    		)
                    {
                        return null;
                    }
                }
                else
                {
                    try {
                        String strURL = aString.substring(  0, aString.indexOf( "://" ) )
                        				+ "://localhost/" +
                            			aString.substring( aString.indexOf( "://" ) + 3, aString.length() );
                        return new URL( strURL );
                    }
                    catch	(	MalformedURLException ex4
                    		)
                    {
                        return null;
                    }
                }
            }
            else
            {
                try {
                    return new URL( aString.replace( '\\', '/' ) );
                }
                catch	(	MalformedURLException ex5
                		)
                {
                    return null;
                }
            }
        }
    }
    
}
