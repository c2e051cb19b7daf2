package lt.selmera.chart.android.stubs.java.awt;

import lt.selmera.chart.android.stubs.java.awt.color.ColorSpace;

/**
 * AWT-style colour held as one ARGB int, the form android.graphics takes (see getValue).
 * Components outside their range are rejected, as in AWT.
 */
public class Color implements Paint {

    public static final Color white = new Color(255, 255, 255);
    public static final Color WHITE = white;
    public static final Color lightGray = new Color(192, 192, 192);
    public static final Color LIGHT_GRAY = lightGray;
    public static final Color GRAY = new Color(128, 128, 128);
    public static final Color darkGray = new Color(64, 64, 64);
    public static final Color black = new Color(0, 0, 0);
    public static final Color BLACK = black;
    public static final Color red = new Color(255, 0, 0);
    public static final Color RED = red;
    public static final Color pink = new Color(255, 175, 175);
    public static final Color orange = new Color(255, 200, 0);
    public static final Color yellow = new Color(255, 255, 0);
    public static final Color green = new Color(0, 255, 0);
    public static final Color magenta = new Color(255, 0, 255);
    public static final Color cyan = new Color(0, 255, 255);
    public static final Color blue = new Color(0, 0, 255);

    private final int value;

    /**
     * Set only for colours made from a ColorSpace, with the components in that space.
     */
    private ColorSpace colorSpace;

    private float[] components;

    public Color(int r, int g, int b) {
        this(r, g, b, 255);
    }

    public Color(int r, int g, int b, int a) {
        if ((r | g | b | a) >>> 8 != 0) {
            throw new IllegalArgumentException("Color parameter outside of expected range");
        }
        value = (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * The top byte is ignored and the colour is opaque: 0x00ff0000 is opaque red.
     */
    public Color(int rgb) {
        value = 0xff000000 | rgb;
    }

    public Color(float r, float g, float b) {
        this(r, g, b, 1f);
    }

    private Color(float r, float g, float b, float a) {
        this(toByte(r), toByte(g), toByte(b), toByte(a));
    }

    /**
     * The components are turned into sRGB through the colour space.
     */
    public Color(ColorSpace cspace, float[] components, float alpha) {
        this(cspace.toRGB(components)[0], cspace.toRGB(components)[1], cspace.toRGB(components)[2], alpha);
        this.colorSpace = cspace;
        this.components = components.clone();
    }

    private static int toByte(float f) {
        if (f < 0f || f > 1f) {
            throw new IllegalArgumentException("Color parameter outside of expected range");
        }
        return (int) (f * 255 + 0.5f);
    }

    /**
     * Parses "#rrggbb", "0xrrggbb" or a decimal number as an opaque colour.
     */
    public static Color decode(String nm) throws NumberFormatException {
        return new Color(Integer.decode(nm).intValue());
    }

    public static Color getHSBColor(float h, float s, float b) {
        return new Color(HSBtoRGB(h, s, b));
    }

    /**
     * Only the fraction of the hue counts, so hue 1.25 is the same as 0.25. The result is opaque.
     */
    public static int HSBtoRGB(float hue, float saturation, float brightness) {
        int v = (int) (brightness * 255f + 0.5f);
        if (saturation == 0) {
            return 0xff000000 | (v << 16) | (v << 8) | v;
        }
        float h = (hue - (float) Math.floor(hue)) * 6f;
        float f = h - (float) Math.floor(h);
        int p = (int) (brightness * (1f - saturation) * 255f + 0.5f);
        int q = (int) (brightness * (1f - saturation * f) * 255f + 0.5f);
        int t = (int) (brightness * (1f - saturation * (1f - f)) * 255f + 0.5f);
        int r, g, b;
        switch ((int) h) {
            case 0: r = v; g = t; b = p; break;
            case 1: r = q; g = v; b = p; break;
            case 2: r = p; g = v; b = t; break;
            case 3: r = p; g = q; b = v; break;
            case 4: r = t; g = p; b = v; break;
            default: r = v; g = p; b = q; break;
        }
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Fills hsbvals (or a new array when it is null) with hue, saturation and brightness in 0..1.
     */
    public static float[] RGBtoHSB(int r, int g, int b, float[] hsbvals) {
        if (hsbvals == null) {
            hsbvals = new float[3];
        }
        int max = Math.max(Math.max(r, g), b);
        int min = Math.min(Math.min(r, g), b);
        float hue = 0f;
        float saturation = max == 0 ? 0f : (float) (max - min) / max;
        if (saturation != 0f) {
            float d = max - min;
            if (r == max) {
                hue = (g - b) / d;
            } else if (g == max) {
                hue = 2f + (b - r) / d;
            } else {
                hue = 4f + (r - g) / d;
            }
            hue /= 6f;
            if (hue < 0) {
                hue += 1f;
            }
        }
        hsbvals[0] = hue;
        hsbvals[1] = saturation;
        hsbvals[2] = max / 255f;
        return hsbvals;
    }

    /**
     * Each channel times 0.7, alpha kept.
     */
    public Color darker() {
        return new Color((int) (getRed() * 0.7), (int) (getGreen() * 0.7), (int) (getBlue() * 0.7), getAlpha());
    }

    /**
     * Only the ARGB value counts, not the colour space.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Color && ((Color) obj).value == value;
    }

    public int getAlpha() {
        return value >>> 24;
    }

    public int getBlue() {
        return value & 0xff;
    }

    /**
     * The space the colour was made in; sRGB unless one was given.
     */
    public ColorSpace getColorSpace() {
        return colorSpace != null ? colorSpace : ColorSpace.getInstance(ColorSpace.TYPE_RGB);
    }

    /**
     * The colour's components in its own space, without alpha, written into compArray when it is
     * not null.
     */
    public float[] getComponents(float[] compArray) {
        float[] c = components != null ? components
                : new float[] { getRed() / 255f, getGreen() / 255f, getBlue() / 255f };
        if (compArray == null) {
            return c.clone();
        }
        System.arraycopy(c, 0, compArray, 0, c.length);
        return compArray;
    }

    public int getGreen() {
        return (value >> 8) & 0xff;
    }

    public int getRed() {
        return (value >> 16) & 0xff;
    }

    public int getRGB() {
        return value;
    }

    /**
     * The ARGB int as android.graphics.Paint.setColor takes it.
     */
    public int getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

}
