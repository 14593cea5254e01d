/*
 * Drives the Swing chooser dialogs and helper components from JUnit. Blocking calls that open
 * modal dialogs run on a background thread through start, while the test thread polls in
 * waitWindow until the dialog shows. Every UI change goes through edt, which runs a step on the
 * event dispatch thread with invokeAndWait and rethrows its exception on the test thread. Fields
 * and buttons are found by walking the component tree with all, so field indexes follow the
 * panel's component order. After each test, every window is hidden so a leftover dialog cannot
 * match waitWindow in the next test.
 */
package br.com.r4j.gui;

import static org.junit.Assert.*;

import br.com.r4j.commons.util.ObjectHolder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.Kernel;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Swing kit and its two chooser windows, driven under a display (Xvfb in the build).
 */
public class SwingKitTest {

	/**
	 * Fresh directory per test for the files shown in the file chooser.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Hiding runs on the event thread; hidden windows no longer count as showing, so waitWindow
	 * ignores them afterwards.
	 */
	@After
	public void closeWindows() throws Exception {
		edt(() -> { for (Window w : Window.getWindows()) w.setVisible(false); });
	}

	/**
	 * Like Runnable, but may throw checked exceptions.
	 */
	interface Step { void run() throws Exception; }

	static void edt(Step s) throws Exception {
		// The one-slot array carries the step's exception out of the lambda; invokeAndWait returns
		// only after the step ends, so err[0] is set before it is read.
		final Exception[] err = new Exception[1];
		SwingUtilities.invokeAndWait(() -> { try { s.run(); } catch (Exception e) { err[0] = e; } });
		if (err[0] != null) throw err[0];
	}

	/**
	 * Runs the callable on a new thread so a modal dialog can block there while the test thread
	 * drives it. get with a timeout then returns the dialog's result, or rethrows its failure
	 * wrapped in ExecutionException.
	 */
	static <T> FutureTask<T> start(Callable<T> c) {
		FutureTask<T> f = new FutureTask<T>(c);
		new Thread(f).start();
		return f;
	}

