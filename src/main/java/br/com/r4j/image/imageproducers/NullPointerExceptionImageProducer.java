/*
 * Animates a 40x40 image that reads "null" in blue, with a black disc growing from its centre, and
 * streams the frames to registered AWT image consumers. Consumers are kept in a shared vector. The
 * first startProduction launches run on a new thread. Every 100 ms, run snapshots the vector,
 * sends headers to newcomers and draws a fresh frame for each consumer. stop clears the volatile
 * running flag to end the loop.
 */
package br.com.r4j.image.imageproducers;

import br.com.r4j.commons.util.ImageUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.util.Enumeration;
import java.util.Vector;

public class NullPointerExceptionImageProducer
    implements DynamicImageProducer, Runnable {

    private Vector _v = null;
    private Thread _t = null;

    /**
     * Drawn once in the constructor and copied for each frame, so discs from earlier frames never
     * pile up.
     */
    private BufferedImage backgroundImage = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
    private BufferedImage actualImage = null;
    private int radius = 0;
    private int radiusMin = 0;
    private int radiusMax = 0;
    private int radiusInc = 0;
    private Color circColor = null;
    private int centerX = 0;
    private int centerY = 0;

    private int width = -1;
    private int height = -1;

    public NullPointerExceptionImageProducer() {

        _v = new Vector();

        // The radius starts at radiusMin and grows by radiusInc for as long as it stays at or
        // below radiusMax.
        radiusMin = 2;
        radiusInc = 2;
        radiusMax = 15;
        circColor = Color.black;
        centerX = 20;
        centerY = 20;

        Graphics2D gr2 = (Graphics2D) backgroundImage.getGraphics();
        gr2.setColor(Color.blue);
        gr2.drawString("null", 5, 25);
        radius = radiusMin;

        width = backgroundImage.getHeight();
        height = backgroundImage.getWidth();

    }

    public void addConsumer(ImageConsumer ic) {
        if (!isConsumer(ic)) {
            _v.addElement(ic);
        }
    }

    public void removeConsumer(ImageConsumer ic) {
        if (isConsumer(ic)) {
            _v.removeElement(ic);
        }
    }

    public boolean isConsumer(ImageConsumer ic) {
        return _v.indexOf(ic) > -1;
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {
    }

    public void startProduction(ImageConsumer ic) {
        addConsumer(ic);
        if (_t == null) {
            running = true;
            _t = new Thread(this);
            _t.start();
        }
    }

    volatile boolean running = false;
    public void stop() {
        running = false;
    }

    public void run() {

        // Uses the same channel layout as the flipper producer: red in the low byte and alpha in
        // the high byte.
        ColorModel cm = new DirectColorModel(32, 0x000000FF,
                                             0x0000FF00, 0x00FF0000, 0xFF000000);
        // Consumers are copied again before each frame, so additions and removals take effect.
        Vector v = (Vector) _v.clone();

        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            ImageConsumer ic = (ImageConsumer) e.nextElement();
            ic.setDimensions(width, height);
            ic.setColorModel(cm);
        }

        while (running) {
            // prev lets the loop find consumers that joined since the last cycle.
            Vector prev = v;
            v = (Vector) _v.clone();
            e = v.elements();
            while (e.hasMoreElements()) {
                ImageConsumer ic = (ImageConsumer) e.nextElement();
                if (!prev.contains(ic)) {
                    ic.setDimensions(width, height);
                    ic.setColorModel(cm);
                }
                // Each consumer gets its own freshly drawn frame based on the shared radius.
                actualImage = ImageUtil.copy2BufferedImage(backgroundImage);
                Graphics2D gr = (Graphics2D) actualImage.getGraphics();
                gr.setColor(circColor);
                gr.fillOval(centerX - radius, centerY - radius, radius * 2, radius * 2);
                // The radius is shared and steps once per consumer served. With one consumer it
                // runs 2, 4, ..., 14; the next step would give 16, which exceeds 15, so it wraps
                // to 2.
                radius = (radiusInc + radius) > radiusMax ? radiusMin : (radiusInc + radius);
                ic.setPixels(0, 0, width, height, cm, ImageUtil.getInts(actualImage), 0, width);
                ic.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
            }
            try {
                Thread.currentThread();
                // Interruptions are ignored, and only stop() ends the loop.
                Thread.sleep(100);
            }catch (InterruptedException exp) {}
        }
    }
}
