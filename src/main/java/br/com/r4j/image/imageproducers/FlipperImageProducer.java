/*
 * Loads a fixed list of images and streams them to AWT image consumers as a looping animation on
 * its own thread. Consumers register through addConsumer or startProduction into a shared vector.
 * The first startProduction launches run. Each cycle, run snapshots that vector, sends
 * setDimensions and setColorModel to newcomers, pushes the current frame to every consumer and
 * advances the frame index. stop ends the loop by clearing the volatile running flag.
 */
package br.com.r4j.image.imageproducers;

import br.com.r4j.commons.util.ImageUtil;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Plays the given images in turn as an animation. Every 100 ms the current frame is pushed to the
 * consumers that are registered at that moment.
 */
public class FlipperImageProducer
    implements DynamicImageProducer, Runnable {

    /**
     * Resolves each name through the default Toolkit, then blocks in ImageUtil.waitForImage until
     * the images are loaded, so run can read their sizes.
     */
    public FlipperImageProducer(String[] anArrayOfImagesNames) {
        arrayImages = new Image[anArrayOfImagesNames.length];
        Toolkit toolKit = Toolkit.getDefaultToolkit();
        int i = -1;
        while (true) {
            i++;
            if (i >= arrayImages.length) {
                break;
            }
            arrayImages[i] = toolKit.getImage(anArrayOfImagesNames[i]);
        }
        ImageUtil.waitForImage(arrayImages);
        _v = new Vector();
    }
    /**
     * Works like the name-only constructor but prefixes every name with anAbsolutePath by plain
     * concatenation, so the path needs its own trailing separator: "/img" + "a.gif" gives
     * "/imga.gif".
     */
    public FlipperImageProducer(String[] anArrayOfImagesNames,
                                String anAbsolutePath) {
        arrayImages = new Image[anArrayOfImagesNames.length];
        Toolkit toolKit = Toolkit.getDefaultToolkit();
        int i = -1;
        while (true) {
            i++;
            if (i >= arrayImages.length) {
                break;
            }
            arrayImages[i] = toolKit.getImage(anAbsolutePath + anArrayOfImagesNames[i]);
        }
        ImageUtil.waitForImage(arrayImages);
        _v = new Vector();
    }

    /**
     * Field initializers run before any constructor body, wherever they appear, so these defaults
     * do not overwrite what the constructors assign.
     */
    private Vector _v = null;
    private int width = -1;
    private int height = -1;

    private Thread _t = null;

    private Image[] arrayImages = null;
    private int actualImage = 0;

    /**
     * Keeps the caller's array itself, so later changes to that array are seen by run.
     */
    public FlipperImageProducer(Image[] anArrayOfImages) {
        arrayImages = anArrayOfImages;
        ImageUtil.waitForImage(arrayImages);
        _v = new Vector();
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

    /**
     * Left empty because every cycle already resends the full frame from the top row down.
     */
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

    /**
     * Volatile so a stop() from another thread is seen by the producer loop, which exits after at
     * most one more frame and sleep.
     */
    volatile boolean running = false;
    public void stop() {
        running = false;
    }

    public void run() {



        // Red sits in bits 0-7, green in 8-15, blue in 16-23 and alpha in 24-31 of each pixel int.
        ColorModel cm = new DirectColorModel(32, 0x000000FF,
            0x0000FF00, 0x00FF0000, 0xFF000000);
        // Consumers are copied here for the initial setup, and the frame loop takes a fresh copy on
        // each cycle so consumers added or removed later are honoured. Since _t is never
        // reset, startProduction will not start a second thread.
        Vector v = (Vector) _v.clone();

        Canvas cnsTmp = new Canvas();
        // Dimensions come from the first image only and are used for every frame. Image.getWidth
        // returns -1 while the size is unknown, which sends control to the fallback branch. An
        // empty array fails here with an index error.
        width = arrayImages[0].getWidth(cnsTmp);
        height = arrayImages[0].getHeight(cnsTmp);
        if ( (width > 0) && (height > 0)) {
            Enumeration e = v.elements();
            while (e.hasMoreElements()) {
                ImageConsumer ic = (ImageConsumer) e.nextElement();
                ic.setDimensions(width, height);
                ic.setColorModel(cm);
            }

            // Pixel arrays are converted lazily, once per frame index, and reused on later cycles.
            int[][] arraysInts = new int[arrayImages.length][];
            while (running) {
                Vector current = (Vector) _v.clone();
                e = current.elements();
                while (e.hasMoreElements()) {
                    ImageConsumer ic = (ImageConsumer) e.nextElement();
                    // v holds the previous cycle's snapshot, so only consumers that joined since
                    // then get the header calls.
                    if (!v.contains(ic)) {
                        ic.setDimensions(width, height);
                        ic.setColorModel(cm);
                    }
                    if (arraysInts[actualImage] == null) {
                        arraysInts[actualImage] = ImageUtil.getInts(arrayImages[actualImage]);
                    }
                    ic.setPixels(0, 0, width, height, cm, arraysInts[actualImage], 0, width);
                    ic.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
                }
                v = current;
                // Wraps the frame index, so with three images it runs 0, 1, 2, 0 and so on.
                actualImage = (actualImage + 1) % (arrayImages.length);
                try {
                    Thread.currentThread();
                    // Interruptions are swallowed, and only running turning false ends the loop.
                    Thread.sleep(100);
                }catch (InterruptedException exp) {}
            }
        } else {
            // Images without a valid size: send a fixed 40x40 gradient pattern instead
            int[] arraysInts = new int[1600];
            // Worked pixel: ii = 30 gives red 15, green 10, blue 6 and opaque alpha.
            for (int ii = 0; ii < 1600; ++ii) {
                arraysInts[ii] = 0x00000000;
                arraysInts[ii] |= (ii/2 % 256 << 0) & 0x000000ff;
                arraysInts[ii] |= (ii/3 % 256 << 8) & 0x0000ff00;
                arraysInts[ii] |= (ii/5 % 256 << 16) & 0x00ff0000;
                arraysInts[ii] |= (0xff000000);
            }
            // The pattern is sent once, marked STATICIMAGEDONE, and only to consumers present at
            // the start; the thread then ends.
            Enumeration e = v.elements();
            while (e.hasMoreElements()) {
                ImageConsumer ic = (ImageConsumer) e.nextElement();
                ic.setDimensions(40, 40);
                ic.setColorModel(cm);
                ic.setPixels(0, 0, 40, 40, cm, arraysInts, 0, 40);
                ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
            }
        }
    }
}
