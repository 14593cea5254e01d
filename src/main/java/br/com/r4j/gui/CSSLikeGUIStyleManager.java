/*
 * Applies colors, fonts, opacity, text alignment and background images to Swing and AWT components
 * from a flat set of dotted property keys, in the manner of style sheets. setCSSLikeProperties
 * splits each key into a selector and a property suffix, storing the value in a per-property
 * StringHierarchyTreeMap and, for dot-free selectors, in a per-type default map. The prepare
 * methods pass a component type such as "label" plus a caller-given class to lookups that try
 * "type.class", then the class, then the type default, caching each outcome. One shared instance
 * comes from getDefaultInstance, and properties should be loaded before any lookup because nothing
 * here clears the caches.
 */
package br.com.r4j.gui;

import br.com.r4j.commons.util.ImageUtil;
import br.com.r4j.commons.util.StringHierarchyTreeMap;
import br.com.r4j.gui.swing.JBackPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CSSLikeGUIStyleManager
  implements GUIStyleManager {
  /**
   * Shared by every instance; used to report parse and load failures without interrupting
   * component preparation.
   */
  private static Log log = 
    LogFactory.getLog(CSSLikeGUIStyleManager.class.getName());
  /**
   * Created lazily by getDefaultInstance without any locking, so the first call decides the single
   * instance.
   */
  private static CSSLikeGUIStyleManager singleton = null;
  /**
   * The plain 14-point font, white background and black foreground set in the constructor;
   * setCSSLikeProperties replaces each one only when a "default" selector yields a non-null value.
   * createFont reads fntDefault for any missing size, style or family.
   */
  private Font fntDefault = null;
  private Color clrBgDefault = null;
  private Color clrFgDefault = null;
  /**
   * One etched border, created once and handed out by both border methods, so every caller gets
   * the same instance.
   */
  private Border etched = null;
  /**
   * Per-type defaults, filled only from keys whose selector has no dot, such as "label.fg_color"
   * giving "label"; the last lookup step falls back to them.
   */
  private HashMap mapTypedKey2FgColor = new HashMap();
  /**
   * Holds every selector for this property, with a leading dot removed, so "title" and
   * "label.title" both live here, split on ".".
   */
  private StringHierarchyTreeMap hTreeMapFgColor =
    new StringHierarchyTreeMap(".");
  /**
   * Result caches keyed by the selector text; they also store null results, so a missing value is
   * looked up only once. The font, opaque and align families follow the same pattern.
   */
  private HashMap mapKey2CachedFgColor = new HashMap();
  private HashMap mapTypedKey2CachedFgColor = new HashMap();
  private HashMap mapTypedKey2BgColor = new HashMap();
  private StringHierarchyTreeMap hTreeMapBgColor =
    new StringHierarchyTreeMap(".");
  private HashMap mapKey2CachedBgColor = new HashMap();
  private HashMap mapTypedKey2CachedBgColor = new HashMap();
  private HashMap mapTypedKey2FontStyle = new HashMap();
  private StringHierarchyTreeMap hTreeMapFontStyle =
    new StringHierarchyTreeMap(".");
  private HashMap mapTypedKey2FontFamily = new HashMap();
  private StringHierarchyTreeMap hTreeMapFontFamily =
    new StringHierarchyTreeMap(".");
  private HashMap mapTypedKey2FontSize = new HashMap();
  private StringHierarchyTreeMap hTreeMapFontSize =
    new StringHierarchyTreeMap(".");
  private HashMap mapKey2CachedFont = new HashMap();
  private HashMap mapTypedKey2CachedFont = new HashMap();
  private HashMap mapTypedKey2BgImg = new HashMap();
  private StringHierarchyTreeMap hTreeMapBgImg =
    new StringHierarchyTreeMap(".");
  private HashMap mapTypedKey2BgImgAlphaKey = new HashMap();
  private StringHierarchyTreeMap hTreeMapBgImgAlphaKey =
    new StringHierarchyTreeMap(".");
  private HashMap mapTypedKey2BgImgRepeat = new HashMap();
  private StringHierarchyTreeMap hTreeMapBgImgRepeat =
    new StringHierarchyTreeMap(".");
  private HashMap mapKey2CachedBgImgHolder = new HashMap();
  private HashMap mapTypedKey2CachedBgImgHolder = new HashMap();
  private HashMap mapTypedKey2Opaque = new HashMap();
  private StringHierarchyTreeMap hTreeMapOpaque =
    new StringHierarchyTreeMap(".");
  private HashMap mapKey2CachedOpaque = new HashMap();
  private HashMap mapTypedKey2CachedOpaque = new HashMap();
  private HashMap mapTypedKey2TextAlign = new HashMap();
  private StringHierarchyTreeMap hTreeMapTextAlign =
    new StringHierarchyTreeMap(".");
  private HashMap mapKey2CachedTextAlign = new HashMap();
  private HashMap mapTypedKey2CachedTextAlign = new HashMap();
  private HashMap mapTypedKey2TextVAlign = new HashMap();
  private StringHierarchyTreeMap hTreeMapTextVAlign =
    new StringHierarchyTreeMap(".");
  private HashMap mapKey2CachedTextVAlign = new HashMap();
  private HashMap mapTypedKey2CachedTextVAlign = new HashMap();
  /**
   * Set only by prepareRootFrame and returned by getApplicationRootFrame; it stays null until the
   * first call.
   */
  private Frame root = null;

  /**
   * Returns the shared instance, building it on first use. The constructor is private, so this is
   * the only way to obtain one.
   */
  public static CSSLikeGUIStyleManager getDefaultInstance() {
    if (singleton == null)
      singleton = new CSSLikeGUIStyleManager();
    return singleton;
  }

  private CSSLikeGUIStyleManager() {
    fntDefault = new Font("Times New Roman", Font.PLAIN, 14);
    clrBgDefault = Color.white;
    clrFgDefault = Color.black;
    etched = BorderFactory.createEtchedBorder();
  }

  // Keys starting with "." apply to a class only; a key without dots also
  // acts as the default for that component type.
  private void loadValueForType(String strKey, String strType,
                                String strValue, HashMap mapTypedKey2TypeValue,
                                StringHierarchyTreeMap hTreeMapTypeValue) {
    // Strips the property suffix and the one separator before it: "label.title.fg_color" (20
    // chars) minus "fg_color" (8) minus 1 leaves substring(0, 11), which is "label.title". The key
    // must have at least one character before the suffix, since "fg_color" alone gives an end
    // index of -1 and substring throws.
    strKey = strKey.substring(0, strKey.length() - strType.length() - 1);
    // ".title" is stored only as "title" in the tree and never becomes a type default. "label" (no
    // dot) goes to both the tree and the type map, while "label.title" goes only to the tree.
    if (strKey.startsWith(".")) {
      hTreeMapTypeValue.put(strKey.substring(1, strKey.length()), strValue);
    } else {
      hTreeMapTypeValue.put(strKey, strValue);

      if (strKey.indexOf(".") == -1) {
        mapTypedKey2TypeValue.put(strKey, strValue);
      }
    }
  }

  /**
   * Iterates every property name, including defaults inherited by the Properties object, and
   * routes each one by its suffix into the matching map pair. Keys with an unknown suffix are
   * ignored.
   */
  public void setCSSLikeProperties(Properties props) {
    Enumeration enKeys = props.propertyNames();
    while (enKeys.hasMoreElements()) {
      String strKey = (String)enKeys.nextElement();
      String strValue = props.getProperty(strKey);

      // The suffix checks are ordered so no key reaches a wrong branch. "bg_img_alphakey" and
      // "bg_img_repeat" do not end with "bg_img", and "text_valign" does not end with
      // "text_align", so each lands in its own branch.
      if (strKey.endsWith("fg_color")) {
        loadValueForType(strKey, "fg_color", strValue, mapTypedKey2FgColor,
                         hTreeMapFgColor);
      } else if (strKey.endsWith("bg_color")) {
        loadValueForType(strKey, "bg_color", strValue, mapTypedKey2BgColor,
                         hTreeMapBgColor);
      } else if (strKey.endsWith("font_family")) {
        loadValueForType(strKey, "font_family", strValue,
                         mapTypedKey2FontFamily, hTreeMapFontFamily);
      } else if (strKey.endsWith("font_size")) {
        loadValueForType(strKey, "font_size", strValue, mapTypedKey2FontSize,
                         hTreeMapFontSize);
      } else if (strKey.endsWith(PROP_FONT_TYPE)) {
        loadValueForType(strKey, PROP_FONT_TYPE, strValue,
                         mapTypedKey2FontStyle, hTreeMapFontStyle);
      } else if (strKey.endsWith("bg_img")) {
        loadValueForType(strKey, "bg_img", strValue, mapTypedKey2BgImg,
                         hTreeMapBgImg);
      } else if (strKey.endsWith("bg_img_alphakey")) {
        loadValueForType(strKey, "bg_img_alphakey", strValue,
                         mapTypedKey2BgImgAlphaKey, hTreeMapBgImgAlphaKey);
      } else if (strKey.endsWith("bg_img_repeat")) {
        loadValueForType(strKey, "bg_img_repeat", strValue,
                         mapTypedKey2BgImgRepeat, hTreeMapBgImgRepeat);
      } else if (strKey.endsWith("opaque")) {
        loadValueForType(strKey, "opaque", strValue, mapTypedKey2Opaque,
                         hTreeMapOpaque);
      } else if (strKey.endsWith("text_align")) {
        loadValueForType(strKey, "text_align", strValue,
                         mapTypedKey2TextAlign, hTreeMapTextAlign);
      } else if (strKey.endsWith("text_valign")) {
        loadValueForType(strKey, "text_valign", strValue,
                         mapTypedKey2TextVAlign, hTreeMapTextVAlign);
      }
    }

    // Runs after all keys are loaded, so a "default" selector can override the built-in defaults.
    // These calls also fill the single-key caches for "default".
    Font fntTmp = getFont("default");
    if (fntTmp != null)
      fntDefault = fntTmp;

    Color clrBgTmp = getBgColor("default");
    if (clrBgTmp != null)
      clrBgDefault = clrBgTmp;

    Color clrFgTmp = getFgColor("default");
    if (clrFgTmp != null)
      clrFgDefault = clrFgTmp;
  }

  /**
   * Installs the look and feel, then refreshes every existing window and sets the default locale
   * to "pt". If the look-and-feel class cannot be loaded, the catch block prints a message and the
   * locale line is skipped as well, because it comes after the failing call.
   */
  public void prepareEnvironment() {
    try {
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      updateLookAndFeel();

      Locale.setDefault(new Locale("pt"));
    } catch (Exception e) {
      System.err.println("look and feel não achado");
    }
  }

  /**
   * Frame.getFrames returns every frame the application has created, so windows built before this
   * call pick up the new look and feel too.
   */
  private void updateLookAndFeel() {
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; i++) {
      updateLookAndFeelOfChildWindows(frames[i]);
    }
  }

  /**
   * Recurses through owned windows so dialogs owned by a frame, and windows owned by those
   * dialogs, are also refreshed.
   */
  private void updateLookAndFeelOfChildWindows(Window window) {
    SwingUtilities.updateComponentTreeUI(window);
    Window[] children = window.getOwnedWindows();
    for (int i=0; i<children.length; i++) {
      updateLookAndFeelOfChildWindows(children[i]);
    }
  }

  /**
   * Overload choice here is static. The content pane and the menu bar are typed as JComponent, so
   * they take the JComponent overload rather than prepareMenu, and a non-JFrame frame takes the
   * Component overload. The frame itself is styled through the "frame" class under the "regular"
   * type.
   */
  public void prepareRootFrame(Frame dlg) {
    root = dlg;

    if (dlg instanceof JFrame) {
      JFrame frm = (JFrame)dlg;
      JRootPane rootPane = frm.getRootPane();
      // Casts the content pane to JComponent; this holds for the default content pane of a JFrame.
      JComponent contentPane = (JComponent)rootPane.getContentPane();
      prepareComponent(contentPane, "regular");
      JMenuBar menuBar = frm.getJMenuBar();
      if (menuBar != null) {
        prepareComponent(menuBar, "regular");
      }

      Color clrFg = getFgColor("regular", "frame");
      Color clrBg = getBgColor("regular", "frame");
      Font fnt = getFont("regular", "frame");

      if (clrBg != null)
        frm.setBackground(clrBg);
      if (clrFg != null)
        frm.setForeground(clrFg);
      if (fnt != null)
        frm.setFont(fnt);
    } else {
      prepareComponent(dlg, "regular");
    }
  }

  /**
   * Returns null until prepareRootFrame has been called.
   */
  public Frame getApplicationRootFrame() {
    return root;
  }

  /**
   * Ignores strClass and always returns the shared etched border.
   */
  public Border getBorder(String strClass) {
    return etched;
  }

  /**
   * The title font comes from the single-key font lookup on strClass and can be null when no font
   * property matches. The justification passed at creation is then replaced by RIGHT.
   */
  public Border getTitledBorder(String title, String strClass) {
    javax.swing.border.TitledBorder titled =
      BorderFactory.createTitledBorder(etched, title,
                                       javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                                       javax.swing.border.TitledBorder.DEFAULT_POSITION,
                                       getFont(strClass));
    titled.setTitleJustification(javax.swing.border.TitledBorder.RIGHT);
    titled.setTitlePosition(javax.swing.border.TitledBorder.DEFAULT_POSITION);
    return titled;
  }

  /**
   * Only centers the dialog through GUIFactory; it applies no colors or fonts.
   */
  public void prepareDialog(Dialog dlg, String strClass) {
    GUIFactory.centerDialog(dlg);
  }

  public void prepareDesktopPane(JDesktopPane desktopPane, String strClass) {
    standardPrepare(desktopPane, "desktoppane", strClass);
    prepareToolTip(desktopPane.createToolTip(), "regular");
  }

  /**
   * Each JComponent-based prepare styles a tooltip from createToolTip with the "regular" tooltip
   * class, after standardPrepare has styled the component.
   */
  public void prepareComponent(JPanel comp, String strClass) {
    standardPrepare(comp, "component", strClass);
    prepareToolTip(comp.createToolTip(), "regular");
  }

  public void prepareComponent(JComponent comp, String strClass) {
    standardPrepare(comp, "component", strClass);
    prepareToolTip(comp.createToolTip(), "regular");
  }

  /**
   * Beyond standard styling, sets the panel's icon and its x and y repeat flags from the "panel"
   * background-image lookup. When no image path resolves, or the image fails to load, the panel's
   * icon is left untouched.
   */
  public void prepareComponent(JBackPanel panel, String strClass) {
    standardPrepare(panel, "panel", strClass);
    prepareToolTip(panel.createToolTip(), "regular");

    ImageHolder img = getBgImage("panel", strClass);
    if (img != null) {
      panel.setIcon(new ImageIcon(img.getImage()));
      panel.setRepeatX(img.getRepeatX());
      panel.setRepeatY(img.getRepeatY());
    }
  }

  /**
   * Chosen when the static type is only Component. It applies no tooltip, because AWT components
   * have no createToolTip.
   */
  public void prepareComponent(Component comp, String strClass) {
    standardPrepare(comp, "component", strClass);
  }

  public void prepareMenu(JMenuBar menu, String strClass) {
    standardPrepare(menu, "menu", strClass);
  }

  public void prepareMenu(JMenu menu, String strClass) {
    standardPrepare(menu, "menu", strClass);
  }

  public void prepareMenu(JMenuItem menu, String strClass) {
    standardPrepare(menu, "menu", strClass);
  }

  public void prepareButton(JButton button, String strClass) {
    standardPrepare(button, "button", strClass);
    prepareToolTip(button.createToolTip(), "regular");
  }

  /**
   * When no alignment resolves, or it fails to parse, the lookups return -1 and the label falls
   * back to CENTER both ways. The icon is set only when a background image loads.
   */
  public void prepareLabel(JLabel label, String strClass) {
    standardPrepare(label, "label", strClass);
    prepareToolTip(label.createToolTip(), "regular");

    ImageHolder img = getBgImage("label", strClass);
    int align = getTextAlign("label", strClass);
    int valign = getTextVAlign("label", strClass);
    if (img != null) {
      label.setIcon(new ImageIcon(img.getImage()));
    }

    if (align != -1) {
      label.setHorizontalAlignment(align);
    } else {
      label.setHorizontalAlignment(JLabel.CENTER);
    }

    if (valign != -1) {
      label.setVerticalAlignment(valign);
    } else {
      label.setVerticalAlignment(JLabel.CENTER);
    }
  }

  public void prepareTextField(JTextField textField, String strClass) {
    standardPrepare(textField, "textfield", strClass);
    prepareToolTip(textField.createToolTip(), "regular");
  }

  public void prepareList(JList list, String strClass) {
    standardPrepare(list, "list", strClass);
    prepareToolTip(list.createToolTip(), "regular");
  }

  public void prepareRadioButton(JRadioButton radio, String strClass) {
    standardPrepare(radio, "radiobutton", strClass);
    prepareToolTip(radio.createToolTip(), "regular");
  }

  public void prepareCheckBox(JCheckBox checkbox, String strClass) {
    standardPrepare(checkbox, "checkbox", strClass);
    prepareToolTip(checkbox.createToolTip(), "regular");
  }

  /**
   * Each of the three values is applied only when its lookup is non-null, so unset properties keep
   * the tooltip's own look-and-feel values.
   */
  public void prepareToolTip(JToolTip toolTip, String strClass) {
    Color clrFg = getFgColor("tooltip", strClass);
    Color clrBg = getBgColor("tooltip", strClass);
    Font fnt = getFont("tooltip", strClass);

    if (clrBg != null)
      toolTip.setBackground(clrBg);
    if (clrFg != null)
      toolTip.setForeground(clrFg);
    if (fnt != null)
      toolTip.setFont(fnt);
  }

  /**
   * Uses the single-key foreground lookup and falls back to clrFgDefault, so it never returns
   * null.
   */
  public Color getColor(String strClass) {
    Color clr = getFgColor(strClass);
    if (clr == null) return clrFgDefault; else return clr;
  }

  /**
   * Applies only the values that resolved, leaving the component's existing colors and font
   * otherwise. Opacity is only ever turned on, never off, and only for JComponent instances; plain
   * AWT components ignore it.
   */
  private void standardPrepare(Component comp, String strType,
                               String strClass) {
    Color clrFg = getFgColor(strType, strClass);
    Color clrBg = getBgColor(strType, strClass);
    Font fnt = getFont(strType, strClass);
    boolean bOpaque = getOpaque(strType, strClass);

    if (clrBg != null)
      comp.setBackground(clrBg);
    if (clrFg != null)
      comp.setForeground(clrFg);
    if (fnt != null)
      comp.setFont(fnt);

    if (comp instanceof JComponent && bOpaque)
      ((JComponent)comp).setOpaque(true);
  }

  /**
   * Resolves style, size and family independently, each through "type.key", then the key alone,
   * then the type default. Each part can therefore come from a different level, for example the
   * size from "label.title" and the family from "label". The combined Font, or null, is cached
   * under "type.key".
   */
  private Font getFont(String strType, String strKey) {
    if (mapTypedKey2CachedFont.containsKey(strType + "." + strKey)) {
      return (Font)mapTypedKey2CachedFont.get(strType + "." + strKey);
    }

    String strStyle =
      (String)hTreeMapFontStyle.getExceptFromRootAndDirectChild(strType + "." +
      strKey);
    if (strStyle == null)
      strStyle = (String)hTreeMapFontStyle.getExceptFromRoot(strKey);
    if (strStyle == null)
      strStyle = (String)mapTypedKey2FontStyle.get(strType);

    String strSize =
      (String)hTreeMapFontSize.getExceptFromRootAndDirectChild(strType + "." +
      strKey);
    if (strSize == null)
      strSize = (String)hTreeMapFontSize.getExceptFromRoot(strKey);
    if (strSize == null)
      strSize = (String)mapTypedKey2FontSize.get(strType);

    String strFamily =
      (String)hTreeMapFontFamily.getExceptFromRootAndDirectChild(strType + "." +
      strKey);
    if (strFamily == null)
      strFamily = (String)hTreeMapFontFamily.getExceptFromRoot(strKey);
    if (strFamily == null)
      strFamily = (String)mapTypedKey2FontFamily.get(strType);

    // createFont returns null when none of the three parts differs from the default, so a null
    // result here means "leave the component's font alone".
    Font fnt = createFont(strStyle, strSize, strFamily);
    mapTypedKey2CachedFont.put(strType + "." + strKey, fnt);
    return fnt;
  }

  /**
   * Reads only the key through getExceptFromRoot, with no type fallback. It shares
   * mapTypedKey2CachedFont with the two-argument form, so both forms use the same dotted text as
   * the cache key.
   */
  private Font getFont(String strKey) {
    if (mapTypedKey2CachedFont.containsKey(strKey)) {
      return (Font)mapTypedKey2CachedFont.get(strKey);
    }

    String strStyle = (String)hTreeMapFontStyle.getExceptFromRoot(strKey);
    String strSize = (String)hTreeMapFontSize.getExceptFromRoot(strKey);
    String strFamily = (String)hTreeMapFontFamily.getExceptFromRoot(strKey);
    Font fnt = createFont(strStyle, strSize, strFamily);
    mapTypedKey2CachedFont.put(strKey, fnt);
    return fnt;
  }

  /**
   * bSomeDifference records whether any input actually set something. Unparsable or missing parts
   * fall back to fntDefault's size, style or family and do not count as a difference.
   */
  private Font createFont(String strStyle, String strSize, String strFamily) {
    boolean bSomeDifference = false;

    try {
      float flSize = 0;
      if (strSize != null) {
        try {
          // "12.5" parses as a float and is later cut to 12 by the int cast in the Font
          // constructor. Any string that parseFloat rejects is also rejected by parseInt, so the
          // fallback ends at the default size and logs two errors.
          flSize = Float.parseFloat(strSize);
          bSomeDifference = true;
        } catch (Exception e) {
          log.error("getFont:error", e);
          try {
            flSize = Integer.parseInt(strSize);
            bSomeDifference = true;
          } catch (Exception ee) {
            log.error("getFont:error", ee);
            flSize = fntDefault.getSize();
          }
        }
      } else {
        flSize = fntDefault.getSize();
      }

      int type = Font.PLAIN;
      if (strStyle != null && (strStyle instanceof String)) {
        strStyle = strStyle.toLowerCase();

        boolean bSomeStyleDiff = false;

        // The style string is matched by substring after lowercasing: "Bold Italic" gives
        // BOLD|ITALIC. "plain" adds no bits but still counts as a change, so the result is plain
        // rather than the default style.
        if (strStyle.indexOf("bold") != -1) {
          type |= Font.BOLD;
          bSomeDifference = true;
          bSomeStyleDiff = true;
        }
        if (strStyle.indexOf("italic") != -1) {
          type |= Font.ITALIC;
          bSomeDifference = true;
          bSomeStyleDiff = true;
        }
        if (strStyle.indexOf("plain") != -1) {
          type |= Font.PLAIN;
          bSomeDifference = true;
          bSomeStyleDiff = true;
        }

        // A style string with none of the three words, such as "normal", falls back to the default
        // font's style and does not count as a change.
        if (!bSomeStyleDiff)
          type = fntDefault.getStyle();
      } else {
        type = fntDefault.getStyle();
      }

      if (strFamily == null) {
        strFamily = fntDefault.getFamily();
      } else {
        bSomeDifference = true;
      }

      // Example: size "16" with no style and no family gives the default family and style at 16
      // points. With all three parts null, the result is null.
      if (!bSomeDifference) return null;
      return new Font(strFamily, type, (int)flSize);
    } catch (Exception e) {
      log.error("getFont:error", e);
      return null;
    }
  }

  /**
   * Foreground resolution for a type and class. Null results are cached as well.
   */
  private Color getFgColor(String strType, String strKey) {
    if (mapTypedKey2CachedFgColor.containsKey(strType + "." + strKey)) {
      return (Color)mapTypedKey2CachedFgColor.get(strType + "." + strKey);
    }

    // The foreground lookup skips root and direct-child matches like the background and font
    // lookups, but then reads the class alone with a plain get.
    String strColor =
      (String)hTreeMapFgColor.getExceptFromRootAndDirectChild(strType + "." +
      strKey);
    if (strColor == null)
      strColor = (String)hTreeMapFgColor.get(strKey);
    if (strColor == null)
      strColor = (String)mapTypedKey2FgColor.get(strType);

    Color clr = createColor(strColor);
    mapTypedKey2CachedFgColor.put(strType + "." + strKey, clr);
    return clr;
  }

  /**
   * Single-key foreground lookup with no type fallback; getColor and the "default" step in
   * setCSSLikeProperties use it.
   */
  private Color getFgColor(String strKey) {
    if (mapKey2CachedFgColor.containsKey(strKey)) {
      return (Color)mapKey2CachedFgColor.get(strKey);
    }

    String strColor = (String)hTreeMapFgColor.getExceptFromRoot(strKey);

    Color clr = createColor(strColor);
    mapKey2CachedFgColor.put(strKey, clr);
    return clr;
  }

  /**
   * Background resolution follows the same three steps as fonts: "type.key", then the key through
   * getExceptFromRoot, then the per-type default.
   */
  private Color getBgColor(String strType, String strKey) {
    if (mapTypedKey2CachedBgColor.containsKey(strType + "." + strKey)) {
      return (Color)mapTypedKey2CachedBgColor.get(strType + "." + strKey);
    }

    String strColor =
      (String)hTreeMapBgColor.getExceptFromRootAndDirectChild(strType + "." +
      strKey);
    if (strColor == null)
      strColor = (String)hTreeMapBgColor.getExceptFromRoot(strKey);
    if (strColor == null)
      strColor = (String)mapTypedKey2BgColor.get(strType);

    Color clr = createColor(strColor);
    mapTypedKey2CachedBgColor.put(strType + "." + strKey, clr);
    return clr;
  }

  /**
   * The only public lookup. It reads just the key and caches null results in mapKey2CachedBgColor.
   */
  public Color getBgColor(String strKey) {
    if (mapKey2CachedBgColor.containsKey(strKey)) {
      return (Color)mapKey2CachedBgColor.get(strKey);
    }

    String strColor = (String)hTreeMapBgColor.getExceptFromRoot(strKey);

    Color clr = createColor(strColor);
    mapKey2CachedBgColor.put(strKey, clr);
    return clr;
  }

  /**
   * Color.decode accepts forms such as "#FF0000", "0xFF0000" or a plain decimal integer. Any other
   * text is logged and gives null, which callers treat as "not set".
   */
  private Color createColor(String strColor) {
    try {
      Color clr = null;
      if (strColor == null)
        return null;

      try {
        clr = Color.decode(strColor);
        return clr;
      } catch (Exception e) {
        log.error("createColor:error", e);
        return null;
      }
    } catch (Exception e) {
      log.error("createColor:error", e);
      return null;
    }
  }

  /**
   * Resolves the image path, the color to make transparent and the repeat flags, each with the
   * usual three-step fallback. Only a successful load is cached, so a missing or failing image is
   * searched for again on every call.
   */
  private ImageHolder getBgImage(String strType, String strKey) {
    if (mapTypedKey2CachedBgImgHolder.containsKey(strType + "." + strKey)) {
      return (ImageHolder)mapTypedKey2CachedBgImgHolder.get(strType + "." +
        strKey);
    }

    String strImg =
      (String)hTreeMapBgImg.getExceptFromRootAndDirectChild(strType + "." +
      strKey);
    if (strImg == null)
      strImg = (String)hTreeMapBgImg.getExceptFromRoot(strKey);
    if (strImg == null)
      strImg = (String)mapTypedKey2BgImg.get(strType);

    String strColorKey =
      (String)hTreeMapBgImgAlphaKey.getExceptFromRootAndDirectChild(strType +
      "." +
      strKey);
    if (strColorKey == null)
      strColorKey = (String)hTreeMapBgImgAlphaKey.getExceptFromRoot(strKey);
    if (strColorKey == null)
      strColorKey = (String)mapTypedKey2BgImgAlphaKey.get(strType);
    // Without an alpha-key property, white is the color passed for conversion to transparency.
    if (strColorKey == null)
      strColorKey = "#FFFFFF";

    Image img = createImage(strImg, createColor(strColorKey));
    if (img == null)
      return null;

    String strRepeat =
      (String)hTreeMapBgImgRepeat.getExceptFromRootAndDirectChild(strType +
      "." +
      strKey);
    if (strRepeat == null)
      strRepeat = (String)hTreeMapBgImgRepeat.getExceptFromRoot(strKey);
    if (strRepeat == null)
      strRepeat = (String)mapTypedKey2BgImgRepeat.get(strType);
    if (strRepeat == null)
      strRepeat = "";

    // The repeat value is matched by letter, so "xy" or "repeat-xy" enables both directions, "x"
    // only horizontal, and an unset value neither.
    boolean repeatX = strRepeat.indexOf("x") != -1;
    boolean repeatY = strRepeat.indexOf("y") != -1;

    ImageHolder imgHldr = new ImageHolder();
    imgHldr.setImage(img);
    imgHldr.setRepeatX(repeatX);
    imgHldr.setRepeatY(repeatY);

    mapTypedKey2CachedBgImgHolder.put(strType + "." + strKey, imgHldr);
    return imgHldr;
  }

  /**
   * Single-key variant. It skips the type fallback but uses the same white default and letter
   * matching for repeat.
   */
  private ImageHolder getBgImage(String strKey) {
    if (mapKey2CachedBgImgHolder.containsKey(strKey)) {
      return (ImageHolder)mapKey2CachedBgImgHolder.get(strKey);
    }

    String strImg = (String)hTreeMapBgImg.getExceptFromRoot(strKey);

    String strColorKey =
      (String)hTreeMapBgImgAlphaKey.getExceptFromRoot(strKey);
    if (strColorKey == null)
      strColorKey = "#FFFFFF";

    Image img = createImage(strImg, createColor(strColorKey));
    if (img == null)
      return null;

    String strRepeat = (String)hTreeMapBgImgRepeat.getExceptFromRoot(strKey);
    if (strRepeat == null)
      strRepeat = "";

    boolean repeatX = strRepeat.indexOf("x") != -1;
    boolean repeatY = strRepeat.indexOf("y") != -1;

    ImageHolder imgHldr = new ImageHolder();
    imgHldr.setImage(img);
    imgHldr.setRepeatX(repeatX);
    imgHldr.setRepeatY(repeatY);

    mapKey2CachedBgImgHolder.put(strKey, imgHldr);
    return imgHldr;
  }

  /**
   * Loads the path as a resource through ImageUtil and passes the alpha color's RGB for
   * conversion. Any exception from loading or converting is logged and yields null, as does a null
   * path.
   */
  private Image createImage(String strResourcePath, Color clrAlpha) {
    if (strResourcePath != null) {
      try {
        Image img = ImageUtil.loadImageAsResource(strResourcePath);
        return ImageUtil.convertColorToAlpha(img, clrAlpha.getRGB());
      } catch (Exception e) {
        log.error("createImage:error", e);
        return null;
      }
    }

    return null;
  }

  /**
   * Maps the names TRAILING, LEADING, LEFT, CENTER and RIGHT, ignoring case, to SwingConstants.
   * Any other text is parsed as an integer, so "4" means SwingConstants.RIGHT. A null or
   * unparsable value returns -1, which prepareLabel treats as "use CENTER".
   */
  private int getTextAlign(String strType, String strKey) {
    if (mapTypedKey2CachedTextAlign.containsKey(strType + "." + strKey)) {
      return ((Integer)mapTypedKey2CachedTextAlign.get(strType + "." + strKey)).intValue();
    }

    String strTextAlign =
      (String)hTreeMapTextAlign.getExceptFromRootAndDirectChild(strType + "." +
      strKey);
    if (strTextAlign == null)
      strTextAlign = (String)hTreeMapTextAlign.getExceptFromRoot(strKey);
    if (strTextAlign == null)
      strTextAlign = (String)mapTypedKey2TextAlign.get(strType);

    if (strTextAlign != null) {
      try {
        Integer i = null;
        if (strTextAlign.equalsIgnoreCase("TRAILING")) {
          i = new Integer(SwingConstants.TRAILING);
        } else if (strTextAlign.equalsIgnoreCase("LEADING")) {
          i = new Integer(SwingConstants.LEADING);
        } else if (strTextAlign.equalsIgnoreCase("LEFT")) {
          i = new Integer(SwingConstants.LEFT);
        } else if (strTextAlign.equalsIgnoreCase("CENTER")) {
          i = new Integer(SwingConstants.CENTER);
        } else if (strTextAlign.equalsIgnoreCase("RIGHT")) {
          i = new Integer(SwingConstants.RIGHT);
        } else {
          i = new Integer(strTextAlign);
        }

        mapTypedKey2CachedTextVAlign.put(strKey, i);
        return i.intValue();
      } catch (Exception e) {
        log.error("getTextAlign:error", e);
        return -1;
      }
    }

    return -1;
  }

  private int getTextAlign(String strKey) {
    if (mapKey2CachedTextAlign.containsKey(strKey)) {
      return ((Integer)mapKey2CachedTextAlign.get(strKey)).intValue();
    }

    String strTextAlign = (String)hTreeMapBgColor.getExceptFromRoot(strKey);
    if (strTextAlign != null) {
      try {
        Integer i = null;
        if (strTextAlign.equalsIgnoreCase("TRAILING")) {
          i = new Integer(SwingConstants.TRAILING);
        } else if (strTextAlign.equalsIgnoreCase("LEADING")) {
          i = new Integer(SwingConstants.LEADING);
        } else if (strTextAlign.equalsIgnoreCase("LEFT")) {
          i = new Integer(SwingConstants.LEFT);
        } else if (strTextAlign.equalsIgnoreCase("CENTER")) {
          i = new Integer(SwingConstants.CENTER);
        } else if (strTextAlign.equalsIgnoreCase("RIGHT")) {
          i = new Integer(SwingConstants.RIGHT);
        } else {
          i = new Integer(strTextAlign);
        }

        mapTypedKey2CachedTextVAlign.put(strKey, i);
        return i.intValue();
      } catch (Exception e) {
        log.error("getTextAlign:error", e);
        return -1;
      }
    }

    return -1;
  }

  /**
   * Vertical counterpart: TOP, CENTER and BOTTOM are matched ignoring case, other text is parsed
   * as an integer, and -1 signals no usable value.
   */
  private int getTextVAlign(String strType, String strKey) {
    if (mapTypedKey2CachedTextVAlign.containsKey(strType + "." + strKey)) {
      return ((Integer)mapTypedKey2CachedTextVAlign.get(strType + "." +
        strKey)).intValue();
    }

    String strTextVAlign =
      (String)hTreeMapTextVAlign.getExceptFromRootAndDirectChild(strType + "." +
      strKey);
    if (strTextVAlign == null)
      strTextVAlign = (String)hTreeMapTextVAlign.getExceptFromRoot(strKey);
    if (strTextVAlign == null)
      strTextVAlign = (String)mapTypedKey2TextVAlign.get(strType);

    if (strTextVAlign != null) {
      try {
        Integer i = null;
        if (strTextVAlign.equalsIgnoreCase("TOP")) {
          i = new Integer(SwingConstants.TOP);
        } else if (strTextVAlign.equalsIgnoreCase("CENTER")) {
          i = new Integer(SwingConstants.CENTER);
        } else if (strTextVAlign.equalsIgnoreCase("BOTTOM")) {
          i = new Integer(SwingConstants.BOTTOM);
        } else {
          i = new Integer(strTextVAlign);
        }

        mapTypedKey2CachedTextVAlign.put(strKey, i);
        return i.intValue();
      } catch (Exception e) {
        log.error("getTextVAlign:error", e);
        return -1;
      }
    }

    return -1;
  }

  private int getTextVAlign(String strKey) {
    if (mapKey2CachedTextVAlign.containsKey(strKey)) {
      return ((Integer)mapKey2CachedTextVAlign.get(strKey)).intValue();
    }

    String strTextVAlign = (String)hTreeMapBgColor.getExceptFromRoot(strKey);
    if (strTextVAlign != null) {
      try {
        Integer i = null;
        if (strTextVAlign.equalsIgnoreCase("TOP")) {
          i = new Integer(SwingConstants.TOP);
        } else if (strTextVAlign.equalsIgnoreCase("CENTER")) {
          i = new Integer(SwingConstants.CENTER);
        } else if (strTextVAlign.equalsIgnoreCase("BOTTOM")) {
          i = new Integer(SwingConstants.BOTTOM);
        } else {
          i = new Integer(strTextVAlign);
        }

        mapTypedKey2CachedTextVAlign.put(strKey, i);
        return i.intValue();
      } catch (Exception e) {
        log.error("getTextVAlign:error", e);
        return -1;
      }
    }

    return -1;
  }

  /**
   * Follows the usual three-step lookup. Boolean(String) is true only for "true" in any case, so
   * an absent or misspelled value gives false. Because Boolean(String) does not throw, the value
   * is always cached.
   */
  private boolean getOpaque(String strType, String strKey) {
    if (mapTypedKey2CachedOpaque.containsKey(strType + "." + strKey)) {
      return ((Boolean)mapTypedKey2CachedOpaque.get(strType + "." +
        strKey)).booleanValue();
    }

    String strOpaque =
      (String)hTreeMapOpaque.getExceptFromRootAndDirectChild(strType + "." +
      strKey);
    if (strOpaque == null)
      strOpaque = (String)hTreeMapOpaque.getExceptFromRoot(strKey);
    if (strOpaque == null)
      strOpaque = (String)mapTypedKey2Opaque.get(strType);

    if (strKey.indexOf("curvaabc") != -1)
      log.debug("getOpaque:strOpaque = " + strOpaque);

    try {
      Boolean i = new Boolean(strOpaque);

      mapTypedKey2CachedOpaque.put(strType + "." + strKey, i);
      return i.booleanValue();
    } catch (Exception e) {
      log.error("getOpaque:error", e);
      return false;
    }
  }

  private boolean getOpaque(String strKey) {
    if (mapKey2CachedOpaque.containsKey(strKey)) {
      return ((Boolean)mapKey2CachedOpaque.get(strKey)).booleanValue();
    }

    String strOpaque = (String)hTreeMapBgColor.getExceptFromRoot(strKey);
    if (strKey.indexOf("curvaabc") != -1)
      log.debug("getOpaque:strOpaque = " + strOpaque);

    try {
      Boolean i = new Boolean(strOpaque);

      mapTypedKey2CachedOpaque.put(strKey, i);
      return i.booleanValue();
    } catch (Exception e) {
      log.error("getOpaque:error", e);
      return false;
    }
  }

  /**
   * Carries a loaded background image with its horizontal and vertical repeat flags from
   * getBgImage to the prepare methods; both flags start false.
   */
  class ImageHolder {
    private Image img = null;
    private boolean repeatX = false;
    private boolean repeatY = false;

    public void setImage(Image img) {
      this.img = img;
    }

    public Image getImage() {
      return img;
    }

    public void setRepeatX(boolean repeatX) {
      this.repeatX = repeatX;
    }

    public boolean getRepeatX() {
      return repeatX;
    }

    public void setRepeatY(boolean repeatY) {
      this.repeatY = repeatY;
    }

    public boolean getRepeatY() {
      return repeatY;
    }
  }
}
