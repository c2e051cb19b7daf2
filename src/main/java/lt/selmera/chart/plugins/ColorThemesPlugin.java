/*
 * Restyles a chart from a colour theme chosen by an integer code: the constructor maps the code to
 * one theme object, and activation walks every object the chart holds, recolouring series, pie
 * sectors, axes, grids, marker lines and, when one was supplied, a legend. On the colour path,
 * series colours come from one palette requested at the series count and handed out from its end
 * backwards, and each pie series requests its own palette sized to its sector count. The
 * printer-friendly theme takes a separate path that uses hatch patterns built from the first two
 * palette colours and gives line series seeded dash strokes. Charts that are not a
 * MultiSeriesChartBase are left untouched.
 */
package lt.selmera.chart.plugins;

import java.util.Random;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.MarkerLine;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.MarkerDecorableSeries;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.legend.Legend;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.enums.HatchFillPalette;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.style.tags.LegendPaintTags;
import lt.selmera.chart.themes.AbstractColorThemes;
import lt.selmera.chart.themes.BlueGreenTheme;
import lt.selmera.chart.themes.BlueOrangeTheme;
import lt.selmera.chart.themes.BrightPastelInDarkTheme;
import lt.selmera.chart.themes.BrightPastelInLightTheme;
import lt.selmera.chart.themes.BrightPastelTheme;
import lt.selmera.chart.themes.CamouflageInMeadowTheme;
import lt.selmera.chart.themes.CamouflageInSandTheme;
import lt.selmera.chart.themes.CamouflageInSkyTheme;
import lt.selmera.chart.themes.CamouflageTheme;
import lt.selmera.chart.themes.DarkMagicInGloomyTheme;
import lt.selmera.chart.themes.DarkMagicInLilacTheme;
import lt.selmera.chart.themes.DarkMagicInSapphireTheme;
import lt.selmera.chart.themes.DarkMagicInWindTheme;
import lt.selmera.chart.themes.DarkMagicTheme;
import lt.selmera.chart.themes.DeepPastelInCrystalTheme;
import lt.selmera.chart.themes.DeepPastelInStormTheme;
import lt.selmera.chart.themes.DeepPastelOnBodyTheme;
import lt.selmera.chart.themes.DeepPastelTheme;
import lt.selmera.chart.themes.FireInChocolateTheme;
import lt.selmera.chart.themes.FireInPinkTheme;
import lt.selmera.chart.themes.FireInPurpleTheme;
import lt.selmera.chart.themes.FireTheme;
import lt.selmera.chart.themes.GradientBrightPastelRhubarbTheme;
import lt.selmera.chart.themes.GradientBrightPastelSwampTheme;
import lt.selmera.chart.themes.GradientCamouflageDustTheme;
import lt.selmera.chart.themes.GradientCamouflageMaskTheme;
import lt.selmera.chart.themes.GradientDarkMagicCurtainTheme;
import lt.selmera.chart.themes.GradientDarkMagicGlowTheme;
import lt.selmera.chart.themes.GradientDeepPastelMagentaTheme;
import lt.selmera.chart.themes.GradientDeepPastelSmogTheme;
import lt.selmera.chart.themes.GradientFireRedTheme;
import lt.selmera.chart.themes.GradientFireSunriseTheme;
import lt.selmera.chart.themes.GradientNatureAutumnTheme;
import lt.selmera.chart.themes.GradientNatureSnowTheme;
import lt.selmera.chart.themes.GradientOceanBlurTheme;
import lt.selmera.chart.themes.GradientOceanCitricTheme;
import lt.selmera.chart.themes.GradientOceanDepthTheme;
import lt.selmera.chart.themes.GradientSilentNightRadiationTheme;
import lt.selmera.chart.themes.GradientSilentNightSunsetTheme;
import lt.selmera.chart.themes.GradientVividSparkTheme;
import lt.selmera.chart.themes.GradientVividSunshineTheme;
import lt.selmera.chart.themes.GreenBlueTheme;
import lt.selmera.chart.themes.GreenOrangeTheme;
import lt.selmera.chart.themes.NatureInDeepTheme;
import lt.selmera.chart.themes.NatureInDesertTheme;
import lt.selmera.chart.themes.NatureTheme;
import lt.selmera.chart.themes.OceanInPearlsTheme;
import lt.selmera.chart.themes.OceanInRainTheme;
import lt.selmera.chart.themes.OceanInSunTheme;
import lt.selmera.chart.themes.OceanInSunsetTheme;
import lt.selmera.chart.themes.OceanTheme;
import lt.selmera.chart.themes.OrangeBlueTheme;
import lt.selmera.chart.themes.OrangeGreenTheme;
import lt.selmera.chart.themes.PrinterFriendlyTheme;
import lt.selmera.chart.themes.SilentNightInAshesTheme;
import lt.selmera.chart.themes.SilentNightInSpringTheme;
import lt.selmera.chart.themes.SilentNightInWinterTheme;
import lt.selmera.chart.themes.SilentNightTheme;
import lt.selmera.chart.themes.VividInBrightPastelTheme;
import lt.selmera.chart.themes.VividInDarkPastelTheme;
import lt.selmera.chart.themes.VividTheme;
import lt.selmera.chart.util.StyleUtils;

