/*
 * Rewrites a text file by regular-expression substitution. main takes the input and output paths,
 * a replacement and the expression from the command line, and translates their backslash escapes.
 * It then hands them to applyRegExp, which reads the input as ISO-8859-1, copies the text between
 * matches and writes the replacement literally in place of each match. process runs the same
 * match-and-copy loop over an in-memory string and returns the result. Failures are printed as
 * stack traces rather than thrown.
 */
package br.com.r4j.commons.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExpRunner{

	public static void main(String[] args){
		// At least three arguments are required; with exactly three, the expression stays empty.
		if( args.length <= 2 ){
			System.out.println("uso: arquivo_entrada arquivo_saida replacement expreg");
			return;
		}
		try{
			File			flIn			= new File(args[0]);
			File			flOut			= new File(args[1]);
			String		strReplacement = args[2];
			String		strExpReg		= "";
			// Every argument from the fourth on is concatenated with no separator, so shell-split
			// pieces such as "a" "b" become the expression ab.
			for( int i = 3; i < args.length; i++) strExpReg = strExpReg + args[i];
			System.err.println("expressão: " +	strExpReg);
			System.err.println("replacement: " +	strReplacement);
			// \s becomes a single quote and \d a double quote in the expression
			String		strExpRegCorr = "";
			for( int i = 0; i < strExpReg.length(); i++ )
				if( strExpReg.charAt(i) == '\\' && i+1 < strExpReg.length() ){
					if( strExpReg.charAt(i+1) == 's'){
						strExpRegCorr = strExpRegCorr+"'";
						i++;
					}else if( strExpReg.charAt(i+1) == 'd'){
						strExpRegCorr = strExpRegCorr+"\"";
						i++;
					}else{
						strExpRegCorr = strExpRegCorr+strExpReg.charAt(i); 
					}
				}else{
					strExpRegCorr = strExpRegCorr+strExpReg.charAt(i); 
				}
			System.err.println("strExpRegCorr: " +	strExpRegCorr);
			// escape sequences in the replacement: \n, \r, \t, \\, \s (') and \d (")
			String		strReplacementCorr = "";
			for( int i = 0; i < strReplacement.length(); i++ )
				if( strReplacement.charAt(i) == '\\' && i+1 < strReplacement.length() ){
					if( strReplacement.charAt(i+1) == 'n'){
						strReplacementCorr = strReplacementCorr+'\n';
						i++;
					}else if( strReplacement.charAt(i+1) == 'r'){
						strReplacementCorr = strReplacementCorr+'\r';
						i++;
					}else if( strReplacement.charAt(i+1) == 't'){
						strReplacementCorr = strReplacementCorr+'\t';
						i++;
					}else if( strReplacement.charAt(i+1) == '\\'){
						strReplacementCorr = strReplacementCorr+"\\";
						i++;
					}else if( strReplacement.charAt(i+1) == 's'){
						strReplacementCorr = strReplacementCorr+"'";
						i++;
					}else if( strReplacement.charAt(i+1) == 'd'){
						strReplacementCorr = strReplacementCorr+"\"";
						i++;
					}else{
						strReplacementCorr = strReplacementCorr+strReplacement.charAt(i); 
					}
				}else{
					strReplacementCorr = strReplacementCorr+strReplacement.charAt(i); 
				}
			System.err.println("strReplacementCorr: " +	strReplacementCorr);
			FileInputStream	fis				= new FileInputStream(flIn);
			// Output is encoded with the same ISO-8859-1 charset the input is decoded with, so
			// input bytes copied outside matches come out unchanged.
			Writer				outWriter	= new FileWriter(flOut, Charset.forName("8859_1"));
			applyRegExp(fis,	outWriter, strExpRegCorr,	strReplacementCorr);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	} 


	// Reads the whole file as ISO-8859-1, replaces every match literally and closes both streams.
	protected static  void applyRegExp(FileInputStream	fis,		Writer outWriter, String	strExpReg, String	strReplacement	){
		try{
			// MULTILINE lets ^ and $ match at every line break, not only at the ends of the whole
			// file.
			Pattern	p				= Pattern.compile(strExpReg,Pattern.MULTILINE);
			FileChannel					fc		= fis.getChannel();
			// The whole file is memory-mapped and decoded in one step, so its full text is held in
			// cb while matching.
			ByteBuffer	bb		= fc.map(FileChannel.MapMode.READ_ONLY,0L, (int)fc.size());
			Charset 						cs		= Charset.forName("8859_1");
			CharsetDecoder		cd		= cs.newDecoder ();
			CharBuffer 				cb		= cd.decode (bb);
			Matcher m	= p.matcher(cb);
			int lastend = 0;
			// Each pass copies the text from the end of the previous match up to this match, then
			// the replacement, character by character, so $ and \ in it are never taken as group
			// references.
			while( m.find() ){
				int start	= m.start();     
				int end		= m.end();
				for( int i = lastend; i < start; i++ )
					outWriter.write(cb.charAt(i));
				for( int i = 0; i < strReplacement.length(); i++ )
					outWriter.write(strReplacement.charAt(i));
				lastend = end;
			}
			// ISO-8859-1 decodes one char per byte, so the file size in bytes equals the length of
			// cb when copying the tail after the last match.
			for( int i = lastend; i < fc.size(); i++ )
				outWriter.write(cb.charAt(i));
			fc.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// Input and writer are closed here whether or not the substitution succeeded, so the
			// caller must not reuse either stream.
			try{
				fis.close();
				outWriter.flush();
				outWriter.close();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Same loop as applyRegExp, applied to a string. Example: process("a1b22", "\\d+", "#") finds
	 * 1 and 22, writes a, #, b and #, and returns a#b#. If an exception occurs midway, the text
	 * written so far is returned.
	 */
	public static String process(String	strin,		String strExpReg, String	strReplacement	){
		Writer outWriter	= new StringWriter();
		try{
			Pattern	p =	Pattern.compile(strExpReg,Pattern.MULTILINE);
			Matcher m	= p.matcher(strin);
			int lastend = 0;
			while( m.find() ){
				int start	= m.start();     
				int end		= m.end();
				for( int i = lastend; i < start; i++ )
					outWriter.write(strin.charAt(i));
				for( int i = 0; i < strReplacement.length(); i++ )
					outWriter.write(strReplacement.charAt(i));
			
				lastend = end;
			}
			for( int i = lastend; i < strin.length(); i++ )
				outWriter.write(strin.charAt(i));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return outWriter.toString();
	}


}
