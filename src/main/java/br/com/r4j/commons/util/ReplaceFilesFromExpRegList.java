/*
 * Applies a list of regular-expression replacements to every file of an input directory and writes
 * each result, under the same name, into an output directory. The list file holds one expression
 * and its replacement per line, separated by a tab. When the optional fourth argument is true,
 * only the first expression found in a file is applied.
 */
package br.com.r4j.commons.util;

import br.com.r4j.commons.file.FileSystem;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplaceFilesFromExpRegList{ 

	public static	void main(String[] args){
		if( args.length != 3 && args.length != 4 ){
			System.out.println("uso: * in_dir out_dir symbol_map_list [stop_on_first_found]");
			return;
		}
		try{
			File[]	filesin							= FileSystem.getFiles(new File(args[0].trim()),false);
			File		dirout							= new File(args[1].trim());
			String	strReplaceMaps			= FileSystem.read(new File(args[2].trim()));
			boolean	stop_on_first_found	= 4 == args.length && args[3].equalsIgnoreCase("true");
			// one "expression<TAB>replacement" pair per line
			String[]	replaceMaps					= strReplaceMaps.split("\n");
			System.out.println("replaceMaps.length: " + replaceMaps.length );
			System.out.println("stop_on_first_found: " + stop_on_first_found );
			for( int i=0; i< filesin.length;	i++){
				File file = filesin[i];
				String strFileContent	= FileSystem.read(file);
				for( int j=0; j< replaceMaps.length; j++ ){
					// Both sides are trimmed, so edge spaces can't belong to an expression or
					// replacement. A line without a tab makes replaceMap[1] throw, which ends the
					// whole run in the catch below.
					String[] replaceMap	= replaceMaps[j].split("\t");
					String expIn	= replaceMap[0].trim(); 
					String expOut	= replaceMap[1].trim(); 
					System.out.println("expIn: "+expIn+", expOut: "+expOut);
					if( stop_on_first_found  ){
						Pattern	ap = Pattern.compile(expIn);
						Matcher m	= ap.matcher(strFileContent);
						boolean bMatches = m.find();
						if( bMatches ){
							// replaceAll treats $ and \ in expOut as group references and escapes,
							// unlike the literal replacement in RegExpRunner.
							strFileContent = strFileContent.replaceAll(expIn, expOut);
							System.out.println("It Matches!!!!");
							break;
						}
					}else{
						// Each pair runs on the output of the previous one, so the order of the
						// list matters.
						strFileContent = strFileContent.replaceAll(expIn, expOut);
					}
				}
				File flNew	= new File(dirout,file.getName());
				System.err.println("ReplaceFilesFromExpRegList::flNew.getCanonicalPath(): "+flNew.getCanonicalPath());
				FileSystem.write(flNew,strFileContent);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
  
	}

}
