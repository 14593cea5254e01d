/*
 * Reads a script from a Reader, splits it into SQL statements and their parameter values, runs
 * each statement as soon as it is complete, and writes the results to a Writer. The parser walks
 * the input one character at a time through a small ring buffer that gives one character of
 * lookahead for comment markers. It tracks whether it is inside a quoted string, a comment, the
 * SQL text or the parameter lines. A statement ends at an unquoted ';', and its unquoted '?'
 * markers set how many following lines are read as values. Each statement runs either on a
 * connection supplied by the caller, which is left open, or on one borrowed from the named pool
 * and closed afterwards.
 */
package br.com.r4j.commons.sql;

import br.com.r4j.configurator.WebStartConfigurator;
import br.com.r4j.jdbc.ConnectionPool;
import br.com.r4j.jdbc.ConnectionPoolManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SQLRunner 
{
	private static Log log = LogFactory.getLog( SQLRunner.class.getName() );
	/**
	 * Name of the ConnectionPool used when executeStatements is given no connection.
	 */
	protected String strPool = null;
	  	
    public static void main( String[] args ) 
	{
        // Input script, output file and configuration file are all required; main always runs
        // against the pool named "pool".
        if ( args.length <= 2 ) 
		{
            System.out.println( "uso: arquivo_entrada arquivo_saida arquivo_conf" );
            return;
        } // if
		
        try 
		{
            File flIn     = new File( args[0] );
            File flOut    = new File( args[1] );
            if ( args.length >= 3 ) 
			{
                System.err.println( "strConf: " + args[2] );
                WebStartConfigurator.createConfigurator( args[2] );
            } // if
            System.err.println( "flIn:  " + flIn.getCanonicalPath() );
            System.err.println( "flOut: " + flOut.getCanonicalPath() );

            Reader inReader        = new BufferedReader( new FileReader  ( flIn  ) );
            Writer outWriter       = new BufferedWriter( new FileWriter( flOut ) );
            SQLRunner sqlRun       = new SQLRunner( "pool" );
            sqlRun.executeStatements( inReader, outWriter );
            inReader.close();
            outWriter.flush();
            outWriter.close(); 
		} 
		catch ( Exception ex ) 
		{
            ex.printStackTrace();
        } //try catch
	    
    }   // main
	
	public SQLRunner( String pool ) 
	{
	    strPool = pool;
	} // SQLRunner
	
    public void executeStatements( Reader inReader, Writer outWriter ) 
	{
		// A null connection makes each statement borrow its own pooled connection and close it.
		this.executeStatements( inReader, outWriter, null );
    }
	public void executeStatements( Reader inReader, Writer outWriter, Connection conn ) 
	{
       log.debug( "executeStatements:in" );

       try {
           // check the state
           int splitState    = 0; // 0 -> parse sql, 1 -> parse parameters
           // para controlar strings
           boolean bString   = false;
           // Counts the '?' markers still waiting for a value. It goes up while SQL is read and
           // down with each parameter line, and the statement runs when it is back at zero.
           int paraCount     = 0;
           StringBuffer sb   = new StringBuffer( );
           // positional parameters
           String  strSql        = null;
           // Parameter values in the order read; cleared after each statement runs.
           ArrayList listParams  = new ArrayList( );
           // control comments
           boolean bCommentBlock = false;
           boolean bCommentLine  = false;
           char    charReaded; 
           // Starts as a space so that the first character never counts as escaped or as following
           // a ';'.
           char    charLastReaded  = ' ';   
           // lookahead buffer for the next chars read
           int [] charbuffer = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                                 -1, -1, -1, -1, -1, -1, -1             };
           int     intReaded;
           int     buffIdx   = -1;
           int     readIdx   = -1;
           int     buffSize  =  charbuffer.length;
           // The prefill stores slots 0 to 12 (13 characters), or stops early once -1, the end
           // marker from read(), has been stored.
           while ( buffIdx < (buffSize-5) ) {
               intReaded        =  inReader.read();
               charbuffer[ ++buffIdx] = intReaded;
               if ( intReaded  == -1 ) break;
           } // while
           int lastRead        = readIdx;
           
           while( true ) {
               ++readIdx;
               intReaded = charbuffer[readIdx % buffSize]; 
               // The -1 marker stops parsing. Text after the last complete statement is never
               // executed, for example SQL without a closing ';' or a final value line with no
               // newline.
               if ( intReaded  == -1 ) break; // saimos do lupe...
               // Refilling stops once -1 has been stored, so the reader is not read again after
               // the end of input.
               while ( charbuffer[buffIdx % buffSize] != -1 && lastRead < readIdx ) {
                   int buffReaded = inReader.read();
                   charbuffer[ ++buffIdx % buffSize] = buffReaded;
                   ++lastRead;
               } // while
               
               charReaded = (char)intReaded; // processa o digitado...
               if ( bCommentLine || bCommentBlock ) { // estamos em um bloco de comentário
                   if ( bCommentBlock ) { // comentário em bloco
                       // Both '*' and '/' are consumed; nothing inside a comment reaches the SQL
                       // text or the '?' count.
                       if ( charReaded == '*' && charbuffer[(readIdx+1) % buffSize] == '/' ) 
					   {
                           bCommentBlock = false;
                           ++readIdx;
                       } // if
                    } else if ( charReaded == '\n' ) 
					{ // comentario de 1 linha
                       // The newline that ends a line comment is dropped as well.
                       bCommentLine = false;
                   } // if
               } else if ( splitState == 0 && !bString && charReaded == '-' && charbuffer[(readIdx+1) % buffSize] == '-' ) 
			   { // comentário de 1 linha
                   // Comment markers count only in SQL text outside quotes, so "--" inside a
                   // string literal or on a parameter line is kept as data.
                   bCommentLine = true;
                   log.debug( "comment found" );
               } else if ( splitState == 0 && !bString && charReaded == '/' && charbuffer[(readIdx+1) % buffSize] == '*' ) 
			   { // bloco de comentário
                   bCommentBlock = true;
                   log.debug( "comment found" );
               } else 
			   { // dados reais
                   if ( splitState == 0 ) 
				   { // SQL
					   // An unescaped single quote toggles string mode, so ';' and '?' inside
					   // literals stay plain text. A quote preceded by a backslash does not toggle
					   // it.
					   if ( charReaded == '\'' && charLastReaded != '\\' ) 
					   { // controla entrada / saida de string
                           bString = !bString;
                       } // if
                       if ( !bString && charReaded == ';' ) 
					   {
                           splitState      = 1;
                           // The ';' itself is not kept in the statement text.
                           strSql          = sb.toString();
                           sb              = new StringBuffer();
                           log.debug( "sql found: " + strSql );
                       } else 
					   {
                           sb.append( charReaded );
                           if ( !bString && charReaded == '?' ) 
						   {
                               paraCount++;
                               log.debug( "param entry found" );
                           } // if
                       } // if
                   } else 
				   { // params
                       // Each parameter value is a whole line, newline excluded. Characters after
                       // ';' on the same line become part of the first parameter; a newline right
                       // after the ';' carries no value.
                       if ( charReaded == '\n' && charLastReaded == ';' && sb.length() == 0 ) 
					   { 
                       } else if ( charReaded != '\n' ) 
					   { 
						   sb.append( charReaded );
                       } else 
					   {
                           // Values stay strings and are bound later with setString in this order.
                           listParams.add( sb.toString() );
                           log.debug( "param found: " + sb.toString() );
                           sb          = new StringBuffer();
                           paraCount--;
                       } // if
                   } // if
                   // Runs right after the ';' when the SQL had no '?', otherwise after the last
                   // value line. Example: for "select * from t where a=? and b=?;\nx\ny\n", the
                   // newline after ';' is skipped, "x" and "y" are added, paraCount falls from 2
                   // to 0, and the statement runs with [x, y].
                   if ( splitState == 1 && paraCount == 0 ) 
				   {
                       this.processStatement( strSql, listParams, outWriter, conn );
                       listParams.clear();
                       // sb was reset at the ';' or at the last newline, so the characters that
                       // follow, such as the newline after a ';' with no parameters, start the
                       // next statement's text.
                       splitState = 0;
                   } // if
               } // if
               // Updated for every character, comments included, so the escape and ';' checks
               // always see the raw previous character.
               charLastReaded = charReaded;
           } // while
       } catch ( Exception ex ) {
           // An I/O error ends parsing, while statements already run stay done. Errors from a
           // single statement are caught in processStatement and never reach here.
           ex.printStackTrace();
       } // catch
	   
    } // executeStatements
    
	/**
	 * Prepares and runs one statement, then writes its result rows or update count to outWriter.
	 */
	protected void processStatement( String strSql, java.util.List listParams, Writer outWriter, 
		Connection connSingle ) 
	{ 
        System.err.println( "statement: " + strSql );
        log.debug( "statement: " + strSql );
        log.debug( "para count: " + listParams.size() );
        Connection conn          = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        try {
            if ( connSingle != null ) 
			{
                conn             = connSingle;
            } else 
			{
                ConnectionPool connPool = ConnectionPoolManager.getInstance().getConnectionPool( strPool );
                conn             = connPool.getConnection();
            } // if
            // Values are bound by position: the first list entry fills the first '?'.
            prepStmt         = conn.prepareStatement( strSql );
            for ( int i=0; i < listParams.size(); i++ ) 
			{
                String strParam  = ( String )listParams.get( i );
                prepStmt.setString( i+1, strParam );
            } // for i
            prepStmt.execute();
            
            StringBuffer sb  = new StringBuffer();
            rs = prepStmt.getResultSet();
            // Output has the same shape as in SQLRunCommand: a tab between columns and a newline
            // after each row, or "count: N" with no newline after it.
            if ( rs != null ) 
			{
                ResultSetMetaData rsMetadata = rs.getMetaData();
                int columnLength             = rsMetadata.getColumnCount();
                while ( rs.next() ) 
				{
                    for ( int i=0; i < columnLength; i++ ) 
					{
                        sb.append    ( rs.getString( i+1 ) );
                        if ( i < columnLength-1 ) sb.append( "\t" );
                    } // for i
                    sb.append( "\n" );
                } // while
            } else 
			{
                int count    = prepStmt.getUpdateCount();
                sb.append( "count: " ); sb.append( "" + count );
            } // if
            for ( int i=0; i < sb.length(); i++ ) 
			{
                outWriter.write( sb.charAt( i ) );
            } // for i
        } 
		catch ( Exception ex ) 
		{
            // Logged and swallowed so that executeStatements carries on with the next statement.
            log.error( "Erro execuntando statement: " + strSql, ex );
        } finally 
		{
            try {
                if ( rs != null ) rs.close();
                rs = null;
            } catch ( Exception ee ) {} // catch
            try {
                if ( prepStmt != null ) prepStmt.close();
                prepStmt = null;
            } catch ( Exception ee ) {} // catch
            // A connection passed in belongs to the caller and stays open; only a pooled
            // connection borrowed here is closed.
            if ( connSingle == null ) 
			{
                try {
                    if ( conn != null ) conn.close(); 
                    conn = null;
                } catch ( Exception ee ) {} // catch
            } // if
        } // try
    }
} // SQLRunner
