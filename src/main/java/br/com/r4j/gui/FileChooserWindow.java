/*
 * Wraps JFileChooser so a caller gets one chosen path from a modal open dialog whose title and
 * approve button both show the given text. The constructors differ only in the starting directory
 * and in whether a file filter is added. getFileName then shows the dialog again until a path is
 * accepted or the user cancels, and it can insist that the file already exists.
 */
package br.com.r4j.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

public class FileChooserWindow extends JFileChooser
{
    public static final String abrir = "abrir";
    public static final String salvar = "salvar";
    private String tipoEscolhido;
    private File arquivo = null;
    private Component pai;
    private boolean verifyName;

    public FileChooserWindow(String tipo, Component pai, boolean verifyName)
    {
        this(tipo, pai, new FileFilters(" "), verifyName);
    }

    public FileChooserWindow(String initialPath, String tipo, Component pai, boolean verifyName) {
        // Passing null as the filter means no choosable filter is added.
        this(initialPath, tipo, pai, null, verifyName);
    }
    
    public FileChooserWindow(String tipo, Component pai, FileFilter filtro, boolean verifyName)
    {
        super(FileSystemView.getFileSystemView());
        this.pai = pai;
        tipoEscolhido = tipo;
        setDialogTitle(tipoEscolhido);
        setApproveButtonText(tipoEscolhido);
        if (filtro != null)
            addChoosableFileFilter(filtro);
            
        this.verifyName = verifyName;
    }

    public FileChooserWindow(String initialPath, String tipo, Component pai, FileFilter filtro, boolean verifyName) {
        // The dialog opens in initialPath instead of the default directory.
        super(initialPath, FileSystemView.getFileSystemView());
        this.pai = pai;
        tipoEscolhido = tipo;
        setDialogTitle(tipoEscolhido);
        setApproveButtonText(tipoEscolhido);
        if (filtro != null)
            addChoosableFileFilter(filtro);
        
        this.verifyName = verifyName;
    }

    /**
     * Returns the selected path, or null when the dialog ends with CANCEL_OPTION.
     */
    public String getFileName()
    {
        File arquivo = null;
        int estado = 0;
        String caminho = null;

        do
        {
            estado = showOpenDialog(pai);
            arquivo = getSelectedFile();
            // An approval without a selected file falls through, and the loop shows the dialog
            // again.
            if(arquivo != null && arquivo.getName() != null && estado == JFileChooser.APPROVE_OPTION) {
                caminho = arquivo.getPath();
                if(verifyName && !(arquivo.exists())) {
                    JOptionPane.showMessageDialog(this, "O arquivo não existe!");
                    caminho = null;
                    // In a do-while, continue jumps to the condition; estado is still
                    // APPROVE_OPTION there, so the dialog reopens after the message.
                    continue;
                }
                else
                    break;
            }
        }
        while(estado != JFileChooser.CANCEL_OPTION);

        return caminho;
    }
} //class FileChooserWindow
