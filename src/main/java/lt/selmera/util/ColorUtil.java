package lt.selmera.util;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Color;

/***
 * This class contains utility functions for dealing with color. An int color
 * is a simple 32 bit integer (4 bytes). Following offsets (0-24) are allowed:
 *
 * 0 = Blue 1 = Green 2 = Red 3 = Alpha
 *
 */
public final class ColorUtil
{

    /**
     * Index-aligned with pureColorNames; both arrays must keep the same length and order.
     */
    public static Color[] pureColors = {
        new Color(129, 0, 0),
        new Color(255, 0, 0),
        new Color(255, 192, 0),
        new Color(255, 255, 0),
        new Color(146, 208, 80),
        new Color(0, 173, 80),
        new Color(0, 176, 240),
        new Color(0, 112, 192),
        new Color(0, 32, 96),
        new Color(112, 48, 160)
    };

    public static String[] pureColorNames = {"Dark red",
        "Red", "Dark yellow", "Yellow", "Liht green", "Green", "Cyan", "Blue", "Dark blue", "Purple"};

    /**
     * Converts an RGB triple to an RYB triple by subtracting some white from two
     * colors.
     */
    private static float[] RGBtoRYB(Color c) {
        // Works on 0-255 components. Example: green (0, 255, 0) becomes RYB (0, 255, 255), a mix
        // of yellow and blue, while yellow (255, 255, 0) stays (0, 255, 0).
        float r = c.getRed();
        float g = c.getGreen();
        float b = c.getBlue();
        // The shared white part is removed first and added back at the end, so only the
        // hue-bearing part is remapped.
        float min = Math.min(Math.min(r, g), b);
        r -= min;
        g -= min;
        b -= min;
        float max = Math.max(Math.max(r, g), b);

        // The next part of the algorithm is a weird (but necessary) interpolation
        // with a distorted cube.
        float y = Math.min(r, g);
        r -= y;
        g -= y;

        if (b > 0 && g > 0) {
            b /= 2.0;
            g /= 2.0;
        }

        y += g;
        b += g;

        // Normalize the results to match the input
        float maxYB = Math.max(Math.max(r, y), b);
        if (maxYB > 0) {
            // Rescales so the largest component equals the largest white-free input component,
            // keeping the brightness.
            float n = max / maxYB;

            r *= n;
            y *= n;
            b *= n;
        }

        r += min;
        y += min;
        b += min;
        return new float[] {r, y, b};
    }

    /**
     * Converts an RYB triple to an RGB triple by adding some white to two
     * colors. See description of RGBtoRYB for details.
     */
    private static Color RYBtoRGB(float r, float y, float b) {
        // Inverse of RGBtoRYB on the same 0-255 scale. Doubling here undoes the halving there.
        float min = Math.min(Math.min(r, y), b);
        r -= min;
        y -= min;
        b -= min;
        float max = Math.max(Math.max(r, y), b);

        // The next part of the algorithm is a weird (but necessary) interpolation
        // with a distorted cube.
        float g = Math.min(y, b);
        y -= g;
        b -= g;

        if (b > 0 && g > 0) {
            b *= 2.0;
            g *= 2.0;
        }

        r += y;
        g += y;

        // Normalize the results to match the input
        float maxGB = Math.max(Math.max(r, g), b);
        if (maxGB > 0) {
            float n = max / maxGB;

            r *= n;
            g *= n;
            b *= n;
        }

        // Divided by 255 because the Color constructor used here takes 0..1 floats. Only values
        // below 0 are clamped.
        r = (float) ((r + min) / 255.0);
        g = (float) ((g + min) / 255.0);
        b = (float) ((b + min) / 255.0);
        r = Math.max(r, 0);
        g = Math.max(g, 0);
        b = Math.max(b, 0);
        return new Color(r, g, b);
    }

    public static int alpha(int color)
    {
        // The mask is needed because >> keeps the sign, so alpha values of 128 and above would
        // otherwise come back negative.
        return (color >> 24) & 0xff;
    }

