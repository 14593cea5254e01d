/*
 * Sets how components look, using a style name, along with borders and colors for a given style.
 * Every prepare method takes a component and one of the style strings below. Which of the
 * overloads for menus or components runs depends on the argument's static type.
 */
package br.com.r4j.gui;

import br.com.r4j.gui.swing.JBackPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.border.Border;

public interface GUIStyleManager {

   /**
    * Interface fields are implicitly public, static and final, so these cannot be reassigned. The
    * PROP_ names are keys for color and font properties.
    */
   public static String PROP_FG_COLOR = "fg_color";
   public static String PROP_BG_COLOR = "bg_color";
   public static String PROP_FONT_FAMILY = "font_family";
   public static String PROP_FONT_SIZE = "font_size";
   public static String PROP_FONT_TYPE = "font_type";

   //type
   public static String TYPE_BUTTON = "button";
   public static String TYPE_CHECKBOX = "checkbox";
   public static String TYPE_COMPONENT = "component";
   public static String TYPE_DIALOG = "dialog";
   public static String TYPE_DESKTOPPANE= "desktoppane";
   public static String TYPE_FRAME = "frame";
   public static String TYPE_LABEL = "label";
   public static String TYPE_LIST = "list";
   public static String TYPE_MENU = "menu";
   public static String TYPE_PANEL = "panel";
   public static String TYPE_RADIOBUTTON = "radiobutton";
   public static String TYPE_TEXTFIELD = "textfield";
   public static String TYPE_TOOLTIP = "tooltip";

   //style, can be one of:
   public static String REGULAR = "regular";
   public static String TITLE = "title";
   public static String FOCUS = "focus";
   public static String SELECTED = "selected";
   public static String MOUSE_OVER = "mouse_over";
   public static String ERROR = "error";
   public static String SMALL = "small";
   public static String MESSAGE = "message";
   public static String STATUS = "status";
   public static String HIGHTLIGHT = "hightlight";
   public static String DISABLE = "disable";

   /**
    * Called with no arguments, apart from any single component.
    */
   void prepareEnvironment();

   //frame
   void prepareRootFrame(Frame f);

   //menu
   void prepareMenu(JMenuBar jmb, String style);
   void prepareMenu(JMenu jm, String style);
   void prepareMenu(JMenuItem jmi, String style);

   //window
   void prepareDialog(Dialog d, String style);
   void prepareDesktopPane(JDesktopPane jdp, String style);

   //panel
   void prepareComponent(Component c, String style);
   /**
    * Overloads are picked by compile-time type, so a JBackPanel held in a Component variable goes
    * to prepareComponent(Component, String), not this one.
    */
   void prepareComponent(JBackPanel jbp, String style);

   //buttons
   void prepareButton(JButton jb, String style);

   //label
   void prepareLabel(JLabel jl, String style);

   //textfield
   void prepareTextField(JTextField jtf, String style);

   //list
   void prepareList(JList jl, String style);

   //selectors
   void prepareCheckBox(JCheckBox jcb, String style);
   void prepareRadioButton(JRadioButton jrb, String style);

   //others
   void prepareToolTip(JToolTip jtt, String style);
   /**
    * Also chosen by static type: a JComponent declared as Component runs the Component version.
    */
   void prepareComponent(JComponent jc, String style);

   //borders
   Border getBorder(String style);
   /**
    * Takes the title text along with the style, unlike getBorder.
    */
   Border getTitledBorder(String title, String style);

   //key properties
   Color getColor(String style);

}
