/*
 * Runs the same template expansion as the single-file tool, but places the repeated block between
 * the lines of a header file and a footer file. Output is written in three stages in this order:
 * header lines trimmed and copied, then the template lines once per token with the symbol
 * replaced, then footer lines copied the same way. Tokens come from a list file or from the "inc"
 * series of start, step and count. Header and footer are always the last two arguments, so their
 * index shifts with the mode.
 */
package br.com.r4j.commons.util;

import br.com.r4j.commons.file.FileOperations;
import br.com.r4j.commons.file.FileSystem;

import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.List;

/**
 * Esta classe possibilita a criação de um arquivo dentro de outro arquivo através da passagem de template,
 * permitindo reconhecer símbolos e substitui-los por outros conforme a tabela de substituição passada
 * 
 *
 */
public class CreateFileFromTemplateReplacingWithHeaaderFooter {

	public static void main(String[] args) {

        // Six arguments select list-file mode and nine select series mode, each being the simpler
        // tool's four or seven plus header and footer.
        if (args.length != 6 && args.length != 9) {
            System.out.println("uso: * file_name arquivo_template_line simbolo_1 arquivo_lista1 header_file footer_file");
            System.out.println("uso: * file_name arquivo_template_line simbolo_1 inc ini_inc inc_val num_symbols header_file footer_file");
            return;
        }

		try {
            File flNew = FileSystem.createFile(args[0]);
            FileWriter flWrtr = new FileWriter(flNew);
            File flTempl = new File(args[1]);
            // Counting from the end finds header and footer in both modes: args[4] and args[5]
            // with six arguments, args[7] and args[8] with nine.
            File flHeader= new File(args[args.length-2]);
            File flFooter= new File(args[args.length-1]);
            String strSymbol = args[2];

            List listTemplLines = FileOperations.getInstance().tokenizeFile(flTempl, "\n");

            List listHeaders = FileOperations.getInstance().tokenizeFile(flHeader, "\n");
        	// One iterator variable is reused for the header, template and footer passes and is
        	// reassigned before each loop.
        	Iterator iter = listHeaders.iterator();
	        while (iter.hasNext()) {
                String strTempl = ((String) iter.next()).trim();
                // Header lines are written without any symbol replacement.
                System.err.println("head: " + strTempl);
                flWrtr.write(strTempl); flWrtr.write("\n");
	        }

            if (args[3].equals("inc")) {
                int symbolVal = Integer.parseInt(args[4]);
                int symbolInc = Integer.parseInt(args[5]);
                int symbolCount = Integer.parseInt(args[6]);

	            for (int i=0; i<symbolCount; i++) {

                    // With start 0, step 2 and count 4, the template block is written four times,
                    // with tokens 0, 2, 4 and 6.
                    String strTok = symbolVal + (i*symbolInc) + "";

		            iter = listTemplLines.iterator();
			        while (iter.hasNext()) {
                        String strTempl = ((String) iter.next()).trim();

                        // The symbol is a regular expression and the token a replacement pattern,
                        // as in replaceAll.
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

		            iter = listTemplLines.iterator();
			        while (iter.hasNext()) {
                        String strTempl = ((String) iter.next()).trim();

                        String strLine = strTempl.replaceAll(strSymbol, strTok);
                        System.err.println("x: " + strLine);
                        flWrtr.write(strLine);flWrtr.write("\n");
			        }

			    }
            }

            List listFooters  = FileOperations.getInstance().tokenizeFile(flFooter, "\n");
        	iter = listFooters.iterator();
	        while (iter.hasNext()) {
                String strTempl = ((String) iter.next()).trim();
                // Footer lines are echoed with the same "head:" prefix as header lines and are
                // also written unreplaced.
                System.err.println("head: " + strTempl);
                flWrtr.write(strTempl); flWrtr.write("\n");
	        }

            flWrtr.close();
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
	}

}
