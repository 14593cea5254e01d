/*
 * Polls a set of directories on its own thread and tells listeners which files appeared,
 * disappeared or got a new modification time. startMonitor starts a thread that runs run(): a
 * first pass reports every file found as new and fills mapAllFilesOld. After that, at each
 * interval, searchDirectories builds a fresh path-to-timestamp snapshot, compares it with the
 * previous one and swaps it in. The mapDir2ArrayFiles object is the lock for the directories, the
 * snapshot and the settings, so configuration calls from other threads wait while a scan runs.
 */
package br.com.r4j.commons.file;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DirectoriesMonitor implements java.lang.Runnable {
  private final static Log
  					log =
                      LogFactory.getLog(
                        			DirectoriesMonitor.class.getName()
                      );

	/**
	 * Stores registrations as pairs of class and listener; both fire methods walk it and act only
	 * on entries under the DirectoryMonitorListener key.
	 */
	protected EventListenerList listenerList = new EventListenerList();
  private HashSet setDirs = new HashSet(); // <File>
  /** {chave: diretório File-objeto, valor: File[] da lista de arquivos deste diretório} */
	private HashMap mapDir2ArrayFiles = new HashMap(); // <File, (File[]) arquivos do dir correspondente>

  /** {chave: canonical path, valor: prop updt (long)} */
	private TreeMap mapAllFilesOld = new TreeMap();  // todos files, ordenado por canonical path
  /**
   * Null until run starts and replaces it with FileSystem.clsFileAcceptor; from then on
   * addDir2Monitor also lists through it.
   */
  private FileFilter flFilter = null;
  private boolean bLookInSudirs = false;
	private boolean bIsActive = false;
  private boolean bIsDaemon = false;
  private boolean bNeedWriteAccess = false;
	/**
	 * Milliseconds the monitor thread sleeps before each scan.
	 */
	private long monitorInterval = 1000;
  private Thread myThread = null;
  private DirectoryAccessorController dirMonAccessorCtrl = null;

  /** @param bDaemon true or false */
  public void setDaemon(boolean bDaemon) {
    bIsDaemon = bDaemon;
  }
  /** set this to true if you want just files that can be accessed for writing
   *  or false otherwise.
   *  @param bNeedWriteAccess true or false
   */
  public void setNeedWriteAccess(boolean bNeedWriteAccess) {
    this.bNeedWriteAccess = bNeedWriteAccess;
  }
  public void setDirectoryAccessorController(
      DirectoryAccessorController accessorController
  ) {
    dirMonAccessorCtrl = accessorController;
  }
  /**
   * Returns a live key view of the snapshot map, not a copy. Each scan swaps in a new map, so a
   * caller that keeps the view keeps that older map, and iterating the view is not covered by the
   * lock.
   */
  public Collection getFilesMonitored() {
    synchronized(mapDir2ArrayFiles) {
      return mapAllFilesOld.keySet();
    }
  }

	/**
	 * While the monitor runs, the new directory's top-level files also go straight into the
	 * snapshot, so the next scan compares them instead of reporting them as new. That listing is
	 * top-level only and ignores bNeedWriteAccess, so with recursion the files in subdirectories
	 * still show up as new, and with write access required, unwritable files added here show up as
	 * removed.
	 */
	public void addDir2Monitor(File flDir) throws IOException  {
  	synchronized(mapDir2ArrayFiles) {
      if (!flDir.exists()) throw new IOException("Diretório não existe");
      if (!flDir.isDirectory()) throw new IOException("Arquivo não é um diretório");

      if (flFilter != null) mapDir2ArrayFiles.put(flDir, flDir.listFiles(flFilter));
      else mapDir2ArrayFiles.put(flDir, flDir.listFiles());

      setDirs.add(flDir);
      if (bIsActive) {
        File[] arrayFiles = null;
        if (flFilter != null) arrayFiles = flDir.listFiles(flFilter);
        else arrayFiles = flDir.listFiles();

		    for (int i=0; i<arrayFiles.length; i++) {
          mapAllFilesOld.put(arrayFiles[i].getCanonicalPath(), new Long(arrayFiles[i].lastModified()));
        }
      }
    }
  }
  /** seta o conteúdo do vector:
   *    Collection of (File-objects) of dirs
   */
	public void setDirs2Monitor(Collection colDirs) throws IOException  {
  	// The snapshot is kept, so the files of directories dropped here are reported as removed by
  	// the next scan. A missing or non-directory entry throws partway through and leaves only the
  	// entries before it registered.
  	synchronized(mapDir2ArrayFiles) {
      mapDir2ArrayFiles.clear();
      setDirs.clear();
      for (Iterator itDirs = colDirs.iterator(); itDirs.hasNext();) {
        File flDir = (File)itDirs.next();
        if (!flDir.exists()) throw new IOException("Diretório não existe");
        if (!flDir.isDirectory()) throw new IOException("Arquivo não é um diretório");
        if (flFilter != null) mapDir2ArrayFiles.put(flDir, flDir.listFiles(flFilter));
        else mapDir2ArrayFiles.put(flDir, flDir.listFiles());

        setDirs.add(flDir);
        if (bIsActive) {
          File[] arrayFiles = null;
          if (flFilter != null) arrayFiles = flDir.listFiles(flFilter);
          else arrayFiles = flDir.listFiles();
  
          for (int i = 0; i<arrayFiles.length; i++) {
            mapAllFilesOld.put(arrayFiles[i].getCanonicalPath(), new Long(arrayFiles[i].lastModified()));
          }
        }
      }
    }
  }

  /**
   * The files of the removed directory stay in the snapshot until the next scan, which reports
   * them as removed.
   */
  public void removeDir2Monitor(File flDir) throws IOException  {
  	synchronized(mapDir2ArrayFiles) {
    	mapDir2ArrayFiles.remove(flDir);
      setDirs.remove(flDir);
    }
  }
  /** @return coleção com diretórios */
	public Collection getDirs() { return setDirs; }

  /**
   * The filter applies from the next listing on; files already in the snapshot that it now rejects
   * are reported as removed by the next scan.
   */
  public void setFileFilter(FileFilter flFilter) {
  	synchronized(mapDir2ArrayFiles) {
      this.flFilter = flFilter;
    }
  }

  /** indica se o monitoramento varrerá os subdiretórios ou não */
  public void setRecursive(boolean b) {
  	synchronized(mapDir2ArrayFiles) {
      bLookInSudirs = b;
    }
  }

	/**
	 * Read at each sleep, so a new value applies once the current sleep ends.
	 */
	public void setMontiorInterval(long monitorInterval) {
  	synchronized(mapDir2ArrayFiles) {
      this.monitorInterval = monitorInterval;
    }
  }

  public void addDirectoryMonitorListener(DirectoryMonitorListener aList) {
    listenerList.add(DirectoryMonitorListener.class, aList);
  }
  public void removeDirectoryMonitorListener(DirectoryMonitorListener aList) {
    listenerList.remove(DirectoryMonitorListener.class, aList);
  }

	/**
	 * Each call makes a new thread. bIsDaemon must be set before this call, because it is copied
	 * to the thread only here.
	 */
	public void startMonitor() {
  	log.debug("startMonitor");
    bIsActive = true; //(re)start!
    myThread = new Thread(this);
    myThread.setDaemon(bIsDaemon);
    myThread.start();
	}

	public void stopMonitor() {
  	bIsActive = false;
    // The interrupt only cuts a pending sleep short; a scan in progress finishes, and then the
    // loop sees the cleared flag.
    if (myThread != null) myThread.interrupt();
  }

	public void run() {
    log.debug("MonitorThread.run() - inicio");
    //////////////////////////Primeira chamada para calcular o que tem inicialmente
    try {
      ArrayList listChangedFiles = new ArrayList();
      ArrayList listNewFiles = new ArrayList();
      ArrayList listRemovedFiles = new ArrayList();
      ArrayList listAllFiles = new ArrayList();

  	  // Stores the default in the field, so later scans and addDir2Monitor use it too.
  	  if (flFilter == null) flFilter = FileSystem.clsFileAcceptor;

      // First pass runs under the lock and reports every file found as new in a single event.
      synchronized(mapDir2ArrayFiles) {
      // The first pass adds to the snapshot without clearing it, so after a stop and restart,
      // paths that vanished in between are reported as removed by the first scan.
      for (Iterator itDirs = mapDir2ArrayFiles.keySet().iterator(); itDirs.hasNext();) {
        File flDir = (File)itDirs.next();
        File[] arrayFiles = null;
        if (dirMonAccessorCtrl != null) {
          arrayFiles = FileSystem.getFiles(flDir, flFilter, dirMonAccessorCtrl, bLookInSudirs);
        }
        else {
          arrayFiles = FileSystem.getFiles(flDir, flFilter, bLookInSudirs);
        }

		    for (int i=0; i<arrayFiles.length; i++) {
          // With bNeedWriteAccess on, files this process cannot write are left out of both the
          // event and the snapshot.
          if (bNeedWriteAccess) {
            if (arrayFiles[i].canWrite()) {
              listNewFiles.add(arrayFiles[i].getCanonicalPath());
              listAllFiles.add(arrayFiles[i].getCanonicalPath());
              mapAllFilesOld.put(arrayFiles[i].getCanonicalPath(), new Long(arrayFiles[i].lastModified()));
            }
          }
          else {
            listNewFiles.add(arrayFiles[i].getCanonicalPath());
            listAllFiles.add(arrayFiles[i].getCanonicalPath());
            mapAllFilesOld.put(arrayFiles[i].getCanonicalPath(), new Long(arrayFiles[i].lastModified()));
          }
        }
      }
      }
      // Dispara evento para sinalizar mudança
      fireChangePerformed(new DirectoryMonitorEvent(this, listRemovedFiles, listNewFiles, listChangedFiles, listAllFiles));
		} catch (IOException e) {
      // A failed canonical path skips the initial event but not the polling loop; the snapshot
      // keeps whatever was added before the failure.
      log.error("run:error", e);
		}

    while (bIsActive){
			try  {
        // sleep is Thread's static method, so it pauses the monitor thread; an interrupt from
        // stopMonitor lands in the catch and the flag is checked again.
        myThread.sleep(monitorInterval);
				synchronized(mapDir2ArrayFiles) {
          searchDirectories();
        }
			} catch (InterruptedException e) {
         //nada!
			}
    }
    log.debug("saindo ...");
	}
  /**
   * The caller must hold the mapDir2ArrayFiles lock, as run does, since this method reads the
   * directory map and replaces the snapshot.
   */
  protected void searchDirectories() {
    try  {
  	  {
        Iterator itDirs = mapDir2ArrayFiles.keySet().iterator();
        // The TreeMap keeps canonical paths in String order, which the merge below needs;
        // listAllFiles keeps discovery order for the event.
        TreeMap mapAllFiles = new TreeMap();
        ArrayList listAllFiles = new ArrayList();
				//inicio com lê o primeiro arquivo da lista de arquivos de todos os diretórios
        while (itDirs.hasNext()) {
          File flDir = (File) itDirs.next();
          File[] arrayFiles = null;
          // A directory that vanished adds nothing, so all of its files show up as removed in this
          // scan.
          if (!flDir.exists()) {
            log.debug("arquivo nao encontrado: " + flDir.getName());
          }
          else {
            if (dirMonAccessorCtrl != null) {
              arrayFiles = FileSystem.getFiles(flDir, flFilter, dirMonAccessorCtrl, bLookInSudirs);
            }
            else {
              arrayFiles = FileSystem.getFiles(flDir, flFilter, bLookInSudirs);
            }
            if (arrayFiles != null)
              for (int i = 0; i<arrayFiles.length; i++) {
                if (bNeedWriteAccess) {
                  if (arrayFiles[i].canWrite()) {
                    listAllFiles.add(arrayFiles[i].getCanonicalPath());
                    mapAllFiles.put(arrayFiles[i].getCanonicalPath(), new Long(arrayFiles[i].lastModified()));
                  }
                }
                else {
                  listAllFiles.add(arrayFiles[i].getCanonicalPath());
                  mapAllFiles.put(arrayFiles[i].getCanonicalPath(), new Long(arrayFiles[i].lastModified()));
                }
              }
          }
        }

        String strAct = null;
        String strActOld = null;
        Long updt = null;
        Long updtOld = null;
        ArrayList listChangedFiles = new ArrayList();
        ArrayList listNewFiles = new ArrayList();
        ArrayList listRemovedFiles = new ArrayList();

        // Walks both sorted key sets in step, like a merge: equal paths are compared by timestamp,
        // and the smaller path is the one missing from the other set. Example with old {a, b, d}
        // and new {a, c, d}, where d was touched: a equals a; c sorts after b, so b is removed; c
        // sorts before d, so c is new; d equals d with a new timestamp, so d is changed.
        Iterator itFiles = mapAllFiles.keySet().iterator();
        Iterator itFilesOld = mapAllFilesOld.keySet().iterator();
				//inicio com lê o primeiro arquivo da lista de arquivos antigos
        if (itFiles.hasNext() && itFilesOld.hasNext()) {
          strAct = (String) itFiles.next(); //get the first
          strActOld = (String) itFilesOld.next(); //get the first
          updt = (Long) mapAllFiles.get(strAct);
          updtOld = (Long) mapAllFilesOld.get(strActOld);

          while (true) {
            if (strAct.equals(strActOld)) { // chave está nos dois conjuntos
              // Any difference counts, so a timestamp that moves backwards is also reported as a
              // change.
              if (!updt.equals(updtOld)) {
                listChangedFiles.add(strAct); // arquivos que foram alterados
              }

              strAct = null;
              strActOld = null; //zera para pegar novos valores
              if (itFiles.hasNext() && itFilesOld.hasNext()) {
                strAct = (String) itFiles.next();
                strActOld = (String) itFilesOld.next();

                updt = (Long) mapAllFiles.get(strAct);
                updtOld = (Long) mapAllFilesOld.get(strActOld);
              }
              else break;

            }
            else {
              // The current path sorts after the old one, so the old path cannot come later in the
              // current set.
              if (strAct.compareTo(strActOld) > 0) { // chave está somente no conjunto antigo?
                listRemovedFiles.add(strActOld); // arquivos removidos
                strActOld = null;
                if (itFilesOld.hasNext()) {
                  strActOld = (String) itFilesOld.next();
                  updtOld = (Long) mapAllFilesOld.get(strActOld);
                }
                else break;
              }
              else { // chave está somente no conjunto atual?
                listNewFiles.add(strAct); // novos arquivos
                strAct = null;
                if (itFiles.hasNext()) {
                  strAct = (String) itFiles.next();
                  updt = (Long) mapAllFiles.get(strAct);
                }
                else break;
              }
            }
          }
        }
        // When the walk ends, at most one iterator has paths left. A path read but not yet
        // classified sits in strAct or strActOld, or both are null if the equal branch used both
        // up. The branches below add that pending path and the rest. If either map was empty the
        // walk never ran, so every path of the other map is handled here.
        if (itFiles.hasNext()) {
          if (strAct == null) strAct = (String) itFiles.next();
          do {
            listNewFiles.add(strAct);
          }
          while (itFiles.hasNext() && ((strAct = (String) itFiles.next()) != null));
        }
        else if (itFilesOld.hasNext()) {
          if (strActOld == null) strActOld = (String) itFilesOld.next();
          do {
            listRemovedFiles.add(strActOld);
          }
          while (itFilesOld.hasNext() && ((strActOld = (String) itFilesOld.next()) != null));
        }
        else {
          if (strAct != null) {
            listNewFiles.add(strAct);
          }
          else if (strActOld != null) {
            listRemovedFiles.add(strActOld);
          }
        }
        // Swapped before firing, so a listener that reads getFilesMonitored sees this scan's
        // paths.
        mapAllFilesOld = mapAllFiles;
        // A scan with no differences still sends an event with the full file list, and null for
        // the three change lists.
        if (listRemovedFiles.size() <= 0 && listNewFiles.size() <= 0 && listChangedFiles.size() <= 0) {
          fireNoChangeDetected(new DirectoryMonitorEvent(this, null, null, null, listAllFiles));
        }
        else {
          DirectoryMonitorEvent evnt = new DirectoryMonitorEvent(this, listRemovedFiles, listNewFiles, listChangedFiles, listAllFiles);
          fireChangePerformed(evnt);
        }
      }
    }
		catch (IOException e) {
      log.error("searchDirectories:error", e);
		}
  }
  protected void fireChangePerformed(DirectoryMonitorEvent e) {
  	log.debug("fireChangePerformed");
    // getListenerList returns class and listener entries in turn; stepping back two at a time from
    // the end calls the most recently added listener first.
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length-2; i>=0; i-=2) {
      // Listeners run on the monitor thread and, for the periodic scans, while it holds the
      // mapDir2ArrayFiles lock, so calls from other threads into the synchronized setters wait
      // until every listener returns.
      if (listeners[i]==DirectoryMonitorListener.class) {
        ((DirectoryMonitorListener)listeners[i+1]).stateChanged(e);
      }
    }
  }
  /**
   * Uses the same reverse walk as fireChangePerformed and is called after each scan that found no
   * difference.
   */
  protected void fireNoChangeDetected(DirectoryMonitorEvent e) {
  	log.debug("fireNoChangeDetected");
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length-2; i>=0; i-=2) {
      // Only the listeners that are DirectoryMonitorListener2 are called.
      if (listeners[i]==DirectoryMonitorListener.class && listeners[i+1] instanceof DirectoryMonitorListener2) {
        ((DirectoryMonitorListener2)listeners[i+1]).noChangesDetected(e);
      }
    }
  }
  // ===---------------------------- fim listener ---------------------------===
}
