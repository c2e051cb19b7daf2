package lt.selmera.chart.android.stubs.java.awt.image;

/**
 * Source of image pixels sent to ImageConsumers.
 */
public interface ImageProducer {

    void addConsumer(ImageConsumer ic);

    boolean isConsumer(ImageConsumer ic);

    void removeConsumer(ImageConsumer ic);

    /**
     * Adds the consumer and sends it the image.
     */
    void startProduction(ImageConsumer ic);
}