	/** Waits for a showing dialog (with the given title when not null) or any showing window of the given type. */
	static <T extends Window> T waitWindow(Class<T> type, String title) throws Exception {
		// Polls up to 200 times with 50 ms sleeps, about 10 seconds, before failing. A non-null
		// title is only usable with dialog types, since the window is cast to JDialog to read it.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(((JDialog) w).getTitle())))
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + title);
	}

	/**
	 * Depth-first in getComponents order, descending into every container, matched ones included;
	 * this order defines the indexes that type uses.
	 */
	static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> l = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) l.add(type.cast(k));
			if (k instanceof Container) l.addAll(all((Container) k, type));
		}
		return l;
	}

	/**
	 * Trimmed text is compared, so labels padded with spaces still match; the first match in tree
	 * order wins.
	 */
	static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (b.getText().trim().equals(text)) return b;
		throw new AssertionError("no button " + text);
	}

	/**
	 * Selects by value in the first JList of the dialog, without scrolling to it.
	 */
	static void pick(JDialog d, String name) throws Exception {
		edt(() -> all(d, JList.class).get(0).setSelectedValue(name, false));
	}

	/**
	 * Arguments alternate field index and text; for example, type(d, "0", "5", "1", "5") sets
	 * fields 0 and 1 to "5".
	 */
	static void type(JDialog d, String... values) throws Exception {
		edt(() -> {
			List<JTextField> f = all(d, JTextField.class);
			for (int i = 0; i < values.length; i += 2)
				f.get(Integer.parseInt(values[i])).setText(values[i + 1]);
		});
	}

	/**
	 * doClick on the event thread fires the button's action listeners as a real press would.
	 */
	static void click(JDialog d, String text) throws Exception {
		edt(() -> button(d, text).doClick());
	}

	@Test
	public void kernelChooserMainPicksKernelEditsCellAndOkReturnsIt() throws Exception {
		// main blocks while its dialog is open, so it runs on its own thread; main.get waits until
		// Ok closes it.
		FutureTask<Object> main = start(() -> { KernelChooser.main(new String[0]); return null; });
		JDialog d = waitWindow(JDialog.class, "Kernel Chooser");
		pick(d, "Sharpen");
		type(d, "6", "6");            // fields 0 and 1 are the size, 2.. the cells; 6 is the centre
		click(d, "Ok");
		main.get(10, TimeUnit.SECONDS);
		// After Ok, both the dialog and its owner must be disposed, not only hidden.
		assertFalse(d.isDisplayable() || d.getOwner().isDisplayable());

		KernelChooser kc = new KernelChooser();
		// With true, createKernelChooser blocks until the dialog closes and returns the edited
		// kernel.
		FutureTask<Kernel> k = start(() -> kc.createKernelChooser(null, true));
		d = waitWindow(JDialog.class, "Kernel Chooser");
		pick(d, "Sharpen");
		type(d, "6", "6");
		click(d, "Ok");
		// Field 6 is cell 6 - 2 = 4, the centre of the 3x3 Sharpen kernel, so only that value
		// changes to 6.
		assertArrayEquals(new float[] {0, -1, 0, -1, 6, -1, 0, -1, 0}, k.get(10, TimeUnit.SECONDS).getKernelData(null), 0f);
	}

	@Test
	public void genericTransformChooserMainPicksTransformEditsCellAndOkReturnsIt() throws Exception {
		FutureTask<Object> main = start(() -> { GenericTransformChooser.main(new String[0]); return null; });
		JDialog d = waitWindow(JDialog.class, "Affine Transform Chooser");
		pick(d, "Scale 150%");
		click(d, "Ok");
		main.get(10, TimeUnit.SECONDS);
		// As with the kernel chooser, Ok must dispose the dialog and its owner.
		assertFalse(d.isDisplayable() || d.getOwner().isDisplayable());

		GenericTransformChooser gtc = new GenericTransformChooser();
		FutureTask<AffineTransform> t = start(() -> gtc.createAffineTransform(null, true));
		d = waitWindow(JDialog.class, "Affine Transform Chooser");
		pick(d, "Scale 150%");
		// Field 4 is m02, so the 1.5 scale gains an x shift of 5; AffineTransform's arguments run
		// m00, m10, m01, m11, m02, m12.
		type(d, "4", "5");            // cells in panel order m00 m01 m10 m11 m02 m12
		click(d, "Ok");
		assertEquals(new AffineTransform(1.5, 0, 0, 1.5, 5, 0), t.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void kernelChooserResizeKeepsTheOldCellsCentred() throws Exception {
		KernelChooser kc = new KernelChooser();
		// showKernelChooser does not block, so it is called directly on the event thread.
		edt(() -> kc.showKernelChooser(null, e -> {}));
		JDialog d = waitWindow(JDialog.class, "Kernel Chooser");
		pick(d, "Edge detection");
		// Sets both size fields to 5 before Atualiza rebuilds the grid.
		type(d, "0", "5", "1", "5");
		click(d, "Atualiza");
		// The old 3x3 edge kernel must sit in the middle of the 5x5 grid, with a one-cell border
		// of zeros around it.
		assertArrayEquals(new float[] {0, 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, -1, 4, -1, 0, 0, 0, -1, 0, 0, 0, 0, 0, 0, 0},
				kc.getKernel().getKernelData(null), 0f);
		// Shrinking back to 3x3 keeps the centre cells, recovering the original kernel.
		type(d, "0", "3", "1", "3");
		click(d, "Atualiza");
		assertArrayEquals(new float[] {0, -1, 0, -1, 4, -1, 0, -1, 0}, kc.getKernel().getKernelData(null), 0f);
		// Cancel closes this non-blocking dialog.
		click(d, "Cancel");
	}

	@Test
	public void choosersNotifyListenersAfterFillingTheCells() throws Exception {
		// Records what each listener call sees; the last entry belongs to the latest notification.
		final List<Object> seen = new ArrayList<Object>();
		KernelChooser kc = new KernelChooser();
		edt(() -> kc.showKernelChooser(null, e -> seen.add(kc.getKernel())));
		JDialog d = waitWindow(JDialog.class, "Kernel Chooser");
		pick(d, "Edge detection");
		// The listener must already see the picked kernel, so the cells are filled before
		// listeners run; index 4 is the centre value 4.
		assertEquals(4f, ((Kernel) seen.get(seen.size() - 1)).getKernelData(null)[4], 0f);
		type(d, "0", "5");
		click(d, "Atualiza");
		// The notification after Atualiza must carry the resized kernel.
		assertEquals(5, ((Kernel) seen.get(seen.size() - 1)).getHeight());
		click(d, "Cancel");

		GenericTransformChooser gtc = new GenericTransformChooser();
		edt(() -> gtc.showGenericTransformChooser(null, e -> seen.add(gtc.getAffineTransform())));
		d = waitWindow(JDialog.class, "Affine Transform Chooser");
		pick(d, "Translate 20");
		// Picking "Translate 20" must notify with a shift of 20 in both x and y.
		assertEquals(AffineTransform.getTranslateInstance(20, 20), seen.get(seen.size() - 1));
		click(d, "Cancel");
	}

	@Test
	public void transformChoosersReturnTheTransformOnOkAndNullOnEscape() throws Exception {
		// The dialog has no title to match, so waitWindow takes any showing JDialog.
		FutureTask<AffineTransform> t = start(() -> GUIFactory.showRotateOverPointChooser(null));
		JDialog d = waitWindow(JDialog.class, null);
		// Fields 0 to 2 get 90, 10 and 0. The result must map (20,0) to (10,10), which is a
		// quarter turn about (10,0).
		type(d, "0", "90", "1", "10", "2", "0");
		click(d, "OK");
		Point2D p = t.get(10, TimeUnit.SECONDS).transform(new Point2D.Double(20, 0), null);
		assertEquals(10, p.getX(), 1e-9);
		assertEquals(10, p.getY(), 1e-9);

		t = start(() -> GUIFactory.showScaleChooser(null));
		JDialog d2 = waitWindow(JDialog.class, null);
		// A synthetic Escape press goes through the root pane's key bindings, as a real key would,
		// and the dialog must then return null.
		edt(() -> SwingUtilities.processKeyBindings(new KeyEvent(d2.getRootPane(), KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
		assertNull(t.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void inputDialogKeepsOpenOnBadFieldsAndReadsValuesBack() throws Exception {
		// Fields are added in order, so the text fields found by type are the name (index 0) and
		// the integer (index 1).
		InputDialogGenerator idg = new InputDialogGenerator(null);
		idg.addStringField("name", "nome", "", false);
		idg.addIntegerField("n", "número", 1, false);
		idg.addBooleanField("b", "ativo", false, false);
		idg.addComboField("c", "cor", Arrays.asList("r", "g"), Arrays.asList("red", "green"), "g", false);
		FutureTask<Boolean> ok = start(() -> idg.getInput());
		JDialog d = waitWindow(JDialog.class, null);
		// An empty name and "x" in the integer field must both fail validation.
		type(d, "1", "x");
		click(d, "OK");
		// The dialog stays showing because OK was refused.
		assertTrue(d.isShowing());
		List<String> errors = new ArrayList<String>();
		for (JLabel l : all(d, JLabel.class)) errors.add(l.getText());
		// Both error texts must appear among the dialog's label texts.
		assertTrue(errors.toString(), errors.contains("não pode ser null!") && errors.contains("tem que ser um valor numérico!"));

		type(d, "0", "ana", "1", "42");
		// The boolean field is the dialog's only JCheckBox.
		edt(() -> all(d, javax.swing.JCheckBox.class).get(0).setSelected(true));
		click(d, "OK");
		assertTrue(ok.get(10, TimeUnit.SECONDS));
		assertEquals("ana", idg.getValue("name"));
		// The integer field yields an Integer, equal to the boxed 42.
		assertEquals(42, idg.getValue("n"));
		assertEquals(Boolean.TRUE, idg.getValue("b"));
		// The combo yields the key "g" of its initial choice, not the label "green".
		assertEquals("g", idg.getValue("c"));
	}

	@Test
	public void fileChooserFiltersByExtensionAndReturnsTheChosenPath() throws Exception {
		// The upper-case extension checks that the filter ignores case.
		File png = tmp.newFile("a.PNG");
		FutureTask<String> name = start(() -> GUIFactory.getEntireFileName(null, "abrir", new String[] {"png", "jpg"}, "imagens", true));
		JDialog d = waitWindow(JDialog.class, "abrir");
		JFileChooser chooser = all(d, JFileChooser.class).get(0);
		// Index 1 is the added filter; index 0 is the chooser's default accept-all filter.
		FileFilter filter = chooser.getChoosableFileFilters()[1];
		assertEquals("imagens", filter.getDescription());
		assertTrue(filter.accept(png));
		assertFalse(filter.accept(new File(tmp.getRoot(), "a.txt")));
		// Directories pass the filter so the user can browse into them.
		assertTrue(filter.accept(tmp.getRoot()));
		// approveSelection acts as the approve button, letting the blocking call return the chosen
		// path.
		edt(() -> { chooser.setSelectedFile(png); chooser.approveSelection(); });
		assertEquals(png.getPath(), name.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void appFramesCarryStatusBarAndInternalFrames() throws Exception {
		JPanel center = new JPanel();
		JAppFrame frm = new JAppFrame(center);
		frm.showStatus("pronto");
		// getContentPane returns the center panel given to the constructor.
		assertSame(center, frm.getContentPane());
		assertTrue(all(frm.getRootPane(), JLabel.class).stream().anyMatch(l -> "pronto".equals(l.getText())));
		// a new center pane takes the old one's place, and a hidden status area leaves the frame
		frm.setContentPane(new JPanel());
		// The root pane's real content pane holds the new center and the status area, hence two
		// components.
		assertEquals(2, frm.getRootPane().getContentPane().getComponentCount());

		JAppDesktopPane desk = new JAppDesktopPane();
		JAppInternalFrame inner = new JAppInternalFrame();
		desk.getContentPane().add(inner);
		inner.showStatus("interno");
		// A frame added through the desktop's getContentPane must end up as its only internal
		// frame.
		assertArrayEquals(new Object[] {inner}, desk.getDesktopPane().getAllFrames());
		desk.showStatusArea(false);
		// With the status area hidden, only the center remains.
		assertEquals(1, desk.getRootPane().getContentPane().getComponentCount());
	}

	@Test
	public void ruleHeaderWidensWhenTheHeldTransformChanges() throws Exception {
		// The rule reads its transform from the holder, so replacing the held value must change
		// its size without any call on the rule.
		ObjectHolder holder = new ObjectHolder(new AffineTransform());
		JRuleHeader rule = new JRuleHeader(JRuleHeader.VERTICAL_RULE, 100, holder);
		int width = rule.getPreferredSize().width;
		// With a 1e-6 scale, the preferred width must grow by more than 20 pixels.
		holder.set(AffineTransform.getScaleInstance(1e-6, 1e-6));
		assertTrue(rule.getPreferredSize().width > width + 20);
	}
}