/**
 * Plugin holding one theme and an optional legend; all of its work happens in setTheme, which
 * activate runs.
 */
public class ColorThemesPlugin extends AbstractChartPlugin<AbstractChart<?, ?>> {

	private static final long serialVersionUID = 8712573767371429248L;

	/**
	 * Codes 0 to 41 select the non-gradient theme classes; every value from 0 to 60 has a case in
	 * the constructor's switch.
	 */
	public static final int PRINTER_FRIENDLY_PAINT = 0;
	public static final int BLUE_ORANGE_THEME = 1;
	public static final int ORANGE_BLUE_THEME = 2;
	public static final int GREEN_ORANGE_THEME = 3;
	public static final int ORANGE_GREEN_THEME = 4;
	public static final int GREEN_BLUE_THEME = 5;
	public static final int BLUE_GREEN_THEME = 6;
	public static final int FIRE_THEME = 7;
	public static final int FIRE_IN_PINK_THEME = 8;
	public static final int FIRE_IN_PURPLE_THEME = 9;
	public static final int FIRE_IN_CHOCOLATE_THEME = 10;
	public static final int OCEAN_THEME = 11;
	public static final int OCEAN_IN_SUNSET_THEME = 12;
	public static final int OCEAN_IN_RAIN_THEME = 13;
	public static final int OCEAN_IN_PEARLS_THEME = 14;
	public static final int OCEAN_IN_SUN_THEME = 15;
	public static final int NATURE_THEME = 16;
	public static final int NATURE_IN_DESERT_THEME = 17;
	public static final int NATURE_IN_DEEP_THEME = 18;
	public static final int DARK_MAGIC_THEME = 19;
	public static final int DARK_MAGIC_IN_LILAC_THEME = 20;
	public static final int DARK_MAGIC_IN_SAPPHIRE_THEME = 21;
	public static final int DARK_MAGIC_IN_WIND_THEME = 22;
	public static final int DARK_MAGIC_IN_GLOOMY_THEME = 23;
	public static final int SILENT_NIGHT_THEME = 24;
	public static final int SILENT_NIGHT_IN_WINTER_THEME = 25;
	public static final int SILENT_NIGHT_IN_ASHES_THEME = 26;
	public static final int SILENT_NIGHT_IN_SPRING_THEME = 27;
	public static final int CAMOUFLAGE_THEME = 28;
	public static final int CAMOUFLAGE_IN_MEADOW_THEME = 29;
	public static final int CAMOUFLAGE_IN_SKY_THEME = 30;
	public static final int CAMOUFLAGE_IN_SAND_THEME = 31;
	public static final int BRIGHT_PASTEL_THEME = 32;
	public static final int BRIGHT_PASTEL_IN_LIGHT_THEME = 33;
	public static final int BRIGHT_PASTEL_IN_DARK_THEME = 34;
	public static final int DEEP_PASTEL_THEME = 35;
	public static final int DEEP_PASTEL_IN_CRYSTAL = 36;
	public static final int DEEP_PASTEL_IN_STORM_THEME = 37;
	public static final int DEEP_PASTEL_ON_BODY_THEME = 38;
	public static final int VIVID_THEME = 39;
	public static final int VIVID_IN_BRIGHT_PASTEL_THEME = 40;
	public static final int VIVID_IN_DARK_PASTEL_THEME = 41;

