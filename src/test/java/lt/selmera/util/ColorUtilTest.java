/*
 * Checks ColorUtil's HSB-based brightness and palette helpers on both packed ARGB ints and Color
 * objects, and ColorSpaceCMYK's conversions to RGB and CIE XYZ.
 */
package lt.selmera.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Colour utilities: HSB-based brightness and palettes, and the CMYK colour space.
 */
public class ColorUtilTest {

    @Test
    public void brightnessAndPalettesGoThroughHsb() {
        // Halving brightness halves each channel: 200, 100, 50 become 100, 50, 25, that is 0x64,
        // 0x32, 0x19, still opaque.
        assertEquals(0xff643219, ColorUtil.changeBrightness(ColorUtil.rgb(200, 100, 50), 0.5));
        assertEquals(new Color(100, 50, 25), ColorUtil.changeBrightness(new Color(200, 100, 50), 0.5));
        // brightness is capped at 1
        assertEquals(Color.red, ColorUtil.changeBrightness(new Color(200, 0, 0), 3));
        // A pure blue of 255 darkens to 230.
        assertEquals(new Color(0, 0, 230), ColorUtil.getDarkerColor(Color.blue));
        // Extending a two-colour palette to 3 yields exactly 3 colours.
        assertEquals(3, ColorUtil.extendPalette(new java.util.ArrayList<Color>(java.util.Arrays.asList(Color.red, Color.blue)), 3).size());
        assertEquals(0xff00ff00, Color.getHSBColor(1f / 3, 1f, 1f).getRGB());
    }

    @Test
    public void cmykColoursConvertToRgbAndKeepTheirComponents() {
        ColorSpaceCMYK cmyk = new ColorSpaceCMYK();
        // Each RGB channel is 255 · (1 - ink) · (1 - k): red 255 · 0.5 → 128, green 255 · 0.25 →
        // 64, blue 0.
        Color c = cmyk.createColor(0f, 0.5f, 1f, 0.5f);
        assertEquals(new Color(128, 64, 0), c);
        assertTrue(c.getColorSpace() instanceof ColorSpaceCMYK);
        assertArrayEquals(new float[] { 0f, 0.5f, 1f, 0.5f }, c.getComponents(null), 0f);
        // For red 0.8, k = 1 - 0.8 = 0.2; cyan stays 0, and magenta and yellow are 1 since green
        // and blue are 0.
        assertArrayEquals(new float[] { 0f, 1f, 1f, 0.2f }, cmyk.fromRGB(new float[] { 0.8f, 0f, 0f }), 1e-6f);
        // white through sRGB to CIE XYZ: the D65 white point
        assertArrayEquals(new float[] { 0.9505f, 1f, 1.089f }, cmyk.toCIEXYZ(new float[] { 0f, 0f, 0f, 0f }), 1e-3f);
    }

    @Test(expected = IllegalArgumentException.class)
    public void componentsAboveTheRangeAreRejected() {
        // Float components must lie in 0..1.
        new Color(1.01f, 0f, 0f);
    }
}
