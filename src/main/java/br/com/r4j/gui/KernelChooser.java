/*
 * Shows a dialog for building a convolution kernel as a grid of numeric text fields, filled by
 * typing values, by resizing the grid or by picking a named preset from a side list.
 * createKernelChooser builds a modal dialog and, once it is hidden, returns the kernel that the OK
 * handler stored. showKernelChooser builds a non-modal one and reports edits through the
 * ChangeListeners it registers. Whichever of the two runs first builds the dialog and fixes its
 * modality, and later calls reuse it. The cell array and the rows and columns fields are shared
 * state: setKernelCells rebuilds them, and reading, clearing and OK all rely on them, with cells
 * kept in row-major order.
 */
package br.com.r4j.gui;

import br.com.r4j.gui.swing.JEscDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.Kernel;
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
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KernelChooser {
	
	private static Log log = LogFactory.getLog(KernelChooser.class.getName());

	private JDialog root = null;
	private JPanel pnlW1DownRoot = null;
	
	private JPanel pnlC1DownRoot = null;
	private JPanel pnlW2DownC1 = null;
	private JPanel pnlE2DownC1 = null;
	private JPanel pnlS2DownC1 = null;
	private JLabel lblTitleDownC1 = null;
	private JLabel lblKernelsDownW1 = null;
	private JList listPredefinedKernelsDownW1 = null;
	/**
	 * Holds the preset kernels by name. As a HashMap, its iteration order, and so the order shown
	 * in the list, is not the order in which the kernels were added.
	 */
	private HashMap mapPredefinedKernels = null;

	private JLabel lblNumberOfRowsDownW2 = null;
	private JLabel lblNumberOfColumnsDownW2 = null;
	private JTextField txtfNumberOfRowsDownW2 = null;
	private JTextField txtfNumberOfColumnsDownW2 = null;
	private JButton btnOkDownS2 = null;
	private JButton btnCancelDownS2 = null;
	private JButton btnCreateMatrixDownS2 = null;
	private JButton btnClearMatrixDownS2 = null;
	/**
	 * Holds the cell editors in row-major order at index row * columns + col, which is the data
	 * layout java.awt.image.Kernel uses. setKernelCells replaces the whole array.
	 */
	private JTextField[] arrayTxtfCellsDownE2 = null;
	/**
	 * Only the OK handler sets this, and createKernelChooser returns it. It is null until OK first
	 * succeeds.
	 */
	private Kernel krnlRetVal = null;
	/**
	 * Holds the current grid size, -1 until buildGUI starts it at 3 by 3. setKernelCells reads the
	 * old size here before overwriting it.
	 */
	private int rows = -1;
	private int columns = -1;
	
	/**
	 * Holds the ChangeListeners added by showKernelChooser. OK and Cancel both remove all of them.
	 */
	private EventListenerList listenerList = new EventListenerList();

	public KernelChooser() {
		mapPredefinedKernels = new HashMap();
	}
	
	public JDialog getDialog() {
		return root;
	}
	
	public void showKernelChooser(Component root, ChangeListener chngList) {
		// The listener is added on every call, even when the dialog already exists.
		listenerList.add(ChangeListener.class, chngList);
		if (this.root == null) {
			Frame rootRoot = GUIFactory.getFrameForComponent(root);
			this.root = new JEscDialog( rootRoot, "Kernel Chooser", false );
			this.buildGUI();
		}
		this.root.setVisible(true);
	}
	
	/**
	 * When showIt is true on a modal dialog, setVisible blocks until OK or Cancel hides it. If
	 * showKernelChooser built the dialog first, it is non-modal and the call returns at once.
	 * Cancel leaves krnlRetVal as it was, so the kernel from an earlier OK is returned again.
	 */
	public Kernel createKernelChooser(Component root, boolean showIt) {
		if (this.root == null) {
			Frame rootRoot = GUIFactory.getFrameForComponent(root);
			this.root = new JDialog( rootRoot, "Kernel Chooser", true );
			this.buildGUI();
		} else {
			// A reused dialog starts from all-zero cells, not from the last kernel.
			this.clearCells();
		}
		this.root.setVisible(showIt);
		return this.krnlRetVal;
	}
	
	
	
	
	
	/**
	 * Must run after root is set, because setKernelCells and the final pack call use it.
	 */
	private void buildGUI() {
		// These are set before the size fields and the first grid are built, so both show 3 by 3.
		rows = 3;
		columns = 3;
		this.pnlW1DownRoot = new JPanel();
		this.pnlC1DownRoot = new JPanel();
		this.pnlW2DownC1 = new JPanel();
		this.pnlE2DownC1 = new JPanel();
		this.pnlS2DownC1 = new JPanel();
		
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		this.pnlW2DownC1.setLayout(gb);
		this.pnlW2DownC1.setBorder( new LineBorder(new Color(50, 50, 180), 1) );
		this.pnlW2DownC1.setBackground( new Color(160, 160, 160) );
		
		this.lblNumberOfRowsDownW2 = new JLabel("N. linhas: ");
		this.txtfNumberOfRowsDownW2 = new JTextField();
		this.txtfNumberOfRowsDownW2.setText( "" + this.rows );
		this.txtfNumberOfRowsDownW2.setColumns(3);
		this.lblNumberOfColumnsDownW2 = new JLabel("N. colunas: ");
		this.txtfNumberOfColumnsDownW2 = new JTextField();
		this.txtfNumberOfColumnsDownW2.setText( "" + this.columns );
		this.txtfNumberOfColumnsDownW2.setColumns(3);
		
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weightx = 0;
		gb.setConstraints(this.lblNumberOfRowsDownW2, gbc);
		gbc.gridx = 1;
		gbc.weightx = 0.5;
		gb.setConstraints(this.txtfNumberOfRowsDownW2, gbc);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 2;
		gb.setConstraints(this.lblNumberOfColumnsDownW2, gbc);
		gbc.gridx = 3;
		gbc.weightx = 0.0;
		gb.setConstraints(this.txtfNumberOfColumnsDownW2, gbc);

		this.pnlW2DownC1.add(this.lblNumberOfRowsDownW2);
		this.pnlW2DownC1.add(this.txtfNumberOfRowsDownW2);
		this.pnlW2DownC1.add(this.lblNumberOfColumnsDownW2);
		this.pnlW2DownC1.add(this.txtfNumberOfColumnsDownW2);
		// On this first call the cell array is still null, so reading the old values inside
		// setKernelCells fails and is ignored. Every cell stays at 0.
		this.setKernelCells(this.rows, this.columns);

		this.createListOfPredefinedKernels( this.pnlW1DownRoot );
		

		GridBagLayout gb1 = new GridBagLayout();
		GridBagConstraints gbc1 = new GridBagConstraints();
		this.pnlS2DownC1.setLayout( gb1 );
		this.btnOkDownS2 = new JButton("Ok      ");
		this.btnCancelDownS2 = new JButton("Cancel  ");
		this.btnCreateMatrixDownS2 = new JButton("Atualiza");
		this.btnClearMatrixDownS2 = new JButton("Limpa   ");
		gbc1.fill = GridBagConstraints.BOTH;
		// Grid positions 0, 2, 4 and 6 set the visible order Atualiza, Limpa, Ok, Cancel, whatever
		// the order in which the buttons are added below. Equal weights share spare width evenly.
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.weightx = 1.0 / 4.0;
		gb1.setConstraints(this.btnCreateMatrixDownS2, gbc1);
		gbc1.gridx = 2;
		gb1.setConstraints(this.btnClearMatrixDownS2, gbc1);
		gbc1.gridx = 4;
		gb1.setConstraints(this.btnOkDownS2, gbc1);
		gbc1.gridx = 6;
		gb1.setConstraints(this.btnCancelDownS2, gbc1);
		this.btnOkDownS2.addActionListener( new ReturnKernelListener() );
		this.btnCancelDownS2.addActionListener( new CancelListener() );
		// Swing calls listeners in reverse order of registration, so the change event, added
		// first, follows the resize. It is skipped if any cell fails to parse.
		this.btnCreateMatrixDownS2.addActionListener( new GenerateChangeEventListener() );
		this.btnCreateMatrixDownS2.addActionListener( new ResizeKernelListener() );
		this.btnClearMatrixDownS2.addActionListener( new ClearKernelListener() );
		this.pnlS2DownC1.add( this.btnOkDownS2 );
		this.pnlS2DownC1.add( this.btnCancelDownS2 );
		this.pnlS2DownC1.add( this.btnCreateMatrixDownS2 );
		this.pnlS2DownC1.add( this.btnClearMatrixDownS2 );
		
		GridBagLayout gb2 = new GridBagLayout();
		this.pnlC1DownRoot.setLayout( gb2 );
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.anchor = GridBagConstraints.NORTH;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.gridx = 0;
		gbc2.gridy = 0;
		gbc2.insets = new Insets(2, 2, 0, 0);
		gb2.setConstraints( this.pnlW2DownC1, gbc2 );
		gbc2.anchor = GridBagConstraints.SOUTH;
		gbc2.gridy = GridBagConstraints.RELATIVE;
		gbc2.insets = new Insets(2, 0, 0, 2);
		gb2.setConstraints( this.pnlS2DownC1, gbc2 );
		gbc2.fill = GridBagConstraints.NONE;
		gbc2.anchor = GridBagConstraints.CENTER;
		gbc2.gridwidth = GridBagConstraints.RELATIVE;
		gbc2.gridheight = GridBagConstraints.RELATIVE;
		gbc2.gridx = GridBagConstraints.RELATIVE;
		gbc2.gridy = GridBagConstraints.RELATIVE;
		gbc2.insets = new Insets(1, 1, 1, 1);
		gbc2.weighty = 1.0;
		gb2.setConstraints( this.pnlE2DownC1, gbc2 );

		this.pnlC1DownRoot.add( this.pnlW2DownC1 );
		this.pnlC1DownRoot.add( this.pnlE2DownC1 );
		this.pnlC1DownRoot.add( this.pnlS2DownC1 );

		Container rootContentPane = this.root.getContentPane();
		rootContentPane.setLayout( new BorderLayout() );

		this.lblTitleDownC1 = new JLabel( " Crie o kernel que deseja usar na convolu\u00e7\u00e3o. " );
		this.lblTitleDownC1.setFont( new Font(lblTitleDownC1.getFont().getFontName(), Font.BOLD, lblTitleDownC1.getFont().getSize() + 6 ) );
				
		rootContentPane.add("West", this.pnlW1DownRoot );
		rootContentPane.add("Center", this.pnlC1DownRoot );
		rootContentPane.add("North", this.lblTitleDownC1 );
		this.root.pack();
	}

	public float[] getCellsValues() {
		float[] retVal = new float[this.arrayTxtfCellsDownE2.length];
		// Throws NumberFormatException if any cell is blank or not a number. Callers rely on that
		// exception to reject the grid.
		for (int i = -1; ++i < this.arrayTxtfCellsDownE2.length; ) {
			retVal[i] = Float.parseFloat( this.arrayTxtfCellsDownE2[i].getText().trim() );
		}
		return retVal;
	}
	
	public Kernel getKernel() {
		float[] retVal = null;
		// Any failure while reading the cells gives null instead of a kernel.
		try {
			retVal = this.getCellsValues();
		} catch(Exception e) {
		}
		if (retVal != null) {
			// Kernel takes width first and height second, so columns comes before rows.
			return new Kernel( this.columns, this.rows, retVal );
		} else {
			return null;
		}
	}
	
	public void clearCells() {
		// Resets only the values; the grid size stays the same.
		for (int i = -1; ++i < this.arrayTxtfCellsDownE2.length; ) {
			this.arrayTxtfCellsDownE2[i].setText("0");
		}
	}

	public void setKernelCells(int numberOfRows, int numberOfColumns) {
		float[] arrayValuesOld = null;
		try {
			// Old values must be read before removeAll, while rows and columns still hold the old
			// size that the copy below uses as an index. A failed read, from a blank cell or no
			// grid yet, just skips the copy.
			arrayValuesOld = this.getCellsValues();
		} catch (Exception e) {
		}
		this.pnlE2DownC1.removeAll();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		this.pnlE2DownC1.setLayout( gb );
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.BOTH;
		// A zero in either size gives an empty array and no cells.
		this.arrayTxtfCellsDownE2 = new JTextField[ numberOfRows * numberOfColumns ];
		
		SelectTextListener selectTextListener = new SelectTextListener();
		int index;
		for (int row = -1; ++row < numberOfRows; ) {
			gbc.gridy = row;
			for (int col = -1; ++col < numberOfColumns; ) {
				index = row * numberOfColumns + col;
				gbc.gridx = col;
				this.arrayTxtfCellsDownE2[index] = new JTextField("0");
				this.arrayTxtfCellsDownE2[index].addFocusListener( selectTextListener );
				if (arrayValuesOld != null) {
					int rowC = row - numberOfRows/2;
					int colC = col - numberOfColumns/2;
					// Only cells inside the old grid's centred window keep their values, so a
					// resize keeps the kernel centred. Example: 3x3 to 5x5 gives offsets -2..2,
					// and -1..1 fall in the old grid, so the old centre (rowC 0, colC 0) lands at
					// old index (0+1)*3+(0+1)=4.
					if ( rowC >= -this.rows/2 && rowC < this.rows - this.rows/2 && colC >= -this.columns/2 && colC < this.columns - this.columns/2 ) {
						int oldIndex = (rowC + this.rows/2) * this.columns + (colC + this.columns/2);
						System.err.println( "oldIndex = " + oldIndex );
						this.arrayTxtfCellsDownE2[index].setText( "" + arrayValuesOld[ oldIndex ] );
					}
				}
				
				this.arrayTxtfCellsDownE2[index].setColumns(3);
				this.arrayTxtfCellsDownE2[index].setBorder( new LineBorder(new Color(0, 0, 0), 1) );
				gb.setConstraints( this.arrayTxtfCellsDownE2[index], gbc );
				this.pnlE2DownC1.add( this.arrayTxtfCellsDownE2[index] );
			}
		}
		
		
		this.pnlE2DownC1.setBorder( new EtchedBorder( EtchedBorder.RAISED, new Color(200, 200, 240), new Color(100, 100, 170) ) );
		this.pnlE2DownC1.setBackground( Color.black );
		// These are updated only after the loop, because the copy above needs the old size.
		this.rows = numberOfRows;
		this.columns = numberOfColumns;
		// Resizes the dialog to fit the new grid.
		this.root.pack();
	}
	
	
	
	protected void createListOfPredefinedKernels(JComponent cmpKernelRoot) {
		this.lblKernelsDownW1 = new JLabel( "kernels:" );
		addKernelInternal("Edge detection", new Kernel(3, 3, new float[] { 0, -1, 0, -1, 4, -1, 0, -1, 0 }));
		addKernelInternal("Sharpen", new Kernel(3, 3, new float[] { 0, -1, 0, -1, 5, -1, 0, -1, 0 }));
		addKernelInternal("Blur", new Kernel(3, 3, new float[] { 1f/9f, 1f/9f, 1f/9f, 1f/9f, 1f/9f, 1f/9f, 1f/9f, 1f/9f, 1f/9f }));
		addKernelInternal("MyFilter", new Kernel(3, 3, new float[] { 1, 0, 1, 0, -3, 0, 1, 0, 1 }));
		// The list is built once from the keys present now, so kernels added later through
		// addKernel do not appear in it.
		this.listPredefinedKernelsDownW1 = new JList( this.getKeys() );
		this.listPredefinedKernelsDownW1.addListSelectionListener( new GenerateChangeEventListener() );
		// Added last so it runs first and fills the cells before the change event is sent.
		this.listPredefinedKernelsDownW1.addListSelectionListener( new SelectPredefinedKernelListener() );
		cmpKernelRoot.setLayout( new BorderLayout() );
		cmpKernelRoot.setBorder( new LineBorder(new Color(20, 20, 80), 2) );
		cmpKernelRoot.add( this.lblKernelsDownW1, "North" );
		cmpKernelRoot.add( new JScrollPane( this.listPredefinedKernelsDownW1 ), "Center" );
	}
	
	protected void addKernelInternal(String name, Kernel kernel) {
		this.mapPredefinedKernels.put( name, kernel );		
	}
	
	protected Object [] getKeys() {
		return this.mapPredefinedKernels.keySet().toArray();
	}

	protected Kernel getKernel(Object key) {
		return (Kernel) this.mapPredefinedKernels.get( key );   
	}
	
	/**
	 * Stores the kernel under its name, replacing any kernel already stored under that name.
	 */
	public void addKernel(String name, Kernel kernel) {
		this.addKernelInternal( name, kernel );
		this.mapPredefinedKernels.put( name, kernel );
	}
	
	protected void fireChangePerformed(ChangeEvent chngEvt) {
		// EventListenerList stores class and listener in alternating pairs. Walking from the end
		// calls the most recently added listener first.
		Object[] listeners = this.listenerList.getListenerList();
		
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if ( listeners[i] == ChangeListener.class ) {
				((ChangeListener) listeners[i+1]).stateChanged(chngEvt);
			}
		}
	}
	
	/**
	 * Builds a modal chooser, so this call returns only once the dialog is hidden.
	 */
	public static void main (String[] args) {
		JFrame frmRoot = new JFrame();

		KernelChooser kCh = new KernelChooser();
		kCh.createKernelChooser( frmRoot.getContentPane(), true );
		// disposes the dialog too, so the program ends
		frmRoot.dispose();
	}
	
	/**
	 * Selecting all text on focus lets a typed value replace the cell's content.
	 */
	class SelectTextListener implements FocusListener {
		
		public SelectTextListener() {
		}
		
		public void focusGained(FocusEvent e) {
			log.debug( "SelectTextListener:focusGained:begin" );
			JTextField txtFld = (JTextField)e.getSource();
			txtFld.setSelectionStart(0);
			txtFld.setSelectionEnd( txtFld.getText().length() );
		}

		public void focusLost(FocusEvent e) {
		}
	}
	
	class SelectPredefinedKernelListener implements ListSelectionListener {
		
		public SelectPredefinedKernelListener() {
		}

		public void valueChanged(ListSelectionEvent evt) {
			// A cleared selection gives index -1, so there is nothing to load.
			if (((JList)evt.getSource()).getSelectedIndex() < 0) return;
			Kernel krnlThis = KernelChooser.this.getKernel( ((JList)evt.getSource()).getModel().getElementAt( ((JList)evt.getSource()).getSelectedIndex() ) );
		
			// Writes the preset's size into the fields so that the resize handler run next
			// rebuilds the grid, which it does only if the size differs.
			KernelChooser.this.txtfNumberOfRowsDownW2.setText( "" + krnlThis.getHeight() );
			KernelChooser.this.txtfNumberOfColumnsDownW2.setText( "" + krnlThis.getWidth() );
			
			(new ResizeKernelListener()).actionPerformed( new ActionEvent(evt.getSource(), 1, evt.toString()) );
		
			// The returned array is in the same row-major order as the cells, so index i lines up.
			float[] elements = krnlThis.getKernelData(null);
			
			for (int i = -1; ++i < KernelChooser.this.arrayTxtfCellsDownE2.length; ) {
				// Values are cut, not rounded, to two decimals for display. For example, 1/9
				// becomes 11.11 after scaling, 11 as an int and 0.11 as shown, while -1 stays
				// -1.0.
				KernelChooser.this.arrayTxtfCellsDownE2[i].setText( "" + ((int)(elements[i] * 100f))/100f );
			}
		}
		
	}

	class ResizeKernelListener implements ActionListener {

		public ResizeKernelListener() {
		}

		public void actionPerformed(ActionEvent evt) {
			// Each size is parsed on its own. A non-integer or negative value restores both fields
			// to the current size, shows a message and leaves the grid unchanged. Zero is
			// accepted.
			int numberOfRows = 0;
			int numberOfColumns = 0;
			try {
				numberOfRows =
					Integer.parseInt( KernelChooser.this.txtfNumberOfRowsDownW2.getText().trim() );
				if (numberOfRows < 0) throw new NumberFormatException();
			} catch (NumberFormatException exp) {
				KernelChooser.this.txtfNumberOfRowsDownW2.setText( ""+KernelChooser.this.rows );
				KernelChooser.this.txtfNumberOfColumnsDownW2.setText( ""+KernelChooser.this.columns );
				JOptionPane.showMessageDialog(
						KernelChooser.this.root.getContentPane(),
						"Valores preenchidos erroneamente." );
				return;
			}
			try {
				numberOfColumns =
					Integer.parseInt( KernelChooser.this.txtfNumberOfColumnsDownW2.getText().trim() );
				if (numberOfColumns < 0) throw new NumberFormatException();
			} catch (NumberFormatException exp) {
				KernelChooser.this.txtfNumberOfRowsDownW2.setText( ""+KernelChooser.this.rows );
				KernelChooser.this.txtfNumberOfColumnsDownW2.setText( ""+KernelChooser.this.columns );
				JOptionPane.showMessageDialog(
						KernelChooser.this.root.getContentPane(),
						"Valores preenchidos erroneamente." );
				return;
			}
			
			// An unchanged size does nothing, so pressing Atualiza with the same size keeps the
			// typed values instead of rebuilding.
			if (numberOfRows != KernelChooser.this.rows
					|| numberOfColumns != KernelChooser.this.columns) {
				KernelChooser.this.setKernelCells(numberOfRows, numberOfColumns);
			}
		}
	}

	class ClearKernelListener implements ActionListener {

		public ClearKernelListener() {
		}

		public void actionPerformed(ActionEvent evt) {
			KernelChooser.this.clearCells();
		}
	}

	class CancelListener implements ActionListener {
		
		public CancelListener() {
		}

		public void actionPerformed(ActionEvent evt) {
			// Hides the dialog without setting krnlRetVal, then drops every ChangeListener, so a
			// later showKernelChooser call must register its listener again.
			KernelChooser.this.root.setVisible(false);
			Object[] oArray = KernelChooser.this.listenerList.getListeners( ChangeListener.class );
			for (int i = -1; ++i < oArray.length; ) {
				KernelChooser.this.listenerList.remove( ChangeListener.class, (ChangeListener)oArray[i] );
			}
		}
	}
	
	class ReturnKernelListener implements ActionListener {

		public ReturnKernelListener() {
		}

		public void actionPerformed(ActionEvent evt) {
			float[] celValues = null;
			// A non-numeric cell shows a message and keeps the dialog open.
			try {
				celValues = KernelChooser.this.getCellsValues();
			} catch (NumberFormatException exp) {
				JOptionPane.showMessageDialog(
					KernelChooser.this.root.getContentPane(),
					"\u00c9 necess\u00e1rio preencher todos as posi\u00e7\u00f5es com n\u00fameros." );
				return;
			}
			KernelChooser.this.krnlRetVal = new Kernel(
				KernelChooser.this.columns,
				KernelChooser.this.rows,
				celValues );
			// Hiding a modal dialog ends the blocking setVisible in createKernelChooser, which
			// then returns the kernel just stored.
			KernelChooser.this.root.setVisible(false);
			
			// No change event is sent here. The listeners are dropped just as Cancel drops them.
			Object[] oArray = KernelChooser.this.listenerList.getListeners( ChangeListener.class );
			for (int i = -1; ++i < oArray.length; ) {
				KernelChooser.this.listenerList.remove( ChangeListener.class, (ChangeListener)oArray[i] );
			}
		}		
	}

	class GenerateChangeEventListener implements ActionListener, ListSelectionListener {
		
		/**
		 * One event object, with the chooser as its source, is reused for every notification.
		 */
		private ChangeEvent chng = null;
		
		public GenerateChangeEventListener() {
			this.chng = new ChangeEvent( KernelChooser.this );
		}

		public void actionPerformed(ActionEvent evt) {
			// From the Atualiza button, the event is sent only when every cell parses.
			try {
				KernelChooser.this.getCellsValues();
			} catch (NumberFormatException exp) {
				return;
			}
			KernelChooser.this.fireChangePerformed( this.chng );
		}
		
		public void valueChanged(ListSelectionEvent evt) {
			// List selections notify without checking the cells, which the preset listener has
			// just filled.
			KernelChooser.this.fireChangePerformed( this.chng );
		}
		
	}
}
