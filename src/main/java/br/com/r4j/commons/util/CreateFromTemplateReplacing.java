/*
 * Command-line tool that copies a template file once per token from a list file, replacing the
 * symbol with the token through FileSystem.copyReplacing. Each copy is named with a label, an
 * underscore and the template's own name, relative to the working directory. Labels are either a
 * running count or lines read from a label file.
 */
package br.com.r4j.commons.util;

import br.com.r4j.commons.file.FileOperations;
import br.com.r4j.commons.file.FileSystem;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class CreateFromTemplateReplacing {

  public static void main (String[] args) {

        if (args.length != 4) {
            System.out.println("uso: * arquivo_template simbolo_1 arquivo_lista1 arquivo_lista_label1");
            return;
        }

    try {
            File flTempl = new File(args[0]);
            File flLista = new File(args[2]);
            File flListaLabels = new File(args[3]);

            String strSymbol = args[1];

            List listTokens = FileOperations.getInstance().tokenizeFile(flLista, "\n");

            List listTokenLabels = FileOperations.getInstance().tokenizeFile(flListaLabels, "\n");

            // A label file whose only line starts with "incr" switches to numbered names, so
            // tokens a and b with template t.txt give 1_t.txt and 2_t.txt. get(0) needs the label
            // file to yield at least one line.
            if (((String)listTokenLabels.get(0)).trim().startsWith("incr") && listTokenLabels.size() == 1) {
                int inc = 0;

                Iterator iter = listTokens.iterator();
                while (iter.hasNext()) {
                    String strTok = ((String) iter.next()).trim();

                    // inc is incremented inside this message, so the file created below uses the
                    // value already advanced.
                    System.err.println("x: " + ++inc + "_" + flTempl.getName());

                    File fl = FileSystem.createFile(new File(inc + "_" + flTempl.getName()));

                    FileSystem.copyReplacing(flTempl, fl, strSymbol, strTok);
                }
            }
            else {
              Iterator iter = listTokens.iterator();
              // Tokens and labels pair up by position; the label file needs at least as many lines
              // as the token list, or next() throws and the catch ends the run.
              Iterator iterLabels = listTokenLabels.iterator();
                while (iter.hasNext()) {
                    String strTok = ((String) iter.next()).trim();
                    String strTokLabel = ((String) iterLabels.next()).trim();

                    System.err.println("x: " + strTokLabel + "_" + flTempl.getName());

                    File fl = FileSystem.createFile(new File(strTokLabel + "_" + flTempl.getName()));

                    FileSystem.copyReplacing(flTempl, fl, strSymbol, strTok);
                }
            }
    }
    catch (Exception e) {
        // Files created before a failure stay on disk.
        e.printStackTrace();
    }
  } 

}
