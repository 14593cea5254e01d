package br.com.r4j.commons.util;

import java.awt.Color;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * Classe ColorUtil
 *
 * Classe útil que realiza diversas conversões relativas à cores.
 *
 */
public class ColorUtil {

    private final static Log log = LogFactory.getLog(ColorUtil.class);

    /**
     * Converte uma string de cores em css para uma cor fisica do Java.
     * @param cssColor String representando a cor em formato css
     */
    public static java.awt.Color convertCssColor2Color( String cssColor ) {
        int r = 0;
        int g = 0;
        int b = 0;

        // Only the first character decides the hex path; a lowercase digit a-f falls through to
        // the named colours and returns null.
        if (cssColor.startsWith("#") || (cssColor.charAt(0)>='0' && cssColor.charAt(0)<='9') || (cssColor.charAt(0)>='A' && cssColor.charAt(0)<='F')) {
            int offset = 0;
            if (cssColor.startsWith("#"))
                offset = 1;
            try {
                // Exactly six hex digits after the optional '#' are read; "#fff" throws here, is
                // logged, and null is returned.
                r = Integer.parseInt(cssColor.substring(offset+0, offset+2), 16);
                g = Integer.parseInt(cssColor.substring(offset+2, offset+4), 16);
                b = Integer.parseInt(cssColor.substring(offset+4, offset+6), 16);
            }
            catch (Exception e) {
                log.error("error", e);
                return null;
            }
            return new java.awt.Color(r, g, b);
        }
        else {
            if (cssColor.equalsIgnoreCase("white")) {
                return (java.awt.Color.white);
            }
            else
            if (cssColor.equalsIgnoreCase("black")) {
                return (java.awt.Color.black);
            }
            else
            if (cssColor.equalsIgnoreCase("green")) {
                return (java.awt.Color.green);
            }
            else
            if (cssColor.equalsIgnoreCase("red")) {
                return (java.awt.Color.red);
            }
            else
            if (cssColor.equalsIgnoreCase("blue")) {
                return (java.awt.Color.blue);
            }
            else
            if (cssColor.equalsIgnoreCase("yellow")) {
                return (java.awt.Color.yellow);
            }
            else
            if (cssColor.equalsIgnoreCase("pink")) {
                return (java.awt.Color.pink);
            }
            else
            if (cssColor.equalsIgnoreCase("gray")) {
                return (java.awt.Color.gray);
            }
        }
        // Any name outside this short list yields null, so callers must check for it.
        return null;
    }
}
