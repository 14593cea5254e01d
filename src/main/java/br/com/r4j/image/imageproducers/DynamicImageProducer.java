package br.com.r4j.image.imageproducers;

import java.awt.image.ImageProducer;

/**
 * ImageProducer that keeps sending frames from its own thread until stopped.
 */
public interface DynamicImageProducer extends ImageProducer {
    /**
     * Ends the frame thread, after which no more frames are sent.
     */
    public void stop();
}
