package lt.selmera.image;

import java.util.Hashtable;

import lt.selmera.chart.android.stubs.java.awt.image.ColorModel;
import lt.selmera.chart.android.stubs.java.awt.image.ImageConsumer;
import lt.selmera.chart.android.stubs.java.awt.image.ImageProducer;

/**
 * Class used to grab frames from an AWT Image producer.<br>
 * The grabber is a specialized type of a FrameProducer, which allows to
 * accepte multiple frame consumers registrations, and keeps track of them.
 * The grabber acts as an image consumer, allowing to acctept an
 * inner AWT buffered image production, and will send out gathered data to
 * all the registred frame consumers.
 *
 * The grabber supports two modes : grab till the last frame available, or
 * grab just a single frame. The default is the former.
 * Moreover the grabber can keep only the latest grabbed frame, allowing
 * to start sending it to newest frame consumers without regrabbing it.
 * The default behaviour of a grabber is to not keep the latest grabbed frame,
 * and strop grabbing when there is no frame consumers to produce frames to.
 */
public class FrameGrabber extends AbstractFrameProducer implements ImageConsumer, FrameProducer {

    /*************************************************************************
     *       Fields
     **/

    /**
     * Source image producer to grab frames from
     */
    protected ImageProducer source;

    /**
     * Last grabbed frame
     */
    protected RGBBitmap frame = null;

    /**
     * Completely grabbed frame for the duration of the output update
     */
    protected RGBBitmap completeFrame = null;

    /**
     * Flag indicating if the grabbing is active
     */
    protected boolean grabbing = false;

    /**
     * Flag indicating if the grabber will stop
     * after grabbing a single frame, or after
     * grabbing all the available frames from
     * the source image production.
     */
    protected boolean singleFrame = false;

    /*************************************************************************
     *       Constructors
     **/

    /**
     * Constructs an image grabber with a given image producer source
     * @param source to grab images from
     */
    public FrameGrabber(ImageProducer source) {
        // Production is not started here; grabbing begins when a consumer is added.
        this.source = source;
    }

    /**
     * Appends the specified frame consumer to the end of this list
     * @param k frame consumer to append
     */
    @Override
    public void addConsumer(FrameConsumer k) {
        // check if the consumer is already added
        if (isConsumer(k)) return;

        // insert the consumer in the end of the list
        super.addConsumer(k);

        // send out the complete frame to the only new consumer
	    if (completeFrame != null)
            k.updateFrame(completeFrame);

        // keep grabbing and why not
        if (!singleFrame || completeFrame == null) startGrabbing();
    }

    /*************************************************************************
     *       Implemented methods of an ImageConsumer interface
     **/

    /**
     * Processes the end of an image production step. Errors and aborts drop
     * the frames and stop grabbing, a finished frame is sent to the consumers,
     * and a finished static image also ends the grabbing. Other statuses are ignored.
     * @param status
     */
    @Override
    public void imageComplete(int status) {
        // depending on the grabbing status update the conssumers
        switch (status) {
            case IMAGEERROR :
            case IMAGEABORTED :
            {
                // Consumers are sent null after an error or abort.
                frame = completeFrame = null;
                stopGrabbing();
                break;
            }
            case SINGLEFRAMEDONE:
            {
                // completeFrame is the same bitmap as frame, not a copy, so pixels delivered for a
                // later frame without a new setDimensions call write into it. Grabbing goes on for
                // the next frame.
                completeFrame = frame;
                break;
            }
            case STATICIMAGEDONE:
            {
                // Marking the grabber single-frame keeps completeFrame after the last consumer
                // leaves, so later consumers get it from addConsumer without a regrab.
                singleFrame = true;
                completeFrame = frame;
                stopGrabbing();
                break;
            }
            // Returns rather than breaks, so consumers are not updated for other statuses.
            default :
            {
                // just ignore
                return;
            }
        }

        // provide updates to the frame consumers
        updateConsumers(completeFrame);
    }

    /**
     * Processes mapped (palettized) color values (ex:GIF or BMP). This method can be overridden by the image consumer to be more efficient. (see setRGB, setPixels)
     * @param imagecolormodel
     */
    @Override
    public void setColorModel(ColorModel imagecolormodel) {
        // color model has no meaning additional to RGB
    }

    /**
     * Processes dimensional information of the specified ImageProducer.
     * @param width
     * @param height
     */
    @Override
    public void setDimensions(int width, int height) {
        // A new bitmap is allocated on each dimensions call. setPixels before the first call has
        // no frame to write to.
        frame = new RGBBitmap(width, height);
    }

    /**
     * Processes hints for converting encoded data to pixels. This is unnecessary
     * @param imageconsumerflags
     */
    @Override
    public void setHints(int imageconsumerflags) {}

    /**
     * Processes image data in RGB ColorModel primitive types and pixel arrays. (see setColorModel)
     * @param left
     * @param top
     * @param width
     * @param height
     * @param imagecolormodel
     * @param pixels
     * @param offset
     * @param scansize
     */
    @Override
    public void setPixels(int left, int top, int width, int height, ColorModel imagecolormodel, byte pixels[], int offset, int scansize) {
        // set the data
        frame.setPixels(left, top, width, height, imagecolormodel, pixels, offset, scansize);
    }

    /**
     * Processes image data in RGB ColorModel integer types and pixel arrays. (see setColorModel)
     * @param left
     * @param top
     * @param width
     * @param height
     * @param imagecolormodel
     * @param pixels
     * @param offset
     * @param scansize
     */
    @Override
    public void setPixels(int left, int top, int width, int height, ColorModel imagecolormodel, int pixels[], int offset, int scansize) {
        // set the data
        frame.setPixels(left, top, width, height, imagecolormodel, pixels, offset, scansize);
    }

    /**
     * Processes image props(properties) specified in a property hashtable.
     * @param imageconsumerprops
     */
    @Override
    public void setProperties(Hashtable<?, ?> imageconsumerprops) {
        // we don't have know of any properties at this moment
    }

    /*************************************************************************
     *       Functionality methods
     **/

    /**
     * Starts frames grabbing from the source
     */
    protected void startGrabbing() {
        if (!grabbing) {
            // The flag is set before production starts, so a stop reached from within the
            // production callbacks finds it set. It also keeps startProduction from being called
            // twice.
            grabbing = true;
            source.startProduction(this);
        }
    }

    /**
     * Stops frames grabbing from the source
     */
    protected void stopGrabbing() {
        if (grabbing) {
            grabbing = false;
            // Detaches this grabber from the source; startGrabbing must run again to resume.
            source.removeConsumer(this);
        }
    }

    /**
     * Updates frames in all consumers
     */
    @Override
    protected void updateConsumers(RGBBitmap frame) {
        super.updateConsumers(frame);

        // check if we have any frame consumers left
        synchronized(frameConsumers) {
            // Checked under the consumer list's lock after the frame has been sent, so grabbing
            // stops as soon as the last consumer is gone. Outside single-frame mode the cached
            // frame is dropped too, so a consumer added later triggers a new grab.
            if (frameConsumers.isEmpty()) {
                // no consumers left, time to stop the frames grabbing
                stopGrabbing();

                // if we are not keeping complete frames, lets remove it as
                // we don't have any consumers now who are willing to have it
                if (!singleFrame) completeFrame = null;
            }
        }
    }

}
