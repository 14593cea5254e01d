/*
 * Application frame whose content area is a scrollable JDesktopPane for internal frames, with an
 * optional one-line status bar at the bottom. getContentPane is overridden to return the desktop
 * pane, so components that callers add land on the desktop. The class itself uses
 * super.getContentPane() to reach the real BorderLayout content pane. A GUIStyleManager, when
 * given, styles the desktop, the status area and its label.
 */
package br.com.r4j.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
	Use this Frame, as your app frame when you wish to (force) the customer to have a multiple frames window.
	Use getContentPane() to get the content pane GUIcomponent container.
*/
public class JAppDesktopPane extends JFrame
{
	private JDesktopPane desktopPane = null;
	
	private JPanel statusArea = new JPanel();
	private JLabel status = new JLabel("");
		
	private ResourceBundle resources = null;

	private GUIStyleManager styleManager = null;
	
	private boolean bShowStatus = true;
	
	public JAppDesktopPane(GUIStyleManager aStyleMan)
	{
		this();
		setStyleManager (aStyleMan);
	}

	/**
	 * Puts the status area at SOUTH or takes it out, and lays the frame out again.
	 */
	public void showStatusArea(boolean bShow)
	{
		bShowStatus = bShow;
		if ( bShowStatus )
		{
			// Container.add first removes the panel from its current parent, so calling this while
			// the bar is already shown still leaves a single copy.
			super.getContentPane().add(statusArea,BorderLayout.SOUTH);
		}
		else
		{
			super.getContentPane().remove(statusArea);
		}
		super.getContentPane().validate();
	}
	
	
	public JAppDesktopPane()
	{
		desktopPane = new JDesktopPane();
		final int inset = 50;
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    // Leaves a 50-pixel margin on every side; on a 1920 by 1080 screen the bounds come out as
	    // (50, 50, 1820, 980).
	    setBounds(inset, inset, 
	    screenSize.width  - inset*2, 
	    screenSize.height - inset*2);
	    
		statusArea.setBorder(BorderFactory.createEtchedBorder());
		statusArea.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		statusArea.add(status);
		status.setHorizontalAlignment(JLabel.LEFT);
				
		desktopPane.setBorder(BorderFactory.createEtchedBorder());
		// Swing's outline drag mode drags internal frames as an outline and repaints them once on
		// release.
		desktopPane.putClientProperty("JDesktopPane.dragMode", "outline");
		
		super.getContentPane().add(new JScrollPane(desktopPane), BorderLayout.CENTER);
		if ( bShowStatus )
		{
			super.getContentPane().add(statusArea,BorderLayout.SOUTH);
		}
		
		// The windowClosing adapter below is empty, so DISPOSE_ON_CLOSE alone governs closing.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);		
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e) 
			{
			}
		});
	}
	
	/**
	 * Overrides JFrame's accessor, so code that adds to the content pane places components
	 * straight onto the desktop pane.
	 */
	public Container getContentPane() { return desktopPane; }
	public JDesktopPane getDesktopPane() { return desktopPane; }
	
	public void showStatus(String s)
	{
		status.setText(s);
	}
	
	public String getResource(String key)
	{
		// Always returns an empty string, whatever the key.
		return "";
	}

	public void setStyleManager(GUIStyleManager aStyleMan)
	{	
		styleManager = aStyleMan;
		// A null manager is stored, but no styling is applied.
		if (styleManager != null)
		{
			styleManager.prepareDesktopPane(desktopPane,"regular");
			styleManager.prepareComponent(statusArea,"regular");
			styleManager.prepareLabel(status, "regular");
			repaint();
		}
	}
	public GUIStyleManager getStyleManager()
	{
		return styleManager;	
	}	
}
