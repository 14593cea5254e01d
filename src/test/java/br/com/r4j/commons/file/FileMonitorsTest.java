/*
 * Drives the two monitors by hand: run performs the first scan and each searchDirectories call
 * performs one more. Recorder is the listener both tests share, and it turns every callback into
 * one string. Each test can then check the whole sequence of scans with a single assertion.
 */
package br.com.r4j.commons.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileMonitorsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Records each event as "new/removed/changed" names, or "none" for a quiet scan. */
	static class Recorder implements DirectoryMonitorListener2 {
		/**
		 * One entry per callback, in the order the monitor fires them; a scan with no changes adds
		 * "none:" plus the number of files it still sees.
		 */
		List events = new ArrayList();

		public void stateChanged(DirectoryMonitorEvent e) {
			events.add(names(e.getNewFilesPaths()) + "/" + names(e.getRemovedFilesPaths()) + "/" + names(e.getChangedFilesPaths()));
		}

		public void noChangesDetected(DirectoryMonitorEvent e) {
			events.add("none:" + e.getAllFilesPaths().size());
		}

		private String names(List paths) {
			StringBuffer sb = new StringBuffer();
			// The TreeSet sorts the paths and drops duplicates, so an event naming a and b always
			// reads "ab" whatever order the monitor lists them in; only each file's last name is
			// kept.
			for (Object path : new TreeSet(paths)) sb.append(new File((String) path).getName());
			return sb.toString();
		}
	}

	@Test
	public void directoriesMonitorReportsNewRemovedChangedAndNoChange() throws Exception {
		File dir = tmp.newFolder("d");
		File a = FileProgramsTest.write(new File(dir, "a"), "1");
		DirectoriesMonitor mon = new DirectoriesMonitor();
		Recorder rec = new Recorder();
		mon.addDirectoryMonitorListener(rec);
		mon.addDir2Monitor(dir);
		// The first scan reports the existing file a as new, which gives the entry "a//".
		mon.run();
		File b = FileProgramsTest.write(new File(dir, "b"), "2");
		a.delete();
		mon.searchDirectories();
		// Moving b's timestamp back 10 seconds makes it differ from the recorded one, so the next
		// scan reports b as changed ("//b") with the same content; the scan after that finds
		// nothing and counts the one file left ("none:1").
		b.setLastModified(b.lastModified() - 10000);
		mon.searchDirectories();
		mon.searchDirectories();
		assertEquals("[a//, b/a/, //b, none:1]", rec.events.toString());
	}

	@Test
	public void filesMonitorReportsChangedRemovedAndNoChange() throws Exception {
		File a = tmp.newFile("a");
		File b = tmp.newFile("b");
		FilesMonitor mon = new FilesMonitor();
		Recorder rec = new Recorder();
		mon.addDirectoryMonitorListener(rec);
		mon.addFile2Monitor(a);
		mon.addFile2Monitor(b);
		// The first scan reports both files as new ("ab//"), and the next scan reports no change
		// with 2 files.
		mon.run();
		mon.searchDirectories();
		a.setLastModified(a.lastModified() - 10000);
		// Dropping b from the watch list shows up as a removal in the same event as a's change,
		// giving "/b/a".
		mon.removeFile2Monitor(b);
		mon.searchDirectories();
		assertEquals("[ab//, none:2, /b/a]", rec.events.toString());
	}
}
