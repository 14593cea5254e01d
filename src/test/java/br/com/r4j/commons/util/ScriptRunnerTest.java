/*
 * Tests ScriptRunner: main runs in a child JVM, while run and runProgram are called in-process.
 * They are checked for exit codes, output sent to files or streams, and -666 for a launch that
 * fails. Scripts are written into a JUnit temporary folder.
 */
package br.com.r4j.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptRunnerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Decodes the logged output as UTF-8.
	 */
	private String read(File fl) throws Exception {
		return new String(Files.readAllBytes(fl.toPath()), StandardCharsets.UTF_8);
	}

	// main runs "java.exe" of the working folder through bash and logs to the JRE's lib folder
	@Test
	public void mainRunsJavaExeWithArgs() throws Exception {
		// The fake java.exe prints its arguments to stdout and "err" to stderr, then exits with 3.
		Files.write(tmp.newFile("java.exe").toPath(), "echo \"args:$*\"\necho err >&2\nexit 3\n".getBytes());
		String javaHome = System.getProperty("java.home");
		// These logs sit outside the temporary folder, so the finally block deletes them.
		File out = new File(javaHome + "/lib/br.com.spectrum.util.ScriptRunner.out");
		File err = new File(javaHome + "/lib/br.com.spectrum.util.ScriptRunner.err");
		try {
			// The child's working folder is the temporary folder, where the fake java.exe was
			// written. Its stderr is merged into the console text that is read below.
			Process p = new ProcessBuilder(javaHome + "/bin/java", "-cp", System.getProperty("java.class.path"),
					ScriptRunner.class.getName(), "x", "y").directory(tmp.getRoot()).redirectErrorStream(true).start();
			String console = new String(p.getInputStream().readAllBytes());
			// The child exits with 0 even though the script exited with 3. The script's code shows
			// only in the printed line.
			assertEquals(0, p.waitFor());
			assertTrue(console, console.contains("scrpRunner.retCode() = 3"));
			assertEquals("args:x y\n", read(out));
			assertEquals("err\n", read(err));
		} finally {
			out.delete();
			err.delete();
		}
	}

	@Test
	public void runLogsToFileAndReturnsExitCode() throws Exception {
		File script = tmp.newFile("s.sh");
		Files.write(script.toPath(), "echo first\nexit 5\n".getBytes());
		File out = new File(tmp.getRoot(), "s.out");
		ScriptRunner runner = new ScriptRunner();
		runner.setStdOutFileName(out.getPath());
		runner.setStdErrFileName(new File(tmp.getRoot(), "s.err").getPath());
		// run returns the script's own exit code, 5, and its stdout lands in the out file.
		assertEquals(5, runner.run(script.getPath()));
		assertEquals("first\n", read(out));
	}

	// a slow output stream still gets the tail of the output before run returns
	@Test
	public void runWaitsForTheOutputsTail() throws Exception {
		File script = tmp.newFile("s.sh");
		Files.write(script.toPath(), "echo first\nsleep 0.2\necho tail\n".getBytes());
		final ByteArrayOutputStream got = new ByteArrayOutputStream();
		ScriptRunner runner = new ScriptRunner();
		// Each chunk write sleeps 300 ms, longer than the script's 0.2 s pause. The copying
		// therefore trails the process's end, and run must wait for it or "tail" would be missing.
		runner.setOutputStdOutStream(new OutputStream() {
			public void write(int b) { got.write(b); }
			public void write(byte[] b, int off, int len) {
				try { Thread.sleep(300); } catch (InterruptedException e) { }
				got.write(b, off, len);
			}
		});
		// Sends stderr to a buffer so that no error file is needed.
		runner.setOutputStdErrStream(new ByteArrayOutputStream());
		assertEquals(0, runner.run(script.getPath()));
		assertEquals("first\ntail\n", got.toString());
	}

	@Test
	public void failedLaunchGivesMinus666() throws Exception {
		ScriptRunner runner = new ScriptRunner();
		runner.setStdOutFileName(new File(tmp.getRoot(), "o").getPath());
		runner.setStdErrFileName(new File(tmp.getRoot(), "e").getPath());
		// The program does not exist, so launching fails and runProgram returns -666 rather than
		// throwing.
		assertEquals(-666, runner.runProgram(new File(tmp.getRoot(), "none").getPath(), new String[0]));
	}
}
