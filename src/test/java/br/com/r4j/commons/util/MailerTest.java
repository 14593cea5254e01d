/*
 * Tests Mailer against a GreenMail SMTP server that runs in a child JVM. startServer launches the
 * child and blocks until it prints READY. The test then sends mail, and received() reads the
 * child's printed lines until its output ends. stopServer destroys the child after every test. The
 * child and the tests share only the server and serverOut fields, and the child's stdout is the
 * single channel for results.
 */
package br.com.r4j.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Address;
import jakarta.mail.internet.MimeMessage;

/**
 * Mailer's mail.host is an SMTP server on port 25: GreenMail serves it on localhost in a process
 * of its own, since its jakarta mail and the library's mail 1.4.7 share com.sun.mail class names.
 */
public class MailerTest {

	/**
	 * Both fields are set by startServer and read by received and stopServer. They stay null in a
	 * test that never starts a server, which is why stopServer checks for null.
	 */
	private Process server;
	private BufferedReader serverOut;

	/** Child process: GreenMail on port 25, args "messages [user login password]", a message to several recipients counting once; prints what arrives. */
	public static class Server {
		public static void main(String[] args) throws Exception {
			GreenMail greenMail = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
			// With more than one argument, args 1 to 3 give the user's address, login and
			// password.
			if (args.length > 1) greenMail.setUser(args[1], args[2], args[3]);
			greenMail.start();
			// The parent blocks on reading this line, so no mail is sent before the server is
			// listening.
			System.out.println("READY");
			// Waits up to 20 seconds for the count given in args[0]. Whatever arrived by then is
			// printed, even if fewer messages came.
			greenMail.waitForIncomingEmail(20000, Integer.parseInt(args[0]));
			for (MimeMessage msg : greenMail.getReceivedMessages()) {
				for (Address to : msg.getAllRecipients()) System.out.print(to + ";");
				System.out.println("|" + msg.getSubject() + "|" + msg.getContentType() + "|" + GreenMailUtil.getBody(msg).trim());
			}
			// Once stopped, main returns and the child can end, which closes the output stream
			// that received() reads to its end.
			greenMail.stop();
		}
	}

	private void startServer(String... args) throws Exception {
		StringBuilder cp = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			// Keeps every other entry, each followed by the separator; a trailing separator is
			// left at the end.
			if (!entry.contains("javax/mail/mail")) cp.append(entry).append(File.pathSeparator);
		}
		// Uses the running JRE's java binary with Server as the main class. The test's own
		// arguments are appended after it.
		List<String> cmd = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", cp.toString(), Server.class.getName()));
		cmd.addAll(List.of(args));
		// The child's stderr shows in the test output, and its stdout is piped into serverOut.
		server = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		serverOut = new BufferedReader(new InputStreamReader(server.getInputStream()));
		assertEquals("READY", serverOut.readLine());
	}

	private List<String> received() throws Exception {
		List<String> lines = new ArrayList<String>();
		// Reads until end of stream, so this returns only after the child has waited for its
		// messages, printed them and exited.
		for (String line; (line = serverOut.readLine()) != null; ) lines.add(line);
		return lines;
	}

	@After
	public void stopServer() {
		if (server != null) server.destroy();
	}

	@Test
	public void sendMailDeliversToEveryRecipient() throws Exception {
		startServer("1");
		assertEquals(0, Mailer.getInstance().sendMail("localhost", "from@r4j.test", "ana@r4j.test;bia@r4j.test",
				"Assunto", "text/plain", "corpo", null));
		List<String> lines = received();
		// Two lines come back although the server waited for one message: getReceivedMessages
		// lists the mail once per recipient.
		assertEquals(2, lines.size());
		// Each line lists every recipient of the message. The content type may carry parameters
		// after text/plain, which the ".*" allows.
		assertTrue(lines.get(0), lines.get(0).matches("ana@r4j.test;bia@r4j.test;\\|Assunto\\|text/plain.*\\|corpo"));
	}

	@Test
	public void sendMailAuthLogsIn() throws Exception {
		startServer("1", "ana@r4j.test", "ana", "secret");
		// The wrong password is refused with -2 and delivers nothing. Only the second send
		// arrives, and it is printed as one line with a text/html type.
		assertEquals(-2, Mailer.getInstance().sendMailAuth("localhost", "from@r4j.test", "ana@r4j.test",
				"Auth", "<b>oi</b>", "ana", "wrong"));
		assertEquals(0, Mailer.getInstance().sendMailAuth("localhost", "from@r4j.test", "ana@r4j.test",
				"Auth", "<b>oi</b>", "ana", "secret"));
		List<String> lines = received();
		assertEquals(1, lines.size());
		assertTrue(lines.get(0), lines.get(0).matches("ana@r4j.test;\\|Auth\\|text/html.*\\|<b>oi</b>"));
	}

	// no server listens in these cases
	@Test
	public void errorCodes() {
		// Return codes: -3 for a null host, -1 for the malformed recipient "b@@r4j", -2 when the
		// connection to localhost fails.
		assertEquals(-3, Mailer.getInstance().sendMail(null, "a@r4j.test", "b@r4j.test", "s", "text/plain", "m", null));
		assertEquals(-1, Mailer.getInstance().sendMail("localhost", "a@r4j.test", "b@@r4j", "s", "text/plain", "m", null));
		assertEquals(-2, Mailer.getInstance().sendMail("localhost", "a@r4j.test", "b@r4j.test", "s", "text/plain", "m", null));
	}
}