    /**
     * Factory method for creating a color value, with values inputed in the
     * range 0-255
     */
    public static int argb(int alpha, int red, int green, int blue)
    {
        // Each channel is clamped to 0-255 so it cannot spill into its neighbour's bits.
        if (alpha < 0)
        {
            alpha = 0;
        }

        if (alpha > 255)
        {
            alpha = 255;
        }

        if (red < 0)
        {
            red = 0;
        }

        if (red > 255)
        {
            red = 255;
        }

        if (green < 0)
        {
            green = 0;
        }

        if (green > 255)
        {
            green = 255;
        }

        if (blue < 0)
        {
            blue = 0;
        }

        if (blue > 255)
        {
            blue = 255;
        }

        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public static int argbv(int alpha, int red, int green, int blue)
    {
        // No clamping: values outside 0-255 bleed into other channels.
        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    public static int blue(int color)
    {
        return color & 0xFF;
    }

    /**
     * Scales brightness by amount and caps it at 1. Only red, green and blue are read, so input
     * alpha is not carried over.
     */
    public static int changeBrightness(int color, double amount)
    {
        float[] hsb = new float[3];

        // Extract RGB from color
        Color.RGBtoHSB(red(color), green(color), blue(color), hsb);

        hsb[2] *= amount;

        // Brightness wont work if > 1
        if (hsb[2] > 1)
        {
            hsb[2] = 1;
        }

        return Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]);
    }

    public static Color changeBrightness(Color color, double amount)
    {
        float[] hsb = new float[3];

        // Extract RGB from color
        Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);

        hsb[2] *= amount;

        // Brightness wont work if > 1
        if (hsb[2] > 1)
        {
            hsb[2] = 1;
        }

