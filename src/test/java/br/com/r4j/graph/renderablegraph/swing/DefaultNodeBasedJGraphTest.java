/*
 * Drives a Swing graph editor through its public API. A window shows two 40x30 boxes joined by an
 * arc. The graph is then painted into an image, hit-tested, and dragged with synthetic mouse
 * events, while proxy listeners log which callbacks fire. Component pixels lie 100 to the right of
 * and below graph coordinates.
 */
package br.com.r4j.graph.renderablegraph.swing;

import static org.junit.Assert.*;

import br.com.r4j.graph.IDirectedArc;
import br.com.r4j.graph.INode;
import br.com.r4j.graph.events.EditableGraphListener;
import br.com.r4j.graph.renderablegraph.events.I2DRenderableGraphListener;
import br.com.r4j.graph.renderablegraph.swing.testImpl.Impl2DRenderableDirectedArcInfo;
import br.com.r4j.graph.renderablegraph.swing.testImpl.Impl2DRenderableNodeInfo;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DefaultNodeBasedJGraphTest {
	/**
	 * Filled in call order by the recorder proxies, and cleared by hand between the phases of a
	 * test.
	 */
	private final List calls = new ArrayList();

	/** A listener of the given type that notes the name of each method called. */
	private Object recorder(Class type) {
		// Every interface method lands here and returns null, so only listener methods that return
		// void or an object can work.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> {
			calls.add(m.getName());
			return null;
		});
	}

	private static Impl2DRenderableNodeInfo box(int x, int y) {
		return new Impl2DRenderableNodeInfo(new Point(x, y), new Dimension(40, 30));
	}

	/**
	 * Run with invokeAndWait so the graph has handled the event before the next assertion.
	 */
	private static void mouse(DefaultNodeBasedJGraph g, int id, int x, int y) throws Exception {
		SwingUtilities.invokeAndWait(() -> g.dispatchEvent(new MouseEvent(g, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/** In a window, drawn, a node dragged, objects found, renderable listeners told. */
	@Test
	public void editorInAWindow() throws Exception {
		DefaultNodeBasedJGraph g = new DefaultNodeBasedJGraph();
		INode n1 = g.addNode(), n2 = g.addNode();
		Impl2DRenderableNodeInfo i1 = box(0, 0), i2 = box(200, 100);
		g.setNodeInfo(n1, i1);
		g.setNodeInfo(n2, i2);
		IDirectedArc arc = g.addArc(n1, n2);
		g.setArcInfo(arc, new Impl2DRenderableDirectedArcInfo(i1, i2));
		g.addI2DRenderableGraphListener((I2DRenderableGraphListener) recorder(I2DRenderableGraphListener.class));
		JFrame frame = new JFrame("graph");
		try {
			SwingUtilities.invokeAndWait(() -> {
				frame.getContentPane().add(new JScrollPane(g));
				frame.setSize(600, 500);
				frame.setVisible(true);
			});
			// Returns only after the events queued by showing the frame have run.
			SwingUtilities.invokeAndWait(() -> {});
			// the canvas keeps 100 pixels around the nodes, so graph (0,0) is drawn at (100,100)
			BufferedImage img = new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D gr = img.createGraphics();
			gr.setColor(java.awt.Color.gray);
			gr.fillRect(0, 0, 500, 400);
			// the opaque graph fills its own background before drawing
			g.setBackground(java.awt.Color.white);
			g.paint(gr);
			// (100,100) is n1's top-left corner, and (340,229) lies on n2's right edge, since
			// 200+100+40 = 340.
			assertEquals(0, img.getRGB(100, 100) & 0xffffff);
			assertEquals(0, img.getRGB(340, 229) & 0xffffff);
			// Inside n1's drawn box the pixel stays white, so only the outline is black.
			assertEquals(0xffffff, img.getRGB(120, 115) & 0xffffff);

			// Lookups take graph coordinates: (239,129) is n2's last pixel, at 200+40-1 by
			// 100+30-1.
			assertSame(n1, g.getObjectForPoint(new Point(10, 10)));
			assertSame(n2, g.getObjectForPoint(new Point(239, 129)));
			assertNull(g.getObjectForPoint(new Point(100, 60)));
			assertEquals(Arrays.asList(n2), Arrays.asList(g.getObjectsForRect(new Rectangle(190, 90, 100, 100))));
			assertEquals(0, g.getObjectsForRect(new Rectangle(60, 50, 20, 20)).length);

			mouse(g, MouseEvent.MOUSE_PRESSED, 110, 110);
			mouse(g, MouseEvent.MOUSE_DRAGGED, 300, 300);
			mouse(g, MouseEvent.MOUSE_RELEASED, 300, 300);
			// The node is centred on the pointer: graph (200,200) minus half the box (20,15) gives
			// (180,185).
			assertEquals(new Point(180, 185), i1.getLocation());
			assertSame(n1, g.getObjectForPoint(new Point(200, 200)));
			assertEquals(Arrays.asList("nodePressed", "nodeDragged", "arcDragged", "nodeReleased", "arcReleased"), calls);
			calls.clear();
			// Component (5,5) is graph (-95,-95), which is outside every node.
			mouse(g, MouseEvent.MOUSE_PRESSED, 5, 5);
			mouse(g, MouseEvent.MOUSE_DRAGGED, 50, 50);
			mouse(g, MouseEvent.MOUSE_RELEASED, 50, 50);
			assertEquals("a press beside the nodes moves nothing", Arrays.asList(), calls);
			assertEquals(new Point(200, 100), i2.getLocation());
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	/** Editable-graph listeners are told of each change made, and of none refused. */
	@Test
	public void editableListenersTold() {
		DefaultNodeBasedJGraph g = new DefaultNodeBasedJGraph();
		g.addEditableGraphListener((EditableGraphListener) recorder(EditableGraphListener.class));
		INode n1 = g.addNode(), n2 = g.addNode();
		IDirectedArc arc = g.addArc(n1, n2);
		// n2 still has an arc, so its removal is refused with null and fires no event.
		assertNull(g.removeNode(n2));
		assertNotNull(g.removeArc(arc));
		assertNotNull(g.removeNode(n2));
		assertEquals(Arrays.asList("nodeAdded", "nodeAdded", "arcAdded", "arcRemoved", "nodeRemoved"), calls);
		calls.clear();
		// A loop on the one node left, so clear fires arcRemoved before nodeRemoved.
		g.addArc(n1, n1);
		g.clear();
		assertEquals(Arrays.asList("arcAdded", "arcRemoved", "nodeRemoved"), calls);
		assertEquals(0, g.getNumberOfNodes());
	}

	/** The canvas grows past a node at its right or bottom and stays when a node is inside it. */
	@Test
	public void canvasBoundsFollowTheNodes() {
		DefaultNodeBasedJGraph g = new DefaultNodeBasedJGraph();
		g.setNodeInfo(g.addNode(), box(0, 0));
		// The box at the origin plus 100 on every side: 40+200 by 30+200.
		assertEquals(new Dimension(240, 230), g.getPreferredSize());
		// Returns true only when the canvas grows: (300,0) widens it and (0,400) deepens it, while
		// repeated or enclosed boxes change nothing.
		assertFalse(g.updateCanvasBounds(box(10, 10)));
		assertTrue(g.updateCanvasBounds(box(300, 0)));
		assertFalse(g.updateCanvasBounds(box(300, 0)));
		assertTrue(g.updateCanvasBounds(box(0, 400)));
		assertFalse(g.updateCanvasBounds(box(300, 400)));
	}
}
