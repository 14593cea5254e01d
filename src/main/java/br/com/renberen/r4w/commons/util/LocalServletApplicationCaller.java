/*
 * Runs another resource of the same web application and returns its output as a String. It
 * dispatches to that resource with a LocalHttpServletResponseWrapper, which captures what the
 * resource writes. The two static methods differ only in using forward or include, and calling
 * them does not require the singleton.
 */
package br.com.renberen.r4w.commons.util;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LocalServletApplicationCaller
{
    
    private static Log log = LogFactory.getLog( LocalServletApplicationCaller.class.getName() );

    private static LocalServletApplicationCaller singleton = null;

    public static LocalServletApplicationCaller getInstance()
    {
        // Created on the first call and reused after that.
        if ( singleton == null )
            singleton = new LocalServletApplicationCaller();

        return singleton;
    }

    public static String getResponseAsString(String strPath, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        
        RequestDispatcher dispatcher = request.getRequestDispatcher( strPath );
        
        LocalHttpServletResponseWrapper responseWrapper = new LocalHttpServletResponseWrapper( response );
        
        // The output is read only after forward returns, once the target has written everything.
        dispatcher.forward( request, responseWrapper );
        return responseWrapper.getResponseAsString().toString();
        

    }

    public static String getResponseAsStringInc(String strPath, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {

        RequestDispatcher dispatcher = request.getRequestDispatcher( strPath );
        
        LocalHttpServletResponseWrapper responseWrapper = new LocalHttpServletResponseWrapper( response );
        
        // Under include the container ignores the target's status and header changes, so only its
        // body is captured.
        dispatcher.include( request, responseWrapper );
        return responseWrapper.getResponseAsString().toString();
        

    }

}
