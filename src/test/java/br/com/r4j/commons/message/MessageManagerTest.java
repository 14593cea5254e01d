/*
 * Loads a configuration through PlainConfigurator that registers one message bundle. It then asks
 * the MessageManager singleton for a formatted message under the test class. The configurator call
 * must come first, because it is what fills the manager the second line reads from.
 */
package br.com.r4j.commons.message;

import static org.junit.Assert.assertEquals;

import br.com.r4j.configurator.PlainConfigurator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MessageManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A bundle with no name whose keys carry their class ("Class|key"), read with no locale set. */
	@Test
	public void classQualifiedKeysWithoutLocale() throws Exception {
		File conf = new File(tmp.getRoot(), "conf.xml");
		// property-handler names the class that reads the msgs node, and the bundle file is given
		// as a classpath resource name.
		Files.write(conf.toPath(), ("<property><msgs><property-handler>br.com.r4j.commons.message.configurator.MessagePropertyHandler"
				+ "</property-handler><bundles><b><file>br.com.r4j.commons.message.ClassMsgs</file></b></bundles></msgs></property>")
				.getBytes(StandardCharsets.UTF_8));
		PlainConfigurator.createConfigurator(conf);
		// The argument "Ana" fills the message's placeholder, which gives "Bye Ana".
		assertEquals("Bye Ana", MessageManager.getInstance().getMessage(MessageManagerTest.class, "bye", new Object[] {"Ana"}));
	}
}
