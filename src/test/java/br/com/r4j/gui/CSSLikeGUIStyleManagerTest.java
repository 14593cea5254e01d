/*
 * Writes a red 4x4 PNG to the class path root and writes a style properties file. It then loads a
 * configuration that names the style manager's property handler and that file. The checks cover
 * label fonts, a frame's status colour and a tiled panel background. The configuration is loaded
 * before the default instance is fetched.
 */
package br.com.r4j.gui;

import static org.junit.Assert.*;

import br.com.r4j.commons.util.ImageUtil;
import br.com.r4j.configurator.PlainConfigurator;
import br.com.r4j.gui.swing.JBackPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A style file named in the configuration styles components through the property handler.
 */
public class CSSLikeGUIStyleManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void styleFileFromTheConfigurationStylesLabelsFramesAndBackPanels() throws Exception {
		// the background image is read as a class path resource
		BufferedImage red = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = red.createGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 4, 4);
		// Saved in the class path root so that the style's "/r4j-bg.png" resolves as a resource.
		ImageUtil.saveImage(red, new File(new File(getClass().getResource("/").toURI()), "r4j-bg.png"), "png");
		File style = tmp.newFile("style.properties");
		Files.write(style.toPath(), ("label.fg_color=#00FF00\nlabel.font_size=20\nlabel.title.font_type=bold\n"
				+ "panel.bg_img=/r4j-bg.png\npanel.bg_img_repeat=xy\n").getBytes(StandardCharsets.ISO_8859_1));
		File conf = tmp.newFile("conf.xml");
		Files.write(conf.toPath(), ("<property><gui><property-handler>" + "br.com.r4j.gui.configurator.CSSLikeGUIStyleManagerPropertyHandler"
				+ "</property-handler><files><main>" + style.getPath() + "</main></files></gui></property>").getBytes(StandardCharsets.UTF_8));
		PlainConfigurator.createConfigurator(conf);
		CSSLikeGUIStyleManager css = CSSLikeGUIStyleManager.getDefaultInstance();

		JLabel title = new JLabel("t"), plain = new JLabel("p");
		css.prepareLabel(title, GUIStyleManager.TITLE);
		css.prepareLabel(plain, GUIStyleManager.REGULAR);
		assertEquals(Font.BOLD, title.getFont().getStyle());
		assertEquals(20, title.getFont().getSize());
		// The title-only bold style does not reach REGULAR labels.
		assertEquals(Font.PLAIN, plain.getFont().getStyle());

		JAppFrame frm = new JAppFrame(new JPanel(), css);
		frm.showStatus("ok");
		// #00FF00 equals Color.green. The status label is found by scanning every JLabel under the
		// root pane.
		assertTrue(SwingKitTest.all(frm.getRootPane(), JLabel.class).stream().anyMatch(l -> "ok".equals(l.getText()) && Color.green.equals(l.getForeground())));

		JBackPanel panel = new JBackPanel();
		css.prepareComponent(panel, GUIStyleManager.REGULAR);
		// Given a size by hand because it is painted outside any layout.
		panel.setSize(10, 10);
		BufferedImage shot = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D gs = shot.createGraphics();
		panel.paint(gs);
		gs.dispose();
		assertEquals(Color.red.getRGB(), shot.getRGB(1, 1));
		// (9,9) lies past the 4x4 image, so red there shows that bg_img_repeat=xy tiles in both
		// directions.
		assertEquals(Color.red.getRGB(), shot.getRGB(9, 9));
	}
}