	/**
	 * Codes 42 to 60 select the Gradient theme classes; their cases sit beside the matching theme
	 * families in the constructor switch rather than in numeric order.
	 */
	public static final int GRADIENT_FIRE_RED_THEME = 42;
	public static final int GRADIENT_FIRE_SUNRISE_THEME = 43;
	public static final int GRADIENT_OCEAN_DEPTH_THEME = 44;
	public static final int GRADIENT_OCEAN_BLUR_THEME = 45;
	public static final int GRADIENT_OCEAN_CITRUS_THEME = 46;
	public static final int GRADIENT_DARK_MAGIC_CURTAIN_THEME = 47;
	public static final int GRADIENT_DARK_MAGIC_GLOW_THEME = 48;
	public static final int GRADIENT_SILENT_NIGHT_SUNSET_THEME = 49;
	public static final int GRADIENT_SILENT_NIGHT_RADIATION_THEME = 50;
	public static final int GRADIENT_CAMOUFLAGE_MASK_THEME = 51;
	public static final int GRADIENT_CAMOUFLAGE_DUST_THEME = 52;
	public static final int GRADIENT_DEEP_PASTEL_MAGENTA_THEME = 53;
	public static final int GRADIENT_DEEP_PASTEL_SMOG_THEME = 54;
	public static final int GRADIENT_BRIGHT_PASTEL_RHUBARB_THEME = 55;
	public static final int GRADIENT_BRIGHT_PASTEL_SWAMP_THEME = 56;
	public static final int GRADIENT_VIVID_SPARK_THEME = 57;
	public static final int GRADIENT_VIVID_SUNSHINE_THEME = 58;
	public static final int GRADIENT_NATURE_AUTUMN_THEME = 59;
	public static final int GRADIENT_NATURE_SNOW_THEME = 60;

	/**
	 * Theme chosen at construction; setTheme reads its palette_size, its palette and its axis,
	 * grid, marker-line and legend colour arrays.
	 */
	AbstractColorThemes theme;

	/**
	 * Legend to restyle; only the two-argument constructor sets it, otherwise it stays null and
	 * setTheme skips legend styling.
	 */
	Legend legend;

