/*
 * Runs a script of SQL statements one at a time against the connection pool named "pool", pausing
 * between them. main opens the input and output files and hands them to executeStatements. That
 * method scans the input character by character, splits it into statements at unquoted semicolons,
 * and collects one parameter value per following line for each placeholder. Each finished
 * statement goes to processStatement, which executes it and writes its rows or update count to the
 * output.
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

public class SQLRunnerWithDelay {
	
	private static Log log = LogFactory.getLog(SQLRunnerWithDelay.class);
	
	public static void main(String[]args){
		// Four arguments are needed: a sleep time in milliseconds, the input file, the output file
		// and a configuration name. With fewer, the usage text is printed and the method returns.
		if(args.length <= 3){
			System.out.println("uso: arquivo_entrada arquivo_saida arquivo_conf");
			return ;
		}
		try{
			int sleepTime = Integer.parseInt(args[0]);
			File  flIn = new File(args[1]);
			File flOut = new File(args[2]);
			if( args.length >= 4 ) {
				System.err.println("strConf: "+args[3]);
				WebStartConfigurator.createConfigurator( args[3] );
			}
			System.err.println("flIn:  "+flIn.getCanonicalPath());
			System.err.println("flOut: "+flOut.getCanonicalPath());
			Reader inReader = new BufferedReader(new FileReader(flIn));
			Writer outWriter = new BufferedWriter(new FileWriter(flOut));
			executeStatements(sleepTime, inReader, outWriter);
			// The writer is flushed and closed only after every statement has been processed; an
			// exception before this skips these closes.
			inReader.close();
			outWriter.flush();
			outWriter.close();
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}

	/**
	 * Example: for the input "select * from t where a=? and b=?;\nx\ny\n", two placeholders are
	 * counted and the newline after the semicolon is skipped. The values x and y become the
	 * parameters, and the statement runs, followed by the sleep, once the newline after y brings
	 * the count to zero.
	 */
	protected static void executeStatements(int sleepTime, Reader inReader, Writer outWriter) {
		log.debug("executeStatements:in");
		try{
			int paramCount = 0;
			StringBuffer sb = new StringBuffer();
			String strSql = null;
			ArrayList listParams = new ArrayList();
			boolean bCommentBlock = false;
			boolean bCommentLine = false;
			boolean bString = false;
			boolean bModeSql = true;
			// Ring buffer of 17 slots holding characters read ahead from the reader, so the
			// character after the current one can be checked for comment markers; -1 marks the end
			// of input.
			int[] charbuffer = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
			int buffIdx = -1;
			int readIdx = -1;
			int buffSize = charbuffer.length;
			// Prefills slots 0 to 12, or fewer if the input ends first.
			while(true){
				if(buffIdx >= buffSize-5){
					break;
				}
				int intReaded = inReader.read();
				charbuffer[++buffIdx] = intReaded; 
				if(intReaded==-1){
					break;
				}
			}
			int lastRead = readIdx;
			char charLastReaded = ' ';
			while(true){
				int intReaded  = charbuffer[++readIdx%buffSize]; 
				if(intReaded == -1){
					break;
				}
				// Reads one more character for each character consumed, keeping the read-ahead
				// distance, and stops once the end of input has been buffered.
				while(true){
					if(charbuffer[buffIdx%buffSize] == -1){
						break;
					}
					if(lastRead >= readIdx){
						break;
					}
					int buffReaded = inReader.read();
					charbuffer[++buffIdx%buffSize] = buffReaded;
					lastRead++;
				}
				char charReaded = (char)intReaded;
				if( (!bCommentLine) && (!bCommentBlock) ){
					// Comment text, whether a double-dash comment or a slash-star comment, is
					// added to neither the statement nor a parameter.
					if(charReaded=='-' && charbuffer[(readIdx+1)%buffSize] == '-'){
						bCommentLine = true;
						log.debug("comment found");
					}else if(charReaded=='/' && charbuffer[(readIdx+1)%buffSize] == '*'){
						bCommentBlock = true;
						log.debug("comment found");
					}else{
						if(bModeSql ){
							// A single quote not preceded by a backslash toggles string mode;
							// inside a string, semicolons and question marks are ordinary
							// characters.
							if(charReaded=='\'' && charLastReaded!='\\') {
								bString = !bString;
							}
							if( (!bString) && charReaded==';'){
								bModeSql = false;
								strSql = sb.toString();
								sb = new StringBuffer();
								log.debug("sql found: "+strSql );
							}else{
								sb.append(charReaded);
								if( (!bString) && charReaded=='?'){
									paramCount++;
									log.debug("param entry found");
								}
							}
						}else{
							// In parameter mode each line, without its newline, is one parameter
							// value, and each value lowers the count of placeholders still to
							// fill.
							if(charReaded=='\n' && charLastReaded==';' && sb.length()==0){
								// The newline that ends the SQL line carries no value.
							}else if(charReaded=='\n'){
								listParams.add(sb.toString());
								log.debug("param found: "+sb.toString());
								sb = new StringBuffer();
								paramCount--;
							}else{
								sb.append(charReaded);
							}
						}
						// A statement without placeholders runs as soon as its semicolon is read.
						// After it runs, parsing returns to SQL mode and the thread sleeps for
						// sleepTime milliseconds.
						if(!bModeSql && paramCount==0){
							processStatement(strSql, listParams, outWriter);
							listParams.clear();
							bModeSql = true;
							Thread.currentThread().sleep(sleepTime);
						}
					}
				}else if(bCommentLine){
					if(charReaded=='\n'){
						bCommentLine = false;
					}
				}else{
					if(charReaded=='*' && charbuffer[(readIdx+1)%buffSize] == '/'){
						bCommentBlock = false;
						// Skips the closing slash so it is not read as text.
						readIdx++;
					}
				}
				charLastReaded = charReaded;
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}

	/**
	 * Parameters are bound as strings at 1-based positions. A result set is written as one line
	 * per row with tab-separated columns; otherwise "count: N" is written. Any exception is logged
	 * and the statement is skipped.
	 */
	public static void processStatement(String strSql, List listParams, Writer outWriter) {
		System.err.println("statement: "+strSql);
		log.debug("statement: "+strSql);
		log.debug("para count: "+listParams.size());
		Connection conn = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		try{
			ConnectionPool connPool = ConnectionPoolManager.getInstance().getConnectionPool("pool");
			conn = connPool.getConnection();
			prepStmt = conn.prepareStatement(strSql);
			for(int i=0; i<listParams.size();i++){
				String strParam = (String)listParams.get(i);
				prepStmt.setString(i+1, strParam);
			}
			prepStmt.execute();
			StringBuffer sb = new StringBuffer();
			rs = prepStmt.getResultSet();
			if(rs!=null){
				ResultSetMetaData rsMetadata = rs.getMetaData();
				int columnLength = rsMetadata.getColumnCount();
				while(rs.next()){
					for(int i=0;i<columnLength;i++){
						sb.append(rs.getString(i+1));
						if(i<columnLength-1){
							sb.append("\t");
						}
					}
					sb.append("\n");
				}
			}else{
				int count = prepStmt.getUpdateCount();
				sb.append("count: "); sb.append(""+count);
			}
			for(int i=0;i<sb.length();i++){
				outWriter.write(sb.charAt(i));
			}
		}catch(Exception ee){
			log.error("Erro execuntando statement: "+strSql, ee);
			return ;
		}finally{
			// Each close is guarded separately, so a null reference or a failed close on one does
			// not stop the others.
			try{rs.close();}catch(Exception ee){} rs=null;
			try{prepStmt.close();}catch(Exception ee){} prepStmt=null;
			try{conn.close();}catch(Exception ee){} conn=null;
		}
	}

}
