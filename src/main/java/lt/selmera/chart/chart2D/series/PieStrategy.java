/*
 * Draws a pie or ring chart series, its slice labels and an empty-data placeholder, and builds the
 * matching legend entries. draw runs drawPie and then drawLabels. drawPie caches the series model,
 * meta model, style and mapper on its first call, and shrinks the projection area to leave room
 * for labels. It then clamps explode offsets, works out how far to shrink the radius, and turns
 * each numeric point into a PieChartSlice whose label entry goes into pieLabelList. drawLabels
 * lays out and paints that list. createLegendEntries fills values, percentages and entries, which
 * drawPie later links to slice entities.
 */
package lt.selmera.chart.chart2D.series;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartElementEntity;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.legend.symbols.LegendPieSymbol;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.BackgroundImageStyle;
import lt.selmera.chart.style.JavaStylesheetDefaults;
import lt.selmera.chart.style.Key;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.PieLabelFormat;
import lt.selmera.chart.style.enums.PieLegendFormat;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.PieSlice2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Keeps pie geometry and label settings in plane units and degrees, and holds the per-draw state
 * (slices, labels, legend entries) shared by the drawing methods.
 */
public class PieStrategy<ChartProjector extends Projector> implements Serializable {
    private static final long serialVersionUID = 4634865857126299788L;

    protected PlaneMapper mapper;
    protected MetaDataModel metaModel;
    protected ArrayDataModel model;
    protected PaintMode paintMode;
    protected Projector projector;
    protected Style style;

    protected GeneralPoint tempPoint = new Point2D(0, 0);
    protected Point2D planePoint = new Point2D(0, 0);
    protected Map<DataColumnType, MinMaxValues> minMaxValues = new EnumMap<DataColumnType, MinMaxValues>(DataColumnType.class);

    /**
     * Radii share the plane units of centrePie. The default radius 0.5 around centre (0.5, 0.5)
     * reaches the edges of the unit square, and the setters keep both radii within [0, 0.5].
     */
    protected double innerRadius = 0.0d;
    protected double overallRadius = 0.5d;
    private Point2D centrePie = new Point2D(0.5d, 0.5d);
    /**
     * Amount taken off overallRadius at draw time so that exploded slices stay inside the 0.5
     * bound. It is recomputed in drawPie only while explodeAndShrink is true.
     */
    protected double shrinkRadius = 0.0d;
    protected boolean explodeAndShrink = true;
    /**
     * Bounds that validateExplodeData forces onto every PIE_EXPLODE value before the shrink is
     * computed.
     */
    protected double minExplodeRadius = 0.0d;
    protected double maxExplodeRadius = 0.4d;
    /**
     * Label margin as a fraction of the projection area height. drawPie sets it and passes it to
     * every label entry.
     */
    protected double labelMargin = 0.0d;
    protected PieLabelFormat labelFormat = PieLabelFormat.CUSTOM_LABELS;
    protected PieLegendFormat legendFormat = PieLegendFormat.CUSTOM_LABELS;
    protected Locale locale = Locale.US;

    /**
     * Indexed by point. Slots for points whose VALUE is not a Number stay null, and
     * createLegendEntries gives those points a null entry.
     */
    protected Double[] values = null;
    protected Double[] percentages = null;
    /**
     * The slice list is reused across draws while the point count is unchanged. The label list is
     * cleared and refilled by each drawPie and read by drawLabels, so labels must be drawn after
     * the pie.
     */
    private ArrayList<PieChartSlice> pieSegmentList = new ArrayList<PieChartSlice>();
    private ArrayList<PieSliceLabelEntry> pieLabelList = new ArrayList<PieSliceLabelEntry>();

    /**
     * Angles are in degrees. Slices are laid out one after another starting from startAngle.
     */
    protected double overallAngle = 360;
    protected double startAngle = 0;

    /**
     * Set by createLegendEntries. drawPie attaches each drawn slice's entity to the entry with the
     * same index, and updateLegendStyle refreshes their symbols.
     */
    protected LegendEntry[] entries = null;

    /**
     * The single MinMaxValues instance registered under VALUE in minMaxValues. drawPie widens it
     * with every drawn slice value.
     */
    private MinMaxValues minMaxValue = new MinMaxValues();

    protected Point2D p1 = new Point2D(0, 0);
    protected Point2D p2 = new Point2D(0, 0);
    protected Point2D np = new Point2D(0, 0);

    /**
     * Arguments are value, percentage and key. Value 12.345, percentage 24.6 and key "A" give
     * "12.35, 25%, A".
     */
    protected String labelFormatPattern = "%1$.2f, %2$.0f%%, %3$s";
    protected String legendFormatPattern = "%1$.2f, %2$.0f%%, %3$s";
    protected int numbersLabelPrecision = 0;
    protected int numbersLegendPrecision = 0;
    protected ArrayList<ChartElementEntity> sliceElements = new ArrayList<ChartElementEntity>();

    /**
     * drawPie reserves this many label-font line heights on each side of the projection area when
     * labels are placed outside the pie.
     */
    protected int labelAreaMultiplier = 4;

