/*
 * Command-line tool that creates one file per symbol from a single template, replacing every match
 * of a pattern with the symbol. The template and the symbol list are each read whole as strings.
 * The list is split on a separator, and each output path is the base path, then the symbol, then
 * the suffix.
 */
package br.com.r4j.commons.util;

import br.com.r4j.commons.file.FileSystem;

import java.io.File;

/**
 * Esta classe possibilita a criação de arquivos dentro da passagem de template
 * através de símbolos e substitui-los por outros conforme a tabela de substituição passada
 * 
 *
 */
public class CreateFilesFromTemplateReplacingFromList {

	public static void main(String[] args) {

        if (args.length != 6) {
            System.out.println("uso: * template_file subst_exp_in_template lista_simbolos sep_simbolos base_path_out pospend_out");
            return;
        }

		try {
		    String strTemplate = FileSystem.read(new File(args[0].trim()));
		    String strTemplateSubst = args[1].trim();

		    String strSymbols = FileSystem.read(new File(args[2].trim()));

		    String strSymbolSep = args[3].trim();

            // The words "[enter]" and "[tab]" stand for newline and tab; any other separator text
            // is used as given.
            if (strSymbolSep.equals("[enter]"))
                strSymbolSep = "\n";
            else if (strSymbolSep.equals("[tab]"))
                strSymbolSep = "\t";

		    // split takes a regular expression and drops trailing empty strings, so a final
		    // newline adds no symbol, but a blank line in the middle gives an empty symbol.
		    String[] symbols = strSymbols.split(strSymbolSep);

            String strBasePath = args[4].trim();
            String strPospendPath = args[5].trim();

            for (int i=0; i<symbols.length; i++) {
                String symb = symbols[i].trim();
                String strFielContent = strTemplate.replaceAll(strTemplateSubst, symb);
                System.err.println("CreateFilesFromTemplateReplacingFromList::(strBasePath + symb + strPospendPath): " + strBasePath + symb + strPospendPath);
                // With base "out/" and suffix ".java", the symbol "Foo" writes out/Foo.java.
                File flNew = new File(strBasePath + symb + strPospendPath);
                FileSystem.write(flNew, strFielContent);
            }
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
	}

}
