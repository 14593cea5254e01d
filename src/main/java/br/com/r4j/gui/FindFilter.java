/*
 * Declares the test run against each file during a find, with progress reporting.
 */
package br.com.r4j.gui;

import java.io.File;

interface FindFilter {

  public boolean accept(File currentFile, FindProgressCallback progressCb);

}
