/*
 * Builds short JavaScript statements as Java strings for a page to embed: closing windows,
 * submitting a named form with an optional action and target, opening a popup with feature flags,
 * navigating to a link, and binding a document event handler. Every method is static and keeps no
 * state, appending literal fragments and the caller's values, as given, into a StringBuffer. The
 * shorter overloads pass null for the missing arguments and delegate, and a null optional argument
 * drops its statement or prefix. openLink and getLink build the query string the same way, and
 * openLink then wraps the result in a navigate call.
 */
package br.com.renberen.r4w.commons.util;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JavascriptGenerator {

    private static Log log = LogFactory.getLog( JavascriptGenerator.class.getName() );

    public static String closeWindow() {
        StringBuffer sb = new StringBuffer();
        sb.append("window.close();");
        return sb.toString();
    }

    /**
     * Closes the window held in the named script variable rather than the current one, e.g.
     * "popup" gives "popup.close();".
     */
    public static String closeWindow(String strWindowName) {
        StringBuffer sb = new StringBuffer();
        sb.append(strWindowName).append(".close();");
        return sb.toString();
    }

    public static String submitForm(String strFormName) {
        return submitForm(strFormName, null, null);
    }

    public static String submitForm(String strFormName, String strAction) {
        return submitForm(strFormName, strAction, null);
    }

    /**
     * Sets the action, then the target, each only when non-null, and always ends with the submit
     * call, so new values are in place before submission; e.g. ("f", "/save", null) gives
     * document["f"].action="/save";document["f"].submit();.
     */
    public static String submitForm(String strFormName,
                                    String strAction,
                                    String strTarget) {
        StringBuffer sb = new StringBuffer();
        if (strAction != null) {
            sb.append("document[\"");
            sb.append(strFormName);
            sb.append("\"].action=");
            sb.append("\"");
            sb.append(strAction);
            sb.append("\"");
            sb.append(";");
        }
        if (strTarget != null) {
            sb.append("document[\"");
            sb.append(strFormName);
            sb.append("\"].target=");
            sb.append("\"");
            sb.append(strTarget);
            sb.append("\"");
            sb.append(";");
        }
        sb.append("document[\"");
        sb.append(strFormName);
        sb.append("\"].submit();");
        return sb.toString();
    }

    /**
     * Produces an optionally assigned window.open call with an empty URL, the given window name
     * and a features string; e.g. ("w", true, false, true, 400, 300, "win") gives
     * win=window.open("", "w","scrollbars=yes,resizable=no,status=yes,width=400,height=300");.
     */
    public static String openWindow(String strWindowName,
                                    boolean isScrollable,
                                    boolean isResizable,
                                    boolean showStatusBar,
                                    int width,
                                    int height,
                                    String strVarName) {
        StringBuffer sb = new StringBuffer();
        // With a variable name the new window's reference is stored in that variable, so later
        // script, such as the output of closeWindow(String), can reach it.
        if (strVarName != null) {
            sb.append(strVarName).append("=");
        }
        sb.append("window.open(");
        sb.append("\"\", ");
        sb.append("\"");
        sb.append(strWindowName);
        sb.append("\",");
        sb.append("\"");
        if (isScrollable) {
            sb.append("scrollbars=yes,");
        }
        else sb.append("scrollbars=no,");
        if (isResizable) {
            sb.append("resizable=yes,");
        }
        else sb.append("resizable=no,");
        if (showStatusBar) {
            sb.append("status=yes,");
        } else sb.append("status=no,");
        // Each yes/no flag already ends with a comma, so width and height follow without a
        // separator check.
        sb.append("width=").append(width).append(",").append(
            "height=");
        sb.append(height);
        sb.append("\");");

        return sb.toString();
    }

    public static String openWindow(String strWindowName,
                                    boolean isScrollable,
                                    boolean isResizable,
                                    boolean showStatusBar,
                                    int width,
                                    int height) {
      return openWindow(strWindowName,
                        isScrollable,
                        isResizable,
                        showStatusBar,
                        width,
                        height,
                        null);
    }

    /**
     * Gives the same output as the sized variant but without width or height, so the features
     * string ends at the status flag with no trailing comma, e.g. ..."status=no");.
     */
    public static String openWindow(String strWindowName,
                                    boolean isScrollable,
                                    boolean isResizable,
                                    boolean showStatusBar,
                                    String strVarName) {

      StringBuffer sb = new StringBuffer();
      if (strVarName != null) {
          sb.append(strVarName).append("=");
      }
      sb.append("window.open(");
      sb.append("\"\", ");
      sb.append("\"");
      sb.append(strWindowName);
      sb.append("\",");
      sb.append("\"");
      if (isScrollable) {
          sb.append("scrollbars=yes,");
      }
      else sb.append("scrollbars=no,");
      if (isResizable) {
          sb.append("resizable=yes,");
      }
      else sb.append("resizable=no,");
      if (showStatusBar) {
          sb.append("status=yes");
      } else sb.append("status=no");
      sb.append("\");");
      return sb.toString();
    }
    public static String openWindow(String strWindowName,
                                    boolean isScrollable,
                                    boolean isResizable,
                                    boolean showStatusBar) {
      return openWindow(strWindowName, isScrollable, isResizable, showStatusBar, null);
    }
    /**
     * Appends the map entries as key=value pairs in the HashMap's iteration order, which is not
     * insertion order, joined by "&", then wraps the link in a navigate call on the named frame
     * under top, or on the current window when no name is given. A null or empty map leaves the
     * link unchanged.
     */
    public static String openLink(String strLink, String strWindowName, HashMap mapParameters) {
        StringBuffer sb = new StringBuffer();
        Object oKey;
        if (mapParameters != null && mapParameters.size() > 0) {
            // A "?" starts the query when the link has none, else "&" follows the existing ones.
            if (strLink.indexOf("?") == -1) {
                strLink += "?";
            } else strLink += "&";
            Iterator itKeys = mapParameters.keySet().iterator();
            while (itKeys.hasNext()) {
                oKey = itKeys.next();
                // Keys and values are joined through String conversion, so a null value becomes
                // the text "null".
                strLink += oKey + "=" + mapParameters.get(oKey);
                // "&" goes only between pairs, so the link never ends with a separator; e.g.
                // "p.jsp" with {a=1} becomes "p.jsp?a=1".
                if (itKeys.hasNext()) {
                    strLink += "&";
                }
            }
        }
        if (strWindowName != null) {
            sb.append("top.");
            sb.append(strWindowName);
            sb.append(".navigate(\"");
            sb.append(strLink);
            sb.append("\");");
        } else {
            sb.append("window.navigate(\"");
            sb.append(strLink);
            sb.append("\");");
        }
        return sb.toString();

    }

    /**
     * Returns the same link that openLink would navigate to, without the script around it; e.g.
     * "p.jsp?x=1" with {a=2} gives "p.jsp?x=1&a=2".
     */
    public static String getLink(String strLink, HashMap mapParameters) {
        Object oKey;
        if (mapParameters != null && mapParameters.size() > 0) {
            if (strLink.indexOf("?") == -1) {
                strLink += "?";
            } else strLink += "&";
            Iterator itKeys = mapParameters.keySet().iterator();
            while (itKeys.hasNext()) {
                oKey = itKeys.next();
                strLink += oKey + "=" + mapParameters.get(oKey);
                if (itKeys.hasNext()) {
                    strLink += "&";
                }
            }
        }
        return strLink;

    }

    /**
     * Assigns the given script text to a document property, e.g. ("onkeydown", "handleKey") gives
     * document.onkeydown=handleKey;, so the second argument is emitted as an expression and is not
     * quoted.
     */
    public static String setEventHandler(String strEvent, String strContentToExecute) {
        StringBuffer sb = new StringBuffer();
        sb.append("document.");
        sb.append(strEvent);
        sb.append("=");
        sb.append(strContentToExecute);
        sb.append(";");
        return sb.toString();
    }

}
