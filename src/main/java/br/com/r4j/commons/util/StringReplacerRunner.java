/*
 * Command-line tool that rewrites a file by replacing every match of a regular expression with
 * fixed text. main reads the arguments, joins the expression pieces and expands the backslash
 * escapes in both expression and replacement. It then opens input and output and hands them to
 * applyRegExp, which maps and decodes the input, writes the unmatched text and the replacement,
 * and closes both streams itself.
 */
package br.com.r4j.commons.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringReplacerRunner
{
	public static void main(String[] args) 
	{
		
		// At least three arguments are needed: input, output and replacement; the expression is
		// built from the fourth argument on.
		if	(
				args.length
				<=
				2
			)
		{
			System.out.println("uso: arquivo_entrada arquivo_saida replacement expreg");
			
			return;
		}
		
		try
		{
			File flIn = new File(args[0]);
			
			File flOut = new File(args[1]);
			
			String strReplacement = args[2];
			
			String strExpReg = "";
			
			for	(
					int i = 3;
					i
					<
					args.length;
					i++
				)
			{
				strExpReg += args[i];
			}
			
			System.err.println("expressão: " + strExpReg);
			
			System.err.println("replacement: " + strReplacement);
			
			// \s stands for a single quote and \d for a double quote
			String strExpRegCorr = "";
			
			for	(
					int i = 0;
					i
					<
					strExpReg.length();
					i++
				)
			{
				// A backslash before anything other than s or d is copied alone, and the next
				// character is copied on the following pass. So "\w" stays "\w" while "a\sb"
				// becomes "a'b"; a trailing backslash is kept.
				if	(
						strExpReg.charAt(i)
						==
						'\\'
						&&
						i
						+
						1
						<
						strExpReg.length()
					)
				{
					if	(
							strExpReg.charAt(i + 1)
							==
							's'
						)
					{
						strExpRegCorr += "'";
						
						i++;
					}
					else
					if	(
							strExpReg.charAt(i + 1)
							==
							'd'
						)
					{
						strExpRegCorr += "\"";
						
						i++;
					}
					else
					{
						strExpRegCorr += strExpReg.charAt(i); 
					}
				}
				else
				{
					strExpRegCorr += strExpReg.charAt(i);
				}
			}
			
			System.err.println("strExpRegCorr: " + strExpRegCorr);
			
			String strReplacementCorr = "";
			
			// \n, \r, \t, \\, \s and \d become a newline, carriage return, tab, single backslash,
			// single quote and double quote; "x\ty" gives x, a tab, y.
			for	(
					int i = 0;
					i
					<
					strReplacement.length();
					i++
				)
			{
				if	(
						strReplacement.charAt(i)
						==
						'\\'
						&&
						i
						+
						1
						<
						strReplacement.length()
					)
				{
					if	(
							strReplacement.charAt(i + 1)
							==
							'n'
						)
					{
						strReplacementCorr += '\n';
						
						i++;
					}
					else
					if	(
							strReplacement.charAt(i + 1)
							==
							'r'
						)
					{
						strReplacementCorr += '\r';
						
						i++;
					}
					else
					if	(
							strReplacement.charAt(i + 1)
							==
							't'
						)
					{
						strReplacementCorr += '\t';
						
						i++;
					}
					else
					if	(
							strReplacement.charAt(i + 1)
							==
							'\\'
						)
					{
						strReplacementCorr += "\\";
						
						i++;
					}
					else
					if	(
							strReplacement.charAt(i + 1)
							==
							's'
						)
					{
						strReplacementCorr += "'";
					
						i++;
					}
					else
					if	(
							strReplacement.charAt(i + 1)
							==
							'd'
						)
					{
						strReplacementCorr += "\"";
					
						i++;
					}
					else
					{
						strReplacementCorr += strReplacement.charAt(i); 
					}
					
				}
				else
				{
					strReplacementCorr += strReplacement.charAt(i); 
				}
			}
			
			System.err.println("strReplacementCorr: " + strReplacementCorr);
			
			FileInputStream fis = new FileInputStream(flIn);
			
			// Output uses ISO-8859-1, the same charset the input is decoded with in applyRegExp.
			Writer outWriter = new FileWriter(flOut, Charset.forName("8859_1"));
			
			applyRegExp	(
							fis,
							
							outWriter,
							
							strExpRegCorr,
							
							strReplacementCorr
						);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected
	static
	void applyRegExp	(
								FileInputStream fis,
								
								Writer outWriter,
								
								String strExpReg,
								
								String strReplacement
							)
	{
		try
		{
			// MULTILINE makes ^ and $ match at every line of the file, not only at its two ends.
			Pattern p = Pattern.compile(strExpReg,Pattern.MULTILINE);
			
			FileChannel fc = fis.getChannel();
			
			// ISO-8859-1 decodes one char per byte, so the char buffer has fc.size() characters,
			// which the tail loop below relies on.
			ByteBuffer bb = fc.map( FileChannel.MapMode.READ_ONLY,0,(int)fc.size());
			
			Charset cs = Charset.forName("8859_1");
			
			CharsetDecoder cd = cs.newDecoder();
			
			CharBuffer cb = cd.decode(bb);
			
			Matcher m = p.matcher(cb);
			
			int lastend = 0;
			
			// The text from the previous match end to this match start is copied first, then the
			// replacement is written literally, so "$1" is output as typed and not as a group.
			while(m.find())
			{
				int start = m.start();
				
				int end = m.end();
				
				for	(
						int i = lastend;
						i
						<
						start;
						i++
					)
				{
					outWriter.write(cb.charAt(i));
				}
				
				for	(
						int i = 0;
						i
						<
						strReplacement.length();
						i++
					)
				{
					outWriter.write(strReplacement.charAt(i));
				}
				
				lastend = end;
			}
			
			for	(
					int i = lastend;
					i
					<
					fc.size();
					i++
				)
			{
				outWriter.write(cb.charAt(i));
			}
			
			fc.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs even after a failure: it closes the input and flushes and closes the writer, so
			// main has nothing left to close.
			try
			{
				fis.close();
				
				outWriter.flush();
			
				outWriter.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
}
