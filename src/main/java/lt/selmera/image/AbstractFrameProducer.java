package lt.selmera.image;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of frame consumers and sends frames to them in the order they were added.
 */
public abstract class AbstractFrameProducer implements FrameProducer {

    /**
     * Registered consumers; lock on the list itself when reading or changing it.
     */
    protected final List<FrameConsumer> frameConsumers = new ArrayList<FrameConsumer>();

    public void addConsumer(FrameConsumer consumer) {
        synchronized (frameConsumers) {
            frameConsumers.add(consumer);
        }
    }

    public boolean isConsumer(FrameConsumer consumer) {
        synchronized (frameConsumers) {
            return frameConsumers.contains(consumer);
        }
    }

    public void removeConsumer(FrameConsumer consumer) {
        synchronized (frameConsumers) {
            frameConsumers.remove(consumer);
        }
    }

    /**
     * Sends the frame to a snapshot of the consumers, so a consumer may remove itself while being
     * updated.
     */
    protected void updateConsumers(RGBBitmap frame) {
        FrameConsumer[] consumers;
        synchronized (frameConsumers) {
            consumers = frameConsumers.toArray(new FrameConsumer[frameConsumers.size()]);
        }
        for (FrameConsumer consumer : consumers) {
            consumer.updateFrame(frame);
        }
    }
}
