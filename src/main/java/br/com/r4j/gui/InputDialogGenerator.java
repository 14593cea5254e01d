/*
 * Builds a Swing form dialog from fields registered by id, shows it, and turns what the user typed
 * or picked into typed values that can be read by id. The add methods record each field's label,
 * type, default and null rule in maps keyed by id, and the id list keeps their order. buildDialog
 * later walks that list, asks getInputComponent for one widget per field, and lays out label,
 * widget and error label in a row. Pressing OK runs convertValues, which validates every field,
 * shows messages beside bad ones and fills the value map that getValue reads. getInput shows the
 * dialog modally and reports whether OK succeeded; showInputDialog shows it non-modally and
 * notifies one ChangeListener on OK and on Update.
 */
package br.com.r4j.gui;

import br.com.r4j.commons.util.LabelValuePair;
import br.com.r4j.gui.swing.JEscDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * InputDialogGenerator.java<br>
 * 
 * Classe para criar "input dialogs" ou diálogos de
 * input.
 */
public class InputDialogGenerator {

	private static Log log = LogFactory.getLog(br.com.r4j.gui.InputDialogGenerator.class.getName());

	//
	// Tipos possíveis de inputs
	//
	public static final int
			STRING_prim = 1,  	
			INTEGER_prim = 2,
			NEW_FILE_PATH_prim = 3, 	
			OPEN_FILE_PATH_prim = 4, 	
			COMBOBOX_PATH_prim = 5,   	
			BOOLEAN_prim = 6,
			MULTI_STRINGS_prim = 7,
			FLOAT_prim = 8,
			DOUBLE_prim = 9,
			PASSWORD_prim = 10;

	/**
	 * The int constants serve as switch case labels, which must be compile-time constants; these
	 * Integer wrappers are what addField stores in the type map, and getInputComponent and
	 * convertValue unwrap them back to the matching int.
	 */
	public static final Integer 
			STRING = new Integer( STRING_prim ),
			PASSWORD = new Integer( PASSWORD_prim ),
			INTEGER = new Integer( INTEGER_prim ),
			NEW_FILE_PATH = new Integer( NEW_FILE_PATH_prim ),
			OPEN_FILE_PATH = new Integer( OPEN_FILE_PATH_prim ),
			COMBOBOX_PATH = new Integer( COMBOBOX_PATH_prim ),
			BOOLEAN = new Integer( BOOLEAN_prim ),
			MULTI_STRINGS = new Integer( MULTI_STRINGS_prim),
			FLOAT = new Integer( FLOAT_prim),
			DOUBLE = new Integer( DOUBLE_prim);

	private String strTitle = "";

	//
	// Lista de listas de paramentros; mantida para facilitar inclusão
	// de parâmetros; deve ser sincronizada
	//
	private List listId; 						//strId
	/**
	 * Together with listId, these maps hold one entry per field id: listId gives display and
	 * conversion order, and the maps give the settings. Adding an id twice appends it twice to
	 * listId while the maps keep only the last settings, so its row is built twice and only the
	 * second widget stays in mapId2Component.
	 */
	private HashMap mapId2Label; 				//strLabel
	private HashMap mapId2Type; 				//Integer
	private HashMap mapId2DefaultValue; 		//Object
	private HashMap mapId2CanBeNull; 			//Boolean
	/**
	 * Optional column count per id, filled only by setFieldLength; only text, path and password
	 * widgets use it, and ids without an entry keep the widget's default width.
	 */
	private HashMap mapId2Size;

	/**
	 * buildDialog replaces these per id on every build, so convertValue always reads the widgets
	 * and error labels of the latest build.
	 */
	private HashMap mapId2Component; 			//JComponent
	private HashMap mapId2ErrorLabel; 			//JLabel
	/**
	 * Filled only by convertValue. getValue returns null for a field until OK or Update converts
	 * it, and a failed numeric conversion leaves any earlier value in place.
	 */
	private HashMap mapId2Value; 				//Object

	/**
	 * Value and label lists for combo fields, stored by addComboField and read in parallel when
	 * the combo is built.
	 */
	private HashMap mapId2OptionsValue; 		//List
	private HashMap mapId2OptionsLabel; 		//List
	/**
	 * For multi-string fields, holds the list model created by getInputComponent, so convertValue
	 * can read the entries without searching through the panel.
	 */
	private HashMap mapId2KeyObject;			//DefaultComboBoxModel

	/**
	 * Set true only by OKListener after every field converts; getInput resets it before showing
	 * and returns it.
	 */
	private boolean bOK = false;

