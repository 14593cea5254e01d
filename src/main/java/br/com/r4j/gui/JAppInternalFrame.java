/*
 * Builds an internal frame whose content area is a caller-supplied panel in the centre, with a
 * one-label status bar along the bottom. The single-panel constructor does all the layout. The
 * no-argument constructor passes it a fresh panel, and the style-manager constructor applies
 * styling after it, once the panels exist. getContentPane is overridden to return the centre
 * panel, so components callers add land there rather than beside the status bar.
 */
package br.com.r4j.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JAppInternalFrame extends JInternalFrame
{
  private JPanel              centerPane = null;
  private JPanel              statusArea = new JPanel();
  private JLabel              status     = new JLabel("");
  
  private ResourceBundle      resources  = null;
  private GUIStyleManager     styleManager = null;



  /**
   * Scales xOffset and yOffset to place each new frame; with a count of 2 a frame would open at
   * (60, 60).
   */
  private static int          openFrameCount = 0;

  /** The x-offset for frames */
  private static final int xOffset = 30;
  /** The y-offset for frames */
  private static final int yOffset = 30;

  /** Create a standard internal frame */
  public JAppInternalFrame()
    {
      this(new JPanel());
    }
  /** Create an internal frame which shows <i>aRootPanel</i> as center and <i>aStyleMan</i> as GUIStyleManager */
  public JAppInternalFrame(JPanel aRootPanel, GUIStyleManager aStyleMan)
    {
      this(aRootPanel);
      setStyleManager(aStyleMan);
    }
  /** Create a standard internal frame which shows <i>aRootPanel</i> as center */
  public JAppInternalFrame(JPanel aRootPanel)
    {
      centerPane = aRootPanel;
      statusArea.setBorder(BorderFactory.createEtchedBorder());
      statusArea.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
      statusArea.add(status);
      status.setHorizontalAlignment(SwingConstants.LEFT);
      centerPane.setBorder(BorderFactory.createEtchedBorder());
      
      // super.getContentPane is required because the override returns centerPane; going through
      // the override would nest the centre and status panels inside the centre panel itself.
      super.getContentPane().add(centerPane, BorderLayout.CENTER);
      super.getContentPane().add(statusArea, BorderLayout.SOUTH);
      // The initial status text comes from getResource, which returns an empty string here.
      showStatus(getResource("statusAreaText"));
      setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
      setVisible(true);
      setResizable(true);
      setMaximizable(true);
      setClosable(true);
      setIconifiable(true);
      setLocation(xOffset*openFrameCount, yOffset*openFrameCount);

    }
  public Container getContentPane()
    {
      return centerPane;
    }
  public void showStatus(String s)
    {
      status.setText(s);
    }
  public String getResource(String key)
    {
      return "";
    }
  public void setStyleManager(GUIStyleManager aStyleMan)
    {
      styleManager = aStyleMan;
      // Passing null only clears the reference; components keep whatever styling they already
      // have.
      if (styleManager != null)
        {
          styleManager.prepareComponent(centerPane, "regular");
          styleManager.prepareComponent(statusArea, "regular");
          styleManager.prepareLabel(status, "regular");
          repaint();
        }
    }
  public GUIStyleManager getStyleManager()
    {
      return styleManager;
    }
}
