/*
 * Surface series over a matrix data model, drawn in 3D through a strategy object kept in the style
 * under the strategy key. draw calls the strategy three times in a fixed order, for the surface,
 * the solid part and the markers, passing the data, the axis mappers, the plane mapper and this
 * series. The axis ranges from getMinValue and getMaxValue also come from the strategy, so
 * setStrategy changes both what is drawn and the reported ranges. Legend entries are built by the
 * strategy with the label pattern and cached in entries.
 */
package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelDimensions;
import lt.selmera.chart.models.MatrixDataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.enums.ColorPalette;
import lt.selmera.chart.style.tags.SurfacePaintTags;
import lt.selmera.chart.util.MinMaxValues;

public class Surface3DSeries extends AbstractChartSeries<SurfacePaintTags, Projector3D> {
    private static final long serialVersionUID = -5850294100929327144L;
	/**
	 * Plane mapper handed to the strategy's draw; a PlaneMapper3D unless a constructor is given
	 * one.
	 */
	private PlaneMapper mapper;
	private boolean wireFrame = false;
	private boolean solid = false;
	/**
	 * The palette the colors were last generated from; setColorPalette(Color[]) leaves it
	 * unchanged, so setColorPallete regenerates from this palette and drops a custom array.
	 */
	private ColorPalette palette = ColorPalette.DEFAULT_SURFACE_PALETTE;
	private String labelFormatPattern;
	
	private Color[] colors;
	/**
	 * LegendEntry instances for each surface color.
	 */
	private LegendEntry[] entries;
	private SurfaceShadingMode shadingMode = SurfaceShadingMode.DISCRETE;
	/**
	 * Marker positions; null until setMarkers, and passed as they are to drawMarkers.
	 */
	protected ArrayDataModel markerData;

	private MatrixDataModel data;
	
	public Surface3DSeries(MatrixDataModel matrixDataModel, 
			               AxisMapper xMapper, 
                           AxisMapper yMapper, 
                           AxisMapper zMapper) {
		// The shorter constructors fill in an empty MetaDataModel and a PlaneMapper3D where none
		// is given.
		this(matrixDataModel, new MetaDataModel(), xMapper, yMapper, zMapper, new PlaneMapper3D());
	}
	public Surface3DSeries(MatrixDataModel matrixDataModel, 
			               AxisMapper xMapper, 
                           AxisMapper yMapper, 
                           AxisMapper zMapper, 
                           PlaneMapper pm) {
		this(matrixDataModel, new MetaDataModel(), xMapper, yMapper, zMapper, pm);
	}
	public Surface3DSeries(MatrixDataModel dataModel , 
			               MetaDataModel metaModel,
			               AxisMapper xMapper, 
			              AxisMapper yMapper, 
                          AxisMapper zMapper) {
		this(dataModel, metaModel, xMapper, yMapper, zMapper, new PlaneMapper3D());

	}
	public Surface3DSeries(MatrixDataModel dataModel , 
            MetaDataModel metaModel,
            AxisMapper xMapper, 
            AxisMapper yMapper, 
           AxisMapper zMapper,
           PlaneMapper pm) {
		
		super(dataModel);
		style.setTag("surface3D");
		style.setObject(
				"strategy", 
				Surface3DStrategies.DEFAULT_SURFACE.getStrategy()
		);
		// Models whose address dimensions compare equal to ARRAY are rejected; the style tag and
		// default strategy are already set when this throws.
		if (dataModel.getAddressDimensions().compareTo(DataModelDimensions.ARRAY) == 0) {
			throw new IllegalArgumentException("Your data model is not a matrix. This is used only for matrix data models.");
		}
		this.xMapper = xMapper;
		this.yMapper = yMapper;
		this.zMapper = zMapper;
		this.mapper  = pm;
		this.data = dataModel;
		this.metaModel = metaModel;
		// Starts with 20 colors from the default surface palette and the default legend label
		// pattern.
		colors = palette.getPalette(20);
		labelFormatPattern = "##0.00";
	}
	@Override
	public LegendEntry[] createLegendEntries() {
		// Returns null while the legend is hidden, leaving the last built entries in place for
		// getLegendEntries.
		if (!showLegend)
			return null;
		// create new LegendEntry instances
		entries = ((AbstractSurface3DStrategy)style.getObject("strategy")).createLegendEntries(this, labelFormatPattern);
		return entries;
	}

	public LegendEntry[] createLegendEntries(String labelFormatPattern) {
		// The pattern is kept, so later calls without an argument reuse it.
		this.labelFormatPattern = labelFormatPattern;
		return createLegendEntries();
	}

	@Override
	public void draw(AbstractGraphics ag) {
		Projector3D projector = getProjector();
		((AbstractSurface3DStrategy)style.getObject("strategy")).draw(ag, data, projector, xMapper, yMapper, zMapper, mapper, getChart().container().getHotSpotMap(), style, this);
		
		((AbstractSurface3DStrategy)style.getObject("strategy")).drawSolid(ag, projector, getChart().container().getHotSpotMap(), style, this);
		
		((AbstractSurface3DStrategy)style.getObject("strategy")).drawMarkers(ag, projector, markerData, style, this);
	}

	public Color[] getColorPalette() {
		// Returns the array the series holds, so changes to it reach the series; getPaletteCopy
		// returns a new array whose Color objects are shared.
		return colors;
	}
	public LegendEntry[] getLegendEntries() {
		return entries;
	}

	@Override
	public Object getMaxValue(DataColumnType address) {
		// Null when the strategy's map has no range for this column.
		MinMaxValues result = ((AbstractSurface3DStrategy) style.getObject("strategy")).getMinMaxValues().get(address);
		return result != null ? result.getMax() : null;
	}
	@Override
	public Object getMinValue(DataColumnType address) {
		MinMaxValues result = ((AbstractSurface3DStrategy) style.getObject("strategy")).getMinMaxValues().get(address);
		return result != null ? result.getMin(): null;
	}
	public Color[] getPaletteCopy() {
		return colors.clone();
	}
	public SurfaceShadingMode getShadingMode() {
		return shadingMode;
	}
	public AbstractSurface3DStrategy getStrategy() {
		// The cast throws ClassCastException if the style holds another type under the strategy
		// key.
		return (AbstractSurface3DStrategy)style.getObject("strategy");
		
	}
	public boolean isSolid() {
		return solid;
	}
	public boolean isWireFrame() {
		return wireFrame;
	}
	public void setColorPalette(ColorPalette colorPalette, int nColors) {
		palette = colorPalette;
		colors = palette.getPalette(nColors);
	}
	public void setColorPalette(Color[] colorPalette) {
		// Stores the given array itself; palette is not changed.
		this.colors = colorPalette;
	}
	public void setColorPallete(int nColors) {
		setColorPalette(palette, nColors);
	}
	public void setMarkers(Marker marker, ArrayDataModel markerData) {
		// The data is passed to drawMarkers, while the marker goes into the style under the marker
		// key.
		this.markerData = markerData;
		style.setObject("marker", marker);
	}
	
	/**
	 * Sets the way in which the surface is shaded
	 */
	public void setShadingMode(SurfaceShadingMode shadingMode) {
		this.shadingMode = shadingMode;
	}
	public void setSolid(boolean solid) {
		this.solid = solid;
	}
	public void setStrategy(Surface3DStrategies generator) {
		style.setObject(
				"strategy", 
				generator.getStrategy()
		);
	}
	public void setWireFrame(boolean wireFrame) {
		this.wireFrame = wireFrame;
	}
	
}