	private JEscDialog diag = null;

	private Component root = null;

	private JButton btnOK = null;
	private JButton btnUpdate = null;
	private JButton btnCancel = null;

	private GUIStyleManager styleManager = null;

	private EventListenerList listenerList = null;
	
	/**
	 * buildDialog rebuilds the content only while this is true; the constructor and addField set
	 * it.
	 */
	private boolean bChanged;

	public InputDialogGenerator(Component c) {
		strTitle = "";
		listId = new ArrayList();
		mapId2Label = new HashMap();
		mapId2Type = new HashMap();
		mapId2DefaultValue = new HashMap();
		mapId2CanBeNull = new HashMap();
		mapId2Size = new HashMap();
		mapId2Component = new HashMap();
		mapId2ErrorLabel = new HashMap();
		mapId2Value = new HashMap();
		mapId2OptionsValue = new HashMap();
		mapId2OptionsLabel = new HashMap();
		mapId2KeyObject = new HashMap();
		bOK = false;
		diag = null;
		btnUpdate = null;

		listenerList = new EventListenerList();
		bChanged = true;

		root = c;
		// Picks the owner of the dialog: a Dialog or Frame is used directly, and any other
		// component is mapped to its frame by GUIFactory. The dialog is created modal.
		if( c instanceof Dialog )
			diag = new JEscDialog( (Dialog)root, true );
		else if( c instanceof Frame )
			diag = new JEscDialog( (Frame)root, true );
		else
			diag = new JEscDialog( GUIFactory.getFrameForComponent( c ), true );
	}

	public void setTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	/**
	 * Each add method boxes its default and delegates to addField with the matching type constant;
	 * it must be called before getInput or showInputDialog for the field to appear.
	 */
	public void addStringField( String strId, String strLabel, String strDefaultValue, boolean bCanBeNull ) {
		addField( strId, strLabel, strDefaultValue, bCanBeNull, STRING );
	}

	public void addPasswordField( String strId, String strLabel, String strDefaultValue, boolean bCanBeNull ) {
		addField( strId, strLabel, strDefaultValue, bCanBeNull, PASSWORD );
	}

	public void addIntegerField( String strId, String strLabel, int defaultValue, boolean bCanBeNull ) {
		addField( strId, strLabel, new Integer( defaultValue ), bCanBeNull, INTEGER );
	}

	public void addFloatField( String strId, String strLabel, float defaultValue, boolean bCanBeNull ) {
		addField( strId, strLabel, new Float( defaultValue ), bCanBeNull, FLOAT );
	}

	public void addDoubleField( String strId, String strLabel, double defaultValue, boolean bCanBeNull ) {
		addField( strId, strLabel, new Double( defaultValue ), bCanBeNull, DOUBLE );
	}

	public void addBooleanField( String strId, String strLabel, boolean defaultValue, boolean bCanBeNull ) {
		addField( strId, strLabel, new Boolean( defaultValue ), bCanBeNull, BOOLEAN );
	}

	public void addOpenFilePathField( String strId, String strLabel, String strDefaultValue, boolean bCanBeNull ) {
		addField( strId, strLabel, strDefaultValue, bCanBeNull, OPEN_FILE_PATH );
	}

	public void addNewFilePathField( String strId, String strLabel, String strDefaultValue, boolean bCanBeNull ) {
		addField( strId, strLabel, strDefaultValue, bCanBeNull, NEW_FILE_PATH );
	}

	public void addMultiStringsField( String strId, String strLabel, List listDefaultValues, boolean bCanBeNull ) {
		addField( strId, strLabel, listDefaultValues, bCanBeNull, MULTI_STRINGS );
	}

	public void addComboField( String strId, String strLabel, List listValue, List listLabel,
			Object oDefault, boolean bCanBeNull  ) {
		// Combo fields need both lists. A combo registered through addField alone has no lists,
		// and building the dialog then fails with a NullPointerException. The label list must be
		// at least as long as the value list.
		addField( strId, strLabel, oDefault, bCanBeNull, COMBOBOX_PATH );
		mapId2OptionsValue.put( strId, listValue );
		mapId2OptionsLabel.put( strId, listLabel );
	}

	/**
	 * Adiciona um campo do tipo informado.
	 */
	public void addField( String strId, String strLabel, Object oDefaultValue, boolean bCanBeNull, Integer type ) {
		listId.add( strId );
		mapId2Label.put( strId, strLabel );
		mapId2Type.put( strId, type );
		mapId2DefaultValue.put( strId, oDefaultValue );
		mapId2CanBeNull.put( strId, new Boolean( bCanBeNull ) );
		
		// Marks the layout stale so the next build includes the new field.
		bChanged = true;
	}

