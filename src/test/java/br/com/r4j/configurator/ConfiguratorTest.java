/*
 * Loads configuration from temporary XML and .properties files through PlainConfigurator or
 * WebStartConfigurator, then reads the result from the static holder
 * Configurator.getPropsHolder(). Keys are element paths joined by slashes. A type attribute turns
 * a value into a File, a resource URL or a constructed object, include elements load other files,
 * and property-handler elements start handlers for localization, messages, log4j, a validator or a
 * message map. Every test calls createConfigurator before reading the holder, because the holder
 * is reached statically.
 */
package br.com.r4j.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.commons.validator.DynamicValidatorResources;
import br.com.r4j.commons.validator.configurator.ValidatorPropertyHandler;
import br.com.r4j.r4w.commons.util.MessageMap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfiguratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 into the per-test temporary folder, which the TemporaryFolder rule
	 * deletes afterwards.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** Values, attributes, ${var}, a typed path, an object and an included .properties file. */
	@Test
	public void plainConfiguratorLoadsXMLConfig() throws Exception {
		String dir = tmp.getRoot().getPath();
		// The key uses / like the XML paths, so it sits beside the XML keys in the same holder.
		write("extra.properties", "db/user=r4j\n");
		// ${app/name} refers to another value of the same file, attributes become child keys
		// (app/db/port), the class element builds a StringBuffer from its constructor-param, and
		// the include is read by the loader named java.properties.
		File conf = write("conf.xml", "<property><app><name>demo</name><greeting>hello ${app/name}</greeting>"
				+ "<db host=\"localhost\" port=\"3306\"/><home type=\"path\">" + dir + "</home>"
				+ "<obj><class name=\"java.lang.StringBuffer\"><constructor-param>abc</constructor-param></class></obj></app>"
				+ "<include resource=\"" + dir + "/extra.properties\" loader=\"java.properties\"/></property>");
		PlainConfigurator.createConfigurator(conf);
		PropertiesHolder h = Configurator.getPropsHolder();
		assertEquals("demo", h.getStringProperty("app/name"));
		assertEquals("hello demo", h.getStringProperty("app/greeting"));
		assertEquals("3306", h.getStringProperty("app/db/port"));
		// The path type gives a File, not the text.
		assertEquals(new File(dir), h.getProperty("app/home"));
		assertEquals("abc", h.getProperty("app/obj").toString());
		assertEquals("r4j", h.getStringProperty("db/user"));
	}

	/** References resolve through other references; values that refer to themselves stay as written. */
	@Test(timeout = 20000)
	public void selfReferencesStayAsWritten() throws Exception {
		// a and b refer to each other, and c refers to itself; d reaches f both directly and
		// through e. The timeout fails the test if resolution loops.
		PlainConfigurator.createConfigurator(write("c.properties", "a=${b}\nb=${a}\nc=x${c}\nd=${e}-${f}\ne=${f}\nf=1\n"));
		PropertiesHolder h = Configurator.getPropsHolder();
		// d resolves both of its references through e to f, giving 1-1.
		assertEquals("1-1", h.getStringProperty("d"));
		// A cycle is left unresolved, exactly as written.
		assertEquals("${b}", h.getStringProperty("a"));
		assertEquals("x${c}", h.getStringProperty("c"));
	}

	/** A keyed resource gives its URL after the key; a missing one does not stop the load. */
	@Test
	public void keyedResourcesGiveTheirURL() throws Exception {
		String res = "br/com/r4j/converters/ConvMsgs.properties";
		// The first resource does not exist on the classpath and the second does; the load still
		// completes, and the k:: prefix is kept before the resolved URL.
		PlainConfigurator.createConfigurator(write("conf.xml", "<property><m type=\"resource_path\">k::no/such.xml</m>"
				+ "<r type=\"resource_path\">k::" + res + "</r></property>"));
		assertEquals("k::" + getClass().getClassLoader().getResource(res), Configurator.getPropsHolder().getStringProperty("r"));
	}

	/** Through WebStartConfigurator: an include whose loader is named by its class. */
	@Test
	public void webStartConfiguratorLoadsXMLConfig() throws Exception {
		write("extra.properties", "pool/size=5\n");
		File conf = write("conf.xml", "<property><home type=\"path\">/tmp</home><include resource=\""
				+ tmp.getRoot().getPath() + "/extra.properties\" loader=\"br.com.r4j.configurator.JavaPropertiesConfigLoader\"/></property>");
		WebStartConfigurator.createConfigurator(conf.getPath());
		PropertiesHolder h = Configurator.getPropsHolder();
		assertEquals(new File("/tmp"), h.getProperty("home"));
		// The text 5 comes back converted to an Integer.
		assertEquals(Integer.valueOf(5), h.getIntegerProperty("pool/size"));
	}

	/** A nested object's constructor-param must not be taken as a parameter of the outer one. */
	@Test
	public void nestedObjectKeepsItsOwnParameters() throws Exception {
		// The inner class element builds File("/tmp"), which becomes the first parameter of the
		// outer File, with x.txt as the second.
		File conf = write("conf.xml", "<property><f><class name=\"java.io.File\"><constructor-param>"
				+ "<class name=\"java.io.File\"><constructor-param>/tmp</constructor-param></class></constructor-param>"
				+ "<constructor-param>x.txt</constructor-param></class></f></property>");
		PlainConfigurator.createConfigurator(conf);
		assertEquals(new File("/tmp/x.txt"), Configurator.getPropsHolder().getProperty("f"));
	}

	/** JavaPropertiesConfigLoader writes back what it read. */
	@Test
	public void propertiesLoaderStoresValuesBack() throws Exception {
		File in = write("a.properties", "x/y=1\n");
		PlainConfigurator.createConfigurator(in);
		File out = new File(tmp.getRoot(), "b.properties");
		((BaseConfigurator) Configurator.getInstance()).storeProperties(out.getPath());
		PropertiesHolder h = new PropertiesHolder();
		// A fresh holder read back from the stored file shows that the x/y value survives the
		// round trip.
		new JavaPropertiesConfigLoader().loadProperties(out.getPath(), h);
		assertEquals("1", h.getStringProperty("x/y"));
	}

	// Each handler started from a config file.

	private static String handler(Class cls) {
		// A property-handler element that names the handler class for the element that encloses
		// it.
		return "<property-handler>" + cls.getName() + "</property-handler>";
	}

	@Test
	public void localizationAndMessageHandlers() throws Exception {
		// in HashMap order the message handler would run first; the file's order runs l10n first
		File conf = write("conf.xml", "<property><l10n>" + handler(br.com.r4j.commons.util.configurator.LocalizationPropertyHandler.class)
				+ "<language>pt</language><country>BR</country></l10n><msgs>"
				+ handler(br.com.r4j.commons.message.configurator.MessagePropertyHandler.class)
				+ "<bundles><b1><file>br.com.r4j.commons.message.TestMsgs</file><name>br.com.r4j.configurator</name></b1></bundles>"
				+ "</msgs></property>");
		PlainConfigurator.createConfigurator(conf);
		// The localization handler stores a Locale built from language and country under the key
		// locale.
		assertEquals(new Locale("pt", "BR"), Configurator.getPropsHolder().getProperty("locale"));
		// The message comes from bundle TestMsgs registered under the name
		// br.com.r4j.configurator, the package of this test class, with the argument filled in.
		assertEquals("Oi Ana", MessageManager.getInstance().getMessage(ConfiguratorTest.class, "greet", new Object[] {"Ana"}));
		// base bundle key, reached through an exception of a class in the named package
		ConfiguratorException e = new ConfiguratorException(BaseConfigurator.class, "config-loader-load-failed", "x");
		// The lookup takes the exception's source class name and the exception itself.
		assertEquals("Handler could not be loaded", MessageManager.getInstance().getMessage(e.getSourceClass().getName(), e));
	}

	@Test
	public void log4jHandlerConfiguresLogging() throws Exception {
		// ${log4j-logs-location} in the log4j file takes its value from the config element of the
		// same name, so app.log is written into the temporary folder.
		File props = write("log4j.properties", "log4j.rootLogger=INFO, F\nlog4j.appender.F=org.apache.log4j.FileAppender\n"
				+ "log4j.appender.F.File=${log4j-logs-location}/app.log\nlog4j.appender.F.layout=org.apache.log4j.SimpleLayout\n");
		File conf = write("conf.xml", "<property><log4j>" + handler(Log4JPropertyHandler.class)
				+ "<configurator class=\"org.apache.log4j.PropertyConfigurator\"/><log4j-resource>" + props.getPath()
				+ "</log4j-resource><log4j-logs-location>" + tmp.getRoot().getPath() + "</log4j-logs-location></log4j></property>");
		try {
			PlainConfigurator.createConfigurator(conf);
			Logger.getLogger("r4jtest").info("logged line");
			String text = new String(Files.readAllBytes(new File(tmp.getRoot(), "app.log").toPath()), StandardCharsets.UTF_8);
			// SimpleLayout writes the level, a dash and the message.
			assertTrue(text, text.contains("INFO - logged line"));
		} finally {
			// Resets log4j so the file appender does not stay active for other tests.
			LogManager.resetConfiguration();
		}
	}

	@Test
	public void validatorHandlerFindsForm() throws Exception {
		File rules = write("validation.xml", "<form-validation><formset><form name=\"login\">"
				+ "<field property=\"user\" depends=\"required\"/></form></formset></form-validation>");
		File conf = write("conf.xml", "<property><validator>" + handler(ValidatorPropertyHandler.class)
				+ "<files><f1 type=\"path\">" + rules.getPath() + "</f1></files></validator></property>");
		PlainConfigurator.createConfigurator(conf);
		// The handler stores its validator resources under the key
		// ValidatorPropertyHandler.VALIDATOR_PROPS.
		DynamicValidatorResources res = (DynamicValidatorResources) Configurator.getPropsHolder().getProperty(ValidatorPropertyHandler.VALIDATOR_PROPS);
		assertNotNull(res.getForm(Locale.getDefault(), "login").getField("user"));
	}

	@Test
	public void xmlMessageMapHandlerReadsMessages() throws Exception {
		File map = write("msgs.xml", "<message-map><errors><message key=\"ok\">All fine</message></errors></message-map>");
		File conf = write("conf.xml", "<property><msgmap>" + handler(br.com.r4j.r4w.commons.util.XMLMessageMapPropertyHandler.class)
				+ "<xmlpath>" + map.getPath() + "</xmlpath></msgmap></property>");
		PlainConfigurator.createConfigurator(conf);
		// The message map is stored under the handler's element path followed by the MessageMap
		// class name.
		MessageMap msgs = (MessageMap) Configurator.getPropsHolder().getProperty("msgmap/" + MessageMap.class.getName());
		// Keys follow the element paths of the file: message ok inside errors becomes /errors/ok.
		assertEquals("All fine", msgs.get("/errors/ok"));
	}
}