	/**
	 * Instantiates a new theme object for the code, so each plugin has its own theme instance.
	 */
	public ColorThemesPlugin(int theme) {
		AbstractColorThemes currentTheme = null;

		// A code that matches no case leaves currentTheme null, and that null is what gets stored
		// in theme.
		switch (theme) {
			case PRINTER_FRIENDLY_PAINT:
				currentTheme = new PrinterFriendlyTheme();
				break;
			case BLUE_ORANGE_THEME:
				currentTheme = new BlueOrangeTheme();
				break;
			case GREEN_ORANGE_THEME:
				currentTheme = new GreenOrangeTheme();
				break;
			case ORANGE_GREEN_THEME:
				currentTheme = new OrangeGreenTheme();
				break;
			case ORANGE_BLUE_THEME:
				currentTheme = new OrangeBlueTheme();
				break;
			case GREEN_BLUE_THEME:
				currentTheme = new GreenBlueTheme();
				break;
			case BLUE_GREEN_THEME:
				currentTheme = new BlueGreenTheme();
				break;
			case FIRE_THEME:
				currentTheme = new FireTheme();
				break;
			case FIRE_IN_PINK_THEME:
				currentTheme = new FireInPinkTheme();
				break;
			case FIRE_IN_PURPLE_THEME:
				currentTheme = new FireInPurpleTheme();
				break;
			case FIRE_IN_CHOCOLATE_THEME:
				currentTheme = new FireInChocolateTheme();
				break;
			case GRADIENT_FIRE_SUNRISE_THEME:
				currentTheme = new GradientFireSunriseTheme();
				break;
			case GRADIENT_FIRE_RED_THEME:
				currentTheme = new GradientFireRedTheme();
				break;
			case OCEAN_THEME:
				currentTheme = new OceanTheme();
				break;
			case OCEAN_IN_SUNSET_THEME:
				currentTheme = new OceanInSunsetTheme();
				break;
			case OCEAN_IN_RAIN_THEME:
				currentTheme = new OceanInRainTheme();
				break;
			case OCEAN_IN_PEARLS_THEME:
				currentTheme = new OceanInPearlsTheme();
				break;
			case OCEAN_IN_SUN_THEME:
				currentTheme = new OceanInSunTheme();
				break;
			case GRADIENT_OCEAN_DEPTH_THEME:
				currentTheme = new GradientOceanDepthTheme();
				break;
			case GRADIENT_OCEAN_BLUR_THEME:
				currentTheme = new GradientOceanBlurTheme();
				break;
			case GRADIENT_OCEAN_CITRUS_THEME:
				currentTheme = new GradientOceanCitricTheme();
				break;
			case NATURE_THEME:
				currentTheme = new NatureTheme();
				break;
			case NATURE_IN_DESERT_THEME:
				currentTheme = new NatureInDesertTheme();
				break;
			case NATURE_IN_DEEP_THEME:
				currentTheme = new NatureInDeepTheme();
				break;
			case GRADIENT_NATURE_AUTUMN_THEME:
				currentTheme = new GradientNatureAutumnTheme();
				break;
			case GRADIENT_NATURE_SNOW_THEME:
				currentTheme = new GradientNatureSnowTheme();
				break;
			case DARK_MAGIC_THEME:
				currentTheme = new DarkMagicTheme();
				break;
			case DARK_MAGIC_IN_LILAC_THEME:
				currentTheme = new DarkMagicInLilacTheme();
				break;
			case DARK_MAGIC_IN_SAPPHIRE_THEME:
				currentTheme = new DarkMagicInSapphireTheme();
				break;
			case DARK_MAGIC_IN_WIND_THEME:
				currentTheme = new DarkMagicInWindTheme();
				break;
			case DARK_MAGIC_IN_GLOOMY_THEME:
				currentTheme = new DarkMagicInGloomyTheme();
				break;
			case GRADIENT_DARK_MAGIC_CURTAIN_THEME:
				currentTheme = new GradientDarkMagicCurtainTheme();
				break;
			case GRADIENT_DARK_MAGIC_GLOW_THEME:
				currentTheme = new GradientDarkMagicGlowTheme();
				break;
			case SILENT_NIGHT_THEME:
				currentTheme = new SilentNightTheme();
				break;
			case SILENT_NIGHT_IN_WINTER_THEME:
				currentTheme = new SilentNightInWinterTheme();
				break;
			case SILENT_NIGHT_IN_ASHES_THEME:
				currentTheme = new SilentNightInAshesTheme();
				break;
			case SILENT_NIGHT_IN_SPRING_THEME:
				currentTheme = new SilentNightInSpringTheme();
				break;
			case GRADIENT_SILENT_NIGHT_RADIATION_THEME:
				currentTheme = new GradientSilentNightRadiationTheme();
				break;
			case GRADIENT_SILENT_NIGHT_SUNSET_THEME:
				currentTheme = new GradientSilentNightSunsetTheme();
				break;
			case CAMOUFLAGE_THEME:
				currentTheme = new CamouflageTheme();
				break;
			case CAMOUFLAGE_IN_MEADOW_THEME:
				currentTheme = new CamouflageInMeadowTheme();
				break;
			case CAMOUFLAGE_IN_SKY_THEME:
				currentTheme = new CamouflageInSkyTheme();
				break;
			case CAMOUFLAGE_IN_SAND_THEME:
				currentTheme = new CamouflageInSandTheme();
				break;
			case GRADIENT_CAMOUFLAGE_DUST_THEME:
				currentTheme = new GradientCamouflageDustTheme();
				break;
			case GRADIENT_CAMOUFLAGE_MASK_THEME:
				currentTheme = new GradientCamouflageMaskTheme();
				break;
			case BRIGHT_PASTEL_THEME:
				currentTheme = new BrightPastelTheme();
				break;
			case BRIGHT_PASTEL_IN_LIGHT_THEME:
				currentTheme = new BrightPastelInLightTheme();
				break;
			case BRIGHT_PASTEL_IN_DARK_THEME:
				currentTheme = new BrightPastelInDarkTheme();
				break;
			case DEEP_PASTEL_THEME:
				currentTheme = new DeepPastelTheme();
				break;
			case DEEP_PASTEL_IN_CRYSTAL:
				currentTheme = new DeepPastelInCrystalTheme();
				break;
			case DEEP_PASTEL_IN_STORM_THEME:
				currentTheme = new DeepPastelInStormTheme();
				break;
			case DEEP_PASTEL_ON_BODY_THEME:
				currentTheme = new DeepPastelOnBodyTheme();
				break;
			case GRADIENT_DEEP_PASTEL_MAGENTA_THEME:
				currentTheme = new GradientDeepPastelMagentaTheme();
				break;
			case GRADIENT_DEEP_PASTEL_SMOG_THEME:
				currentTheme = new GradientDeepPastelSmogTheme();
				break;
			case GRADIENT_BRIGHT_PASTEL_RHUBARB_THEME:
				currentTheme = new GradientBrightPastelRhubarbTheme();
				break;
			case GRADIENT_BRIGHT_PASTEL_SWAMP_THEME:
				currentTheme = new GradientBrightPastelSwampTheme();
				break;
			case VIVID_THEME:
				currentTheme = new VividTheme();
				break;
			case GRADIENT_VIVID_SPARK_THEME:
				currentTheme = new GradientVividSparkTheme();
				break;
			case GRADIENT_VIVID_SUNSHINE_THEME:
				currentTheme = new GradientVividSunshineTheme();
				break;
			case VIVID_IN_BRIGHT_PASTEL_THEME:
				currentTheme = new VividInBrightPastelTheme();
				break;
			case VIVID_IN_DARK_PASTEL_THEME:
				currentTheme = new VividInDarkPastelTheme();
				break;
		}

		this.theme = currentTheme;
	}

