/*
 * Watches a set of individual files on a background thread and tells registered listeners when any
 * of them appears, disappears or gets a new last-modified time. startMonitor starts a thread that
 * runs run. run first sends one event that lists every accepted file as new. It then sleeps for
 * the interval and calls searchDirectories, over and over until stopMonitor clears the active
 * flag. Each poll builds a fresh map from canonical path to last-modified time and merges it with
 * the previous poll's sorted map to sort paths into new, removed and changed. The snapshot is then
 * replaced. setFiles doubles as the lock that guards the file set, the snapshot and the interval.
 */
package br.com.r4j.commons.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FilesMonitor 
implements Runnable {


    private static Log log = LogFactory.getLog(FilesMonitor.class.getName());


	/**
	 * Listeners are stored in pairs under the DirectoryMonitorListener.class key, which both fire
	 * methods check for.
	 */
	protected EventListenerList listenerList = 
        new EventListenerList();
	/**
	 * Holds the File objects to watch, and is also the lock object for every synchronized block in
	 * this class.
	 */
	private     HashSet		        			setFiles = new HashSet();
	/**
	 * Snapshot from the previous poll, mapping canonical path to a Long last-modified time; its
	 * sorted key order is what the merge in searchDirectories relies on.
	 */
	private     TreeMap	     					mapFilesOld = new TreeMap();
	
	private		boolean						bLookInSudirs = false;
	
  	private 	Thread       					myThread = null;
	private		long						    monitorInterval = 1000;
	/**
	 * Loop flag for run, and also tells addFile2Monitor whether a snapshot entry must be written
	 * straight away.
	 */
	private 	boolean      					bIsActive = false;
	private 	boolean      					bIsDaemon = false;
	/**
	 * When true, files that can't be written are left out of a poll, so a file that loses write
	 * access is reported as removed.
	 */
	private 	boolean      					bNeedWriteAccess = false;
	/**
	 * When true, a poll that finds no difference still sends a no-change event.
	 */
	private 	boolean      					bReportNothingChanged = true;
	private		DirectoryAccessorController		dirMonAccessorCtrl = null;


    public void setDaemon(boolean daemon) {
        bIsDaemon = daemon;
    }

    public void setNeedWriteAccess(boolean needWriteAccess) {
        bNeedWriteAccess = needWriteAccess;
    }

    public void setReportNothingChanged(boolean reportNothingChanged) {
        bReportNothingChanged = reportNothingChanged;
    }

    public void setDirectoryAccessorController(DirectoryAccessorController controller) {
        dirMonAccessorCtrl = controller;
    }

    /**
     * Returns the canonical paths of the last snapshot, not File objects; the key set belongs to
     * the map current at call time, and a later poll swaps in a new map.
     */
    public Collection getFilesMonitored() {
        Set set;
		synchronized (setFiles) {
			set = mapFilesOld.keySet();
		}
        return set;
    }


    public FilesMonitor() {
        super();
    }

	/**
	 * Adds files in list order; if one throws, the exception propagates and files added before it
	 * stay monitored.
	 */
	public void addFiles2Monitor(List list_flDir) 
	throws IOException {
		for (int i = 0; i < list_flDir.size(); i++)
			addFile2Monitor((File)list_flDir.get(i));
	}

	/**
	 * Accepts only existing non-directory paths; otherwise it throws IOException.
	 */
	public void addFile2Monitor(File fl) 
	throws IOException {
		synchronized (setFiles) {
        	log.debug("addFile2Monitor: fl: " + fl.getCanonicalPath());
        	if (fl.exists() == false) 
        		throw new IOException("Diretório não existe");
        	else 
        	if (fl.isDirectory() == true) {
        		throw new IOException("Não é arquivo");
        	} else {
        	    setFiles.add(fl);
                // While running, the current time is recorded at once, so the next poll sees
                // matching times and doesn't report the file as new.
                if (bIsActive) {
        		    mapFilesOld.put(fl.
        		    		getCanonicalPath(), new Long(fl.lastModified()));
                }
        	}
        }
	}
    
	/**
	 * Only the set is changed; the snapshot keeps the path, so the next poll reports it as
	 * removed.
	 */
	public void removeFile2Monitor(File fl) 
	throws IOException {
        synchronized (setFiles) {
            setFiles.remove(fl);
        }
	}

	/**
	 * Returns the live set itself, without taking the lock.
	 */
	public Collection getFiles() { return setFiles; }
	

	/**
	 * Takes effect on the next sleep in run.
	 */
	public void setMontiorInterval(long milis) {
		synchronized (setFiles) {
			monitorInterval = milis;
		}
	}

	
	public void addDirectoryMonitorListener(DirectoryMonitorListener aList) {
		listenerList.add(DirectoryMonitorListener.class, aList);
	}

	public void removeDirectoryMonitorListener(DirectoryMonitorListener aList) {
		listenerList.remove(DirectoryMonitorListener.class, aList);
	}
	
    public void startMonitor() {
        log.debug("startMonitor");
		// Set before the thread starts so the loop in run does not exit at once.
		bIsActive = true;
		myThread = new Thread(this);
        myThread.setDaemon(bIsDaemon);
		myThread.start();
	}

	public void stopMonitor() {
		bIsActive = false;
        // Interrupting wakes the thread from sleep; run swallows the InterruptedException,
        // rechecks bIsActive and exits.
        if (myThread != null) myThread.interrupt();
	}
    
    public void run() {
        log.debug("MonitorThread.run() - inicio");
        try {
            ArrayList listChangedFiles = new ArrayList();
            ArrayList listNewFiles     = new ArrayList();
            ArrayList listRemovedFiles = new ArrayList();
            ArrayList listAllFiles = new ArrayList();
			// Seeds the snapshot, so the first poll only reports differences from this start
			// state.
			synchronized (setFiles) {
			Iterator itFiles = setFiles.iterator();
			while (itFiles.hasNext()) {
				File fl = (File)itFiles.next();
				if (bNeedWriteAccess && !fl.canWrite()) continue;
				listNewFiles.add(fl.getCanonicalPath());
				listAllFiles.add(fl.getCanonicalPath());
				mapFilesOld.put(fl.
						getCanonicalPath(), new Long(fl.lastModified()));
			}
			}
			// Sent outside the lock, with empty removed and changed lists; it is sent even when
			// the set is empty.
			fireChangePerformed(new DirectoryMonitorEvent(this,
					listRemovedFiles, listNewFiles, listChangedFiles, listAllFiles));
        } catch (IOException e) {
            log.error("run:error", e);
        }
        while (bIsActive) {
            try {
                // Sleeping outside the lock lets files be added or removed between polls.
                Thread.sleep(monitorInterval);
				synchronized (setFiles) {
					searchDirectories();
                }
            } catch (InterruptedException e) {
            }
        }    
		log.debug("saindo ...");
    }
    
	
	/**
	 * Callers must hold the lock on setFiles, as run does.
	 */
	protected void searchDirectories() {
		try {
		    TreeMap  mapAllFiles = new TreeMap();
        	ArrayList  listAllFiles = new ArrayList();
		    Iterator itFilesX = setFiles.iterator();
		    while (itFilesX.hasNext()) {
		    	File fl = (File)itFilesX.next();
				if (bNeedWriteAccess && !fl.canWrite()) continue;
				listAllFiles.add(fl.getCanonicalPath());
		    	mapAllFiles.put(fl.getCanonicalPath(), new Long(fl.lastModified()));
            }
            String strAct = null;
            String strActOld = null;
            Long updt = null;
            Long updtOld = null;
            ArrayList listChangedFiles = new ArrayList();
            ArrayList listNewFiles     = new ArrayList();
            ArrayList listRemovedFiles = new ArrayList();
            // Walk both sorted key sets in step to classify new, removed and changed files.
            Iterator itFiles    = mapAllFiles.keySet().iterator();
            Iterator itFilesOld = mapFilesOld.keySet().iterator();
            // Example: old {a, c}, new {b, c}. b > a, so a is removed and the old side moves to c.
            // b < c, so b is new and the current side moves to c. The keys are equal, so the times
            // are compared, and both sides then run out.
            if (itFiles.hasNext() && itFilesOld.hasNext()) {
                strAct = (String)itFiles.next();
                strActOld = (String)itFilesOld.next();

            	updt = (Long)mapAllFiles.get(strAct);
            	updtOld = (Long)mapFilesOld.get(strActOld);
                while (true) {
                    if (!strAct.equals(strActOld)) {
    					// A current key greater than the old key means the old key has no partner,
    					// so that path was removed.
    					if (strAct.compareTo(strActOld) > 0) {
    						listRemovedFiles.add(strActOld);
    						// Null marks a key as consumed; a non-null key left after the loop is
    						// pending and is reported by the tail code below.
    						strActOld = null;
    						if (itFilesOld.hasNext()) {
    							strActOld = (String)itFilesOld.next();
    					    	updtOld = (Long)mapFilesOld.get(strActOld);
    						} else break;
    					} else {
    						listNewFiles.add(strAct);
    						strAct = null;
    						if (itFiles.hasNext()) {
    							strAct = (String)itFiles.next();
                            	updt = (Long)mapAllFiles.get(strAct);
    						} else break;
    					}    						
                    } else {
						// Same path on both sides: it is reported as changed only when
						// lastModified differs.
						if (!updt.equals(updtOld))
							listChangedFiles.add(strAct);
						strAct = null;
						strActOld = null;
						// The loop stops as soon as either side is exhausted; the remaining keys
						// on the other side are drained below.
						if (itFiles.hasNext() && itFilesOld.hasNext()) {
							strAct = (String)itFiles.next();
							strActOld = (String)itFilesOld.next();
	                        updt = (Long)mapAllFiles.get(strAct);
	                        updtOld = (Long)mapFilesOld.get(strActOld);
						} else break;
                    }
                }
            }
            // The current side still has keys: a pending strAct is reported first, otherwise the
            // next key is fetched, and then all the rest are reported as new.
            if (itFiles.hasNext()) {
                if (strAct == null)
                	strAct = (String)itFiles.next();
				while (true) {
					listNewFiles.add(strAct);
					if (itFiles.hasNext())
						strAct = (String)itFiles.next();
					else break;
				}				                    
            } else 
            if (itFilesOld.hasNext()) {
                // Same draining for the old side: each leftover old path is reported as removed.
                if (strActOld == null)
                	strActOld = (String)itFilesOld.next();
                while (true) {
                    listRemovedFiles.add(strActOld);
                    if (itFilesOld.hasNext())
                        strActOld = (String)itFilesOld.next();
                    else break;
                }
            } else {
                // Neither side has more keys, but one pending key may remain from a break inside
                // the loop.
                if (strAct != null)
                    listNewFiles.add(strAct);
                else if (strActOld != null)
                    listRemovedFiles.add(strActOld);
            }
            // Replacing the snapshot means each change is reported only once.
            mapFilesOld = mapAllFiles;
                       
            if (listRemovedFiles.size() > 0 || 
            	listNewFiles.size() > 0 || 
            	listChangedFiles.size() > 0) {
	            fireChangePerformed(new DirectoryMonitorEvent(this,
	                listRemovedFiles, listNewFiles, listChangedFiles, listAllFiles));
            } else if (bReportNothingChanged) {
	            // Only listeners that implement DirectoryMonitorListener2 receive this. Its change
	            // lists are null.
	            fireNoChangeDetected(new DirectoryMonitorEvent(this,
	                null, null, null, listAllFiles));
            }    
		} catch (IOException e) {
            log.error("searchDirectories:error", e);
        }	                
    }
    	

    protected void fireChangePerformed(DirectoryMonitorEvent event) {
        log.debug("fireChangePerformed");
		Object[] listeners = listenerList.getListenerList();
		// The listener array alternates class and listener, so it is walked in steps of two from
		// the end, and the most recently added listener is called first.
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i] == DirectoryMonitorListener.class) {
				((DirectoryMonitorListener)listeners[i+1]).stateChanged(event);
			}	          
		}   
    }
    
    protected void fireNoChangeDetected(DirectoryMonitorEvent event) {
        log.debug("fireNoChangeDetected");
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == DirectoryMonitorListener.class && listeners[i+1] instanceof DirectoryMonitorListener2) {
                ((DirectoryMonitorListener2)listeners[i+1]).noChangesDetected(event);
            }
        }   
    }

}
