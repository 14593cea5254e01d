/*
 * Callback with two yes-or-no decisions per directory, passed to FileSystem.getFiles during scans.
 */
package br.com.r4j.commons.file;

import java.io.File;

public interface DirectoryAccessorController {
  public boolean returnDirectoryContent(File flDir);
  public boolean searchForSubdirectories(File flDir);
}