	/**
	 * Takes effect at the next build because buildDialog reads the size map each time; it does not
	 * set bChanged itself.
	 */
	public void setFieldLength( String strId, int length ) {
		mapId2Size.put( strId, new Integer( length ) );
	}		

	/**
	 * Returns true only if OK was pressed and every field converted; Cancel leaves it false.
	 * Afterwards getValue gives the converted values.
	 */
	public boolean getInput() {
		//
		// montar diálogo
		//
		buildDialog();

		//
		// associar listeners
		//
		btnOK.addActionListener( new OKListener() );
		// buildDialog creates the buttons anew, so these listeners attach to fresh buttons and
		// don't pile up across calls.
		btnCancel.addActionListener( new CancelListener() );
		// In modal use the Update button is hidden; values are read only after OK.
		btnUpdate.setVisible( false );
		
		//
		// exibir diálogo (modal)
		//
		bOK = false;
		diag.setModal( true );
		diag.pack();
		GUIFactory.centerDialog( diag );
		// On a modal dialog, show blocks until OK or Cancel hides it, so the steps below run only
		// after the user closes it.
		diag.show();
		diag.setModal( false );

		//
		// informar se o usuário apertou OK ou cancel
		//

		destroyDialog();

		// The widgets are already removed here, but OKListener copied the values into mapId2Value
		// first, so getValue still works.
		return bOK;
	}

	public JEscDialog getDialog() {
		return diag;
	}

	/**
	 * showInputDialog - Exibe a tela de input a atualiza os valores sobre
	 * qualquer tipo de alteração.
	 * @param chngList Listener dos ChangeEvents gerados do InputDialogGenerator
	 */
	public void showInputDialog( ChangeListener chngList ) {
		//
		// montar diálogo
		//
		buildDialog();

		//
		// associar listeners
		//
		btnOK.addActionListener( new OKListener() );
		btnCancel.addActionListener( new CancelListener() );
		btnUpdate.setVisible( true );
		
		// Update converts all fields and notifies the listener even when some fields fail.
		btnUpdate.addActionListener( new GenerateChangeEventListener() );
		
		//
		// Remove all ChangeListeners and set it again
		//
		Object[] oArray = listenerList.getListeners( ChangeListener.class );
		// Removes every earlier ChangeListener, so each call leaves only chngList registered.
		for( int i=0; i < oArray.length; i++ ) {
			listenerList.remove( ChangeListener.class, (ChangeListener)oArray[ i ] );
		}
		
		listenerList.add( ChangeListener.class, chngList );		

		//
		// exibir diálogo (non-modal)
		//
		btnUpdate.setVisible( true );
		diag.setModal( false );
		diag.pack();
		GUIFactory.centerDialog( diag );
		// Non-modal: this returns at once and the widgets stay in the dialog; the listener reads
		// fresh values through getValue after each OK or Update.
		diag.setVisible( true );
	}
	
	/**
	 * getValue - Returns the value related to the field.
	 * @param strId String The id defined on the add methods.
	 * @return Object 
	 */
	public Object getValue( String strId ) {
		// Returns null for unknown ids and unconverted fields. A multi-string field gives an
		// ArrayList of its entries, and a combo gives the selected value, not its label.
		return mapId2Value.get( strId );
	}
	
	/**
	 * setStyleManager.
	 * @param aStyleMan GUIStyleManager
	 */
	public void setStyleManager( GUIStyleManager aStyleMan ) {
		styleManager = aStyleMan;
	}