    public PieStrategy() {
        initMinMaxValues();
    }

    /**
     * Returns true when slice i is exploded, is the last point, or is followed by an exploded
     * slice. drawPie passes the result to setOutlineClose. A PIE_EXPLODE value of 0 counts as not
     * exploded.
     */
    private boolean calculateSliceOutside(int i) {
        Object data = SeriesHelper.getMetaData(metaModel, model, DataColumnType.PIE_EXPLODE, i);
        if (data != null && (Double) data != 0) {
            return true;
        }
        if (i == model.getPointCount() - 1) {
            return true;
        }
        data = SeriesHelper.getMetaData(metaModel, model, DataColumnType.PIE_EXPLODE, i + 1);
        return data != null && (Double) data != 0;
    }

    /**
     * Returns the largest amount by which overallRadius plus an explode offset goes past 0.5. With
     * radius 0.4 and explode offsets 0.05 and 0.2, the overflows are 0 and 0.1, so the result is
     * 0.1 and slices are drawn with radius 0.3.
     */
    protected double calculateShrink() {
        boolean inited = true;
        double shrinkToValue = 0;

        for (int i = 0; i < model.getPointCount(); i++) {
            Object data = SeriesHelper.getMetaData(metaModel, model, DataColumnType.PIE_EXPLODE, i);
            if (data != null) {
                // The first overflow found seeds the result, and the next test replaces it with
                // any larger overflow. Without explode data, or if nothing overflows, the result
                // stays 0.
                if (overallRadius + (Double) data > 0.5d && inited) {
                    shrinkToValue = overallRadius + (Double) data - 0.5d;
                    inited = false;
                }

                if ((overallRadius + (Double) data > 0.5d) && ((overallRadius + (Double) data) - 0.5d) > shrinkToValue) {
                    shrinkToValue = (overallRadius + (Double) data) - 0.5d;
                }
            }
        }
        return shrinkToValue;
    }

    /**
     * Sums the numeric VALUE entries, then stores each value and its share of that sum in percent.
     * Values 10, 30 and 60 give 10, 30 and 60 percent. A total of 0 makes every percentage NaN or
     * infinite under double division.
     */
    public void calculateValuesAndPercentages(ArrayDataModel m) {
        double total = 0;
        for (int i = 0; i < m.getPointCount(); i++) {
            Object value = m.getValueAt(DataColumnType.VALUE, i);

            if (value != null && value instanceof Number) {
                total += ((Number)value).doubleValue();
            }
        }

        values = new Double[m.getPointCount()];
        percentages = new Double[m.getPointCount()];

        for (int i = 0; i < m.getPointCount(); i++) {
            Object value = m.getValueAt(DataColumnType.VALUE, i);

            if (value != null && value instanceof Number) {
                values[i] = ((Number)value).doubleValue();
                percentages[i] = values[i] * 100 / total;
            }
        }
    }

    /**
     * Formats with the locale's grouping and exactly the given number of fraction digits. For
     * example, 1234.56 with precision 1 in Locale.US gives "1,234.6".
     */
    protected String convertToString(Double value, int precision, Locale locale) {
        DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance(locale);
        df.setMinimumFractionDigits(precision);
        df.setMaximumFractionDigits(precision);

        return df.format(value);
    }

    /**
     * Returns null for a null model. Otherwise it recomputes values and percentages from the model
     * and builds one entry per point, null where the point has no numeric value. The array is also
     * kept in entries for drawPie and updateLegendStyle.
     */
    public LegendEntry[] createLegendEntries(ArrayDataModel m, MetaDataModel metaModel, Style style) {
        if (m == null) {
            return null;
        }

        calculateValuesAndPercentages(m.castToArray());

        entries = new LegendEntry[values.length];

        for (int i = 0; i < m.castToArray().getPointCount(); i++) {
            if (values[i] != null && percentages[i] != null) {

                Style legendStyle = SeriesHelper.getChartObjectStyle(metaModel, m, style, i);

                LegendPieSymbol legendPieSymbol = new LegendPieSymbol(legendStyle);
                // The KEY column is cast to String, so a key of another type fails here with a
                // ClassCastException. Each symbol uses the point's own resolved chart object
                // style.
                LegendEntry entry = new LegendEntry(getLegendText(values[i], percentages[i], (String)m.getValueAt(DataColumnType.KEY, i)), legendPieSymbol);

                entries[i] = entry;
            } else {
                entries[i] = null;
            }
        }

        return entries;
    }

    /**
     * The pie must be drawn first, because drawPie fills pieLabelList and drawLabels only lays out
     * and paints it.
     */
    public void draw(AbstractGraphics g, ChartProjector projector, PlaneMapper mapper, HotSpotMap hotSpotMap, Style baseStyle, PieSeries parentSeries) {
        drawPie(g, projector, mapper, hotSpotMap, baseStyle, parentSeries);

        drawLabels(g, projector, hotSpotMap, baseStyle, parentSeries);
    }

