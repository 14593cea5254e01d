package br.com.r4j.configurator;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfiguratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** L1: values, attributes, ${var}, a typed path, an object and an included .properties file. */
	@Test
	public void plainConfiguratorLoadsXMLConfig() throws Exception {
		String dir = tmp.getRoot().getPath();
		write("extra.properties", "db/user=r4j\n");
		File conf = write("conf.xml", "<property><app><name>demo</name><greeting>hello ${app/name}</greeting>"
				+ "<db host=\"localhost\" port=\"3306\"/><home type=\"path\">" + dir + "</home>"
				+ "<obj><class name=\"java.lang.StringBuffer\"><constructor-param>abc</constructor-param></class></obj></app>"
				+ "<include resource=\"" + dir + "/extra.properties\" loader=\"java.properties\"/></property>");
		PlainConfigurator.createConfigurator(conf);
		PropertiesHolder h = Configurator.getPropsHolder();
		assertEquals("demo", h.getStringProperty("app/name"));
		assertEquals("hello demo", h.getStringProperty("app/greeting"));
		assertEquals("3306", h.getStringProperty("app/db/port"));
		assertEquals(new File(dir), h.getProperty("app/home"));
		assertEquals("abc", h.getProperty("app/obj").toString());
		assertEquals("r4j", h.getStringProperty("db/user"));
	}

	/** L1 through WebStartConfigurator: an include whose loader is named by its class. */
	@Test
	public void webStartConfiguratorLoadsXMLConfig() throws Exception {
		write("extra.properties", "pool/size=5\n");
		File conf = write("conf.xml", "<property><home type=\"path\">/tmp</home><include resource=\""
				+ tmp.getRoot().getPath() + "/extra.properties\" loader=\"br.com.r4j.configurator.JavaPropertiesConfigLoader\"/></property>");
		WebStartConfigurator.createConfigurator(conf.getPath());
		PropertiesHolder h = Configurator.getPropsHolder();
		assertEquals(new File("/tmp"), h.getProperty("home"));
		assertEquals(Integer.valueOf(5), h.getIntegerProperty("pool/size"));
	}

	/** A nested object's constructor-param must not be taken as a parameter of the outer one. */
	@Test
	public void nestedObjectKeepsItsOwnParameters() throws Exception {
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
		new JavaPropertiesConfigLoader().loadProperties(out.getPath(), h);
		assertEquals("1", h.getStringProperty("x/y"));
	}
}
