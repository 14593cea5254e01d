/*
 * Command-line tool that converts every file in a source directory into a target directory in
 * another format through ImageUtil; with -r it also includes subdirectories. Each output keeps the
 * input's base name with the target format as extension. A failure on one file is recorded and the
 * rest continue, and a per-file report goes to standard error at the end.
 */
package br.com.r4j.image;

import br.com.r4j.commons.file.FileSystem;
import br.com.r4j.commons.util.ImageUtil;

import java.awt.Image;
import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class que converte o padrao de todas as imagens de um diretorio para outro
 * 
 * 
 */
public class ImageDirectoryConverter {

   private static Log log = LogFactory.getLog(ImageDirectoryConverter.class);


   /**
    * Uso: * [-r] dirSrc dirDst frmt1 frmt2 * = nome da class
    */
   public static void main(String args[]) {
      try {
         String strFrmt1 = null;
         String strFrmt2 = null;
         boolean bLokkSubDirs = false;
         String strDirSrc = null;
         String strDirDst = null;
         // At least four arguments are needed before args[0] can be tested for -r; with -r, the
         // check below requires five.
         if (args.length < 4) {
            printSyntaxError();
            System.exit(0);
         }
         int countParam = 0;
         String strParam = args[countParam];
         if (strParam.equals("-r")) {
            bLokkSubDirs = true;
            ++countParam;
         }

         if ((args.length < countParam + 4)) {
            printSyntaxError();
            System.exit(0);
         }
         strDirSrc = args[countParam++];
         strDirDst = args[countParam++];
         strFrmt1 = args[countParam++];
         strFrmt2 = args[countParam++];

         final File flDirSrc = new File(strDirSrc);
         final File flDirDst = new File(strDirDst);
         if (!flDirSrc.isDirectory()) {
            System.out.println(strDirSrc + " não um diretório");
            System.exit(0);
         }
         if (!flDirDst.isDirectory()) {
            System.out.println(flDirDst + " não um diretório");
            System.exit(0);
         }

         final StringBuffer strReport = new StringBuffer();
         try {
            final File[] arrayFiles = FileSystem.getFiles(flDirSrc, bLokkSubDirs);
            for (int i = 0; i < arrayFiles.length; i++) {
               String strName = arrayFiles[i].getName();
               String strNameDst = strName;
               if (strNameDst.indexOf(".") != -1)
                  strNameDst = strNameDst.substring(0, strNameDst.lastIndexOf("."));
               strNameDst = strNameDst + "." + strFrmt2;
               try {
                  Image img = ImageUtil.loadImage(arrayFiles[i], strFrmt1);
                  // Outputs land directly in flDirDst, so with -r the files from subdirectories
                  // are written side by side in one directory.
                  ImageUtil.saveImage(img, new File(flDirDst, strNameDst), strFrmt2);
                  strReport.append(strName + ": transformada em " + strNameDst + ".\n");
               }
               catch (final Exception e) {
                  e.printStackTrace();
                  strReport.append(strName + ": não foi transformada.\n");
               }
            }
         }
         catch (final Exception e) {
            e.printStackTrace();
            System.exit(0);
         }
         finally {
            // The report is printed once the loop ends; if listing the files fails, the catch
            // above exits before anything is printed.
            System.err.println(strReport.toString());
         }
      }
      catch (Throwable t) {
         t.printStackTrace();
      }
      System.exit(0);
   }


   public static void printSyntaxError() {
      System.out.println("uso: * [-r] dirSrc img2 [frmt1] [frmt2]");
   }
}