    /**
     * Does nothing unless the base style holds a "labelLayouter" object. That object must be an
     * AbstractPieLabelsLayouter, because it is cast to one.
     */
    protected void drawLabels(AbstractGraphics g, ChartProjector projector, HotSpotMap hotSpotMap, Style baseStyle, final PieSeries parentSeries) {
        if (baseStyle.getObject("labelLayouter") == null) {
            return;
        }

        ChartObjectsMap chartObjectsMap = parentSeries.getChart().container().getChartObjectsMap();
        // Entities are built and mapped only when the container has a real chart objects map, so
        // no work is spent on the null map.
        final boolean mapChartEntities = !(chartObjectsMap instanceof NullChartObjectsMap);
        AbstractPieLabelsLayouter labelLayouter = (AbstractPieLabelsLayouter)baseStyle.getObject("labelLayouter");
        // The layouter positions all label entries together before any is painted, so each entry's
        // bounds and connector lines reflect the final layout.
        labelLayouter.layout(pieLabelList, projector);

        for (int i = 0; i < pieLabelList.size(); i++) {
            PieSliceLabelEntry entry = pieLabelList.get(i);
            int index = entry.getIndex();

            // A point with its own STYLE metadata uses that style and its LABEL text color,
            // falling back to the style's plain text color. Other points use the base style and
            // the series' LABEL text color.
            Object data = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, index);
            Style style;
            Color styleLabelsColor = null;

            if (data != null) {
                AbstractStyles abstractStyles = (AbstractStyles)data;
                style = abstractStyles.getStyle();
                styleLabelsColor = abstractStyles.getTextStyle().getColor(SeriesPaintTags.LABEL);

                if (styleLabelsColor == null) {
                    styleLabelsColor = abstractStyles.getTextStyle().getColor();
                }

            } else {
                style =  baseStyle;
                styleLabelsColor = parentSeries.getTextStyle().getColor(SeriesPaintTags.LABEL);
            }

            PaintStyle paintStyle = style.getPaintStyle();
            TextStyle textStyle = style.getTextStyle();
            FontMetrics fontMetrics = g.getFontMetrics(textStyle.getFont(SeriesPaintTags.LABEL));
            Rectangle2D rect = entry.getPreferredBounds(fontMetrics);
            Area bounds = entry.getFullArea();

            // The label box is filled or outlined only when the style defines a LABEL background
            // or foreground color, so unstyled labels are drawn as bare text.
            if (paintStyle.getBackground(SeriesPaintTags.LABEL) != null) {
                ShapePainter.paintFill(g, SeriesPaintTags.LABEL, PaintMode.FILL_PAINT, bounds, style);
            }

            if (paintStyle.getForeground(SeriesPaintTags.LABEL) != null) {
                ShapePainter.paintOutline(g, SeriesPaintTags.LABEL, bounds, style);
            }

            if (mapChartEntities) {
                ChartElementEntity chartElementEntity = entry.getSliceLabelEntity(parentSeries, bounds.getBounds2D(), paintStyle, textStyle);
                chartObjectsMap.mapChartObject(chartElementEntity, SeriesPaintTags.LABEL, bounds);
            }

            g.setColor(styleLabelsColor);
            g.setFont(textStyle.getFont(SeriesPaintTags.LABEL));
            entry.paint(g, rect);
            Line2D[] lines = entry.getLines();

            // All connector segments of one label share a single entity whose bounds enclose every
            // segment. Each segment is painted and mapped separately with the CONNECTOR tag.
            if (lines != null) {
                ChartElementEntity chartElementEntity = null;

                if (mapChartEntities) {
                    Rectangle2D lineBounds = Line2D.getBounds(lines);
                    chartElementEntity = entry.getSliceLabelConnectorEntity(parentSeries, lineBounds, paintStyle);
                }

                for (Line2D l : lines) {
                    ShapePainter.paintOutline(g, SeriesPaintTags.CONNECTOR, l, style);

                    if (mapChartEntities) {
                        chartObjectsMap.mapChartObject(chartElementEntity, SeriesPaintTags.CONNECTOR, l);
                    }
                }
            }
        }
    }

    /**
     * Draws the placeholder for an empty or missing model. When the series has a NULL-tag
     * background image, the image is centred on the pie centre and mapped. Otherwise a full ring
     * is painted with a text drawn at its centre.
     */
    protected void drawNoData(AbstractGraphics g, PieSeries series, ChartObjectsMap chartObjectsMap) {
        Point2D centerPoint = new Point2D();
        // This centre goes through the mapper and then the projector, whereas the ring below
        // projects centrePie directly without the mapper.
        mapper.map(centrePie.x, centrePie.y, centerPoint);
        projector.project(centerPoint, centerPoint);

        BackgroundImageStyle<SeriesPaintTags> bis = series.getPaintStyle().getBackgroundImageStyle(SeriesPaintTags.NULL);

        if (bis != null && bis.getBackgroundImage() != null) {
            Image img = bis.getBackgroundImage();
            double width = img.getWidth(null);
            double height = img.getHeight(null);
            Rectangle2D rectangle = new Rectangle2D(centerPoint.getX() - (width / 2),
                    centerPoint.getY() - (height / 2), width, height);
            ShapePainter.paintFill(g, SeriesPaintTags.NULL, PaintMode.IMAGE_PAINT, rectangle, style);

            chartObjectsMap.mapChartObject(series, SeriesPaintTags.NULL, rectangle);
        } else {
            Point2D O = new Point2D();
            projector.project(centrePie, O);

            // Uses the same shrink scale as real slices. For example, radius 0.5 with shrink 0.1
            // gives scale 0.8, so an inner radius of 0.2 becomes 0.16 and the ring matches the
            // size of a drawn pie.
            double scaledShrinkRadius = calculateShrink();
            double scaleCoeff = (overallRadius - scaledShrinkRadius) / overallRadius;

            Point2D p2Top = new Point2D(centrePie.x + (overallRadius - scaledShrinkRadius), centrePie.y + (overallRadius - scaledShrinkRadius));
            projector.project(p2Top, p2Top);

            Point2D p2Bottom = new Point2D(centrePie.x + innerRadius * scaleCoeff, centrePie.y + innerRadius * scaleCoeff);
            projector.project(p2Bottom, p2Bottom);

            // Both radii are taken as horizontal device distances from the projected centre to
            // corners offset diagonally from it.
            double topHLen = p2Top.x - O.x;
            double bottomHLen = p2Bottom.x - O.x;

            PieSlice2D pie = new PieSlice2D(O.x, O.y, topHLen, bottomHLen, startAngle, overallAngle);
            pie.close();

            // Falls back to FILL_PAINT when drawPie has not stored a paint mode, which is the case
            // when the model is empty on the first draw.
            PaintMode pm = paintMode == null ? PaintMode.FILL_PAINT : paintMode;
            ShapePainter.paintFill(g, SeriesPaintTags.NULL, pm, pie, style);
            ShapePainter.paintOutline(g, SeriesPaintTags.NULL, pie, style, 0);
            chartObjectsMap.mapChartObject(series, SeriesPaintTags.NULL, pie);

            String text;

            // The text comes from the style's "empty"/"title" object. When that is absent, the
            // literal "<no data>" is used instead.
            if (style.getObject("empty", "title") == null) {
                text = "<no data>";
            } else {
                text = (String)style.getObject("empty", "title");
            }

            if (text != null) {
                // The graphics color and font are saved and restored, so the placeholder text does
                // not change the state later painting sees.
                Color oldColor = g.getColor();
                Font oldFont = g.getFont();

                Color color = series.getTextStyle().getColor(SeriesPaintTags.NULL);
                // Without a NULL text color in the series style, the text is light gray.
                g.setColor(color == null ? Color.lightGray : color);
                g.setFont(series.getTextStyle().getFont(SeriesPaintTags.NULL));

                FontMetrics fontMetrics = g.getFontMetrics();

                TextPainter textPainter = new TextPainter(text);
                Dimension d = textPainter.getMinimumSize(fontMetrics);

                textPainter.paint(g, new Rectangle2D(O.x - d.getWidth() / 2, O.y - d.height / 2.0));

                g.setFont(oldFont);
                g.setColor(oldColor);
            }
        }
    }

    /**
     * Builds and draws one slice per numeric point, maps hot spots and chart objects, and collects
     * label entries for drawLabels.
     */
    protected void drawPie(AbstractGraphics g, ChartProjector projector, PlaneMapper mapper, HotSpotMap hotSpotMap, Style baseStyle, PieSeries parentSeries) {
        ChartObjectsMap chartObjectsMap = parentSeries.getChart().container().getChartObjectsMap();
        // The model, meta model, style and mapper are captured only on the first call. Later calls
        // keep using them even if different arguments are passed, while the projector is replaced
        // on every call.
        if (model == null) {
            model = parentSeries.getDataModel().castToArray();
            metaModel = parentSeries.getMetaDataModel();
            this.style = baseStyle;
            this.mapper = mapper;
        }

        this.projector = projector;

        // With no model or no points, only the placeholder is drawn and no slices or label entries
        // are produced.
        if (model == null || model.getPointCount() == 0) {
            drawNoData(g, parentSeries, chartObjectsMap);
            return;
        }

        MinMaxValues minMaxValues = this.minMaxValues.get(DataColumnType.VALUE);
        this.paintMode = parentSeries.getPaintMode();

        Object labelLayouter = baseStyle.getObject("labelLayouter");
        int margin = 0;

        // Labels placed inside the pie, or no layouter at all, need no margin. Any other layouter
        // reserves the label font height times labelAreaMultiplier, for example 12 × 4 = 48
        // pixels.
        if (labelLayouter instanceof PieLabelsInsideLayouter || labelLayouter == null) {
            margin = 0;
        } else {
            margin = g.getFontMetrics(baseStyle.getFont("label")).getHeight()
                    * labelAreaMultiplier;
        }

        Rectangle2D projArea = projector.getProjectionAreaReference();

        Rectangle2D modifiedProjArea = new Rectangle2D(projArea.x, projArea.y,
                projArea.width, projArea.height);
        // Growing by a negative margin shrinks the area on every side. The result is then set on
        // the projector, so later projections use the reduced area.
        modifiedProjArea.grow(-margin, -margin);

        // The margin is stored relative to the unshrunk height. For example, 48 pixels on a
        // 400-pixel area gives 0.12.
        labelMargin = margin / projArea.height;

        projector.setProjectionArea(modifiedProjArea);

        int pointCount = model.getPointCount();
        double f = startAngle;

        // Style defaults and explode clamping must run before calculateShrink, so the shrink is
        // computed from the clamped explode values.
        fixStyles();

        validateExplodeData();

        // Slices are recreated only when the point count changes. Otherwise the existing
        // PieChartSlice objects are reused and updated in place.
        if (pieSegmentList.size() != pointCount) {
            pieSegmentList.clear();

            for (int i = 0; i < pointCount; i++) {
                PieChartSlice pieChartSlice = new PieChartSlice();
                pieSegmentList.add(pieChartSlice);
            }
        }

        updateLegendStyle();

        if (explodeAndShrink) {
            shrinkRadius = calculateShrink();
        }

        pieLabelList.clear();

        for (int i = 0; i < pointCount; i++) {
            Object yData = model.getValueAt(DataColumnType.VALUE, i);

            // Points without a numeric value get no slice, label or entity, and do not advance the
            // running angle f.
            if (yData == null || !(yData instanceof Number)) continue;

            Object data = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, i);
            Object data2 = SeriesHelper.getMetaData(metaModel, model, DataColumnType.PIE_EXPLODE, i);
            Style style;

            if (data != null) {
                AbstractStyles abstractStyles = (AbstractStyles)data;
                style = abstractStyles.getStyle();
                // Copies point i's focus state from the series style into the point's own style,
                // so focused points draw the same either way.
                StyleUtils.setFocused(i, style, StyleUtils.isFocused(i, this.style));
            } else {
                style = baseStyle;
            }

            PaintStyle paintStyle = style.getPaintStyle();
            TextStyle textStyle = style.getTextStyle();

            PaintMode paintMode = paintStyle.getPaintMode();
            PieChartSlice pieChartSlice = pieSegmentList.get(i);
            // The inner radius is scaled by the same ratio as the outer radius. For example,
            // radius 0.5 with shrink 0.1 gives slice radius 0.4 and scale 0.8, so an inner radius
            // of 0.25 becomes 0.2.
            pieChartSlice.setSliceRadius(overallRadius - shrinkRadius);
            double scaleRadius = (overallRadius - shrinkRadius) / overallRadius;
            pieChartSlice.setInnerRadius(innerRadius * scaleRadius);
            pieChartSlice.setStartAngle(f);
            pieChartSlice.setOverallAngle(overallAngle);
            pieChartSlice.setValue(((Number) yData).doubleValue());
            minMaxValues.setMinMax(pieChartSlice.getValue());
            // The entire value is the sum of every numeric point. It is recomputed for each slice
            // by scanning the whole model.
            pieChartSlice.setEntireValue(sumAllValues());
            pieChartSlice.setCenterPoint(centrePie);

            // Points without PIE_EXPLODE metadata are drawn with no explode offset.
            if (data2 != null) {
                pieChartSlice.setExplodeRadius((Double) data2);
            } else {
                pieChartSlice.setExplodeRadius(0d);
            }
            pieChartSlice.setOutlineClose(calculateSliceOutside(i));

            pieChartSlice.draw(g, i, style, projector, paintMode);
            // The label entry is built from the slice's own geometry, the label font metrics,
            // labelMargin and the point's optional LABEL_IMAGE. The index is recorded so
            // drawLabels can find the point's style.
            PieSliceLabelEntry labelEntry = pieChartSlice.getSliceLabelEntry(
                    getLabelText(pieChartSlice.getValue(), pieChartSlice.getPercentage(), (String)model.getValueAt(DataColumnType.KEY, i)),
                    pieChartSlice.getSliceRadius(),
                    pieChartSlice.getExplodeRadius(),
                    pieChartSlice.getInnerRadius(),
                    pieChartSlice.getStartAngle(),
                    pieChartSlice.getOuterAngle(),
                    centrePie,
                    g.getFontMetrics(textStyle.getFont(SeriesPaintTags.LABEL)),
                    labelMargin,
                    (Image)model.getValueAt(DataColumnType.LABEL_IMAGE, i));

            labelEntry.setIndex(i);
            pieLabelList.add(labelEntry);

            // The next slice starts where this one ends, so slices tile the angle from startAngle
            // onward.
            f = pieChartSlice.getEndAngle();

            final lt.selmera.chart.engine.ChartEntity chartElementEntity = new IndexedChartElementEntity(parentSeries, metaModel, model, i);

            // Hot spots are registered only when a real hot spot map was given, using the slice
            // shape as the hit area.
            if (!(hotSpotMap instanceof NullHotSpotMap)) {
                hotSpotMap.mapEntity(chartElementEntity, pieChartSlice.getSlice());
            }

            chartObjectsMap.mapChartObject(pieChartSlice.getSliceEntity(parentSeries, new Rectangle2D(pieChartSlice.getSlice().getBounds2D()), paintStyle),
                    SeriesPaintTags.DEFAULT,
                    pieChartSlice.getSlice());

            // Links the legend entry with the same index to this slice's entity. It relies on
            // createLegendEntries having built entries from the same model.
            if (entries != null) {
                entries[i].setReferencedEntity(chartElementEntity);
            }
        }
    }

    /**
     * Writes defaults into the use-default-values maps only for keys that have no value yet, so
     * values already present are kept. Both foreground keys for labels and connectors default to
     * Color.BLACK, and the other six keys get the literal marker "<NULL>".
     */
    protected void fixStyles() {
        Key labelBackgroundKey = new Key("label", "background");
        Key labelForegroundKey = new Key("label", "foreground");
        Key labelLabelBackgroundKey = new Key("labels.label", "background");
        Key labelLabelForegroundKey = new Key("labels.label", "foreground");
        Key labelsBackgroundKey = new Key("labels", "background");
        Key labelsForegroundKey = new Key("labels", "foreground");
        Key connectorBackgroundKey = new Key("connector", "background");
        Key connectorForegroundKey = new Key("connector", "foreground");

        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelBackgroundKey) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(labelBackgroundKey, "<NULL>");
        }
        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelForegroundKey) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(labelForegroundKey, "<NULL>");
        }
        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelLabelBackgroundKey) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(labelLabelBackgroundKey, "<NULL>");
        }
        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelLabelForegroundKey) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(labelLabelForegroundKey, "<NULL>");
        }
        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelsBackgroundKey) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(labelsBackgroundKey, "<NULL>");
        }
        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelsForegroundKey) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(labelsForegroundKey, Color.BLACK);
        }
        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(connectorBackgroundKey) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(connectorBackgroundKey, "<NULL>");
        }
        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(connectorForegroundKey) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(connectorForegroundKey, Color.BLACK);
        }

        // The same defaults are applied to each point's own STYLE metadata. Points without one are
        // skipped because they draw with the base style.
        for (int i = 0; i < model.castToArray().getPointCount(); i++) {
            Object data = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, i);
            Style styles;

            if (data != null) {
                styles = ((AbstractStyles)data).getStyle();
            } else {
                continue;
            }

            if (JavaStylesheetDefaults.getUseDefaultValues(styles).get(labelBackgroundKey) == null) {
                JavaStylesheetDefaults.getUseDefaultValues(styles).put(labelBackgroundKey, "<NULL>");
            }
            if (JavaStylesheetDefaults.getUseDefaultValues(styles).get(labelForegroundKey) == null) {
                JavaStylesheetDefaults.getUseDefaultValues(styles).put(labelForegroundKey, "<NULL>");
            }
            if (JavaStylesheetDefaults.getUseDefaultValues(styles).get(labelLabelBackgroundKey) == null) {
                JavaStylesheetDefaults.getUseDefaultValues(styles).put(labelLabelBackgroundKey, "<NULL>");
            }
            if (JavaStylesheetDefaults.getUseDefaultValues(styles).get(labelLabelForegroundKey) == null) {
                JavaStylesheetDefaults.getUseDefaultValues(styles).put(labelLabelForegroundKey, "<NULL>");
            }
            if (JavaStylesheetDefaults.getUseDefaultValues(styles).get(labelsBackgroundKey) == null) {
                JavaStylesheetDefaults.getUseDefaultValues(styles).put(labelsBackgroundKey, "<NULL>");
            }
            if (JavaStylesheetDefaults.getUseDefaultValues(styles).get(labelsForegroundKey) == null) {
                JavaStylesheetDefaults.getUseDefaultValues(styles).put(labelsForegroundKey, Color.BLACK);
            }
            if (JavaStylesheetDefaults.getUseDefaultValues(styles).get(connectorBackgroundKey) == null) {
                JavaStylesheetDefaults.getUseDefaultValues(styles).put(connectorBackgroundKey, "<NULL>");
            }
            if (JavaStylesheetDefaults.getUseDefaultValues(styles).get(connectorForegroundKey) == null) {
                JavaStylesheetDefaults.getUseDefaultValues(styles).put(connectorForegroundKey, Color.BLACK);
            }
        }
    }

    public Point2D getCenterPoint() {
        return centrePie;
    }

    public double getInnerRadius() {
        return innerRadius;
    }

    public int getLabelAreaMultiplier() {
        return labelAreaMultiplier;
    }

    public PieLabelFormat getLabelFormat() {
        return labelFormat;
    }

    public String getLabelFormatPattern() {
        return labelFormatPattern;
    }

    /**
     * Picks the label text by labelFormat. VALUE and PERCENT labels use convertToString with
     * numbersLabelPrecision and locale. SLICE_NAME labels return the key. CUSTOM labels pass
     * value, percentage and key to labelFormatPattern.
     */
    protected String getLabelText(double value, double percentage, String key) {
        if (labelFormat == PieLabelFormat.VALUE_LABELS) {
            return convertToString(value, numbersLabelPrecision, locale);
        } else if (labelFormat == PieLabelFormat.PERCENT_LABELS) {
            return convertToString(percentage, numbersLabelPrecision, locale) + "%";
        } else if (labelFormat == PieLabelFormat.SLICE_NAME_LABELS) {
            return key;
        } else if (labelFormat == PieLabelFormat.CUSTOM_LABELS) {
            // String.format here uses the JVM default format locale, not the locale field, so
            // decimal separators may differ from the VALUE and PERCENT formats.
            return String.format(labelFormatPattern, value, percentage, key);
        }

        // Any other format value yields null label text.
        return null;
    }

    public PieLegendFormat getLegendFormat() {
        return legendFormat;
    }

    public String getLegendFormatPattern() {
        return legendFormatPattern;
    }

    /**
     * Mirrors getLabelText, but uses legendFormat, legendFormatPattern and numbersLegendPrecision.
     */
    protected String getLegendText(double value, double percentage, String key) {
        if (legendFormat == PieLegendFormat.VALUE_LABELS) {
            return convertToString(value, numbersLegendPrecision, locale);
        } else if (legendFormat == PieLegendFormat.PERCENT_LABELS) {
            return convertToString(percentage, numbersLegendPrecision, locale) + "%";
        } else if (legendFormat == PieLegendFormat.SLICE_NAME_LABELS) {
            return key;
        } else if (legendFormat == PieLegendFormat.CUSTOM_LABELS) {
            return String.format(legendFormatPattern, value, percentage, key);
        }

        return null;
    }
    
    public Locale getLocale() {
        return locale;
    }

    public Map<DataColumnType, MinMaxValues> getMinMaxValues() {
        return minMaxValues;
    }
    
    public int getNumbersLabelPrecision() {
        return numbersLabelPrecision;
    }

    public int getNumbersLegendPrecision() {
        return numbersLegendPrecision;
    }
    
    public double getOverallAngle() {
        return overallAngle;
    }

    public double getRadius() {
        return overallRadius;
    }

    /**
     * Rejects a non-finite shift, then asks the indexed slice for its half-slice point. Slices
     * exist only after drawPie, so before the first draw the list lookup throws
     * IndexOutOfBoundsException.
     */
    public Point2D getSliceHalfPoint(int index, double elementsShift){
        if (Double.isNaN(elementsShift) || Double.isInfinite(elementsShift)) {
            throw new IllegalArgumentException("The radius can't be NaN or Infinite.");
        }

        if (pieSegmentList.get(index) != null) {
            return pieSegmentList.get(index).calculateHalfSlicePoint(elementsShift);
        }

        return null;
    }

    public double getStartAngle() {
        return startAngle;
    }

    /**
     * Clears the shared min/max holder and registers it under VALUE. It is called from the
     * constructor.
     */
    protected void initMinMaxValues() {
        minMaxValue.resetMinMax();
        minMaxValues.put(DataColumnType.VALUE, minMaxValue);
    }

    /**
     * Maps plane coordinates through the stored mapper and then through the given projector into
     * devicePoint. The projector's result is returned as a Point2D.
     */
    protected Point2D projectPoint(Projector p, GeneralPoint planePoint, Point2D devicePoint, double x, double y) {
        planePoint = mapper.map(x, y, planePoint);
        planePoint = p.project(planePoint, devicePoint);
        return (Point2D)planePoint;
    }

    /**
     * The point must be a Point2D, because it is cast to one. It is stored by reference, so later
     * changes to that object move the pie.
     */
    public void setCenterPoint(GeneralPoint centrePie){
        if (centrePie == null) {
            throw new IllegalArgumentException("The center point can't be null");
        }

        this.centrePie = (Point2D)centrePie;
    }

    /**
     * Turning the option off also clears the stored shrink at once, because drawPie no longer
     * recomputes it.
     */
    public void setExplodeAndShrink(boolean explodeAndShrink) {
        this.explodeAndShrink = explodeAndShrink;

        if (!explodeAndShrink) {
            shrinkRadius = 0;
        }
    }

    /**
     * Non-finite values and values outside [0, 0.5] are rejected. Within range, a value larger
     * than the current overallRadius is capped to it.
     */
    public void setInnerRadius(double innerRadius) {
        if (Double.isNaN(innerRadius) || Double.isInfinite(innerRadius)) {
            throw new IllegalArgumentException("The value can't be NaN or Infinite.");
        }

        if (innerRadius < 0.0d || innerRadius > 0.5d) {
            throw new IllegalArgumentException("The value must be in range [0, 0.5].");
        }

        if (innerRadius < 0) {
            this.innerRadius = 0;
        } else if (innerRadius > 0.5d) {
            this.innerRadius = 0.5d;
        } else if (innerRadius > overallRadius) {
            this.innerRadius = this.overallRadius;
        } else {
            this.innerRadius = innerRadius;
        }
    }

    public void setLabelAreaMultiplier(int multiplier) {
        this.labelAreaMultiplier = multiplier;
    }

    public void setLabelFormat(PieLabelFormat labelFormat) {
        if (labelFormat == null) {
            throw new IllegalArgumentException("The label format can't be null");
        }

        this.labelFormat = labelFormat;
    }

    public void setLabelFormatPattern(String pattern) {
        if (pattern == null || pattern.length() < 1) {
            throw new IllegalArgumentException("Wrong label format pattern");
        }

        this.labelFormatPattern = pattern;
    }

    public void setLegendFormat(PieLegendFormat legendFormat) {
        if (legendFormat == null) {
            throw new IllegalArgumentException("The legend format can't be null");
        }

        this.legendFormat = legendFormat;
    }

    public void setLegendFormatPattern(String pattern) {
        if (pattern == null || pattern.length() < 1) {
            throw new IllegalArgumentException("Wrong legend format pattern");
        }

        this.legendFormatPattern = pattern;
    }

    public void setLocale(Locale locale) {
        if (locale == null) {
            throw new IllegalArgumentException("The locale can't be null");
        }

        this.locale = locale;
    }

    public void setNumbersLabelPrecision(int numbersLabelPrecision) {
        if (numbersLabelPrecision < 0) {
            throw new IllegalArgumentException("The precision can't be negative");
        }

        this.numbersLabelPrecision = numbersLabelPrecision;
    }

    public void setNumbersLegendPrecision(int numbersLegendPrecision) {
        if (numbersLegendPrecision < 0) {
            throw new IllegalArgumentException("The precision can't be negative");
        }

        this.numbersLegendPrecision = numbersLegendPrecision;
    }

    /**
     * Only finite angles from 0 to 360 degrees are accepted and stored as given.
     */
    public void setOverallAngle(double overallAngle) {
        if (Double.isNaN(overallAngle) || Double.isInfinite(overallAngle)) {
            throw new IllegalArgumentException("The angle can't be NaN or Infinite.");
        }

        if (overallAngle < 0.0d || overallAngle > 360.0d) {
            throw new IllegalArgumentException("The angle must be in range [0, 360.0]");
        }

        if (overallAngle > 360) {
            this.overallAngle = 360;
        } else if (overallAngle < 0) {
            this.overallAngle = 360;
        } else {
            this.overallAngle = overallAngle;
        }
    }

    /**
     * Accepts finite radii from 0 to 0.5 in plane units.
     */
    public void setRadius(double radius) {
        if (Double.isNaN(radius) || Double.isInfinite(radius)) {
            throw new IllegalArgumentException("The value can't be NaN or Infinite.");
        }

        if (radius < 0.0d || radius > 0.5d) {
            throw new IllegalArgumentException("The value must be in range [0, 0.5].");
        }

        this.overallRadius = radius;
    }

    /**
     * Only finite angles from 0 to 360 degrees are accepted and stored as given.
     */
    public void setStartAngle(double startAngle) {
        if (Double.isNaN(startAngle) || Double.isInfinite(startAngle)) {
            throw new IllegalArgumentException("The angle can't be NaN or Infinite.");
        }

        if (startAngle < 0.0d || startAngle > 360.0d) {
            throw new IllegalArgumentException("The angle must be in range [0, 360.0]");
        }

        if (startAngle > 360) {
            this.startAngle = 360;
        } else if (startAngle < 0) {
            this.startAngle = 360;
        } else {
            this.startAngle = startAngle;
        }
    }

    /**
     * Skips null and non-numeric values, so an all-empty model sums to 0.
     */
    protected double sumAllValues() {
        double sum = 0;

        for (int j = 0; j < model.getPointCount(); j++) {
            Object value = model.getValueAt(DataColumnType.VALUE, j);

            if (value != null && value instanceof Number) {
                sum += ((Number)value).doubleValue();
            }
        }

        return sum;
    }

    /**
     * For each non-null legend entry, the pie symbol's style is reset to the point's current chart
     * object style. A point style changed after createLegendEntries is therefore picked up on the
     * next draw.
     */
    protected void updateLegendStyle() {
        LegendPieSymbol symbol = new LegendPieSymbol(style);

        if(entries == null) {
            return;
        }

        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null) {
                if (entries[i].getSymbol() instanceof LegendPieSymbol){
                    symbol = (LegendPieSymbol)entries[i].getSymbol();
                }

                symbol.setStyle(SeriesHelper.getChartObjectStyle(metaModel, model, style, i));
            }
        }
    }

    /**
     * Clamps each PIE_EXPLODE value into [minExplodeRadius, maxExplodeRadius] and writes it back
     * into the meta model. With the defaults, 0.6 is stored as 0.4 and a negative value as 0.
     */
    protected void validateExplodeData() {
        for (int i = 0; i < model.getPointCount(); i++) {
            Object data = SeriesHelper.getMetaData(metaModel, model, DataColumnType.PIE_EXPLODE, i);

            if (data != null) {
                if ((Double) data < minExplodeRadius) {
                    SeriesHelper.setMetaData(metaModel, model, DataColumnType.PIE_EXPLODE, i, minExplodeRadius);
                } else if ((Double) data > maxExplodeRadius) {
                    SeriesHelper.setMetaData(metaModel, model, DataColumnType.PIE_EXPLODE, i, maxExplodeRadius);
                }
            }
        }
    }
}