	/**
	 * Monta diálogo de input, conforme parâmetros informados
	 */
	private void buildDialog() {
		if( !bChanged )
			return;
		
		// 
		// número de colunas
		// 
		int columns = 3;
		
		//
		// entrar dialog no estilo LAF atual
		//
		diag.setStyleManager(styleManager);

		// Clears the previous build before the rows are added again.
		JComponent contentPane = (JComponent)(diag.getContentPane());
		contentPane.removeAll();

		// título
		JLabel lblTitle = new JLabel();
		lblTitle.setText( strTitle );

		GridBagLayout gb = null;
		GridBagConstraints gbc = null;

		gb = new GridBagLayout();
		gbc = new GridBagConstraints();
		contentPane.setLayout( gb );

		// gbc is reused for every later cell and these insets and weighty are never reset, so all
		// rows and buttons share them.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth = columns;	// 3 colunas
		gb.setConstraints( lblTitle, gbc );
		contentPane.add( lblTitle );

		gbc.gridwidth = 1;
		// Field rows start at 1, under the title. With two fields they take rows 1 and 2, and the
		// buttons go on row 3.
		int rowCount = 1;
		Iterator itListIds = listId.iterator();
		while( itListIds.hasNext() ) {
			String strId = (String)(itListIds.next());
			String strLabel = (String)(mapId2Label.get( strId ));
			Integer intType = (Integer)(mapId2Type.get( strId ));
			Object oDefault = mapId2DefaultValue.get( strId );
			Boolean bCanBeNull = (Boolean)(mapId2CanBeNull.get( strId ));
			Integer intSize = (Integer)(mapId2Size.get( strId ));

			JLabel lblLabel = new JLabel();
			lblLabel.setText( strLabel );

			JComponent compValue = getInputComponent( strId, intType, oDefault, intSize );

			JLabel lblError = new JLabel();
			lblError.setText("");
			lblError.setForeground(Color.red);

			//
			// colocar no layout
			//
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 0;
			gbc.gridy = rowCount;
			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.VERTICAL;
			gb.setConstraints( lblLabel, gbc );
			contentPane.add( lblLabel );

			gbc.anchor = GridBagConstraints.EAST;
			gbc.gridx = 1;
			gbc.gridy = rowCount;
			// Only the widget column gets horizontal weight, so extra width goes to the inputs.
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gb.setConstraints( compValue, gbc );
			contentPane.add( compValue );

			gbc.anchor = GridBagConstraints.EAST;
			gbc.gridx = 2;
			gbc.gridy = rowCount;
			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.VERTICAL;
			gb.setConstraints( lblError, gbc );
			contentPane.add( lblError );

			//
			// Guardar os componentes deste labels/components para recuperar seus
			// valores na hora de clicar em OK
			//
			mapId2Component.put( strId, compValue );
			mapId2ErrorLabel.put( strId, lblError );

			rowCount ++;
		}

		// intanciar botoes
		btnOK = new JButton();
		btnUpdate = new JButton();
		btnCancel = new JButton();

		// setar textos
		btnOK.setText("OK");
		btnUpdate.setText("Update");
		btnCancel.setText("Cancel");

		// montar o layout
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = rowCount;
		gbc.gridwidth = 1;
		// The weights 0.4, 0.3 and 0.3 split extra width among the three button cells.
		gbc.weightx = 0.40f;
		gb.setConstraints(btnOK, gbc);
		contentPane.add(btnOK);

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 1;
		gbc.gridy = rowCount;
		gbc.gridwidth = 1;
		gbc.weightx = 0.30f;
		gb.setConstraints(btnUpdate, gbc);
		contentPane.add(btnUpdate);

		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 2;
		gbc.gridy = rowCount;
		gbc.gridwidth = 1;
		gbc.weightx = 0.30f;
		gb.setConstraints(btnCancel, gbc);
		contentPane.add(btnCancel);
	}

	/**
	 * destroyDialog
	 */
	private void destroyDialog() {
		// destruir diálogo que vai ser reutilizado
		JComponent contentPane = (JComponent)(diag.getContentPane());
		// Only the components leave the dialog; the maps keep their references and values.
		contentPane.removeAll();
	}

