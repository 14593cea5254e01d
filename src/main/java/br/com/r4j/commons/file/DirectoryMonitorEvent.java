/*
 * Carries the result of one directory scan as an event: the constructor takes four lists of
 * removed, new, changed and all files, and each getter returns its list as it was stored.
 */
package br.com.r4j.commons.file;

import java.util.EventObject;
import java.util.List;

/**
 * Evento de monitoramento de diretorios.
 * Lista os arquivos novos e alterados encontrados, os removidos, bem como todos os arquivos.
 *
 */
public class DirectoryMonitorEvent extends EventObject
{
    /**
     * Lists are kept by reference, so a null stays null and later changes to a passed list show
     * through the getters.
     */
    private List listRemovedFiles = null;
    private List listNewFiles = null;
    private List listChangedFiles = null;
    private List listAllFiles = null;
    
	public DirectoryMonitorEvent(Object source, List listRemovedFiles, List listNewFiles, List listChangedFiles, List listAllFiles)
    {
        // EventObject throws IllegalArgumentException when source is null.
        super(source);
        this.listRemovedFiles = listRemovedFiles;
        this.listNewFiles = listNewFiles;
        this.listChangedFiles = listChangedFiles;
        this.listAllFiles = listAllFiles;
    }
	
	public List getRemovedFilesPaths()     {     return this.listRemovedFiles;     }
	public List getNewFilesPaths()         {     return this.listNewFiles;         }
	public List getChangedFilesPaths()     {     return this.listChangedFiles;     }
	public List getAllFilesPaths()         {     return this.listAllFiles;         }
}
