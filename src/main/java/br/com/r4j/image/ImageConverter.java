/*
 * Command-line tool that loads one image file and saves it as another through ImageUtil. With two
 * arguments the formats come from the file extensions; with four they are given explicitly.
 */
package br.com.r4j.image;

import br.com.r4j.commons.util.ImageUtil;

import java.awt.Image;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImageConverter {

   private static Log log = LogFactory.getLog(ImageConverter.class);


   /**
    * Uso: * img1 img2 [frmt1] [frmt2] * = nome da class -- exemplo: ImageConverter -- uso: ImageConverter *
    * -Dlog4j.configuration="log4j.properties" img1 img2 [frmt1] [frmt2]
    */
   public static void main(String args[]) {
      try {
         String strFrmt1 = null;
         String strFrmt2 = null;
         if ((args.length == 2)) {
            // Takes the text after the last dot: "photo.bmp" gives "bmp", and a name with no dot
            // gives the whole name.
            strFrmt1 = args[0].substring(args[0].lastIndexOf('.') + 1);
            strFrmt2 = args[1].substring(args[1].lastIndexOf('.') + 1);
         }
         else if ((args.length == 4)) {
            strFrmt1 = args[2];
            strFrmt2 = args[3];
         }
         else {
            System.out.println("uso: * img1 img2 [frmt1] [frmt2]");
            return;
         }
         Image img = ImageUtil.loadImage(args[0], strFrmt1);
         ImageUtil.saveImage(img, args[1], strFrmt2);
      }
      catch (Throwable t) {
         t.printStackTrace();
      }
      // Exits with status 0 even after a failure.
      System.exit(0);
   }
}
