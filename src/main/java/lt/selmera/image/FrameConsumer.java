package lt.selmera.image;

/**
 * Receiver of frames from a FrameProducer.
 */
public interface FrameConsumer {

    /**
     * Called with each finished frame, or with null after the production failed.
     */
    void updateFrame(RGBBitmap frame);
}