	/**
	 * Theme selection is delegated to the one-argument constructor first; the legend recorded
	 * afterwards is coloured by setTheme after all chart objects.
	 */
	public ColorThemesPlugin(int theme, Legend legend) {
		this(theme);
		this.legend = legend;

	}

	/**
	 * Maps an index to one of thirteen hatch patterns drawn with the two given colours. Indexes 0
	 * to 12 pick a pattern directly; indexes 13 to 25 pick the same patterns again, but with
	 * color2 in the first slot and a darkened color1 in the second. Negative indexes and those
	 * from 26 up match no case and return null. Example: index 15 becomes 2 and yields the 75NC
	 * line paint of (color2, color1.darker()).
	 */
	private Paint selectHatch(int paletteIndex, Color color1, Color color2) {

		// indexes past the basic patterns reuse them with swapped, darkened colours
		if (paletteIndex > 12) {
			// Darker is taken from the original color1 before the swap overwrites it; doing the
			// assignment first would darken color2 instead.
			paletteIndex -= 13;
			Color darker = color1.darker();
			color1 = color2;
			color2 = darker;
		}
		switch (paletteIndex) {
			case 0:
				return HatchFillPalette.create75LinePaint(color1, color2);
			case 1:
				return HatchFillPalette.create45LinePaint(color1, color2);
			case 2:
				return HatchFillPalette.create75NCLinePaint(color1, color2);
			case 3:
				return HatchFillPalette.create45NCLinePaint(color1, color2);
			case 4:
				return HatchFillPalette.createBreakLinePaint(color1, color2);
			case 5:
				return HatchFillPalette.createCirclePaint(color1, color2);
			case 6:
				return HatchFillPalette.createCrossed90LinePaint(color1,
						color2);
			case 7:
				return HatchFillPalette.createCrossed45LinePaint(color1,
						color2);
			case 8:
				return HatchFillPalette.createDiamondPaint(color1, color2);
			case 9:
				// The dot pattern takes a single colour, so only color2 is used here, which after
				// a swap is the darkened color1.
				return HatchFillPalette.createDotPaint(color2);
			case 10:
				return HatchFillPalette.createSunPaint(color1, color2);
			case 11:
				return HatchFillPalette.createTrianglePaint(color1, color2);
			case 12:
				return HatchFillPalette.createTriple75LinePaint(color1,
						color2);
		}
		// Reached for any index outside 0 to 12 after the adjustment above.
		return null;
	}

