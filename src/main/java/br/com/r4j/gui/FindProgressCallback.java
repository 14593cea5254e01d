/*
 * Receives find progress, including counts of files processed and found.
 */
package br.com.r4j.gui;

import java.io.File;

interface FindProgressCallback {

  public boolean reportProgress (FindFilter fnFilter, File currentFile, long totalProcessed, long totalFilesFound);

}
