/*
 * Static helpers for building and placing AWT and Swing windows: file and chooser dialogs, a modal
 * form that reads four integers into a Rectangle, a frame that repaints without clearing, and
 * sizing and centering of containers. A dialog needs an owner Frame, which is found by walking up
 * a component's parents. When there is none, a hidden shared frame is created once and kept in a
 * static Hashtable, keyed by the JOptionPane Class object. The rectangle form and the chooser
 * helpers block until their modal dialog is hidden, then hand back what was entered.
 */
package br.com.r4j.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.Kernel;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GUIFactory {

  /**
   * Folder where every file chooser built here starts; these fields are public and not final, so
   * any caller can reassign them.
   */
  public static String DEFAULT_PATH = "c:\\java\\projetos\\Image";
  public static String FILE = "File";
  public static String EDIT = "Edit";
  public static String PLUGIN = "Plug in";
  public static String HELP = "Help";
  
  /**
   * Protected, so the class can be subclassed but not created from outside the package; all of its
   * members are static.
   */
  protected GUIFactory() { super(); }

  /**
   * Returns a new, empty menu bar with no menus added.
   */
  public static JMenuBar menuDefaultFactory() {
    JMenuBar retVal = new JMenuBar();
    return retVal;
    }

  /**
   * These two overloads pass a single space as the filter description.
   */
  public static String getEntireFileName(Component parent, String kindOfAction, String filter, boolean verifyName) { return getEntireFileName(parent, kindOfAction, filter, " ", verifyName ); }
  public static String getEntireFileName(Component parent, String kindOfAction, String[] filters, boolean verifyName) { return getEntireFileName(parent, kindOfAction, filters, " ", verifyName); }

  /**
   * Opens a chooser at DEFAULT_PATH with one filter built from the given pattern and description,
   * and returns whatever the chooser's getFileName yields.
   */
  public static String getEntireFileName(Component parent, String kindOfAction, String filter, String description, boolean verifyName) {
    FileChooserWindow openFile = new FileChooserWindow(DEFAULT_PATH, kindOfAction, parent, verifyName);
    FileFilters imgFilters = new FileFilters(filter, description);
    openFile.addChoosableFileFilter(imgFilters);
    return openFile.getFileName();
    }

  /**
   * Same as the single-filter version, but one FileFilters object is built from all the patterns
   * together.
   */
  public static String getEntireFileName(Component parent, String kindOfAction, String[] filters, String description, boolean verifyName){
    FileChooserWindow openFile = new FileChooserWindow(DEFAULT_PATH, kindOfAction, parent, verifyName);
    FileFilters imgFilters = new FileFilters(filters, description);
    openFile.addChoosableFileFilter(imgFilters);
    return openFile.getFileName();
    }

  /**
   * Both getZoom overloads reuse the rectangle form with their own four labels; with defaults and
   * setTheSameRect true, the entered values are also written back into the passed Rectangle2D.
   */
  public static Rectangle getZoom(Component parent, String title, String subTitle) {
    return displayGetRectMenu(parent, title, subTitle, "ponto central: X", "ponto central: X",
                              "zoom", "inútil", null, false);
    }

  public static Rectangle getZoom(Component parent, String title, String subTitle, Rectangle2D defaults, boolean setTheSameRect) {
    return displayGetRectMenu(parent, title, subTitle, "ponto central: X", "ponto central: X",
                              "zoom", "inútil", defaults, setTheSameRect);
    }

  /**
   * Asks for x, y, width and height with no defaults, so all four fields start at "0".
   */
  public static Rectangle getBounds(Component parent, String title, String subTitle) {
    return displayGetRectMenu(parent, title, subTitle, "X", "Y", "Width", "Height", null, false);
    }

  public static Rectangle getBounds(Component parent, String title, String subTitle, Rectangle defaults) {
    return displayGetRectMenu(parent, title, subTitle, "X", "Y", "Width", "Height", defaults, false);
    }

  public static Rectangle getBounds(Component parent, String title, String subTitle, Rectangle defaults, boolean setTheSameRect) {
    return displayGetRectMenu(parent, title, subTitle, "X", "Y", "Width", "Height", defaults, setTheSameRect);
    }

  /**
   * Builds a 2x4 grid of label and field pairs, shows it in a modal dialog, and parses the four
   * fields after the dialog closes. Ok and Cancel share one listener that only hides the dialog,
   * so values are read whichever button is pressed. Any field that is not an integer makes
   * Integer.parseInt throw NumberFormatException.
   */
  public static Rectangle displayGetRectMenu(Component parent, String title, String subTitle, String strLabelX, String strLabelY,
                                             String strLabelWidth, String strLabelHeight, Rectangle2D rectPassed, boolean setTheSameRect) {
    System.out.print("X" + "iddd");
    JPanel holder = new JPanel(new BorderLayout());
    JPanel holdFields = new JPanel(new GridLayout(2, 4));
    JPanel holdButtons = new JPanel(new FlowLayout());
    JTextField x = new JTextField("0");
    JTextField y = new JTextField("0");
    JTextField width = new JTextField("0");
    JTextField height = new JTextField("0");
    JButton ok = new JButton("Ok"), cancel = new JButton("Cancel");

    holdFields.add(new JLabel(strLabelX)); holdFields.add(x);
    holdFields.add(new JLabel(strLabelY)); holdFields.add(y);
    holdFields.add(new JLabel(strLabelWidth)); holdFields.add(width);
    holdFields.add(new JLabel(strLabelHeight)); holdFields.add(height);
    holdButtons.add(ok); holdButtons.add(cancel);
    holder.add(new JLabel(title), BorderLayout.NORTH);
    holder.add(holdFields, BorderLayout.CENTER);
    holder.add(holdButtons, BorderLayout.SOUTH);

    System.out.print("hfdiwgei!");

    // fields are read back with Integer.parseInt, so defaults are shown as integers
    if(rectPassed != null) {
      x.setText((int) rectPassed.getX()+"");
      y.setText((int) rectPassed.getY()+"");
      width.setText((int) rectPassed.getWidth()+"");
      height.setText((int) rectPassed.getHeight()+"");
      }

    System.out.print("hfdiwgei!");

    // The owner frame is the nearest Frame above parent, or the shared hidden frame when there is
    // none.
    Frame parentFrame = getFrameForComponent(parent);
    CreateDialogListener tmpListener = new CreateDialogListener(holder, parentFrame);

    ok.addActionListener(tmpListener);
    cancel.addActionListener(tmpListener);

    // Blocks here because the dialog is modal; it returns once a button hides it.
    tmpListener.launch();

    // The caller's rectangle is changed only when it is non-null and setTheSameRect is true; a new
    // Rectangle is returned in every case.
    if(rectPassed != null) {
      if(setTheSameRect) {
        rectPassed.setRect(Integer.parseInt(x.getText()),
                           Integer.parseInt(y.getText()),
                           Integer.parseInt(width.getText()),
                           Integer.parseInt(height.getText()) );
        }
      }

    return new Rectangle(Integer.parseInt(x.getText()), Integer.parseInt(y.getText()),
                         Integer.parseInt(width.getText()), Integer.parseInt(height.getText()) );
    }

  /**
   * AWT's default update clears the background before calling paint; overriding it to call paint
   * alone keeps earlier drawing on screen.
   */
  public static Frame getNonClearingFrame(String name, Component c) {
    Frame f = new Frame(name) {
       public void update(Graphics g) {
           paint(g);
           }
       };

    // Sizing must come before centering, because centerFrame reads the frame's current size.
    sizeContainerToComponent(f, c);
    centerFrame(f);
    f.setLayout(new BorderLayout());
    f.add(c, BorderLayout.CENTER);

    // Closing the window disposes the frame; nothing else is done on close.
    f.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        f.dispose();
        }
      });

    return f;
    }

  /**
   * Sets the container's size to the component's preferred size plus the container's insets.
   * addNotify makes the container displayable first, so getInsets reports its real borders.
   * Example: insets of 30 top and 8 on the other sides with a preferred size of 400x300 give
   * 416x338.
   */
  public static void sizeContainerToComponent(Container container, Component component) {
    if(!container.isDisplayable())
      container.addNotify();

    Insets insets = container.getInsets();
    Dimension size = component.getPreferredSize();

    int width = insets.left + insets.right + size.width;
    int height = insets.top + insets.bottom + size.height;

    container.setSize(width, height);
    }

  /**
   * Integer division centers the frame; a frame larger than the screen gets a negative position.
   */
  public static void centerFrame(Frame f) {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension d = f.getSize();

    int x = (screen.width-d.width)/2;
    int y = (screen.height-d.height)/2;

 	  f.setLocation(x, y);
    }

  /**
   * Same arithmetic as centerFrame, but for any Window.
   */
  public static void centerWindow(Window f) {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension d = f.getSize();

    int x = (screen.width-d.width)/2;
    int y = (screen.height-d.height)/2;

    f.setLocation(x, y);
    }

  /**
   * Starts from the centered position and moves up, and then left, in steps of 20 while 2*y +
   * height >= screen height. Example: an 800-high screen and a 200-high dialog give y = 300, and
   * 300 >= 300 moves it to 280, where the loop stops. A dialog taller than the screen starts
   * negative and is then clamped to 0.
   */
  public static void centerDialog(Dialog d) {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dSize = d.getSize();

    int x = (screen.width-dSize.width)/2;
    int y = (screen.height-dSize.height)/2;

    System.out.println("firstly: x = "+x+", y = "+y);
    System.out.println("firstly: d.width = "+dSize.width+", d.height = "+dSize.height);

    while((y >= (screen.height - (dSize.height + y))))
      y -= 20;

    while(x >= (screen.width - (dSize.width + x)))
      x -= 20;

    System.out.println("then: x = "+x+", y = "+y);

    if(x < 0)
      x = 0;
    if(y < 0)
      y = 0;

    d.setLocation(x, y);
    }

  /**
   * Each chooser helper makes a fresh chooser object and returns what its create method yields,
   * passing true in every case.
   */
  public static Kernel showKernelChooser(Component parent) {
    return new KernelChooser().createKernelChooser(parent, true);
    }

  public static AffineTransform showScaleChooser(Component parent) {
    return new TransformChooser().createScaleChooser(parent, true);
    }

  public static AffineTransform showTranslateChooser(Component parent) {
    return new TransformChooser().createTranslateChooser(parent, true);
    }

  public static AffineTransform showRotateChooser(Component parent) {
    return new TransformChooser().createRotateChooser(parent, true);
    }

  public static AffineTransform showRotateOverPointChooser(Component parent) {
    return new TransformChooser().createRotateOverPointChooser(parent, true);
    }

  /**
   * Owns one modal JDialog. launch shows the dialog and blocks, and any action on a registered
   * button hides it, which lets launch return.
   */
  private static class CreateDialogListener implements ActionListener {
    private JDialog jd;

    public CreateDialogListener(JPanel hold, Frame parent) {
      jd = new JDialog(parent, true);

      // A JFrame owner puts the panel into the dialog's content pane; any other owner goes through
      // JDialog.add.
      if (parent instanceof JFrame)
        jd.getContentPane().add(hold);
      else
        jd.add(hold);

      // pack sizes the dialog to the panel's preferred size before it is shown.
      jd.pack();
      }

    public void launch() {
      jd.setVisible(true);
      }

    public void actionPerformed(ActionEvent evt) {
      jd.setVisible(false);
      }
    };

  /**
   * Recurses up getParent to the first Frame; reaching null, whether from a null argument or a
   * parentless component, falls back to the root frame.
   */
  public static Frame getFrameForComponent(Component parentComponent) {
    if(parentComponent == null)
      return getRootFrame();

    if(parentComponent instanceof Frame)
      return (Frame) parentComponent;

    return getFrameForComponent(parentComponent.getParent());
    }

  /**
   * Walks up the same way, but returns null when no JDesktopPane encloses the component.
   */
  public static JDesktopPane getDesktopPaneForComponent(Component parentComponent) {
    if(parentComponent == null)
      return null;

    if(parentComponent instanceof JDesktopPane)
      return (JDesktopPane) parentComponent;

    return getDesktopPaneForComponent(parentComponent.getParent());
    }

  /**
   * The key is the Class object for javax.swing.JOptionPane, loaded once and cached in
   * jOptionPaneClass. The qualified name GUIFactory.jOptionPaneClass is what lets this initializer
   * use a field declared further down. That field has no initializer of its own, so the assigned
   * value is kept.
   */
  private static final Object sharedFrameKey =
      GUIFactory.jOptionPaneClass == null ? (GUIFactory.jOptionPaneClass = classForName("javax.swing.JOptionPane"))
                                          : GUIFactory.jOptionPaneClass;

  /**
   * Hashtable rejects null values, so passing null removes the entry instead; the next
   * getRootFrame then falls back to the shared owner frame.
   */
  public static void setRootFrame(Frame newRootFrame) {
    if (newRootFrame != null) {
        appContextPut(sharedFrameKey, newRootFrame);
    } else {
        appContextRemove(sharedFrameKey);
        }
    }

  /**
   * Returns the stored root frame. On first use it stores the shared owner frame under the key, so
   * later calls return the same object.
   */
  public static Frame getRootFrame() {
    Frame sharedFrame = (Frame) appContextGet(sharedFrameKey);
    if (sharedFrame == null) {
      sharedFrame = getSharedOwnerFrame();
      appContextPut(sharedFrameKey, sharedFrame);
      }

    return sharedFrame;
    }

  /**
   * These three methods wrap one static Hashtable shared by every caller of this class;
   * Hashtable's methods are synchronized, and null keys or values throw NullPointerException.
   */
  static Object appContextGet(Object key) {
    return appContextTable.get(key);
  }

  static void appContextPut(Object key, Object value) {
    appContextTable.put(key, value);
  }

  static void appContextRemove(Object key) {
    appContextTable.remove(key);
  }

  /*
   * Returns the shared owner frame, creating it on first use. The shared
   * instance of frame is used as an owner for utility components.
   */
  static Frame getSharedOwnerFrame() {
    Frame sharedOwnerFrame = (Frame)appContextGet(sharedOwnerFrameKey);
    if (sharedOwnerFrame == null) {
        sharedOwnerFrame = new Frame() {

          public void show()
          {
            // This frame can never be visible. It is used merely
            // as an owner for utility components.
          }

          // Any exception raised while disposing is caught and dropped.
          public synchronized void dispose()
          {
            try {
              getToolkit().getSystemEventQueue();
              super.dispose();
              }
            catch (Exception e) {
              }
          }
        };

        // Stored under its own key, so getSharedOwnerFrame returns this same instance until the
        // entry is removed.
        appContextPut(sharedOwnerFrameKey, sharedOwnerFrame);
    }
    return sharedOwnerFrame;
  }
  /**
   * StringBuffer does not override equals or hashCode, so only this exact object finds the entry;
   * another buffer with the same text does not.
   */
  private static final Object sharedOwnerFrameKey =
        new StringBuffer("SwingUtilities.sharedOwnerFrame");

  static Hashtable appContextTable = new Hashtable(2);
  static Class jOptionPaneClass;

  /**
   * Turns the checked ClassNotFoundException into an Error, so the static field initializer above
   * can call this without a try block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
      }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
      }
    }

  }
