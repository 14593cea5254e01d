/*
 * Rewrites text files in place by running the SQL queries embedded in them and putting each
 * query's answer where the query stood. The command-line entry loads a configuration, then the
 * directory walk collects the files accepted by the given expression and passes each one to the
 * per-file step. That step borrows a connection from the pool named "pool", scans for delimiter
 * pairs, and writes the rebuilt content back. Each file gets its own connection, and an exception
 * inside one file's step is logged there, so the walk goes on to the next file.
 */
package br.com.r4j.commons.sql;

import br.com.r4j.commons.file.FileSystem;
import br.com.r4j.configurator.WebStartConfigurator;
import br.com.r4j.jdbc.ConnectionPool;
import br.com.r4j.jdbc.ConnectionPoolManager;

import java.io.File;
import java.sql.Connection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SQLReplacer {
	
    private static Log log = LogFactory.getLog( SQLReplacer.class.getName() );
    
    public static void main( String[] args ) {
        // Seven arguments are needed: configuration, directory, file expression, opening
        // delimiter, closing delimiter, column separator and row separator. With six or fewer,
        // only the usage line is printed.
        if ( args.length <= 6 ) {
            System.out.println( 
                "uso: SQLReplacer arquivo_conf diretorio exp_para_arquivos delim_open"
              + " delim_close separador_coluna separador_linha" );
            return;
        } // if
        
        try {
            String strConf    = args[0];
            System.err.println( "strConf: " + strConf );
            // The configuration is loaded first, before any file is touched and before the
            // per-file step asks ConnectionPoolManager for its pool.
            WebStartConfigurator.createConfigurator( strConf );
            String dir        = args[1];
            String expfile    = args[2];
            String delim_open = args[3]; 
            String delim_close= args[4];
            String sep_col    = args[5];
            String sep_row    = args[6];
            System.err.println( "dir: " + dir + ", expfile: " + expfile + ", delim_open: " + 
                delim_open + ", delim_close: " + delim_close + ", sep_col: " + sep_col + 
                ", sep_row: " + sep_row );           
            searchFilesAndSearchContentAndExecAndReplace( dir, expfile, 
                delim_open, delim_close, sep_col, sep_row );
        } catch ( Exception ex ) {
            ex.printStackTrace();
        } // catch

    } // main
    
    
    /**
     * Faz uma busca por arquivos na estrutura e efetua __diretamente__ a substituição
     * das queries dentro deles, que são delimitadas por delim_open e delim_close
     **/
    protected static void searchFilesAndSearchContentAndExecAndReplace( 
        String strdir, String expfile, String delim_open, String delim_close, 
        String sep_col, String sep_row )
    {
        try {
            File dir = new File( strdir );
            // A missing path or a plain file ends the run quietly, leaving only a debug log entry.
            if ( !dir.exists() || dir.isFile() ) {
                log.debug( "searchAndExecAndReplace -> dir is not dir ou doesn't exist!" );
                return;
            } // if
            List listFiles = FileSystem.getFilesList( 
                dir, new FileSystem.FileExpRegAcceptor( expfile ), true );
            log.debug( "listFiles.size(): " + listFiles.size() );
            for ( int i=0; i < listFiles.size(); i++ ) {
                File fl = ( File )listFiles.get( i );
                log.debug( "fl.getCanonicalPath(): " + fl.getCanonicalPath() );
                searchContentAndExecAndReplace( fl, delim_open, delim_close, sep_col, sep_row );
            } // for i
        } catch ( Exception ex ) {
            // An exception here, for example from getCanonicalPath, stops the remaining files.
            // Exceptions inside a single file's step are caught in that step instead.
            log.error( "error", ex );
        } // catch
    } // searchFilesAndSearchContentAndExecAndReplace
    
    /**
     * Procura conteudo que deve ser executado no interior de arquivos e substitui o conteudo
     **/
    protected static void searchContentAndExecAndReplace( File fl, String delim_open, 
        String delim_close, String sep_col, String sep_row )
    {
        Connection conn              = null;
        try {
            // One connection is used per file and released in the finally block whatever happens.
            ConnectionPool connPool  = ConnectionPoolManager.getInstance().getConnectionPool( "pool" );
            conn                     = connPool.getConnection();
            String strContent        = FileSystem.read( fl );
            StringBuffer strContentNew  = new StringBuffer();

            int size_delim_open      = delim_open.length();
            int size_delim_close     = delim_close.length();
            int idxBegin = 0, idxEnd = 0;
            int idxEndOld = 0;
            idxBegin = strContent.indexOf( delim_open, idxEndOld );
            while ( idxBegin > -1 ) {
                // The closing delimiter is searched for starting one past the opening position.
                // Example with "[[" and "]]" over "a[[select 1]]b": idxBegin is 1, idxEnd is 11,
                // the query is "select 1" (positions 3 to 11), "a" is copied, idxEndOld becomes
                // 13, no further opening is found, and "b" is appended, giving "a" + answer + "b".
                idxEnd = strContent.indexOf( delim_close, idxBegin+1 );
                log.debug( "idxBegin: "         + idxBegin + 
                           ", idxEnd: "   + idxEnd );
                String strQuery 
                        = strContent.substring( idxBegin + size_delim_open, idxEnd );
                // Copies the plain text between the previous closing delimiter (or the start of
                // the file) and this opening delimiter.
                strContentNew.append( strContent.substring( idxEndOld, idxBegin ) );
                log.debug( "select: " + strQuery );
                // The query text is sent with the delimiters stripped; sep_col and sep_row are
                // passed through to shape the answer string.
                String strAnswer 
                        = SQLProcessor.getInstance().queryAsString( conn, strQuery, sep_col, sep_row );
                log.debug( "strAnswer: " + strAnswer );
                strContentNew.append( strAnswer );
                idxEndOld = idxEnd + size_delim_close;
                idxBegin = strContent.indexOf( delim_open, idxEndOld );
            } // while
            // Appends the tail after the last closing delimiter. With no delimiters at all, this
            // is the whole content, so the file is written back with the same text.
            strContentNew.append( strContent.substring( idxEndOld ) );
            FileSystem.write( fl, strContentNew.toString() );
        } catch ( Exception ex ) {
            log.error( "error", ex );
        } finally {
            try {
                // Close errors are swallowed so they cannot hide the outcome already logged above.
                if ( conn != null ) conn.close(); 
                conn = null;
            } catch ( Exception ee ) {} // catch
        } // try
    } // searchContentAndExecAndReplace

} // SQLReplacer