	/**
	 * Applying the theme is the whole activation. A PaletteSizeException from setTheme passes out
	 * of this method, which compiles only because that exception is unchecked.
	 */
	public void activate() {
		setTheme();
	}

	/**
	 * Nothing is undone on deactivation; the colours and paint modes set by setTheme stay on the
	 * chart objects.
	 */
	public void deactivate() {
	}

	/**
	 * Recolours every object of a MultiSeriesChartBase in one pass over getObjects(), choosing a
	 * branch by object type and by whether the theme is a PrinterFriendlyTheme, then styles the
	 * legend. The palette is requested again from the current series count on each call.
	 */
	public void setTheme() throws PaletteSizeException {

		// Four-entry dash pattern shared by the printer-friendly branches; it is refilled from a
		// newly seeded generator before each printer-friendly series.
		float[] dash1 = new float[4];
		ChartObject o;
		// Any other chart type falls to the final else and is returned from unchanged.
		if (getChart() instanceof MultiSeriesChartBase<?, ?>) {
			MultiSeriesChartBase<?, ?> chart2D = (MultiSeriesChartBase<?, ?>) getChart();
			ChartObject[] chartObjects = chart2D.getObjects();
			// Only AbstractChartSeries instances count toward the number of palette colours
			// requested.
			int palletesAmount = 0;
			for (ChartObject chartObject : chartObjects) {
				if (chartObject instanceof AbstractChartSeries<?, ?>)
					palletesAmount++;
			}

			// A palette_size of zero or less skips this check; a positive size smaller than the
			// series count throws with that size.
			if (theme.palette_size < palletesAmount && theme.palette_size > 0)
				throw new PaletteSizeException(theme.palette_size);
			// One palette serves all series, requested at the series count; for example, three
			// series ask for three colours.
			Color[] colorPallete = theme.getPalette(palletesAmount);

			// Objects are styled in array order. Axes take the four axis colours as ticks, label
			// text, axis line and title, so getAxesColors must supply at least four; marker lines
			// take the first marker-line colour.
			for (int i = 0; i < chartObjects.length; i++) {

				// Ordinary themes colour every series here; under PrinterFriendlyTheme, series
				// drop through to the hatch branches below.
				if (chartObjects[i] instanceof AbstractChartSeries<?, ?> && !(theme instanceof PrinterFriendlyTheme)) {
					AbstractChartSeries<?, ?> seria = (AbstractChartSeries<?, ?>) chartObjects[i];
					// Every themed series has its transparency value reset to 255, overriding any
					// earlier value.
					seria.getPaintStyle().setTransparencyValue(255);
					// Pre-decrement hands out colours from the end of the palette: with series A,
					// B, C in that order and three colours, A gets index 2, B index 1 and C index
					// 0.
					seria.getPaintStyle().setBackground(colorPallete[--palletesAmount]);
					// Line series draw their foreground in the same palette colour as the fill;
					// every other series gets black.
					seria.getPaintStyle().setForeground(seria instanceof LineSeries ? colorPallete[palletesAmount]
							: Color.black);
					if (chartObjects[i] instanceof PieSeries) {
						PieSeries pieSeries = (PieSeries) chartObjects[i];
						// The sector count comes from the legend entries. A separate palette is built
						// at exactly that size so that sector j takes piePallete[j].
						int piesAmount = pieSeries.createLegendEntries().length;
						// Same size rule as for the series palette, applied to the sector count.
						if (theme.palette_size < piesAmount && theme.palette_size > 0)
							throw new PaletteSizeException(theme.palette_size);
						// piePallete is separate from colorPallete, so sector colours start again
						// at index 0, however many series colours were already used.
						Color[] piePallete = theme.getPalette(piesAmount);
						for (int j = 0; j < piesAmount; j++) {
							// With a metadata model, colours go into each row's STYLE metadata and
							// rows with a null style are skipped; without one, they go into the
							// series' own style, keyed by the sector index as a string.
							if (pieSeries.getMetaDataModel() != null) {
								Styles styleMD = (Styles) SeriesHelper.getMetaData(pieSeries.getMetaDataModel(),
										pieSeries.getDataModel(), DataColumnType.STYLE, j);
								if (styleMD != null) {
									styleMD.getPaintStyle().setBackground(piePallete[j]);
									styleMD.getPaintStyle().setForeground(Color.black);
									styleMD.getPaintStyle().setPaintMode(PaintMode.FILL_PAINT);
								}
							} else {
								pieSeries.style.setBackground(StyleUtils.getIntegerString(j), piePallete[j]);
								pieSeries.style.setForeground(StyleUtils.getIntegerString(j), Color.black);
							}
						}
						// Only the metadata-free path switches the whole series to FILL_PAINT; on
						// the metadata path, each row's style was given FILL_PAINT above.
						if (pieSeries.getMetaDataModel() == null)
							pieSeries.setPaintMode(PaintMode.FILL_PAINT);

					}
				} else if (chartObjects[i] instanceof MarkerDecorableSeries<?, ?> && theme instanceof PrinterFriendlyTheme) {
					// Seeding with the object's position in the array makes the dash pattern and
					// stroke width the same on every call for the same object order.
					Random r = new Random(i);
					// Entry j is drawn from 0 to (j+1)*5 - 1, so the four ranges end at 4, 9, 14
					// and 19.
					for (int j = 0; j < dash1.length; j++)
						dash1[j] = r.nextInt((j + 1) * 5);
					MarkerDecorableSeries<?, ?> sery = (MarkerDecorableSeries<?, ?>) chartObjects[i];
					sery.setPaintMode(PaintMode.HATCH_PAINT);
					// The hatch index comes from the same countdown as the colour palette, so the
					// first series in the array gets the largest index, and an index of 26 or more
					// yields null from selectHatch. Palette colours 0 and 1 are read, so the
					// palette must hold at least two.
					sery.getPaintStyle().getHatchStyle().setPaint(selectHatch(--palletesAmount, colorPallete[0], colorPallete[1]));

					sery.getPaintStyle().setTransparencyValue(255);
					sery.getPaintStyle().setForeground(Color.black);

					// Only line series get a dashed stroke: width 2, 3 or 4 from r.nextInt(3) + 2,
					// butt caps, miter joins with limit 10, the shared dash1 array and phase 0.
					// The generator continues after the four dash draws, so the width also follows
					// from the seed.
					if (sery instanceof LineSeries)
						sery.getPaintStyle().setStroke(new BasicStroke(r.nextInt(3) + 2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
								10.0f, dash1, 0.0f));

				} else if (chartObjects[i] instanceof PieSeries && theme instanceof PrinterFriendlyTheme) {
					Random r = new Random(i);
					for (int j = 0; j < dash1.length; j++)
						dash1[j] = r.nextInt((j + 1) * 5);
					PieSeries pie = (PieSeries) chartObjects[i];
					// The sector count comes from the legend entries here as well.
					int sectorsAmount = pie.createLegendEntries().length;
					// This check has no palette_size > 0 condition, so any palette_size below the
					// sector count throws, zero and negative values included.
					if (theme.palette_size < sectorsAmount)
						throw new PaletteSizeException(theme.palette_size);
					for (int j = 0; j < sectorsAmount; j++) {
						if (pie.getMetaDataModel() != null) {
							Styles styleMD = (Styles) SeriesHelper.getMetaData(pie.getMetaDataModel(),
									pie.getDataModel(), DataColumnType.STYLE, j);
							if (styleMD != null) {
								// Sector j gets hatch index j, so sectors 13 to 25 reuse the
								// patterns with swapped colours, and a sector index of 26 or more
								// gets a null paint.
								styleMD.getStyle().setPaint(selectHatch(j, colorPallete[0], colorPallete[1]));

								styleMD.getPaintStyle().setForeground(Color.black);
								styleMD.getPaintStyle().setPaintMode(PaintMode.HATCH_PAINT);
							}
						} else {
							// Without metadata, the paint is stored under the sector index as a
							// string, the same key the foreground uses in the next statement.
							pie.style.setPaint(selectHatch(j, colorPallete[0], colorPallete[1]),
									Integer.toString(j));

							pie.style.setForeground(Integer.toString(j), Color.black);

						}

					}
					// The printer path sets HATCH_PAINT on the series even when per-row metadata
					// styles were written.
					pie.setPaintMode(PaintMode.HATCH_PAINT);

					// The series-level hatch takes a slot from the shared countdown, as the
					// marker-decorable branch does, so pies and other series draw from one
					// sequence of indexes.
					pie.getPaintStyle().getHatchStyle().setPaint(selectHatch(--palletesAmount, colorPallete[0], colorPallete[1]));
					pie.getPaintStyle().setTransparencyValue(255);
					pie.getPaintStyle().setForeground(Color.black);

				} else if ((o = chartObjects[i]) instanceof Axis) {
					((Axis) o).style.setForeground("ticks",
							theme.getAxesColors()[0]);
					((Axis) o).getTextStyle().setColor(AxisTextPaintTags.LABEL,
							theme.getAxesColors()[1]);
					((Axis) o).style.setForeground("axis",
							theme.getAxesColors()[2]);
					((Axis) o).style.setColor("title",
							theme.getAxesColors()[3]);
				} else if (chartObjects[i] instanceof Grid) {
					((Grid) chartObjects[i]).getPaintStyle().setForeground(
							theme.getGridColors()[1]);
					// Three or more grid colours switch the grid to a cyclic gradient from colour
					// 0 to colour 2, whose start (0.5, 1) and end (0.5, 0) differ only in the
					// second coordinate; with fewer, colour 0 becomes a solid background. Colour 1
					// is the foreground in both cases, so at least two entries are read.
					if (theme.getGridColors().length > 2) {
						((Grid) chartObjects[i]).setPaintMode(PaintMode.GRADIENT_PAINT);
						((Grid) chartObjects[i]).getPaintStyle().getGradientStyle().setGradientStart(0.5f, 1f);
						((Grid) chartObjects[i]).getPaintStyle().getGradientStyle().setGradientEnd(0.5f, 0f);
						((Grid) chartObjects[i]).getPaintStyle().getGradientStyle().setCyclic(true);
						((Grid) chartObjects[i]).getPaintStyle().getGradientStyle().setColors(
								theme.getGridColors()[0],
								theme.getGridColors()[2]);
						((Grid) chartObjects[i]).getPaintStyle().getGradientStyle().setGradientFactor(1f);

					} else
						((Grid) chartObjects[i]).getPaintStyle().setBackground(
								theme.getGridColors()[0]);
				} else if (chartObjects[i] instanceof MarkerLine) {
					((MarkerLine) chartObjects[i]).getPaintStyle().setForeground(
							theme.getMarkerLineColors()[0]);
				}
			}
			// Legend styling runs once, after the loop, and only for a legend passed to the
			// constructor.
			if (legend != null) {
				// More than three legend colours mean a cyclic gradient between entries 0 and 3,
				// set up as for the grid, with entry 2 as the foreground of the DEFAULT tag and
				// entry 1 as the text colour.
				if (theme.getLegendColors().length > 3) {
					legend.setPaintMode(PaintMode.GRADIENT_PAINT);
					legend.getPaintStyle().getGradientStyle().setGradientStart(0.5f, 1f);
					legend.getPaintStyle().getGradientStyle().setGradientEnd(0.5f, 0f);
					legend.getPaintStyle().getGradientStyle().setCyclic(true);
					legend.getPaintStyle().getGradientStyle().setColors(
							theme.getLegendColors()[0],
							theme.getLegendColors()[3]);
					legend.getPaintStyle().getGradientStyle().setGradientFactor(1f);
					legend.getPaintStyle().setForeground(LegendPaintTags.DEFAULT,
							theme.getLegendColors()[2]);

					legend.getTextStyle().setColor(theme.getLegendColors()[1]);

				} else {
					// With three or fewer entries, the roles stay the same: entry 0 becomes a
					// solid background, 1 the text colour and 2 the foreground, so at least three
					// are read.
					legend.getPaintStyle().setBackground(theme.getLegendColors()[0]);
					legend.getTextStyle().setColor(theme.getLegendColors()[1]);
					legend.getPaintStyle().setForeground(theme.getLegendColors()[2]);
				}
			}

		} else
			return;
	}

}
