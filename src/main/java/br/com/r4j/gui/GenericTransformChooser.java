/*
 * Shows a dialog where the user types the six free entries of a 2D affine matrix, or picks a
 * preset from a list that fills them in, and turns those entries into an AffineTransform. The
 * dialog is built on first use by whichever of showGenericTransformChooser (non-modal, registers a
 * ChangeListener) or createAffineTransform (modal, returns the result) runs first, and later calls
 * reuse it with that modality. The "Atualiza" button and list selections notify the registered
 * ChangeListeners. Ok, after checking that every cell parses, and Cancel both hide the dialog and
 * drop all registered listeners. Preset transforms live in a name-keyed map that the list reads
 * once, when the dialog is built.
 */
package br.com.r4j.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GenericTransformChooser
{
	private static Log log = LogFactory.getLog( GenericTransformChooser.class.getName() );
	
	/**
	 * Created on first show by one of the two entry methods; until then it is null, and getDialog
	 * returns null.
	 */
	private JDialog root = null;
	private JLabel lblTitle = null;
	
	//W1
	private JPanel pnlCells = null;							//c1-s1
	/**
	 * Cell fields are named by matrix row and column: M00, M01 and M02 form the top row and M10,
	 * M11 and M12 the second, while the third row is the fixed labels 0 0 1.
	 */
	private JTextField txtFldM00 = null;
	private JTextField txtFldM01 = null;
	private JTextField txtFldM10 = null;
	private JTextField txtFldM11 = null;
	private JTextField txtFldM02 = null;
	private JTextField txtFldM12 = null;
	private JLabel lblFixed0 = null;
	private JLabel lblFixed1 = null;
	private JLabel lblFixed2 = null;
		private JLabel lblKernelsDownW1 = null;
		private JList listPredefinedKernelsDownW1 = null;
		/**
		 * Maps preset names to AffineTransform. As a HashMap, it makes the list show names in the
		 * map's iteration order, not in the order they were added.
		 */
		private HashMap mapPredefinedKernels = null;
	//end W1
	
	private EventListenerList listenerList = new EventListenerList();
	
	
	public GenericTransformChooser() {mapPredefinedKernels = new HashMap();}
	
	public JDialog getDialog() {return root;}
	
	public void showGenericTransformChooser(java.awt.Component a_root, ChangeListener chngList)
	{
		// Adds the listener on every call, so showing the dialog twice without Ok or Cancel in
		// between registers it twice, and it is then notified twice per event.
		listenerList.add(ChangeListener.class, chngList);
		if (root == null)
		{
			java.awt.Frame rootRoot = br.com.r4j.gui.GUIFactory.getFrameForComponent(a_root);
			// Passing false makes a non-modal dialog, so setVisible returns at once and results
			// reach the caller only through the ChangeListener.
			root = new br.com.r4j.gui.swing.JEscDialog(rootRoot, "Affine Transform Chooser", false);
			buildGUI();     
		}	

		br.com.r4j.gui.GUIFactory.centerDialog(root);
		root.setVisible(true);
	}
	
	public AffineTransform createAffineTransform(java.awt.Component a_root, boolean showIt)
	{
		if (root == null)
		{
			java.awt.Frame rootRoot = br.com.r4j.gui.GUIFactory.getFrameForComponent(a_root);
			// Modal dialog: setVisible(true) blocks until Ok or Cancel hides it, and only then are
			// the cells read. With showIt false nothing is shown, and the result comes from the
			// cells as they stand, which is null while they are still empty.
			root = new JDialog(rootRoot, "Affine Transform Chooser", true);
			buildGUI();     
		}	
		br.com.r4j.gui.GUIFactory.centerDialog(root);
		root.setVisible(showIt);
		
		// Returns null if any cell fails to parse. After Cancel, cells that were already filled
		// still produce a transform, because Cancel does not clear them.
		return getAffineTransform();
	}
	
	private void buildGUI()
	{
		//W1 (west pane region)
			JPanel pnlW1DownRoot = new JPanel();
			//c1 (center pane region)
				JPanel pnlC1DownRoot = new JPanel();
				//s2 (south pane region)
					JPanel pnlS2DownC1 = new JPanel();
		//end of hierarchy
			pnlCells = new JPanel();
			//members of pnlCells
			txtFldM00 = new JTextField();
			txtFldM01 = new JTextField();
			txtFldM10 = new JTextField();
			txtFldM11 = new JTextField();
			txtFldM02 = new JTextField();
			txtFldM12 = new JTextField();
			lblFixed0 = new JLabel();
			lblFixed1 = new JLabel();
			lblFixed2 = new JLabel();
			//end of pnlCells members declaration
		//end Cells
		
		/**********************************************************************************************************************
			-- Build the sub GUI hierarchy.
				Panels Inside pnlCells - GridBagLayout
				Panels Inside pnlW1DownRoot - List
				Panels Inside pnlC1DownRoot - GridBagLayout
		*********************************************************************************************************************/
		GridBagLayout gbCells = new GridBagLayout();
		// Three-by-three grid: text fields in rows 0 and 1 and fixed labels in row 2, with each
		// constraint set before its component is added.
		GridBagConstraints gbcCells = new GridBagConstraints(); 
		pnlCells.setLayout(gbCells);
		gbcCells.fill = GridBagConstraints.BOTH;
		gbcCells.gridy = 0; 
		gbcCells.gridx = 0; gbCells.setConstraints(txtFldM00, gbcCells);
		gbcCells.gridy = 0; 
		gbcCells.gridx = 1; gbCells.setConstraints(txtFldM01, gbcCells);
		gbcCells.gridy = 0; 
		gbcCells.gridx = 2; gbCells.setConstraints(txtFldM02, gbcCells);
		gbcCells.gridy = 1; 
		gbcCells.gridx = 0; gbCells.setConstraints(txtFldM10, gbcCells);
		gbcCells.gridy = 1; 
		gbcCells.gridx = 1; gbCells.setConstraints(txtFldM11, gbcCells);
		gbcCells.gridy = 1; 
		gbcCells.gridx = 2; gbCells.setConstraints(txtFldM12, gbcCells);
		gbcCells.gridy = 2; 
		gbcCells.gridx = 0; gbCells.setConstraints(lblFixed0, gbcCells);
		gbcCells.gridy = 2; 
		gbcCells.gridx = 1; gbCells.setConstraints(lblFixed1, gbcCells);
		gbcCells.gridy = 2; 
		gbcCells.gridx = 2; gbCells.setConstraints(lblFixed2, gbcCells);
		pnlCells.add(txtFldM00); pnlCells.add(txtFldM01); pnlCells.add(txtFldM02);
		pnlCells.add(txtFldM10); pnlCells.add(txtFldM11); pnlCells.add(txtFldM02); pnlCells.add(txtFldM12);
		pnlCells.add(lblFixed0);pnlCells.add(lblFixed1);pnlCells.add(lblFixed2);
		pnlCells.setBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.RAISED, new Color(200, 200, 240 ), new Color(100, 100, 170 )));
		pnlCells.setBackground(Color.black);
		txtFldM00.setColumns(3); txtFldM00.setBorder(new javax.swing.border.LineBorder(new Color(0, 0, 0), 1));
		txtFldM01.setColumns(3);txtFldM01.setBorder(new javax.swing.border.LineBorder(new Color(0, 0, 0), 1));
		txtFldM02.setColumns(3);txtFldM02.setBorder(new javax.swing.border.LineBorder(new Color(0, 0, 0), 1));
		txtFldM10.setColumns(3);txtFldM10.setBorder(new javax.swing.border.LineBorder(new Color(0, 0, 0), 1));
		txtFldM11.setColumns(3);txtFldM11.setBorder(new javax.swing.border.LineBorder(new Color(0, 0, 0), 1));
		txtFldM12.setColumns(3);txtFldM12.setBorder(new javax.swing.border.LineBorder(new Color(0, 0, 0), 1));
		lblFixed0.setText("0");lblFixed0.setBackground(Color.lightGray);lblFixed0.setForeground(Color.white);
		lblFixed1.setText("0");lblFixed1.setBackground(Color.lightGray);lblFixed1.setForeground(Color.lightGray);
		lblFixed2.setText("1");lblFixed2.setBackground(Color.lightGray);lblFixed2.setForeground(Color.lightGray);
		
		//build the pnlW1DownRoot list of predefined affine transforms
		this.createListOfPredefinedAffineTrasnforms(pnlW1DownRoot);	
	
		//first of all, lets pack the pnlS2DownC1
		GridBagLayout gb1 = new GridBagLayout();
		GridBagConstraints gbc1 = new GridBagConstraints();
		pnlS2DownC1.setLayout(gb1);
		JButton btnOkDownS2 = new JButton("Ok      ");
		JButton btnCancelDownS2 = new JButton("Cancel  ");
		JButton btnCreateMatrixDownS2 = new JButton("Atualiza");
		gbc1.fill = GridBagConstraints.BOTH; gbc1.gridx = 0; gbc1.gridy = 0; gbc1.weightx = 0.25; gb1.setConstraints(btnCreateMatrixDownS2, gbc1); 
		gbc1.gridx = 2; gb1.setConstraints(btnOkDownS2, gbc1);
		gbc1.gridx = 4; gb1.setConstraints(btnCancelDownS2, gbc1);
		// Ok validates and closes, Cancel closes, and Atualiza parses and notifies listeners
		// without closing.
		btnOkDownS2.addActionListener(new ReturnAffineTransformListener());
		btnCancelDownS2.addActionListener(new CancelListener());
		btnCreateMatrixDownS2.addActionListener(new GenerateChangeEventListener());
		pnlS2DownC1.add(btnOkDownS2); 	   pnlS2DownC1.add(btnCancelDownS2); pnlS2DownC1.add(btnCreateMatrixDownS2);
		
		GridBagLayout gb2 = new GridBagLayout();
		pnlC1DownRoot.setLayout(gb2);
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.fill = GridBagConstraints.NONE; gbc2.anchor = GridBagConstraints.CENTER; 
		// NONE with weight 1 keeps the cell grid at its preferred size, centred in any extra
		// space, while the button row below fills its width.
		gbc2.gridx = 0; gbc2.gridy = 0; gbc2.insets = new Insets(1, 1, 1, 1); gbc2.weighty = 1d; gbc2.weightx = 1d; gb2.setConstraints(pnlCells, gbc2);
		gbc2.anchor = GridBagConstraints.SOUTH;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.gridx = 0;
		gbc2.gridy = 1; gbc2.insets = new Insets(2, 1, 1, 2); gb2.setConstraints(pnlS2DownC1, gbc2);
		pnlC1DownRoot.add(pnlCells);
		pnlC1DownRoot.add(pnlS2DownC1);
		/**********************************************************************************************************************
			-- End of Build the sub GUI hierarchy. 
	
		*********************************************************************************************************************/
		
		Container rootContentPane = root.getContentPane();
		rootContentPane.setLayout(new BorderLayout());
		lblTitle = new JLabel(" Crie o AffineTransform que deseja usar na convolução.");
		lblTitle.setFont(new Font(lblTitle.getFont().getFontName(), Font.BOLD, lblTitle.getFont().getSize()+3));
		rootContentPane.add(BorderLayout.WEST,pnlW1DownRoot);
		rootContentPane.add(BorderLayout.CENTER,pnlC1DownRoot);
		rootContentPane.add(BorderLayout.NORTH,lblTitle);
		// pack sizes the dialog to the preferred sizes of its parts, so the three-column text
		// fields set the width of the cells.
		root.pack();
	}
	
	public AffineTransform getAffineTransformThrowingExceptions() throws NumberFormatException
	{
		// Order m00, m10, m01, m11, m02, m12 is the flat column order that the
		// AffineTransform(float[]) constructor reads, and it implies a last row of 0 0 1. For
		// example, cells 1 0 20 / 0 1 20 give a translation by (20, 20).
		float[] retVal = new float[6];
		
		// trim allows surrounding spaces. An empty or non-numeric cell throws
		// NumberFormatException here, and later cells are not read.
		retVal[0] = Float.parseFloat(txtFldM00.getText().trim());
		retVal[1] = Float.parseFloat(txtFldM10.getText().trim());
		retVal[2] = Float.parseFloat(txtFldM01.getText().trim());
		retVal[3] = Float.parseFloat(txtFldM11.getText().trim());
		retVal[4] = Float.parseFloat(txtFldM02.getText().trim());
		retVal[5] = Float.parseFloat(txtFldM12.getText().trim());

		return new AffineTransform(retVal);
	}

	public AffineTransform getAffineTransform() 
	{
		AffineTransform trafo = null;
		try
		{
			trafo = getAffineTransformThrowingExceptions();
		}
		catch (Exception e)
		{
			// Parse failures are only logged at debug level; callers get null.
			log.debug("getAffineTransform:error", e);
		}

		return trafo;
	}
	
	//builds the list of predefined affine transforms inside the given component
	protected void createListOfPredefinedAffineTrasnforms(JComponent cmpKernelRoot)
	{
		lblKernelsDownW1 = new JLabel("kernels:");
		// .7854 radians is about pi/4, which is 45 degrees.
		addAffineTransformInternal("Rotate 45", AffineTransform.getRotateInstance(.7854));
		addAffineTransformInternal("Translate 20", AffineTransform.getTranslateInstance(20.0,20.0));
		addAffineTransformInternal("Shear 20", AffineTransform.getShearInstance(20.0,20.0));
		addAffineTransformInternal("Scale 50%", AffineTransform.getScaleInstance(0.5, 0.5));
		addAffineTransformInternal("Scale 150%", AffineTransform.getScaleInstance(1.5, 1.5));
		
		// The list takes the key array once, so presets added later through addAffineTransform
		// reach the map but not the list.
		listPredefinedKernelsDownW1 = new JList(getKeys());
		// The cells are filled by the listener added last, then listeners are notified. Keep this
		// order so they see the new values; it rests on Swing calling listeners in reverse order
		// of registration.
		listPredefinedKernelsDownW1.addListSelectionListener(new GenerateChangeEventListener());
		listPredefinedKernelsDownW1.addListSelectionListener(new SelectPredefinedAffineTransformListener());
		cmpKernelRoot.setLayout(new BorderLayout());
		cmpKernelRoot.setBorder(new javax.swing.border.LineBorder(new Color(20,20,80),2));
		cmpKernelRoot.add(BorderLayout.NORTH,lblKernelsDownW1);
		cmpKernelRoot.add(BorderLayout.CENTER,new JScrollPane(listPredefinedKernelsDownW1));
	}
	
	protected void addAffineTransformInternal(String name, AffineTransform trafo) 
	{
		mapPredefinedKernels.put(name, trafo);
	}

	protected Object[] getKeys() 
	{
		return mapPredefinedKernels.keySet().toArray();
	}

	protected AffineTransform getAffineTransform(Object key) 
	{
		return (java.awt.geom.AffineTransform) mapPredefinedKernels.get(key);
	}

	/**
	 * The preset shows up in the list only if this is called before the dialog is first built;
	 * after that it can only be found through the map.
	 */
	public void addAffineTransform(String name, AffineTransform trafo) 
	{
		addAffineTransformInternal(name, trafo);		
	}

	protected void fireChangePerformed(ChangeEvent chngEvt)
	{
		Object[] listeners = listenerList.getListenerList();
		
		// getListenerList holds class/listener pairs, so stepping by two from the end visits each
		// listener entry with the newest registered first. The class check skips entries of other
		// listener types.
		for (int i = listeners.length-2; i>=0; i-=2)
		{
			if (listeners[i] == ChangeListener.class)
			{
				((ChangeListener)listeners[i+1]).stateChanged(chngEvt);
			}
		}
	}

	public static void main(String[] args)
	{
		JFrame frmRoot = new JFrame(); 
		GenericTransformChooser gti = new GenericTransformChooser();
		gti.createAffineTransform(frmRoot.getContentPane(), true);
		// disposes the dialog too, so the program ends
		frmRoot.dispose();
	}
	
	//"kernels" are "predefined" combination of affine transform parameters.
	class SelectPredefinedAffineTransformListener implements ListSelectionListener
	{
		public SelectPredefinedAffineTransformListener(){};
			
		public void valueChanged(ListSelectionEvent evt)
		{
			// Looks up the selected name in the preset map and writes its six matrix entries into
			// the cells as decimal strings; for example, Scale 50% writes 0.5, 0.0, 0.0, 0.5, 0.0
			// and 0.0.
			AffineTransform trafoThis = getAffineTransform(((JList)evt.getSource()).getModel().getElementAt(((JList)evt.getSource()).getSelectedIndex()));
			txtFldM00.setText(trafoThis.getScaleX()+"");
			txtFldM01.setText(trafoThis.getShearX()+"");
			txtFldM10.setText(trafoThis.getShearY()+"");
			txtFldM11.setText(trafoThis.getScaleY()+"");
			txtFldM02.setText(trafoThis.getTranslateX()+"");
			txtFldM12.setText(trafoThis.getTranslateY()+"");
		}
	}
	
	class CancelListener implements ActionListener
	{
		public CancelListener(){}
		
		public void actionPerformed(ActionEvent evt)
		{
			// Hides the dialog without reading the cells. It then removes every ChangeListener
			// from the array getListeners returned, so the next showGenericTransformChooser call
			// starts with only the listener it passes.
			root.setVisible(false);
			Object[] oArray = listenerList.getListeners(ChangeListener.class);
			for (int i=0; i<oArray.length; i++)
			{
				listenerList.remove(ChangeListener.class, (ChangeListener)oArray[i]);
			}
		}
	}//end class CancelListener
	
	class ReturnAffineTransformListener implements ActionListener
	{
		public ReturnAffineTransformListener(){}
		
		public void actionPerformed(ActionEvent evt)
		{
			try
			{
				// The result is discarded, because the call only checks that all six cells parse.
				// On failure a message asks the user to fill every position with numbers, and the
				// dialog stays open with its listeners.
				getAffineTransformThrowingExceptions();
			}
			catch (NumberFormatException exp)
			{
				JOptionPane.showMessageDialog(root.getContentPane(), "É necessário preencher todos as posições com números.");
				return;
			}
			
			// Ok itself sends no change event. Listeners see the final values only through earlier
			// Atualiza clicks or list selections, or by reading getAffineTransform.
			root.setVisible(false);
			Object[] oArray = listenerList.getListeners(ChangeListener.class);
			for (int i=0; i<oArray.length; i++)
			{
				listenerList.remove(ChangeListener.class, (ChangeListener)oArray[i]);
			}
		}
	}//end class ReturnAffineTransformListener
	
	class GenerateChangeEventListener implements ActionListener,ListSelectionListener
	{
		/**
		 * A single event, whose source is the chooser, is reused for every notification.
		 */
		private ChangeEvent chng = null;
		
		public GenerateChangeEventListener(){chng = new ChangeEvent(GenericTransformChooser.this);}
		
		public void actionPerformed(ActionEvent evt)
		{
			try
			{
				// Listeners are notified only when all cells parse, so getAffineTransform called
				// from them returns a transform rather than null.
				getAffineTransformThrowingExceptions();
			}
			catch (NumberFormatException exp)
			{
				return;
			}			
			fireChangePerformed(chng);
		}
				
		/**
		 * Fires on every selection event without checking the cells. It relies on the cell-filling
		 * listener having run first, as arranged where the list is built.
		 */
		public void valueChanged(ListSelectionEvent evt) {fireChangePerformed(chng);}
	}

}//end class GenericTransformChooser