        return Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
    }

    public static ArrayList<Color> extendPalette(ArrayList<Color> palette, int newsize)
    {
        int initSize = palette.size();
        // Returns the same list, not a copy, when no growth is needed. A larger newsize needs a
        // non-empty palette.
        if (newsize <= initSize)
        {
            return palette;
        }

        ArrayList<Color> ret = new ArrayList<Color>(newsize);
        // Example: 3 colors to 5 gives step 0.6. Output 1 lies 60% of the way from color 0 to
        // color 1, and output 4 (pos 2.4) uses the last color at both ends.
        double step = (double) initSize / newsize;

        float[] s = new float[3];
        float[] e = new float[3];

        for (int i = 0; i < newsize; i++)
        {
            double pos = i * step;
            int start = (int) Math.floor(pos);
            double percent = pos - start;
            int end = Math.min(start + 1, initSize - 1);

            // Change color basing in percent and start interval
            Color cs = palette.get(start);
            Color ce = palette.get(end);

            // s and e are refilled on every pass, so the +1 hue shift below never carries into the
            // next color.
            Color.RGBtoHSB(cs.getRed(), cs.getGreen(), cs.getBlue(), s);
            Color.RGBtoHSB(ce.getRed(), ce.getGreen(), ce.getBlue(), e);
            // Hues more than half a turn apart are interpolated the short way round by lifting the
            // smaller one by 1. The result may then exceed 1.
            if (Math.abs(s[0] - e[0]) > 0.5)
            {
                if (s[0] > e[0])
                {
                    e[0] += 1;
                }
                else
                {
                    s[0] += 1;
                }
            }

            // Calculate tween
            double h = linearInterp(percent, s[0], e[0]);
            double ss = linearInterp(percent, s[1], e[1]);
            double v = linearInterp(percent, s[2], e[2]);
            ret.add(Color.getHSBColor((float) h, (float) ss, (float) v));
        }

        return ret;
    }

    public static ArrayList<Color> generateConvergingColors(int length,
            Color max, Color min)
    {
        float[][] mms = new float[2][3];
        Color.RGBtoHSB(max.getRed(), max.getGreen(), max.getBlue(), mms[0]);
        Color.RGBtoHSB(min.getRed(), min.getGreen(), min.getBlue(), mms[1]);
        if (Math.abs(mms[0][0] - mms[1][0]) > 0.5)
        {
            if (mms[0][0] > mms[1][0])
            {
                mms[1][0] += 1;
            }
            else
            {
                mms[0][0] += 1;
            }
        }

        ArrayList<Color> temp = new ArrayList<Color>();
        for (int i = 0; i < length; i++)
        {
            double h, s, v;
            // The end color is never reached. Example: length 4 gives 0, 0.25, 0.5 and 0.75.
            // Length 0 gives an empty list.
            double percent = (double) i / (double) length;

            h = linearInterp(percent, mms[0][0], mms[1][0]);
            s = linearInterp(percent, mms[0][1], mms[1][1]);
            v = linearInterp(percent, mms[0][2], mms[1][2]);
            temp.add(Color.getHSBColor((float) h, (float) s, (float) v));
        }

        return temp;
    }

    public static ArrayList<Color> generateDivergingColors(int length,
            Color min, Color max, Color min2, Color max2)
    {
        float[][] mms = new float[4][3];
        Color.RGBtoHSB(min.getRed(), min.getGreen(), min.getBlue(), mms[0]);
        Color.RGBtoHSB(max.getRed(), max.getGreen(), max.getBlue(), mms[1]);

        if (Math.abs(mms[0][0] - mms[1][0]) > 0.5)
        {
            if (mms[0][0] > mms[1][0])
            {
                mms[1][0] += 1;
            }
            else
            {
                mms[0][0] += 1;
            }
        }

        Color.RGBtoHSB(min2.getRed(), min2.getGreen(), min2.getBlue(), mms[2]);
        Color.RGBtoHSB(max2.getRed(), max2.getGreen(), max2.getBlue(), mms[3]);

        if (Math.abs(mms[2][0] - mms[3][0]) > 0.5)
        {
            if (mms[2][0] > mms[3][0])
            {
                mms[3][0] += 1;
            }
            else
            {
                mms[2][0] += 1;
            }
        }

        ArrayList<Color> temp = new ArrayList<Color>();
        // For odd lengths the second run gets the extra color and its last percent reaches 1.
        // Example: length 5 gives 0 and 0.5, then 0, 0.5 and 1.
        int halfLength = length / 2;
        for (int i = 0; i < halfLength; i++)
        {
            double h, s, v;
            double percent = (double) i / (double) halfLength;
            h = linearInterp(percent, mms[0][0], mms[1][0]);
            s = linearInterp(percent, mms[0][1], mms[1][1]);
            v = linearInterp(percent, mms[0][2], mms[1][2]);

            temp.add(Color.getHSBColor((float) h, (float) s, (float) v));
        }

        for (int i = halfLength; i < length; i++)
        {
            double h, s, v;
            double percent = halfLength == 0 ? 0.0 : (double) (i - halfLength) / (double) halfLength;
            h = linearInterp(percent, mms[2][0], mms[3][0]);
            s = linearInterp(percent, mms[2][1], mms[3][1]);
            v = linearInterp(percent, mms[2][2], mms[3][2]);
            temp.add(Color.getHSBColor((float) h, (float) s, (float) v));
        }

        return temp;
    }

    public static ArrayList<Color> generateGenericColorVariations(Color[] baseColors,
            int index, int maxIndex)
    {

        // Null input gives null. Otherwise there is one output per base color.
        if (baseColors == null)
        {
            return null;
        }

        ArrayList<Color> temp = new ArrayList<Color>();

        int clen = baseColors.length;
        float[] hsb = new float[3];
        for (int i = 0; i < clen; i++)
        {

            Color.RGBtoHSB(baseColors[i].getRed(),
                    baseColors[i].getGreen(),
                    baseColors[i].getBlue(), hsb);


            double h, s, v;
            // Hue is kept. As index nears maxIndex, saturation moves toward 0.14 and brightness
            // toward 1, giving a lighter variant.
            double percent = (double) index / maxIndex;
            h = hsb[0];
            s = linearInterp(percent, hsb[1], 0.14);
            v = linearInterp(percent, hsb[2], 1.0);
            temp.add(Color.getHSBColor((float) h, (float) s, (float) v));
        }

        return temp;
    }

    public static Color[] getAnalogousColors(Color color)
    {
        Color[] c = new Color[3];
        float[] hsb = new float[3];
        Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);

        // Example: hue 18 degrees gives 48 and 348. The subtraction wraps below 0 by adding 360.
        float degree = hsb[0] * 360;
        float degree1 = (degree + 30) % 360;
        float degree2 = degree - 30;

        if (degree2 < 0)
        {
            degree2 = 360 + degree2;
        }

        c[0] = color;
        c[1] = Color.getHSBColor(degree1 / 360, hsb[1], hsb[2]);
        c[2] = Color.getHSBColor(degree2 / 360, hsb[1], hsb[2]);
        return c;
    }

    /**
     * Finds a complementary color using HSV conversion.
     *
     * 1. Get the HSV values from a RGB color 2. Shift the hue by half a turn,
     * this gives us the complementary hue 3. Use the complementary hue, with the
     * saturation and value from the original to create a complementary color.
     */
    public static Color getComplementaryColorFromHue(Color color)
    {
        float[] colorInHSV = new float[3];

        // Extract HSV values from base color
        Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), colorInHSV);

        //Note, (Complement + 0.5) % 1 == True Complement
        // Shift complement, retain saturation and value from original
        return Color.getHSBColor(colorInHSV[0] + 0.5f, // hue + shift
                colorInHSV[1], // saturation
                colorInHSV[2]);  // value
    }

    /**
     * Finds a complementary color using HSV conversion.
     *
     * 1. Get the HSV values from a RGB color 2. Normalize the hue, this gives
     * us the complementary hue 3. Use the complementary hue, with the
     * saturation and value from the original to create a complementary color.
     */
    public static Color getComplementaryColorFromRGB(Color color)
    {
        float[] colorInHSV = new float[3];

        // Extract HSV values from base color
        Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), colorInHSV);

        //Note, (Complement + 0.5) % 1 == True Complement
        // Shift complement, retain saturation and value from original
        return Color.getHSBColor((colorInHSV[0] + 0.5f) % 1f, // hue + shift -> normalized
                colorInHSV[1], // saturation
                colorInHSV[2]);  // value
    }

    public static Color getComplementaryColorFromRYB(Color c)
    {

        // get color RYB space values
        float[] tempRYB = RGBtoRYB(c);

        // reverse color (based on max = 255, eg. 255-redIn = compRedOut)
        float redOut = 255 - tempRYB[0];
        float yellowOut = 255 - tempRYB[1];
        float blueOut = 255 - tempRYB[2];

        float[] compIn = {redOut, yellowOut, blueOut};

        Color complement = RYBtoRGB(compIn[0], compIn[1], compIn[2]);

        float[] hue = new float[3];
        Color.RGBtoHSB(complement.getRed(), complement.getGreen(), complement.getBlue(), hue);
        float[] base = new float[3];
        Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), base);

        // Only the hue of the RYB complement is used. Saturation and brightness come from the
        // input color.
        return Color.getHSBColor(hue[0], base[1], base[2]);
    }

    public static ArrayList<Color> getComplementaryColorsFromRYB(ArrayList<Color> paletteIn)
    {
        ArrayList<Color> temp = new ArrayList<Color>();
        for (Color elem : paletteIn)
        {
            temp.add(ColorUtil.getComplementaryColorFromRYB(elem));
        }
        return temp;
    }

    public static Color getDarkerColor(Color color)
    {
        return getDarkerColor(color, 0.1F);
    }

    public static Color getDarkerColor(Color baseColor, float percent)
    {
        float[] hsb = new float[3];

        Color.RGBtoHSB(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), hsb);

        // Subtracts percent as an absolute brightness step, not a share of the current brightness,
        // with a floor of 0.
        if ((hsb[2] - percent) < 0.0F)
        {
            hsb[2] = 0.0F;
        }
        else
        {
            hsb[2] -= percent;
        }

        return Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
    }

    public static Color[] getSplitComplementsColors(Color color)
    {
        Color[] c = new Color[3];
        float[] hsb = new float[3];
        Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);

        float degree = hsb[0] * 360;
        // Same wrap as getAnalogousColors, at 150 degrees each way.
        float degree1 = (degree + 150) % 360;
        float degree2 = degree - 150;

        if (degree2 < 0)
        {
            degree2 = 360 + degree2;
        }

        c[0] = color;
        c[1] = Color.getHSBColor(degree1 / 360, hsb[1], hsb[2]);
        c[2] = Color.getHSBColor(degree2 / 360, hsb[1], hsb[2]);
        return c;
    }

    public static Color[] getTriadicColors(Color color)
    {
        Color[] c = new Color[3];
        float[] hsb = new float[3];
        Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);

        float degree = hsb[0] * 360;
        // Same wrap as getAnalogousColors, at 120 degrees each way.
        float degree1 = (degree + 120) % 360;
        float degree2 = degree - 120;

        if (degree2 < 0)
        {
            degree2 = 360 + degree2;
        }

        c[0] = color;
        c[1] = Color.getHSBColor(degree1 / 360, hsb[1], hsb[2]);
        c[2] = Color.getHSBColor(degree2 / 360, hsb[1], hsb[2]);
        return c;
    }

    public static int gray(int color)
    {
        // Alpha is ignored and integer division truncates. Example: (10, 20, 31) gives 20.
        return ((color & 0xFF) + ((color >> 8) & 0xFF) + ((color >> 16) & 0xFF)) / 3;
    }

    public static int green(int color)
    {
        return (color >> 8) & 0xFF;
    }

    /**
     * Converts both colors to HSB, interpolates between them and converts the
     * result back to a color.
     */
    public static Color interpolateHSB(Color a, Color b, double amount) {
        float[][] mms = new float[2][3];
        Color.RGBtoHSB(a.getRed(), a.getGreen(), a.getBlue(), mms[0]);
        Color.RGBtoHSB(b.getRed(), b.getGreen(), b.getBlue(), mms[1]);
        // Same short-way hue wrap as extendPalette. amount is clamped to 0..1 by linearInterp.
        if (Math.abs(mms[0][0] - mms[1][0]) > 0.5) {
            if (mms[0][0] > mms[1][0]) {
                mms[1][0] += 1;
            } else {
                mms[0][0] += 1;
            }
        }

        double h, s, v;
        double percent = amount;

        h = linearInterp(percent, mms[0][0], mms[1][0]);
        s = linearInterp(percent, mms[0][1], mms[1][1]);
        v = linearInterp(percent, mms[0][2], mms[1][2]);

        return Color.getHSBColor((float) h, (float) s, (float) v);
    }

    // The percent is clamped to the range 0-1
    private static double linearInterp(double percent, double start, double end)
    {
        // Example: percent 0.25 from 0.2 to 0.6 gives 0.3. Percent 2 gives 0.6.
        return (end - start) * Math.min(Math.max(percent, 0.0), 1.0) + start;
    }

    public static int red(int color)
    {
        return (color >> 16) & 0xff;
    }

    /**
     * Creates the color value with opaque alpha. Values should range between
     * 0-255
     */
    public static int rgb(int r, int g, int b)
    {
        if (r < 0)
        {
            r = 0;
        }

        if (r > 255)
        {
            r = 255;
        }

        if (g < 0)
        {
            g = 0;
        }

        if (g > 255)
        {
            g = 255;
        }

        if (b < 0)
        {
            b = 0;
        }

        if (b > 255)
        {
            b = 255;
        }

        int finalColor = (r << 16) | (g << 8) | b;
        // Alpha is always forced to 255.
        return finalColor | 0xFF000000;
    }

    public static int rgbv(int r, int g, int b)
    {
        // -16777216 equals 0xFF000000, the same opaque alpha as rgb, but the channels are not
        // clamped.
        return r << 16 | (-16777216) | g << 8 | b;
    }
}
