/*
 * Converts colour values between a space's own components, sRGB and CIE XYZ, and hands out one
 * lazily made sRGB instance through getInstance. The sRGB subclass goes to XYZ by undoing the sRGB
 * transfer curve on each channel and then applying a 3x3 matrix, and comes back by the inverse
 * matrix followed by re-encoding and clamping to 0..1. fromRGB and toRGB copy the first three
 * components unchanged, because the space already is sRGB.
 */
package lt.selmera.chart.android.stubs.java.awt.color;

/**
 * AWT-style colour space: a type, a component count and conversions to sRGB and CIE XYZ. Only
 * sRGB (getInstance(TYPE_RGB)) is built in.
 */
public abstract class ColorSpace {

    public static final int TYPE_RGB = 5;

    private static ColorSpace sRGB;

    private final int type;

    private final int numComponents;

    protected ColorSpace(int type, int numcomponents) {
        this.type = type;
        this.numComponents = numcomponents;
    }

    /**
     * TYPE_RGB gives the one sRGB space; other kinds are not available.
     */
    public static ColorSpace getInstance(int colorspace) {
        if (colorspace != TYPE_RGB) {
            throw new IllegalArgumentException("Unknown color space");
        }
        if (sRGB == null) {
            sRGB = new SRGB();
        }
        return sRGB;
    }

    public abstract float[] fromCIEXYZ(float[] colorvalue);

    public abstract float[] fromRGB(float[] rgbvalue);

    public abstract float[] toCIEXYZ(float[] colorvalue);

    public abstract float[] toRGB(float[] colorvalue);

    /**
     * sRGB with a D65 white point; XYZ values are linear light.
     */
    private static class SRGB extends ColorSpace {

        SRGB() {
            super(TYPE_RGB, 3);
        }

        private static float toLinear(float c) {
            // Below the threshold the curve is a straight line, above it a power curve; for
            // example 0.5 becomes about 0.214.
            return c <= 0.04045f ? c / 12.92f : (float) Math.pow((c + 0.055f) / 1.055f, 2.4);
        }

        private static float fromLinear(float c) {
            float v = c <= 0.0031308f ? c * 12.92f : (float) (1.055 * Math.pow(c, 1 / 2.4) - 0.055);
            // Clamps because XYZ values outside the sRGB gamut give channel values below 0 or
            // above 1.
            return Math.max(0f, Math.min(1f, v));
        }

        @Override
        public float[] fromCIEXYZ(float[] xyz) {
            float r = 3.2406f * xyz[0] - 1.5372f * xyz[1] - 0.4986f * xyz[2];
            float g = -0.9689f * xyz[0] + 1.8758f * xyz[1] + 0.0415f * xyz[2];
            float b = 0.0557f * xyz[0] - 0.2040f * xyz[1] + 1.0570f * xyz[2];
            return new float[] { fromLinear(r), fromLinear(g), fromLinear(b) };
        }

        @Override
        public float[] fromRGB(float[] rgbvalue) {
            return new float[] { rgbvalue[0], rgbvalue[1], rgbvalue[2] };
        }

        @Override
        public float[] toCIEXYZ(float[] rgb) {
            float r = toLinear(rgb[0]);
            float g = toLinear(rgb[1]);
            float b = toLinear(rgb[2]);
            // Rows give X, Y and Z; the middle row is luminance, so white (1, 1, 1) gives Y = 1.0.
            return new float[] { 0.4124f * r + 0.3576f * g + 0.1805f * b,
                    0.2126f * r + 0.7152f * g + 0.0722f * b,
                    0.0193f * r + 0.1192f * g + 0.9505f * b };
        }

        @Override
        public float[] toRGB(float[] colorvalue) {
            return new float[] { colorvalue[0], colorvalue[1], colorvalue[2] };
        }
    }
}
