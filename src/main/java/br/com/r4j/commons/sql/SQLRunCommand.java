/*
 * Runs the whole content of one input file as a single SQL statement on a connection from the pool
 * named "pool", and writes the outcome to an output file. Query results become one line per row
 * with tab-separated columns; any other result is written as the update count.
 */
package br.com.r4j.commons.sql;

import br.com.r4j.commons.file.FileSystem;
import br.com.r4j.configurator.WebStartConfigurator;
import br.com.r4j.jdbc.ConnectionPool;
import br.com.r4j.jdbc.ConnectionPoolManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
* Executa comandos SQL e grava no arquivo pedido
*
*/
public class SQLRunCommand 
{
	private static Log log = LogFactory.getLog(SQLRunCommand.class.getName());
	  	
    public static void main( String[] args ) 
	{
        // At least three arguments are needed: input file, output file and configuration file.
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

            // The output file is opened, so created or emptied, before the statement runs. Since
            // executeStatement catches its own errors, a failing statement leaves the file empty,
            // and the file is still closed.
            Writer outWriter       = new BufferedWriter( new FileWriter( flOut ) );
            // FileSystem.read supplies the entire file, so it is prepared as one statement;
            // nothing here splits it on ';'.
            SQLRunCommand.executeStatement(FileSystem.read( flIn ), outWriter );
            outWriter.flush();
            outWriter.close(); 
		} 
		catch ( Exception ex ) 
		{
            ex.printStackTrace();
        } //try catch
	    
    }   // main
	
	public static void executeStatement( String strSql, Writer outWriter )
	{
	    System.err.println( "statement: " + strSql );
	    log.debug( "statement: " + strSql );
	    Connection conn      	= null;
	    PreparedStatement prepStmt = null;
	    ResultSet rs 				= null;
	
	    try 
		{
	        ConnectionPool connPool = ConnectionPoolManager.getInstance().getConnectionPool( "pool" );
	        conn                    = connPool.getConnection();
	        prepStmt                = conn.prepareStatement( strSql );
	        // execute() serves both queries and updates. getResultSet below tells them apart: it
	        // returns null for an update count or for no result.
	        prepStmt.execute();

	        // All output is collected before any of it is written, so an error while reading rows
	        // writes nothing.
	        StringBuffer sb         = new StringBuffer();
	        rs = prepStmt.getResultSet();
	        if ( rs != null ) 
			{
	            ResultSetMetaData rsMetadata = rs.getMetaData();
	            int columnLength             = rsMetadata.getColumnCount();
	            while ( rs.next() ) 
				{
	                for ( int i=0; i < columnLength; i++ ) 
					{
	                    // A SQL NULL comes back as null and is appended as the text "null".
	                    // Example: rows (1, x) and (2, NULL) give "1\tx\n2\tnull\n".
	                    sb.append    ( rs.getString( i+1 ) );
	                    if ( i < columnLength-1 ) sb.append( "\t" );
	                } // for i
	                sb.append( "\n" ); 
	            } // while
	        } else {
	            int count                    = prepStmt.getUpdateCount();
	            // No newline follows the count, e.g. "count: 3".
	            sb.append( "count: " ); sb.append( "" + count );
	        } // if
            for ( int i=0; i < sb.length(); i++ ) {
               outWriter.write( sb.charAt( i ) );
           } // for i
       } 
	   catch ( Exception ex ) 
	   {
           log.error( "Erro execuntando statement: " + strSql, ex );
       } 
	   finally 
	   {
           try {
                // Closed in reverse order of opening, each in its own try block so one failure
                // does not skip the others.
                if ( rs != null ) rs.close();
                rs = null;
            } catch ( Exception ee ) {} // catch
            try {
                if ( prepStmt != null ) prepStmt.close();
                prepStmt = null;
            } catch ( Exception ee ) {} // catch
            try {
                if ( conn != null ) conn.close(); 
                conn = null;
            } catch ( Exception ee ) {} // catch
        } // finally
    }
} // SQLRunCommand
