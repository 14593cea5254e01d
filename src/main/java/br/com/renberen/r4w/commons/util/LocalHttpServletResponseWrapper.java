/*
 * Wraps a servlet response so that whatever a dispatched resource writes is held in memory instead
 * of reaching the client. Text written through getWriter goes into a StringWriter, and bytes
 * written through getOutputStream go into a ByteArrayOutputStream inside an inner stream created
 * on first use. getResponseAsString returns whichever of the two holds content, and it should be
 * called once the target has finished. Status, content length, buffer and reset calls are
 * absorbed, while content type, headers, errors and redirects are passed on to the wrapped
 * response.
 */
package br.com.renberen.r4w.commons.util;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LocalHttpServletResponseWrapper extends HttpServletResponseWrapper
{
    
    private static Log log = LogFactory.getLog( LocalHttpServletResponseWrapper.class.getName() );
    
    /**
     * 700 is only the starting capacity; the buffer grows as text is added.
     */
    private StringWriter strWriter = null;
    private PrintWriter prnWriter = null;
    private FileOutputStream flStream = null;
    private ByteServletOutputStream outStream = null;

    private HttpServletResponse response = null;
    
    public LocalHttpServletResponseWrapper( ServletResponse servletResponse )
    {
        super( (HttpServletResponse)servletResponse );
        response = (HttpServletResponse)servletResponse;
        strWriter = new StringWriter( 700 );
        // Auto-flush on a PrintWriter applies only to println, printf and format, which is why
        // getResponseAsString flushes before reading.
        prnWriter = new PrintWriter( strWriter, true );
    }

    public StringBuffer getResponseAsString() throws IOException
    {
        // The byte stream is returned once bytes were written to it; the container may open it after
        // the target wrote through the writer, so an empty stream leaves the writer's text.
        if ( outStream == null || outStream.outStream.size() == 0 )
        {
            prnWriter.flush();
            return strWriter.getBuffer();
        }
        StringBuffer buff = new StringBuffer();
        buff.append( outStream.toString() );
        return buff;
    }

    public ServletOutputStream getOutputStream() throws IOException
    {
        // Created on the first request and reused, so repeated calls return the same stream and
        // its bytes accumulate.
        if ( outStream == null )
            outStream = new ByteServletOutputStream( this );
        return outStream;
    }

    public PrintWriter getWriter() throws IOException
    {
        // Always the same writer, so text from several calls is appended to one buffer.
        return prnWriter;
    }

    /**
     * Ignored, so a length computed by the target for the captured body never reaches the real
     * response.
     */
    public void setContentLength( int length ) {}

    // Servlet 3.1 containers (Tomcat's static files) set the length here.
    public void setContentLengthLong( long length ) {}
    
    public int getStatus( String value )
    {
        return 1;
    }
    
    public void setStatus( String value, String reason )
    {
    }
    
    public void setContentType( String type )
    {
        response.setContentType( type );
        super.setContentType( type );
    }
    
    public void setCharacterEncoding(String type) {
      super.setCharacterEncoding(type);
    }

  /**
   * Reports a fixed size whatever was passed to setBufferSize, which keeps nothing.
   */
  public int getBufferSize() {
    log.debug("getBufferSize");
    return 10000;
  }

  public void setBufferSize(int size) {
    log.debug("setBufferSize");
  }

  public void flushBuffer() {
    log.debug("flushBuffer");
  }

  /**
   * Always reports uncommitted, since nothing is sent while output is being captured.
   */
  public boolean isCommitted() {
    log.debug("isCommitted");
    return false;
  }

  public void reset() {
    log.debug("reset");
  }

  public void resetBuffer() {
    log.debug("resetBuffer");
  }

  public void sendError( int sc, String msg )
                          throws java.io.IOException
  {
    try
    {
        log.debug( "sendError: " + sc + ", " + msg + "\r\n" );
    }
    catch ( Exception eeee )
    {
    
    }
    // Unlike status codes, errors go to the wrapped response and so affect the real reply, as
    // redirects below do.
    super.sendError( sc, msg );
  }
  
  public void sendError( int sc )
                          throws java.io.IOException
  {
    try
    {
        log.debug( "sendError: " + sc + "\r\n" );
    }
    catch ( Exception eeee )
    {
    
    }
    super.sendError( sc );
  }
  
  public void sendRedirect( String location )
                          throws java.io.IOException
  {
    try
    {
        log.debug( "sendRedirect: " + location + "\r\n" );
    }
    catch ( Exception eeee )
    {
    
    }
    super.sendRedirect( location );
  }

  public void setHeader( String name, String value )
  {
        super.setHeader( name, value );
  }

  public void addHeader( String name, String value )
  {
    try
    {
        log.debug( "addHeader(String name, String value): " + name + "\r\n" );
    }
    catch ( Exception eeee )
    {
    }

    super.addHeader( name, value );
  }

  public void setIntHeader( String name, int value )
  {
    try
    {
        log.debug( "setIntHeader(String name, String value): " + name + "\r\n" );
    }
    catch ( Exception eeee )
    {
    }

    super.setIntHeader( name, value );
  }

  public void addIntHeader( String name, int value )
  {
    try
    {
        log.debug( "addIntHeader(String name, String value): " + name + "\r\n" );
    }
    catch ( Exception eeee )
    {
    }

    super.addIntHeader( name, value );
  }

  /**
   * Status changes from the target are dropped, leaving the real response's status as it was.
   */
  public void setStatus( int sc )
  {
  }

  public void setStatus( int sc, String sm )
  {
  }

    /**
     * Collects raw bytes for the wrapper, which reads the outStream field directly to test whether
     * anything was written.
     */
    static class ByteServletOutputStream extends ServletOutputStream
    {

        private ByteArrayOutputStream outStream;
        private final LocalHttpServletResponseWrapper wrapper;

        ByteServletOutputStream( LocalHttpServletResponseWrapper wrapper )
        {
            this.wrapper = wrapper;
                outStream = new ByteArrayOutputStream();
        }

        public void write( int b )
        {
            // ByteArrayOutputStream keeps only the low eight bits of b.
            outStream.write( b );
        }

        public String toString()
        {
            try
            {
                // If UTF-8 decoding throws, the failure is logged and the bytes are decoded with
                // the platform default charset instead.
                return outStream.toString( "UTF-8" );
            }
            catch ( Exception e )
            {
              log.debug( "erro!", e );
            }
            return outStream.toString();
        }


    }

}
