/*
 * Acts as one spoke of a radar chart, chosen by its index: it draws no axis line, arrow or tick
 * labels, optionally draws the scale's labels beside points along its own spoke, and draws the
 * title at a fixed polar radius in the spoke's direction. Label and title placement both cast the
 * axis mapper to RadarMapper and use the index, 0 by default, so the mapper must be a RadarMapper.
 * The active area, visible labels and zoomable axes hooks all return null.
 */
package lt.selmera.chart.chart2D.axis;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.axis.layouters.LinearLabelLayouter;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.mapper.RadarMapper;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.text.AbstractAxisLabel;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.text.RotatedLabelPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.FormulaPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.PolarPoint;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A true axis mapping values as polar grid with labels on it.
 * 
 * @see RadarMapper
 */
public class Axis2DRadar extends Axis2D {

	private static final long serialVersionUID = -5831883885368019734L;

	/**
	 * Zero-based spoke number; it picks the spoke in RadarMapper.mapAxis and sets the title's
	 * angle.
	 */
	private int index;

	/**
	 * Labels stay off until setShowLabels(true).
	 */
	private boolean showLabels = false;

	/**
	 * Create axis with mapper to map values and orientation.
	 * 
	 * @param axisMapper
	 *            mapper to map values
	 * @param orientation
	 *            orientation
	 */
	public Axis2DRadar(final AxisMapper axisMapper, final Orientation orientation) {
		super(axisMapper, orientation);
		initSettings();
	}

	/**
	 * Create axis with mapper, orientation and models to read it's properties.
	 * 
	 * @param axisMapper
	 *            mapper to map values
	 * @param orientation
	 *            orientation
	 * @param metaDataModel
	 *            meta data model for labels
	 * @param dataModel
	 *            data model for layouting
	 */
	public Axis2DRadar(final AxisMapper axisMapper,
			final Orientation orientation, final MetaDataModel metaDataModel,
			final DataModel dataModel) {
		super(axisMapper, orientation, metaDataModel, dataModel);
		initSettings();
	}

	private void initSettings() {
		// Called by both constructors, so every radar axis starts without an arrow.
		arrowSettings.setDrawArrow(false);
	}

	@Override
	protected void drawAxis(final AbstractGraphics g) {
		// nothing to draw here
	}

	@Override
	protected void drawLabels(AbstractGraphics g, LinearLabelLayouter layouter) {
		ChartObjectsMap cObjMap = getChart().container().getChartObjectsMap();
		Point2D pTmp = new Point2D();

		if (showLabels) {
			// Colour and font are saved and restored after the loop, since each label may set the
			// label colour.
			Color color = g.getColor();
			Font font = g.getFont();
			TextPainter textPaintMode = labelSettings.getTextPaintMode()
					.getPainter();

			Font axisFont = getFont(AxisTextPaintTags.LABEL);

			g.setFont(axisFont);

			AxisScale scale = mapper.getScale();
			FontMetrics fontmetrics = g.getFontMetrics();
			Rectangle2D bounds = new Rectangle2D();

			for (int i = 0, count = scale.getMarkCount(); i < count; i++) {
				double tmpVal = scale.mapMark(i);

				RadarMapper radarMapper = (RadarMapper) mapper;
				// Each scale mark is placed on this axis's spoke by the radar mapper and projected
				// with the chart's projector.
				getChart().projector().project(
						radarMapper.mapAxis(index, tmpVal, null), pTmp);

				String text = scale.getLabelAt(i, getChart().getLocale());

				textPaintMode.setText(text);
				double tmpWidth = fontmetrics.stringWidth(text);
				int tmpHeight = fontmetrics.getAscent();
				int margin = fontmetrics.getHeight() / 4;

				// The box starts a quarter of the font height right of the point and straddles it
				// vertically, e.g. ascent 12, descent 3, height 16 give x + 4 and top y - 3,
				// height 12.
				bounds
						.setFrame(pTmp.x + margin, pTmp.y
								+ (tmpHeight / 2) - fontmetrics.getAscent()
								+ fontmetrics.getDescent(), tmpWidth,
								tmpHeight);

				// The painter's own bounds replace the rough box for filling, outlining, painting
				// and both mappings.
				Rectangle2D labelArea = textPaintMode.findBounds(g, bounds);

				ShapePainter.paintFill(g, AxisPaintTags.LABEL,
						getPaintStyle().getPaintMode(AxisPaintTags.LABEL),
						labelArea, style);

				ShapePainter.paintOutline(g, AxisPaintTags.LABEL,
						labelArea, style);

				Color textColor = textStyle.getColor(AxisTextPaintTags.LABEL);

				// Without a label text colour the previous colour stays in effect.
				if (textColor != null) {
					g.setColor(textColor);
				}

				textPaintMode.paint(g, labelArea);

				cObjMap.mapChartObject(this, AxisPaintTags.LABEL, labelArea);
				cObjMap.mapChartObject(this, AxisTextPaintTags.LABEL,
						labelArea);
			}

			g.setFont(font);
			g.setColor(color);
		}
	}

