package br.com.r4j.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
	Application frame with a status area at the south of the window.
	Use setContentPane(Container c) to define centerPane to use.
	Use getContentPane() to get the content pane GUIcomponent container.
*/

public class JAppFrame extends JFrame
{
	private JComponent centerPane = null;

	// we have a statusArea at the South of the window
	private JPanel statusArea = new JPanel();
	private JLabel status = new JLabel("");
		
	private ResourceBundle resources = null;

	private GUIStyleManager styleManager = null;
	
	public JAppFrame(JPanel aRootPanel, GUIStyleManager aStyleMan)
	{
		this(aRootPanel);
		setStyleManager (aStyleMan);
	}

	public JAppFrame()
	{
		// An empty JPanel is used as the center pane.
		this(new JPanel());
	}
	
	public JAppFrame(JPanel aRootPanel)
	{
		centerPane = aRootPanel; 
		buildGUI();		
	
		// getResource always returns "", so the status starts empty.
		showStatus(getResource("statusAreaText"));
				
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);		
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e) 
			{
			}
		});
	}

	private void buildGUI()
	{
		statusArea.setBorder(BorderFactory.createEtchedBorder());
		statusArea.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		statusArea.add(status);
		status.setHorizontalAlignment(JLabel.LEFT);
	
		centerPane.setBorder(BorderFactory.createEtchedBorder());
	    super.getContentPane().add(centerPane, BorderLayout.CENTER);
		super.getContentPane().add(statusArea,BorderLayout.SOUTH);
	}

	/**
	 * aCont must be a JComponent or the cast throws ClassCastException. The old center pane is
	 * taken out and aCont put in CENTER; the status area is added again.
	 */
	public void setContentPane(Container aCont)
	{
		super.getContentPane().remove(centerPane);
		centerPane = (JComponent) aCont;
		this.buildGUI();		
		super.getContentPane().validate();
	}

	/**
	 * Returns the center pane, not the real content pane, so callers add children inside it.
	 */
	public Container getContentPane() { return centerPane; }
	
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
		// Throws NullPointerException for a null manager, unlike JAppDesktopPane.
		styleManager.prepareComponent(centerPane,"regular");
		styleManager.prepareComponent(statusArea,"regular");
		styleManager.prepareLabel(status, "regular");
		repaint();		
	}
	public GUIStyleManager getStyleManager()
	{
		return styleManager;	
	}	
}
