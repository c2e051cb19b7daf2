package lt.selmera.chart.style;

import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.style.enums.ImagePaintMode;

/**
 * Background image of one part of a style, stored as "image", and how it is placed, stored as
 * "imagePaintMode".
 */
public class BackgroundImageStyle<T> extends AbstractStyle<T> {
	private static final long serialVersionUID = -2650960466862180375L;

	private final Style style;
	private final String tag;

	BackgroundImageStyle(Style style, String tag) {
		this.style = style;
		this.tag = tag;
	}

	public Image getBackgroundImage() {
		return (Image) style.getObject(tag, "image");
	}

	/**
	 * Null when unset, which centres the image.
	 */
	public ImagePaintMode getImagePaintMode() {
		return (ImagePaintMode) style.getObject(tag, "imagePaintMode");
	}
}