	/**
	 * Returns one widget per field type, and unknown type values fall to a plain text field. For
	 * path types it returns a panel whose first child is the text field, which convertValue
	 * depends on.
	 */
	private JComponent getInputComponent( String strId, Integer intType, Object oDefault, Integer intSize ) {
		switch( intType.intValue() ) {
			case NEW_FILE_PATH_prim: //new path
			case OPEN_FILE_PATH_prim:
				JPanel pnl = new JPanel();
				pnl.setLayout( new BorderLayout() );

				JTextField txtFld = new JTextField();
				if( oDefault != null )
					txtFld.setText( oDefault.toString() );

				if( intSize != null )
					txtFld.setColumns( intSize.intValue() );

				// The text field must be the first child: convertValue fetches it as
				// getComponent(0).
				pnl.add( txtFld, BorderLayout.CENTER );

				JButton btn = new JButton();
				btn.setText( "browse ..." );
				pnl.add( btn, BorderLayout.EAST );

				//
				// colocar listener para que o botão abra um dialog de procura de
				// pastas
				//
				if( intType.intValue() == NEW_FILE_PATH_prim ) //new path
					btn.addActionListener( new FilePathChooserListener( txtFld, "salvar" ) );
				else
					btn.addActionListener( new FilePathChooserListener( txtFld, "abrir" ) );

				return pnl;

			case BOOLEAN_prim:
				JCheckBox checkFld = new JCheckBox();
				if( oDefault != null )
					checkFld.setSelected( ((Boolean)oDefault).booleanValue() );

				return checkFld;

			case COMBOBOX_PATH_prim:
				JComboBox cmbOptions = new JComboBox();
				List listValue = (List)(mapId2OptionsValue.get( strId ));
				List listLabel = (List)(mapId2OptionsLabel.get( strId ));

				// Values and labels advance together and the value list drives the loop. A shorter
				// label list throws NoSuchElementException, and extra labels are ignored.
				Iterator itValues = listValue.iterator();
				Iterator itLabels = listLabel.iterator();
				int countItems = 0;

				while( itValues.hasNext() ) {
					Object oValue = itValues.next();
					String strLabel = (String)(itLabels.next());

					LabelValuePair pair = new LabelValuePair( strLabel, oValue );
					cmbOptions.addItem( pair );
					
					// The default is matched by equals against the values, not the labels. If
					// several values match, the last one stays selected; with no match, the first
					// item stays selected, because the model selects the first element added.
					if( oDefault != null && oDefault.equals( oValue ) ) {
						cmbOptions.setSelectedItem( pair );
					}
				}

				return cmbOptions;

			case MULTI_STRINGS_prim:
				pnl = new JPanel();

				GridBagLayout gb = new GridBagLayout();
				GridBagConstraints gbc = new GridBagConstraints();
				pnl.setLayout( gb );

				gbc.fill = GridBagConstraints.NONE;
				gbc.insets = new Insets(1, 1, 1, 1);
				gbc.anchor = GridBagConstraints.NORTH;

				final JTextField txtFldAdd = new JTextField();

				JButton btnAdd = new JButton("Adicionar");
				JButton btnRemove = new JButton("Remover");

				final DefaultComboBoxModel listModel = new DefaultComboBoxModel();
				// Stored by id so convertValue can read the entries later.
				mapId2KeyObject.put( strId, listModel );
				JList lstSwingUsedFilters = new JList( listModel );
				lstSwingUsedFilters.setVisibleRowCount( 5 );

				btnAdd.addActionListener( new AddToListActionListener( txtFldAdd, lstSwingUsedFilters, listModel ) );
				btnRemove.addActionListener( new RemoveFromListActionListener( lstSwingUsedFilters, listModel ) );
				// Default elements must be Strings, or the cast fails while the dialog is built.
				if( oDefault != null ) {
					List listDefaults = (List)oDefault;
					Iterator itDefaults = listDefaults.iterator();
					while( itDefaults.hasNext() ) {
						String strDefaults = (String)(itDefaults.next());
						listModel.addElement( strDefaults );
					}
				}

				//
				// txtFld
				//
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 0.0f;
				gbc.weighty = 0.0f;
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;

				gb.setConstraints( txtFldAdd, gbc );
				pnl.add( txtFldAdd );

				//
				// lstSwingUsedFilters
				//
				gbc.fill = GridBagConstraints.BOTH;
				gbc.weightx = 0.0f;
				gbc.weighty = 0.0f;
				gbc.gridx = 1;
				gbc.gridy = 0;
				gbc.gridwidth = 1;
				gbc.gridheight = 3;

				gb.setConstraints( lstSwingUsedFilters, gbc );
				pnl.add( lstSwingUsedFilters );

				//
				// btnAdd
				//
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 0.0f;
				gbc.weighty = 0.0f;
				gbc.gridx = 0;
				gbc.gridy = 1;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;

				gb.setConstraints( btnAdd, gbc );
				pnl.add( btnAdd );

				//
				// btnRemove
				//
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 0.0f;
				gbc.weighty = 0.0f;
				gbc.gridx = 0;
				gbc.gridy = 2;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;

				gb.setConstraints( btnRemove, gbc );
				pnl.add( btnRemove );

				return pnl;

			case PASSWORD_prim:
				JPasswordField jpwd = new JPasswordField();
				if( oDefault != null )
					jpwd.setText( oDefault.toString() );
				if( intSize != null )
					jpwd.setColumns( intSize.intValue() );
				return jpwd;
				
			// Strings, numbers and unknown types share a plain text field; numbers are parsed only
			// at conversion.
			case STRING_prim:
			case INTEGER_prim:
			case FLOAT_prim:
			case DOUBLE_prim:
			default:
				txtFld = new JTextField();
				if( oDefault != null )
					txtFld.setText( oDefault.toString() );
					
				if( intSize != null )
					txtFld.setColumns( intSize.intValue() );

				return txtFld;
		}
	}