	@Override
	protected void drawTicksLabels(AbstractGraphics g,
			LinearLabelLayouter layouter) {
	}

	@Override
	protected void drawTitle(AbstractGraphics g, LinearLabelLayouter layouter,
			AxisTitle title) {
		String titleText = title.getTitle();
		if (titleText == null || titleText.length() == 0) {
			return;
		}

		title.setParent(this);
		TextPainter labelPainter;

		TitleSettings titleS = title.getTitleSettings();
		labelPainter = titleS.getTextPaintMode().getPainter();

		// The title painter must be a RotatedLabelPainter; text, alignments and angle come from
		// the title settings, and the rotation point is reset to the origin, reusing the painter's
		// point when it has one.
		RotatedLabelPainter textPainter = ((RotatedLabelPainter) labelPainter);
		textPainter.setText(titleText);
		textPainter.setHorizontalAlignment(titleS.getHorizontalAlignment());
		textPainter.setVerticalAlignment(titleS.getVerticalAlignment());
		textPainter.setRotationAngle(titleS.getRotationAngle());
		Point2D rotationPoint = textPainter.getRotationPoint();
		if (rotationPoint == null) {
			rotationPoint = new Point2D();
		}

		rotationPoint.set(0.0, 0.0);
		textPainter.setRotationPoint(rotationPoint);

		Font titleFont = title.getFont(AxisTextPaintTags.TITLE);

		g.setFont(title.getFont(AxisTextPaintTags.TITLE));
		g.setColor(title.textStyle.getColor(AxisTextPaintTags.TITLE));

		Projector projector = getProjector();
		RadarMapper rMapper = (RadarMapper) this.mapper;

		Point2D p = new Point2D();
		// The angle is the start angle plus this spoke's share of a full turn, e.g. 4 axes, start
		// 0, index 1 give π/2.
		double angle = rMapper.getInitAxisPosition()
				+ (Math.PI * 2d * index / (double) rMapper
						.getAxisCount());

		projector.project(new PolarPoint(angle, 0.44000000000000006), p);

		double plotX = p.getX();
		double plotY = p.getY();

		// The title starts as a zero-size box at the projected polar point.
		Rectangle2D fontBounds = new Rectangle2D(plotX, plotY, 0, 0);

		boolean createMappings = true;
		ChartObjectsMap cObjMap = getChart().container().getChartObjectsMap();
		// A NullChartObjectsMap turns off every mapping call below.
		if (cObjMap instanceof NullChartObjectsMap) {
			createMappings = false;
		}

		// Outside image paint mode the title is text: the painter's full area becomes the
		// layouter's title area and is painted with the title style before the text, and mappings
		// go to this axis.
		if (paintStyle.getPaintMode(AxisPaintTags.TITLE) != PaintMode.IMAGE_PAINT) {
			if (titleText != null && labelPainter != null) {
				Rectangle2D bounds = labelPainter.findBounds(g, fontBounds);
				Area fullArea = textPainter.getFullArea(g.getFontMetrics());

				layouter.setTitleArea(fullArea);

				ShapePainter.paint(g,
						AxisPaintTags.TITLE,
						getPaintStyle().getPaintMode(AxisPaintTags.TITLE),
						fullArea, style);

				labelPainter.paint(g, bounds);

				if (createMappings) {
					cObjMap.mapChartObject(this, AxisPaintTags.TITLE, bounds);
					cObjMap.mapChartObject(this, AxisTextPaintTags.TITLE,
							bounds);
				}
			}
		} else {
			// In image paint mode a background image, sized to its own pixel size, replaces the
			// text and is mapped to the title object rather than the axis.
			if (paintStyle.getBackgroundImageStyle(AxisPaintTags.TITLE)
					.getBackgroundImage() != null) {
				Image titleImage = paintStyle.getBackgroundImageStyle(
						AxisPaintTags.TITLE).getBackgroundImage();
				fontBounds.width = titleImage.getWidth(null);
				fontBounds.height = titleImage.getHeight(null);

				ShapePainter.paint(g, AxisPaintTags.TITLE,
						paintStyle.getPaintMode(AxisPaintTags.TITLE),
						fontBounds, style);

				if (createMappings) {
					cObjMap.mapChartObject(title, AxisPaintTags.TITLE,
							fontBounds);
				}
			} else if (titleText != null) {
				// Without a background image the title text is rendered as a formula image at the
				// title font's size and foreground colour.
				Image image = FormulaPainter
						.getImage(titleText,
								0,
								paintStyle
										.getForeground(AxisPaintTags.TITLE),
								titleFont.getSize());

				if (image != null) {
					Rectangle2D titleBounds = new Rectangle2D(fontBounds);
					titleBounds.width = image.getWidth(null);
					titleBounds.height = image.getHeight(null);
					// Centring on fontBounds, whose width is 0 here, moves the image left by half
					// its width.
					titleBounds.x += (fontBounds.width / 2.0)
							- (titleBounds.width / 2.0);

					layouter.setTitleArea(new Area(titleBounds));
					layouter.setVisibleRange(fontBounds.y + titleBounds.height,
							fontBounds.y + fontBounds.height);

					g.drawImage(image, titleBounds.x, titleBounds.y, null);

					if (createMappings) {
						cObjMap.mapChartObject(title, AxisPaintTags.TITLE,
								titleBounds);
						cObjMap.mapChartObject(title, AxisTextPaintTags.TITLE,
								titleBounds);
					}

				} else {
					// A null formula image only prints an error; nothing is drawn.
					System.err
							.println("You don't have JMathTeX library to paint formulas.");
				}
			}
		}
	}

