package lt.selmera.image;

/**
 * Source of frames for registered FrameConsumers.
 */
public interface FrameProducer {

    void addConsumer(FrameConsumer consumer);

    boolean isConsumer(FrameConsumer consumer);

    void removeConsumer(FrameConsumer consumer);
}