	/**
	 * convertValues - converte os valores de todos os campos.
	 *
	 * @return boolean true se algum campo tem problema
	 */
	private boolean convertValues() {
		// Returns true if any field failed. The |= keeps converting after a failure, so every
		// field gets its value and error text refreshed.
		boolean bThereIsAProblem = false; //valores não tem erro

		Iterator itListIds = listId.iterator();
		while( itListIds.hasNext() ) {
			String strId = (String)(itListIds.next());
			log.debug("OKListener::actionPerformed:strId = " + strId );
			Integer intType = (Integer)(mapId2Type.get( strId ));
			Boolean bCanBeNull = (Boolean)(mapId2CanBeNull.get( strId ));
			JComponent comp = (JComponent)(mapId2Component.get( strId ));
			JLabel lbl = (JLabel)(mapId2ErrorLabel.get( strId ));

			bThereIsAProblem |= convertValue( strId, comp, intType, bCanBeNull, lbl );
			// Revalidates so a changed message gets laid out.
			lbl.revalidate();
		}

		return bThereIsAProblem;
	}

	/**
	 * Converte um parametro passado como JComponent e suas características dadas nos parametros
	 * anteriores e guarda o valor no mapId2Value.
	 */
	private boolean convertValue(
			String strId,
			JComponent comp,
			Integer intType,
			Boolean bCanBeNull,
			JLabel lblError) {
		// Returns true on error and false on success. Along the way it stores the value in
		// mapId2Value and sets or clears the error text. The outer catch turns any other
		// exception, such as a widget of a class the type doesn't expect, into a generic message
		// and true.
		try {
			switch( intType.intValue() ) {
			case NEW_FILE_PATH_prim: //new path
			case OPEN_FILE_PATH_prim:
				JPanel pnl = (JPanel)comp;
				// Index 0 is the text field that getInputComponent added first to the panel.
				JTextField txtFld = (JTextField)(pnl.getComponent( 0 ));
				String strValue = txtFld.getText();

				// An empty path is rejected only when nulls are not allowed; otherwise the empty
				// text itself is stored, not null.
				if( (strValue == null) || strValue.equals("") ) {
					if( !bCanBeNull.booleanValue() ) {
						lblError.setText("não pode ser null!");
						log.debug("convertValue:lblError.getText() = " + lblError.getText());
						mapId2Value.put( strId, null );
						return true;
					} else {
						lblError.setText("");
					}
				} else {
					lblError.setText("");
				}

				mapId2Value.put( strId, strValue );

				break;

			case BOOLEAN_prim:
				JCheckBox chk = (JCheckBox)comp;
				// Stores the checkbox state; there is no text to validate.
				boolean bSelected = chk.isSelected();
				log.debug( "bSelected = " + bSelected );

				//
				// usar valor
				//
				try {
					mapId2Value.put( strId, new Boolean( bSelected ) );
				} catch( Exception ex ) {
					log.debug("convertValue:error", ex);

					lblError.setText("tem que ser um valor numérico!");
					log.debug( "convertValue:lblError.getText() = " + lblError.getText() );

					return true;
				}

				break;

			case COMBOBOX_PATH_prim:
				JComboBox cmb = (JComboBox)comp;
				LabelValuePair lbl = (LabelValuePair)(cmb.getSelectedItem());
				// A null selection happens only when the combo has no items; otherwise the
				// selected pair's value is stored.
				if( lbl == null ) {
					lblError.setText("não pode ser null!");
					mapId2Value.put( strId, null );
					return true;
				} else {
					lblError.setText("");
					mapId2Value.put( strId, lbl.getValue() );
				}
				break;

			case MULTI_STRINGS_prim:
				DefaultComboBoxModel listModel = (DefaultComboBoxModel)(mapId2KeyObject.get( strId ));
				// An empty list is rejected only when nulls are not allowed; otherwise an empty
				// ArrayList is stored, not null. Entries are copied, so later edits in the dialog
				// don't change a list already returned.
				if( ( listModel.getSize() == 0) && (!bCanBeNull.booleanValue()) ) {
					lblError.setText("não pode ser vazio!");
					log.debug( "convertValue:lblError.getText() = " + lblError.getText() );
					mapId2Value.put( strId, null );
					return true;
				} else {
					ArrayList listValues = new ArrayList( listModel.getSize()+1 );
					for( int i=0; i < listModel.getSize(); i++ ) {
						listValues.add( listModel.getElementAt( i ) );
					}
					lblError.setText("");
					mapId2Value.put( strId, listValues );
				}
				break;

			case INTEGER_prim:
				txtFld = (JTextField)comp;
				strValue = txtFld.getText();

				// Empty text with nulls allowed stores 0, not null. For example "42" gives 42,
				// while "4.2" or "abc" throws NumberFormatException, which shows the message and
				// returns true.
				if( (strValue == null) || strValue.equals("") ) {
					if( !bCanBeNull.booleanValue() ) {
						lblError.setText("não pode ser null!");
						log.debug( "convertValue:lblError.getText() = " + lblError.getText() );
						mapId2Value.put( strId, null );
						return true;
					}
				}

				try {
					if( (strValue == null) || strValue.equals("") ) {
						mapId2Value.put( strId, new Integer( 0 ) );
					} else {
						mapId2Value.put( strId, new Integer( strValue ) );
					}
					lblError.setText("");
				} catch( Exception e ) {
					log.debug("convertValue:error", e);
					lblError.setText("tem que ser um valor numérico!");
					log.debug( "convertValue:lblError.getText() = " + lblError.getText() );

					return true;
				}
				break;

			case FLOAT_prim:
				txtFld = (JTextField)comp;
				strValue = txtFld.getText();

				// Empty text with nulls allowed stores 0.0f. "2.5" gives 2.5f, and text that isn't
				// a number falls to the catch.
				if( (strValue == null) || strValue.equals("") ) {
					if( !bCanBeNull.booleanValue() ) {
						lblError.setText("não pode ser null!");
						log.debug("convertValue:lblError.getText() = " + lblError.getText());
						mapId2Value.put( strId, null );
						return true;
					}
				}

				try {
					if( (strValue == null) || strValue.equals("") ) {
						mapId2Value.put( strId, new Float( 0.0f ) );
					} else {
						mapId2Value.put( strId, new Float( strValue ) );
					}
					lblError.setText("");
				} catch( Exception e ) {
					log.debug("convertValue:error", e);
					lblError.setText("tem que ser um valor numérico!");
					log.debug("convertValue:lblError.getText() = " + lblError.getText());

					return true;
				}
				break;

			case DOUBLE_prim:
				txtFld = (JTextField)comp;
				strValue = txtFld.getText();

				// Same rules as the float case but with Double: empty text with nulls allowed
				// gives 0.0, and "1e3" gives 1000.0.
				if( (strValue == null) || strValue.equals("") ) {
					if( !bCanBeNull.booleanValue() ) {
						lblError.setText("não pode ser null!");
						log.debug("convertValue:lblError.getText() = " + lblError.getText());
						mapId2Value.put( strId, null );
						return true;
					}
				}

				try {
					if( (strValue == null) || strValue.equals("") ) {
						mapId2Value.put( strId, new Double( 0 ) );
					} else {
						mapId2Value.put( strId, new Double( strValue ) );
					}
					lblError.setText("");
				} catch( Exception e ) {
					log.debug("convertValue:error", e);
					lblError.setText("tem que ser um valor numérico!");
					log.debug("convertValue:lblError.getText() = " + lblError.getText());

					return true;
				}
				break;

			case STRING_prim:
			default:
				// PASSWORD lands here too. JPasswordField is a JTextField subclass, so the cast
				// and getText work on it. Empty text with nulls allowed stores the empty text.
				txtFld = (JTextField)comp;
				strValue = txtFld.getText();

				if( (strValue == null) || strValue.equals("") ) {
					if( !bCanBeNull.booleanValue() ) {
						lblError.setText("não pode ser null!");
						log.debug("convertValue:lblError.getText() = " + lblError.getText());
						mapId2Value.put( strId, null );
						return true;
					} else {
						lblError.setText("");
					}
				} else {
					lblError.setText("");
				}

				mapId2Value.put( strId, strValue );
			}
		} catch( Exception e ) {
			lblError.setText("ocorreu um erro processando este campo");
			log.error("convertValue:error", e);
			return true;
		}

		return false;
	}
	
