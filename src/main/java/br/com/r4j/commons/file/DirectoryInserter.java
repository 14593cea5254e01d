/*
 * Command-line tool that, for each immediate subdirectory of a root directory, creates a new
 * directory inside it and moves that subdirectory's entries into it, renaming each through a
 * character map. main loads a configuration, reads the two character files, builds the map and its
 * base offset, and passes them to insertDirectory. Moved entries that are not regular files are
 * then passed to FilenamesCharReplacer.fix with the same map.
 */
package br.com.r4j.commons.file;

import br.com.r4j.commons.util.Arrays;
import br.com.r4j.commons.util.Strings;
import br.com.r4j.configurator.WebStartConfigurator;

import java.io.File;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DirectoryInserter {
  private final static Log
      log = LogFactory.getLog(DirectoryInserter.class.getName());

  public static void main(String[] args) {
    // Needs five arguments: the configuration, the root directory, the new directory name, and the
    // input and output character files.
    if(args.length <= 4) {
      System.out.println("uso: DirectoryInserter * * * *");
      return;
    }

    try {
      System.err.println("strConf: " + args[0]);
      WebStartConfigurator.createConfigurator(args[0]);

      File dir    = new File(args[1]);
      String dirmid = args[2];
      File flChIn   = new File(args[3]);
      File flChOut  = new File(args[4]);
      System.err.println("dir: " + dir.getAbsolutePath() + ", "
          + "dirmid: " + dirmid + ", "
          + "flChIn: " + flChIn.getAbsolutePath() + ", "
          + "flChOut: " + flChOut.getAbsolutePath()
      );
      List tokensIn = FileOperations.getInstance().tokenizeFile(flChIn, null);
      List tokensOut = FileOperations.getInstance().tokenizeFile(flChOut, null);
 
      int[] charCodesIn  = Arrays.charList2IntArray(tokensIn );
      int[] charCodesOut = Arrays.charList2IntArray(tokensOut);
      // The smallest input code is passed both to Arrays.buildIntMap and to insertDirectory, so
      // the map and the name replacement share one base value.
      int offsetmap = Arrays.minVal(charCodesIn);
      insertDirectory(
        dir,
        dirmid,
        Arrays.buildIntMap(offsetmap, charCodesIn, charCodesOut),
        offsetmap
      );
    } catch (Exception e) {
      // Any failure, including one while loading the configuration, is printed, and the run ends
      // without moving anything further.
      e.printStackTrace();
    }
  }

  /**
   * Any exception is logged and stops the remaining directories; entries already moved stay where
   * they are.
   */
  public static void insertDirectory(File dir, String dirmid, int[] charmap, int offsetmap) {
  	log.debug("offsetmap: " + offsetmap + ", " +
      "charmap.length: " + charmap.length
    );
		try {
	    if (dir.exists() && !dir.isFile()) {

        //1. Get all directories inside 'dir':
        //     - listDirs: directories of 'dir'
        List listDirs = FileSystem.getFilesList(dir, new FileSystem.DirAcceptor(), false);
  			log.debug("listDirs.size(): " + listDirs.size() );
       	for (int i=0; i<listDirs.size(); i++) {
 					File dirdir = (File)listDirs.get(i);
  				log.debug("dirdir.getCanonicalPath(): " + dirdir.getCanonicalPath() );

          // 2. Create directory 'dirmid' inside 'listDirs'
      	  File newDir = new File(dirdir, dirmid);
    	  	// The mkdir result is not checked, so an existing directory with that name is used as
    	  	// it is.
    	  	newDir.mkdir();

          // 3. - Create a list with all elements inside each directory in 'listDirs':
          //      - List 'listElems' with all elements
          List listElems = FileSystem.getFilesList(dirdir, new FileSystem.AllAcceptor(), false);
  		  	log.debug("listElems.size(): " + listElems.size());
          for (int j=0; j<listElems.size(); j++) {

            // 4. Move all elements in 'listDirs' to inside directory 'dirmid'
            //    modding names using char map.
		        File tobe2moved = (File)listElems.get(j);
 	       	  String name = tobe2moved.getName();
            String namemod = Strings.replace(name, charmap, offsetmap);
  						log.debug("name: " + name + ", namemod: " + namemod);
      		  File flNew = new File(newDir, namemod);
              // The result of renameTo is not read; the check below looks at the target path
              // whatever happened.
              tobe2moved.renameTo(flNew);

              flNew = new File(newDir, namemod);
              // isFile is false both for a moved directory and when nothing exists at the target,
              // and in either case fix is called on that path with the same map and offset.
              if (!flNew.isFile())
            	FilenamesCharReplacer.fix(flNew, charmap, offsetmap);
          }
        }
			}
      else { // Nenhum não existe ou dir não é dir
        log.error("searchAndExecAndReplace -> dir is not dir ou doesn't exist!");
    	}
		}
		catch (Exception e) {
      log.error("error",e);
		}
	}
}
