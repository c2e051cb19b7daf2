/*
 * Converts colors between CMYK and RGB and routes CIE XYZ conversions through the platform RGB
 * space. Every conversion result is stored in one shared static map, keyed by the CMYK array with
 * the RGB array as its value. Later calls scan that map under a lock and reuse a stored array when
 * the components match. toRGB also carries the source CMYK in the returned array, so passing that
 * array back into fromRGB returns those exact CMYK values.
 */
package lt.selmera.util;

import java.util.HashMap;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.color.ColorSpace;

/**
 * CMYK color space. Converted values are cached so that repeated conversions
 * between CMYK and RGB give back the same arrays.
 */

public class ColorSpaceCMYK extends ColorSpace {

    /**
     * Generic serial version UID.
     */
    private static final long serialVersionUID = 5859284214704395263L;

    /**
     * Keys are float arrays, which hash by identity, so lookups go through a linear scan with
     * tolerant comparison instead of get().
     */
    private static HashMap<float[], float[]> colors;

    /**
     * Two components count as equal when they differ by no more than this value.
     */
    private static float tolerance;

    static
    {
        colors = new HashMap<float[], float[]>();
        tolerance = 0.000000001f;
    }

    public ColorSpaceCMYK()
    {
        super(9, 4);
    }

    private static void addColor(float[] CMYK, float[] RGB)
    {
        synchronized (colors)
        {
            colors.put(CMYK, RGB);
        }
    }

    /**
     * Compares only the first length entries, and returns false if either array is shorter than
     * that.
     */
    private static boolean equals(float[] v1, float[] v2, int length)
    {
        if (v1.length >= length && v2.length >= length)
        {
            for (int i = 0; i < length; i++)
            {
                if (Math.abs(v1[i] - v2[i]) > tolerance)
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Matches the first three entries of rgb against the RGB arrays stored as values, and returns
     * the CMYK key of the first match.
     */
    private static float[] getCmykColor(float[] rgb)
    {
        synchronized (colors)
        {
            for (float[] color : colors.keySet())
            {
                if (equals(rgb, colors.get(color), 3))
                {
                    return color;
                }
            }
            return null;
        }
    }

    /**
     * Matches the first four entries of cmyk against the stored CMYK keys.
     */
    private static float[] getRgbColor(float[] cmyk)
    {
        synchronized (colors)
        {
            for (float[] color : colors.keySet())
            {
                float[] value = colors.get(color);

                if (equals(cmyk, color, 4))
                {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * Clamps the first length entries to the range 0 to 1 in place and returns the same array.
     */
    private float[] normalize(float[] value, int length)
    {
        for (int i = 0; i < length; i++)
        {
            if (value[i] > 1f)
            {
                value[i] = 1f;
            }
            else if (value[i] < 0f)
            {
                value[i] = 0f;
            }
        }

        return value;
    }

    public Color createColor(float c, float m, float y, float k)
    {
        return createColor(c, m, y, k, 1f);
    }

    public Color createColor(float c, float m, float y, float k, float a)
    {
        return new Color(this, new float[] { c, m, y, k }, a);
    }

    @Override
    public float[] fromCIEXYZ(float[] values)
    {
        return fromRGB(getInstance(TYPE_RGB).fromCIEXYZ(values));
    }

    @Override
    public float[] fromRGB(float[] rgbvalue)
    {
        // A seven-entry array comes from toRGB, which puts the source CMYK in slots 3 to 6.
        if (rgbvalue.length == 7)
        {
            // This RGB value contains CMYK. Just pick those values
            return new float[] { rgbvalue[3], rgbvalue[4], rgbvalue[5],
                    rgbvalue[6] };
        }

        float[] color = getCmykColor(rgbvalue);

        if (color != null)
        {
            return color;
        }

        float[] cmyk = new float[] { 0f, 0f, 0f, 0f };
        if(rgbvalue.length>=3){
		// K is one minus the largest channel. For example, rgb {1, 0.5, 0} gives K=0 and CMYK {0,
		// 0.5, 1, 0}.
		float K = Math.min(Math.min(1 - rgbvalue[0], 1 - rgbvalue[1]),
				1 - rgbvalue[2]);
        float KK = 1 - K;
        // Pure black makes the divisor zero, so a fixed black result is used instead.
        if (KK == 0f)
        {
            cmyk[0] = 0f;
            cmyk[1] = 0f;
            cmyk[2] = 0f;
            cmyk[3] = 1f;
        }
        else
        {
            cmyk[0] = (1 - rgbvalue[0] - K) / KK;
            cmyk[1] = (1 - rgbvalue[1] - K) / KK;
            cmyk[2] = (1 - rgbvalue[2] - K) / KK;
            cmyk[3] = K;
        }
        }
        cmyk = normalize(cmyk, 4);
        // Caches the input array itself as the RGB value, so changing it later would alter cached
        // results.
        addColor(cmyk, rgbvalue);

        return cmyk;
    }

    @Override
    public float[] toCIEXYZ(float[] colorvalue)
    {
        return getInstance(TYPE_RGB).toCIEXYZ(toRGB(colorvalue));
    }

    @Override
    public float[] toRGB(float[] cmykvalue)
    {
        float[] rgb = getRgbColor(cmykvalue);

        if (rgb != null)
        {
            return rgb;
        }

        // Entries 0 to 2 hold RGB and entries 3 to 6 keep the source CMYK. For example, {0, 0.5,
        // 1, 0.2} gives RGB {0.8, 0.4, 0}.
        rgb = new float[] { 0f, 0f, 0f, 0f, 0f, 0f, 0f };

        if (cmykvalue.length >= 4)
        {
            float K = 1 - cmykvalue[3];

            rgb[0] = (1 - cmykvalue[0]) * K;
            rgb[1] = (1 - cmykvalue[1]) * K;
            rgb[2] = (1 - cmykvalue[2]) * K;
            rgb[3] = cmykvalue[0];
            rgb[4] = cmykvalue[1];
            rgb[5] = cmykvalue[2];
            rgb[6] = cmykvalue[3];
        }

        // Only the RGB entries are clamped, and the copied CMYK entries stay as they were given.
        rgb = normalize(rgb, 3);
        addColor(cmykvalue, rgb);

        return rgb;
    }
}
