/*
 * Command-line tool that writes one output file by repeating a line template once per token,
 * replacing every match of a symbol with that token. Tokens come either from a list file, one per
 * line, or from an arithmetic series given as start, step and count after the literal word "inc".
 * Template and list files are split on newlines by FileOperations, and each line is trimmed before
 * substitution. Every written line is echoed to standard error.
 */
package br.com.r4j.commons.util;

import br.com.r4j.commons.file.FileOperations;
import br.com.r4j.commons.file.FileSystem;

import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.List;

public class CreateFileFromTemplateReplacing {

	public static void main (String[] args) {

        // Four arguments select list-file mode and seven select series mode; any other count
        // prints usage and returns without creating a file.
        if (args.length != 4 && args.length != 7) {
            System.out.println("uso: * file_name arquivo_template_line simbolo_1 arquivo_lista1");
            System.out.println("uso: * file_name arquivo_template_line simbolo_1 inc ini_inc inc_val num_symbols");
            return;
        }

		try {
            File flNew = FileSystem.createFile(args[0]);
            FileWriter flWrtr = new FileWriter(flNew);
            File flTempl = new File(args[1]);
            String strSymbol = args[2];

            List listTemplLines = FileOperations.getInstance().tokenizeFile(flTempl, "\n");

            if (args[3].equals("inc")) {
                int symbolVal = Integer.parseInt(args[4]);
                int symbolInc = Integer.parseInt(args[5]);
                int symbolCount = Integer.parseInt(args[6]);

	            for (int i=0; i<symbolCount; i++) {

                    // Each token is start plus i times step, so start 10, step 5 and count 3 give
                    // the tokens 10, 15 and 20; the empty string turns the sum into a String.
                    String strTok = symbolVal + (i*symbolInc) + "";

		            Iterator iter = listTemplLines.iterator();
			        while (iter.hasNext()) {
                        String strTempl = ((String) iter.next()).trim();

                        // replaceAll reads the symbol as a regular expression and the token as a
                        // replacement pattern, so characters such as '.', '[' or '$' are not taken
                        // literally.
                        String strLine = strTempl.replaceAll(strSymbol, strTok);
                        System.err.println("x: " + strLine);
                        flWrtr.write(strLine);flWrtr.write("\n");
			        }

	            }
            }
            else {
                File flLista = new File(args[3]);

                List listTokens = FileOperations.getInstance().tokenizeFile(flLista, "\n");

		        Iterator iterToks = listTokens.iterator();
			    while (iterToks.hasNext()) {
                    String strTok = ((String) iterToks.next()).trim();

		            Iterator iter = listTemplLines.iterator();
			        while (iter.hasNext()) {
                        String strTempl = ((String) iter.next()).trim();

                        String strLine = strTempl.replaceAll(strSymbol, strTok);
                        System.err.println("x: " + strLine);
                        flWrtr.write(strLine);flWrtr.write("\n");
			        }

			    }
            }
            flWrtr.close();
		}
		catch (Exception e) {
		    // Any failure, such as a missing file or a non-numeric series argument, is printed
		    // here and main returns normally.
		    e.printStackTrace();
		}
	}

}