	@Override
	protected Rectangle2D getActiveArea() {
		return null;
	}

	/**
	 * Get index of this axis. Starts with 0.
	 * 
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	@Override
	public Projector2D getProjector() {
		// Each call returns a new clone of the chart's projector, which must be a Projector2D for
		// the cast.
		Projector newProjector = (Projector) getChart().projector().clone();

		return (Projector2D) newProjector;
	}

	@Override
	public AbstractAxisLabel[] getVisibleLabels() {
		return null;
	}

	@Override
	protected Axis2D[] getZoomableAxes() {
		return null;
	}

	/**
	 * Is axis should display labels.
	 * 
	 * @return the showLabels
	 */
	public boolean isShowLabels() {
		return showLabels;
	}

	@Override
	public void prepare(AbstractGraphics g) {
		// Without a chart no rendering hints are applied.
		if (getChart() == null) {
			return;
		}
		Graphics2DFallback.strategy.setHints(g, paintStyle.getRenderingHints());
	}

	/**
	 * Sets index of this axis. Starts with 0.
	 * 
	 * @param index
	 *            the index of this axis.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Set if axis should display labels.
	 * 
	 * @param showLabels
	 *            the showLabels to set
	 */
	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}

	@Override
	public void setTitle(int position, AxisTitle title) {
		TitleSettings settings = title.getTitleSettings();
		// Both title alignments are forced to CENTER before the title is stored, replacing
		// whatever the settings held.
		settings.setVerticalAlignment(Alignment.CENTER);
		settings.setHorizontalAlignment(Alignment.CENTER);
		super.setTitle(position, title);
	}
}