	protected void fireChangePerformed( ChangeEvent chngEvt ) {
		// The array alternates class and listener. Walking i from length-2 down in steps of 2
		// visits each pair from last to first; with one listener the array has length 2 and the
		// loop runs once, at i=0.
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
        // those that are interested in this event
        for( int i = listeners.length-2; i>=0; i-=2 ) {
            if( listeners[i] == ChangeListener.class ) {
                ((ChangeListener)listeners[i+1]).stateChanged( chngEvt );
            }
        }
		
	}

	/**
	 * Converts every field. If all succeed, it sets bOK, notifies the listener and hides the
	 * dialog, which lets a modal getInput continue. If any fail, it keeps the dialog open and
	 * packs it so the error labels get room.
	 */
	class OKListener implements ActionListener {
		/**
		 * actionPerformed
		 *
		 * @param evt ActionEvent
		 */
		public void actionPerformed(ActionEvent evt) {
			boolean bThereIsAProblem = convertValues();
			log.debug("OKListener::actionPerformed:bThereIsAProblem = " + bThereIsAProblem);
			if( !bThereIsAProblem ) {
				bOK = true;
				fireChangePerformed( new ChangeEvent( InputDialogGenerator.this ) );
				diag.setVisible( false );
			} else {
				diag.pack();
			}
		}
	};

