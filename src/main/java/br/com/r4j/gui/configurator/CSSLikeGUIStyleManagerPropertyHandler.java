/*
 * Loads GUI style definitions from a configuration group. handleProperties looks up the keys
 * grouped under strPath plus FILES_KEY. It reads each key's value as a java.util.Properties source
 * (a File, an InputStream, or a file path String) and hands each loaded set to the default
 * CSSLikeGUIStyleManager in list order. If one entry fails, the error is logged and printed and
 * the loop goes on to the next entry.
 */
package br.com.r4j.gui.configurator;

import br.com.r4j.configurator.PropertiesHolder;
import br.com.r4j.configurator.PropertyHandler;
import br.com.r4j.gui.CSSLikeGUIStyleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CSSLikeGUIStyleManagerPropertyHandler implements PropertyHandler {

   private static Log log = LogFactory.getLog(CSSLikeGUIStyleManagerPropertyHandler.class.getName());

   public static String FILES_KEY = "files";


   public void handleProperties(String strPath, PropertiesHolder propHolder) {
      if (log.isDebugEnabled())
         log.debug("handleProperties:begin:strPath = " + strPath);
      // strPath and FILES_KEY are joined with nothing between them, so strPath "gui." looks up the
      // group "gui.files".
      List listProps = propHolder.getSubGroupOfKeys(strPath + FILES_KEY);
      try {
         Iterator itProps = listProps.iterator();
         while (itProps.hasNext()) {
            String strKey = (String) itProps.next();
            Object oValue = propHolder.getObjectProperty(strKey);
            try {
               File fl = null;
               Properties props = new Properties();
               if (oValue instanceof File) {
                  props.load(new FileInputStream((File) oValue));
               }
               else if (oValue instanceof InputStream) {
                  props.load((InputStream) oValue);
               }
               else {// String -> (File)
                  // Any other value is cast to String; a null value or one of another type throws
                  // here and lands in the generic catch below, so only that entry is skipped.
                  props.load(new FileInputStream(new File((String) oValue)));
               }
               CSSLikeGUIStyleManager.getDefaultInstance().setCSSLikeProperties(props);
            }
            catch (IOException e) {
               log.warn("handleProperties:IOException", e);
               e.printStackTrace();
            }
            catch (Exception e) {
               log.warn("handleProperties:Exception", e);
               e.printStackTrace();
            }
         }
      }
      catch (Exception e) {
         log.warn("handleProperties:error", e);
         e.printStackTrace();
      }
      if (log.isDebugEnabled())
         log.debug("handleProperties:end");
   }
}