	/**
	 * responder pressionamento do botão cancelar
	 */
	class CancelListener implements ActionListener {
		/**
		 * actionPerformed
		 *
		 * @param evt ActionEvent
		 */
		public void actionPerformed(ActionEvent evt) {
			// Only hides the dialog: bOK stays false and no change event is fired.
			diag.setVisible( false );
		}
	};

	/**
	 * responder pressionamento do botão de procura
	 */
	class FilePathChooserListener implements ActionListener {
		private JTextField txtFld = null;
		private String strType = "";

		/**
		 * Construtor
		 *
		 * @param txtFld JTextField
		 */
		public FilePathChooserListener( JTextField txtFld, String strType ) {
			this.strType = strType;
			this.txtFld = txtFld;
		}

		/**
		 * actionPerformed
		 *
		 * @param evt ActionEvent
		 */
		public void actionPerformed(ActionEvent evt) {
			// Opens the chooser from the current text with root as parent; a null or empty result
			// leaves the field unchanged.
			FileChooserWindow chooser = new FileChooserWindow( txtFld.getText(), strType, root, false );
			String strFileName = chooser.getFileName();
			if( ( strFileName != null ) && !strFileName.equals( "" ) )
				txtFld.setText( strFileName );
		}
	};

	class AddToListActionListener implements ActionListener {
		private JTextField txtFldAdd = null;
		private DefaultComboBoxModel listModel = null;

		public AddToListActionListener( JTextField txtFldAdd, JList lstSwingUsedFilters,
				DefaultComboBoxModel listModel ) {
			this.txtFldAdd = txtFldAdd;
			this.listModel = listModel;
		}

		public void actionPerformed(ActionEvent evt) {
			String strText = txtFldAdd.getText();
			// Empty text is ignored and duplicates are accepted; the text field is not cleared
			// after adding.
			if( (strText != null) && !strText.equals("") ) {
				listModel.addElement( strText );
			}
		}
	}

	class RemoveFromListActionListener implements ActionListener {
		private DefaultComboBoxModel listModel = null;
		private JList lstSwingUsedFilters = null;

		public RemoveFromListActionListener( JList lstSwingUsedFilters, DefaultComboBoxModel listModel ) {
			this.listModel = listModel;
			this.lstSwingUsedFilters = lstSwingUsedFilters;
		}

		public void actionPerformed(ActionEvent evt) {
			// Removes only the index that getSelectedIndex reports, the lowest one selected; with
			// no selection it gets -1 and does nothing.
			if( lstSwingUsedFilters.getSelectedIndex() != -1 )
				listModel.removeElementAt( lstSwingUsedFilters.getSelectedIndex() );
		}
	}
	
	class GenerateChangeEventListener implements ActionListener, ListSelectionListener {
		
		/**
		 * One event, with the generator as source, is reused for every notification.
		 */
		private ChangeEvent chng = null;
		
		public GenerateChangeEventListener() {
			chng = new ChangeEvent( InputDialogGenerator.this );			
		}
				
		public void actionPerformed(ActionEvent evt) {
			// Fires even when conversion failed, so the listener may read null or earlier values
			// for the failing fields.
			boolean bThereIsAProblem = convertValues();
			log.debug("GenerateChangeEventListener::actionPerformed:" +
				"bThereIsAProblem = " + bThereIsAProblem );

			fireChangePerformed( chng );
		}
		
		/**
		 * Caso seja uma lista, um evento também deve ser disparado.
		 */
		public void valueChanged( ListSelectionEvent evt ) {
			// Fires the same event without converting, so the stored values are not refreshed
			// first.
			fireChangePerformed( chng );
		}
	}

}
