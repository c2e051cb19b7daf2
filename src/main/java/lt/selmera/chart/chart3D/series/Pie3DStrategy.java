package lt.selmera.chart.chart3D.series;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.chart2D.series.PieStrategy;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Graphics3D;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.Pie3DLabelAlignment;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Line3D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Draws a 3D pie: one slice per numeric row, then labels placed by the style's labelLayouter. With
 * no data, it draws an outlined empty disc or a background image instead.
 */
public class Pie3DStrategy<ChartProjector extends Projector> extends PieStrategy<ChartProjector> implements Serializable {

    private static final long serialVersionUID = -8343714577102251198L;

    /**
     * Normalised centre, in the 0 to 1 range the plane mapper produces.
     */
    private Point3D centrePie = new Point3D(0.5, 0.5, 0.5);
    private double labelMargin = 0.0;
    private double pieHeight = 0.1;

    /**
     * One slice per model row, in row order.
     */
    private ArrayList<Pie3DChartSlice> pieSegmentList = new ArrayList<Pie3DChartSlice>();
    /**
     * Rebuilt on every draw of the segments.
     */
    private ArrayList<Pie3DSliceLabelEntry> pieLabelList = new ArrayList<>();
    /**
     * Model row of each label in pieLabelList, rebuilt together with it.
     */
    private IdentityHashMap<Pie3DSliceLabelEntry, Integer> pieLabelRows = new IdentityHashMap<>();

    public Pie3DStrategy() {
        super();
        initMinMaxValues();
        // Reserved label space is six font heights on each side of the pie.
        labelAreaMultiplier = 6;
    }

    /**
     * draw the empty pie
     *
     * @param gr         <code>AbstractGraphics</code> defines the drawing area of gr
     * @param projector  the <code>projector</code> object that translates data
     *                   coordinates into pixel coordinates and vice versa
     * @param style      the <code>Style</code> object holding the styles for
     *                   this gr
     * @param pie3DSeries the <code>Pie3DSeries</code>
     *                   object to be used for calculation of the selection for the
     *                   slice
     */
    private void drawEmpty(AbstractGraphics gr, ChartProjector projector, Style style, Pie3DSeries pie3DSeries) {

        Point2D centreCircle = new Point2D();
        mapper.map(centrePie.x, centrePie.y, centreCircle);
        projector.project(centreCircle, centreCircle);

        if (pie3DSeries.getPaintStyle().getBackgroundImageStyle(SeriesPaintTags.NULL) != null
                && pie3DSeries.getPaintStyle().getBackgroundImageStyle(SeriesPaintTags.NULL)
                .getBackgroundImage() != null) {
            Image image = pie3DSeries.getPaintStyle().getBackgroundImageStyle(SeriesPaintTags.NULL)
                    .getBackgroundImage();
            double w = image.getWidth(null);
            double h = image.getHeight(null);

            ShapePainter.paintFill(gr, SeriesPaintTags.NULL, PaintMode.IMAGE_PAINT, new Rectangle2D(centreCircle.getX()
                    - w / 2, centreCircle.getY() - h / 2, w, h), style);
        } else {
            Point3D centreCircle3D = new Point3D();
            projector.project(centrePie, centreCircle3D);
            double radius = overallRadius - calculateShrink();
            Polygon3D circlePolygon = new Polygon3D();
            Polygon3D paintPolygon = new Polygon3D();
            Point3D pont = new Point3D();
            // Samples the rim every 2 degrees while the angle stays within overallAngle. For
            // example, 0 to 360 gives 181 points.
            for (double angle = startAngle; angle <= overallAngle; angle += 2) {
                // The circle lies in the x-z plane at the centre's y, which is why sin feeds z.
                pont.x = centrePie.getX() + StrictMath.cos(Math.toRadians(angle)) * radius;
                pont.z = centrePie.getZ() + StrictMath.sin(Math.toRadians(angle)) * radius;
                pont.y = centrePie.getY();
                projector.project(pont, pont);

                circlePolygon.addPoint(pont);
                paintPolygon.addPoint(pont);
                // Adding the centre after each rim point makes paintPolygon a fan that fills the
                // disc.
                paintPolygon.addPoint(centreCircle3D);
            }

            // On the first draw with an empty model, draw() returns before it sets paintMode, so
            // paintMode can still be null here; the empty pie then falls back to a plain fill.
            PaintMode paintMode1 = paintMode == null ? PaintMode.FILL_PAINT : paintMode;
            ShapePainter.paintFill(gr, SeriesPaintTags.NULL, paintMode1, paintPolygon, style);
            ShapePainter.paintOutline(gr, SeriesPaintTags.NULL, circlePolygon, style, 0);

            // Falls back to "<no data>" when the style has no empty title. An empty title
            // suppresses the text.
            String str = (String) (style.getObject("empty", "title") == null ? "<no data>" : style.getObject("empty", "title"));
            if (str != null && str.length() > 0) {
                Color oldColor = gr.getColor();
                Font oldFont = gr.getFont();

                Font textFont = pie3DSeries.getTextStyle().getFont(SeriesPaintTags.NULL);
                // At scale levels above 1, the font is enlarged by scale × size × 0.95. For
                // example, scale 2 with size 10 gives 19.
                Font normalFont = (((Chart3D) (pie3DSeries.getChart())).getScaleLevel() > 1) ? textFont
                        .deriveFont((float) ((Chart3D) (pie3DSeries.getChart())).getScaleLevel() * textFont.getSize()
                                * 0.95f)
                        : textFont;

                gr.setColor(pie3DSeries.getTextStyle().getColor(SeriesPaintTags.NULL) == null ? Color.lightGray
                        : pie3DSeries.getTextStyle().getColor(SeriesPaintTags.NULL));
                gr.setFont(normalFont);
                FontMetrics fm = gr.getFontMetrics();
                // The text is centred horizontally by half this width and vertically by half of
                // ascent minus descent.
                double pixelWidth = fm.stringWidth(str);

                gr.setFont(normalFont);
                ((Graphics3D) gr).drawString(str, centreCircle3D.x - pixelWidth / 2,
                        centreCircle3D.y + (fm.getAscent() - fm.getDescent()) / 2.0, centreCircle3D.z);
                // Restoring the colour and font keeps later drawing unaffected by the empty-pie
                // text.
                gr.setFont(oldFont);
                gr.setColor(oldColor);
            }

        }
    }

    /**
     * Draw the pie label that the layouter doesn't take the rotated in account
     *
     * @param gr    the <code>Graphics3D</code> context in which to paint
     * @param label the <code>Pie3DSliceLabelEntry</code> object containing the
     *                   pie label data
     * @param paintStyle the <code>PaintStyle</code> used to get the background and the foreground color of the label
     * @param textStyle the <code>TextStyle</code> passed to the label entity
     * @param style the <code>Style</code> used to get the style of the label shape
     * @param pie3DSeries the <code>Pie3DSeries</code>
     *                   object to be used for calculation of the selection for the
     *                   pie label
     * @param map   the <code>ChartObjectsMap</code> in which to map the label
     */
    private void drawLabelSimple(Graphics3D gr, Pie3DSliceLabelEntry label, PaintStyle<SeriesPaintTags> paintStyle,
                                 TextStyle<SeriesPaintTags> textStyle, Style style, Pie3DSeries pie3DSeries, ChartObjectsMap map) {
        // The id is generated before drawing so the text and the mapped label object share it.
        int id = map.generateNextId();
        // Label coordinates are swapped relative to their names: getZPosition() supplies the
        // vertical screen coordinate, and the rectangle's y supplies the depth. The descent is
        // subtracted so the text sits on its baseline. The polygons below use the same mapping.
        gr.drawString(label.getText(), label.getLabelPosition().x,
                label.getZPosition() - label.getFontMetrics().getDescent(), label.getLabelPosition().y, id);
        //now collect an area of a label
        Rectangle2D labelRect = label.getLabelPosition();

        double zPos = label.getZPosition();
        //TODO fill this area to check if it is located correctly

        //background
        if (paintStyle.getBackground(SeriesPaintTags.LABEL) != null) {
            Polygon3D polygon = new Polygon3D();
            polygon.addPoint(new Point3D(labelRect.x, zPos, labelRect.y));
            polygon.addPoint(new Point3D(labelRect.x, zPos - labelRect.height, labelRect.y));
            polygon.addPoint(new Point3D(labelRect.x + labelRect.width, zPos, labelRect.y));
            polygon.addPoint(new Point3D(labelRect.x + labelRect.width, zPos - labelRect.height, labelRect.y));

            ShapePainter.paintFill(gr, SeriesPaintTags.LABEL, PaintMode.FILL_PAINT, polygon, style);
        }

        //foreground
        if (paintStyle.getForeground(SeriesPaintTags.LABEL) != null) {
            Polygon3D polygon = new Polygon3D();
            polygon.addPoint(new Point3D(labelRect.x, zPos, labelRect.y));
            polygon.addPoint(new Point3D(labelRect.x, zPos - labelRect.height, labelRect.y));
            polygon.addPoint(new Point3D(labelRect.x + labelRect.width, zPos - labelRect.height, labelRect.y));
            polygon.addPoint(new Point3D(labelRect.x + labelRect.width, zPos, labelRect.y));
            polygon.close();

            ShapePainter.paintOutline(gr, SeriesPaintTags.LABEL, polygon, style);
        }

        // add label shape to the area
        Polygon2D selectionRect = new Polygon2D();
        // The selection shape is shifted by the chart origin so it lies in the same coordinate
        // space as the chart objects map.
        selectionRect.addPoint(new Point2D(labelRect.x + pie3DSeries.getChart().getX(), pie3DSeries.getChart().getY()
                + zPos));
        selectionRect
                .addPoint(new Point2D(labelRect.x + pie3DSeries.getChart().getX(), pie3DSeries.getChart().getY() + zPos
                        - labelRect.height));
        selectionRect.addPoint(new Point2D(labelRect.x + pie3DSeries.getChart().getX() + labelRect.width, pie3DSeries
                .getChart().getY()
                + zPos - labelRect.height));
        selectionRect.addPoint(new Point2D(labelRect.x + pie3DSeries.getChart().getX() + labelRect.width, pie3DSeries
                .getChart().getY()
                + zPos));
        selectionRect.close();
        map.mapChartObject(label.getSliceLabelEntity(pie3DSeries, selectionRect.getBounds2D(), paintStyle, textStyle),
                SeriesPaintTags.LABEL, selectionRect, id);
    }

    /**
     * Draw the pie label that the layouter takes the rotated in account
     *
     * @param gr    the <code>Graphics3D</code> context in which to paint
     * @param label the <code>Pie3DSliceLabelEntry</code> object containing the
     *                   pie label data
     * @param paintStyle the <code>PaintStyle</code> used to get the background and the foreground color of the label
     * @param textStyle the <code>TextStyle</code> passed to the label entity
     * @param style the <code>Style</code> used to get the style of the label shape
     * @param pie3DSeries the <code>Pie3DSeries</code>
     *                   object to be used for calculation of the selection for the
     *                   pie label
     * @param map   the <code>ChartObjectsMap</code> in which to map the label
     */
    private void drawLabelWithRotation(Graphics3D gr, Pie3DSliceLabelEntry label,
                                       PaintStyle<SeriesPaintTags> paintStyle, TextStyle<SeriesPaintTags> textStyle, Style style,
                                       Pie3DSeries pie3DSeries, ChartObjectsMap map) {
        int id = map.generateNextId();
        gr.drawString(label.getText(), label.getLabelPosition().x,
                label.getZPosition() - label.getFontMetrics().getDescent(), label.getLabelPosition().y,
                label.getLabelPosition().width, label.getLabelPosition().height, label.getRotate(), id);

        //TODO fill this area and check if it is correctly created.
        //now collect an area of a label
        double zPos = label.getZPosition();
        Rectangle2D labelRect = label.getLabelPosition();

        double x = labelRect.x;
        double y = labelRect.y;
        double width = labelRect.width;
        double height = labelRect.height;

        double sinA = Math.sin(label.getRotate());
        double cosA = Math.cos(label.getRotate());

        // The corners are rotated about (x, zPos), which is treated as the label centre, using an
        // angle in radians. For example, with rotate 0, x 100, zPos 50, width 40 and height 10,
        // the corners are (80,55), (80,45), (120,45) and (120,55).
        double xMin = x - (width / 2) * cosA - (height / 2) * sinA;
        double zMin = zPos - (width / 2) * sinA + (height / 2) * cosA;

        double xMax = x + (width / 2) * cosA + (height / 2) * sinA;
        double zMax = zPos + (width / 2) * sinA - (height / 2) * cosA;

        double xX = x + (width / 2) * cosA - (height / 2) * sinA;
        double zZ = zPos + (width / 2) * sinA + (height / 2) * cosA;

        double xY = x - (width / 2) * cosA + (height / 2) * sinA;
        double zY = zPos - (width / 2) * sinA - (height / 2) * cosA;

        //background
        if (paintStyle.getBackground(SeriesPaintTags.LABEL) != null) {
            Polygon3D polygon = new Polygon3D();
            polygon.addPoint(new Point3D(xMin, zMin, y));
            polygon.addPoint(new Point3D(xY, zY, y));
            polygon.addPoint(new Point3D(xX, zZ, y));
            polygon.addPoint(new Point3D(xMax, zMax, y));

            ShapePainter.paintFill(gr, SeriesPaintTags.LABEL, PaintMode.FILL_PAINT, polygon, style);
        }

        //foreground
        if (paintStyle.getForeground(SeriesPaintTags.LABEL) != null) {
            Polygon3D polygon = new Polygon3D();
            polygon.addPoint(new Point3D(xMin, zMin, y));
            polygon.addPoint(new Point3D(xY, zY, y));
            polygon.addPoint(new Point3D(xMax, zMax, y));
            polygon.addPoint(new Point3D(xX, zZ, y));
            polygon.close();

            ShapePainter.paintOutline(gr, SeriesPaintTags.LABEL, polygon, style);
        }

        double xChart = pie3DSeries.getChart().getX();
        double zChart = pie3DSeries.getChart().getY();
        // add label shape to the area

        Polygon2D selectionRect = new Polygon2D();
        selectionRect.addPoint(new Point2D(xMin + xChart, zMin + zChart));
        selectionRect.addPoint(new Point2D(xY + xChart, zY + zChart));
        selectionRect.addPoint(new Point2D(xMax + xChart, zMax + zChart));
        selectionRect.addPoint(new Point2D(xX + xChart, zZ + zChart));
        selectionRect.close();

        map.mapChartObject(label.getSliceLabelEntity(pie3DSeries, selectionRect.getBounds2D(), paintStyle, textStyle),
                SeriesPaintTags.LABEL, selectionRect, id);
    }

    /**
     * Draws the pie segments and collects their labels
     *
     * @param gr        the <code>AbstractGraphics</code> context in which to paint
     * @param projector the <code>ChartProjector</code> object used to transform real
     *                  coordinates values to projected values
     * @param style     the <code>Style</code> object holding the style for the
     *                  segments
     * @param map       a <code>HotSpotMap</code> in which to map the pie slices
     * @param series    the <code>Pie3DSeries</code> being drawn
     */
    private void drawPieSegments(AbstractGraphics gr, ChartProjector projector, Style style, HotSpotMap map,
                                 Pie3DSeries series) {
        int mapMode = 0;
        // mapMode stays 0 only when both the hotspot map and the chart objects map are null
        // implementations. Hotspots are written only when the hotspot map is a real one.
        boolean isNullHotspotMap = (map instanceof lt.selmera.chart.engine.NullHotSpotMap);
        ChartObjectsMap objectsMap = series.getChart().container().getChartObjectsMap();
        boolean chartObjectsMapIsNull = (objectsMap instanceof lt.selmera.chart.engine.NullChartObjectsMap);

        if (isNullHotspotMap && chartObjectsMapIsNull)
            mapMode = 0;
        else
            mapMode = 1;

        boolean mapHotspot;
        mapHotspot = !isNullHotspotMap;

        MinMaxValues minMax = minMaxValues.get(DataColumnType.VALUE);
        pieLabelList.clear();
        pieLabelRows.clear();
        // This is the running start angle. Each numeric row starts where the previous slice ended,
        // so the slices are laid out one after another around the pie.
        double overallStartAngle = startAngle;
        for (int row = 0, rowCount = model.getPointCount(); row < rowCount; row++) {

            Object value = model.getValueAt(DataColumnType.VALUE, row);

            // Null or non-numeric rows are skipped entirely: no slice, no label, no map entry, and
            // the start angle is not advanced.
            if (value == null || !(value instanceof Number))
                continue;

            // update own styles from model values or default
            Object explodeMetaData;
            Object heightMetaData;
            Object styleMetaData = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, row);
            explodeMetaData = SeriesHelper.getMetaData(metaModel, model, DataColumnType.PIE_EXPLODE, row);
            heightMetaData = SeriesHelper.getMetaData(metaModel, model, DataColumnType.PIE_HEIGHT, row);

            PaintMode localPaintMode = series.getPaintMode();
            Style localStyle = style;

            if (styleMetaData != null) {
                localStyle = ((AbstractStyles) styleMetaData).getStyle();
                // set the paint mode
                localPaintMode = localStyle.getPaintStyle().getPaintMode();
                // Copies the row's focus state from the series style onto the row's own style, so
                // selection still shows when a per-row style replaces the series style.
                boolean isSelected = StyleUtils.isFocused(row, this.style);
                // is the model selected?
                StyleUtils.setFocused(row, localStyle, isSelected);

            }

            Pie3DChartSlice slice = pieSegmentList.get(row);
            // Height metadata must be a Double, otherwise the cast throws. Without metadata the
            // series-wide pieHeight is used.
            slice.setHeight(heightMetaData != null ? ((Double) heightMetaData).doubleValue() : pieHeight);

            slice.setSliceRadius(overallRadius - shrinkRadius);
            double newRadius = overallRadius - shrinkRadius;
            // The inner radius shrinks by the same ratio as the outer radius. For example, an
            // overall radius of 0.4 with a shrink of 0.05 gives a ratio of 0.875, so an inner
            // radius of 0.2 becomes 0.175.
            double ratio = newRadius / overallRadius;
            slice.setInnerRadius((innerRadius * ratio));
            slice.setStartAngle(overallStartAngle);
            slice.setOverallAngle(overallAngle);
            slice.setValue(((Number) value).doubleValue());
            minMax.setMinMax(slice.getValue());
            slice.setEntireValue(sumAllValues());
            slice.setCenterPoint(centrePie);

            if (explodeMetaData != null) {
                // Explode metadata must also be a Double. Without it, the slice keeps whatever
                // explode radius it already had.
                slice.setExplodeRadius(((Double) explodeMetaData).doubleValue());
            }

            // One id is shared by the drawn slice, the hotspot and the chart object, so they all
            // resolve to the same slice.
            int id = objectsMap.generateNextId();
            slice.setSelectionID(id);
            List<Primitive> outlinesArray = slice.draw(gr, row, localStyle, projector, localPaintMode);
            Font font = localStyle.getFont(SeriesPaintTags.LABEL.getTag());
            font = (((Chart3D) series.getChart()).getScaleLevel() > 1) ? font.deriveFont((float) ((Chart3D) series
                    .getChart()).getScaleLevel() * font.getSize()) : font;

            // add label to the list of labels to be layouted
            pieLabelList.add(slice.getSliceLabelEntry((getLabelText(slice.getValue(), slice.getPercentage(),
                            (String) model.getValueAt(DataColumnType.KEY, row))), slice.getSliceRadius(), slice.getExplodeRadius(),
                    slice.getInnerRadius(), slice.getStartAngle(), slice.getOuterAngle(), centrePie, gr
                            .getFontMetrics(font), labelMargin, slice.getHeight(), slice.getOutlines(),
                    (Image) model.getValueAt(DataColumnType.LABEL_IMAGE, row)));
            pieLabelRows.put(pieLabelList.get(pieLabelList.size() - 1), row);

            overallStartAngle = slice.getEndAngle();


            // Mapping is skipped when both maps are null implementations or the slice produced no
            // outlines. Only the first outline is used as the selectable shape.
            if (mapMode != 0 && outlinesArray != null && outlinesArray.size() > 0) {
                IndexedChartElementEntity entity = new IndexedChartElementEntity(series, metaModel, model, row);

                if (mapHotspot) {
                    map.mapEntity(entity, outlinesArray.get(0), id);
                }
                objectsMap.mapChartObject(slice.getSliceEntity(series,
                                new Rectangle2D(outlinesArray.get(0).getBounds2D()),
                                localStyle.getPaintStyle()), SeriesPaintTags.DEFAULT, outlinesArray.get(0),
                        id);

                if (entries != null) {
                    // Legend entries are indexed by model row and are linked to the mapped slice
                    // entity.
                    entries[row].setReferencedEntity(entity);
                }
            }

        }
    }

    /**
     * Method that perform the layout of the labels
     *
     * @param gr        the <code>Graphics</code> object to be used
     * @param projector the <code>ChartProjector</code> object used to transform real
     *                  coordinates values to projected values
     * @param map       a <code>HotSpotMap</code>, not used for the labels
     * @param style     the <code>Style</code> object holding the style for the
     *                  segments
     * @param objectsMap the <code>ChartObjectsMap</code> object used to map the newly create
     *                   chart objects
     * @param pie3DSeries the <code>Pie3DSeries</code>
     *                   object to be used for calculation of the selection for the
     *                   slice
     */
    private void layoutLabel(AbstractGraphics gr, ChartProjector projector, HotSpotMap map, Style style,
                             ChartObjectsMap objectsMap, Pie3DSeries pie3DSeries) {
        // get layouter if specified
        Style localStyle = style;
        // Without a labelLayouter in the style, no labels or connectors are drawn.
        Object layouter = style.getObject("labelLayouter");
        if (layouter == null)
            return;

        AbstractPie3DLabelsLayouter labelLayouter = (AbstractPie3DLabelsLayouter) layouter;

        // check whether the rotated labels should be taken in account
        boolean rotated = (labelLayouter instanceof Pie3DLabelsInsideLayouter) ? (labelLayouter
                .getPieLabelAlignment() == Pie3DLabelAlignment.ROTATED) : false;

        // layout labels
        labelLayouter.layout(pieLabelList, projector);

        // paint pie labels
        Object metaData;

        for (int row = 0; row < pieLabelList.size(); row++) {
            localStyle = style;
            Color color = null, outlineColor = null;
            Pie3DSliceLabelEntry label = pieLabelList.get(row);

            // if meta data is existing, get own settings or default
            Integer modelRow = pieLabelRows.get(label);
            metaData = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE,
                    modelRow != null ? modelRow.intValue() : row);

            if (metaData != null) {
                AbstractStyles styles = (AbstractStyles) metaData;
                localStyle = styles.getStyle();
                color = styles.getTextStyle().getColor(SeriesPaintTags.LABEL);
                outlineColor = styles.getTextStyle().getColor(SeriesPaintTags.ALTERNATIVE_COLOR);
                if (color == null) {
                    color = styles.getTextStyle().getColor();
                }
            }

            // get the label paint style
            PaintStyle<SeriesPaintTags> labelPaintStyle = localStyle.getPaintStyle();
            TextStyle<SeriesPaintTags> labelTextStyle = localStyle.getTextStyle();

            // draw connectivity line between pie chart and the label position
            if (label.getLine() != null) {
                Line3D connector = new Line3D();
                int id = objectsMap.generateNextId();
                connector.setSelectionId(id);
                List<Point3D> linePolygon = label.getLine().get3DPoints();
                Polygon2D selectionRect = new Polygon2D();

                // Each consecutive point pair is painted as one connector segment. The selection
                // polygon collects every point shifted by the chart origin, and the last point is
                // added after the loop. The line must have at least one point.
                for (int i = 0; i < linePolygon.size() - 1; i++) {
                    selectionRect.addPoint(new Point2D(linePolygon.get(i).getX()
                            + pie3DSeries.getChart().getX(), linePolygon.get(i).getY()
                            + pie3DSeries.getChart().getY()));
                    connector.setLine(linePolygon.get(i), linePolygon.get(i + 1));
                    ShapePainter.paintOutline(gr, SeriesPaintTags.CONNECTOR, connector, localStyle);
                }

                selectionRect.addPoint(new Point2D(linePolygon.get(linePolygon.size() - 1).getX()
                        + pie3DSeries.getChart().getX(), linePolygon.get(linePolygon.size() - 1).getY()
                        + pie3DSeries.getChart().getY()));
                selectionRect = ShapePainter.calculateSelection(selectionRect);

                objectsMap
                        .mapChartObject(label.getSliceLabelConnectorEntity(pie3DSeries, selectionRect.getBounds2D(),
                                labelPaintStyle), SeriesPaintTags.CONNECTOR, selectionRect, id);
            }

            // only in automatic mode, the outside color if it exists will be
            // used
            if (layouter instanceof Pie3DLabelsAutoLayouter && label.isOutsideLabel() && outlineColor != null) {
                gr.setColor(outlineColor);
            } else {
                gr.setColor(color);
            }

            ((Graphics3D) gr).setFont(labelTextStyle.getFont(SeriesPaintTags.LABEL));
            if (rotated)
                drawLabelWithRotation((Graphics3D) gr, label, labelPaintStyle, labelTextStyle, localStyle, pie3DSeries,
                        objectsMap);
            else
                drawLabelSimple((Graphics3D) gr, label, labelPaintStyle, labelTextStyle, localStyle, pie3DSeries,
                        objectsMap);
        }
    }

    /**
     * Releases the model data, the labels and the style.
     */
    public void dispose() {
        // Clearing the model makes the next draw() reload the model, metadata and style from the
        // series.
        this.values = null;
        this.percentages = null;
        pieLabelList.clear();
        this.metaModel = null;
        this.model = null;
        this.style = null;
    }

    /**
     * draw the pie content
     *
     * @param gr        <code>AbstractGraphics</code> defines the drawing area of gr
     * @param projector the <code>projector</code> object that translates data
     *                  coordinates into pixel coordinates and vice versa
     * @param mapper    the <code>PlaneMapper</code> that maps the coordinates from
     *                  the plane into a double scaled between 0 and 1
     * @param map       a <code>HotSpotMap</code> in which to map the the pie slices
     * @param style     the <code>Style</code> object holding the styles for
     *                  this gr
     * @param series    the <code>Pie3DSeries</code>
     *                  object to be used for calculation of the hot spots
     */
    public void draw(AbstractGraphics gr, ChartProjector projector, PlaneMapper mapper, HotSpotMap map, Style style,
                     Pie3DSeries series) {
        ChartObjectsMap objectsMap = series.getChart().container().getChartObjectsMap();

        // initialize the model if new model available
        if (model == null) {
            model = series.getDataModel().castToArray();
            metaModel = series.getMetaDataModel();
            this.style = style;
            this.mapper = mapper;
        }

        // if no or empty model available draw an empty pie
        if (model == null || model.getPointCount() == 0) {
            drawEmpty(gr, projector, style, series);
            return;
        }

        // save the projector for internal use
        this.projector = projector;

        // speed up the access to the chart paint mode
        paintMode = series.getPaintMode();

        // get the area that could be used for labels layouting and speed up the
        // drawing process by just calculating it once
        Object layouter = style.getObject("labelLayouter");
        // Label space is reserved only for a layouter that places labels outside the pie, as the
        // font height times labelAreaMultiplier on every side. For example, a height of 12 gives
        // 72.
        int labelHeight = 0;
        if (!(layouter instanceof Pie3DLabelsInsideLayouter) && layouter != null) {
            labelHeight = gr.getFontMetrics(style.getFont("label")).getHeight() * labelAreaMultiplier;
        }

        Rectangle2D bounds = projector.getProjectionAreaReference();

        // pieRect is a separate copy, so shrinking it leaves bounds unchanged.
        Rectangle2D pieRect = new Rectangle2D(bounds.x, bounds.y, bounds.width, bounds.height);

        // A negative grow shrinks the rectangle on all sides. With a label height of 72, a width
        // of 400 becomes 256.
        pieRect.grow(-labelHeight, -labelHeight);
        // This is the reserved band as a fraction of the area height. For example, 72 / 400 =
        // 0.18.
        labelMargin = labelHeight / bounds.height;

        // From here on, the projector maps into the reduced area that leaves room for labels.
        projector.setProjectionArea(pieRect);

        // Now start the style fixing
        fixStyles();

        validateExplodeData();

        // recreate the slices when the point count has changed
        if (pieSegmentList.size() != model.getPointCount()) {
            pieSegmentList.clear();
            for (int i = 0; i < model.getPointCount(); i++) {
                pieSegmentList.add(new Pie3DChartSlice((Chart3D) series.getChart()));
            }
        }
        updateLegendStyle();

        // recalculate the shrink radius when explode and shrink is enabled
        if (explodeAndShrink) {
            shrinkRadius = calculateShrink();
        }

        // Segments must be drawn first, because drawing them fills pieLabelList, which the label
        // layout then consumes.
        drawPieSegments(gr, projector, style, map, series);
        layoutLabel(gr, projector, map, style, objectsMap, series);
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the model and labels before the object is collected.
        dispose();
        super.finalize();
    }

    @Override
    protected void fixStyles() {
        super.fixStyles();
        // Alpha 0 makes the label background invisible when no label background is configured.
        if (style.getBackground("label") == null) {
            //if no label style set, then assign null composite to it
            style.setComposite(SeriesPaintTags.LABEL.getTag(), AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0F));
        }

        // The same transparency rule is applied to each row's own style.
        for (int i = 0; i < model.castToArray().getPointCount(); i++) {
            Object metaData = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, i);

            if (metaData != null) {
                Style rowStyle = ((AbstractStyles) metaData).getStyle();
                if (rowStyle.getBackground("label") == null) {
                    //if no label style set, then assign null composite to it
                    rowStyle.setComposite(SeriesPaintTags.LABEL.getTag(), AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0F));
                }

            }
        }

    }

    @Override
    public Point3D getCenterPoint() {
        return centrePie;
    }

    /**
     * Returns the pie height
     *
     * @return the pie height
     */
    public double getPieHeight() {
        return pieHeight;
    }

    @Override
    public Point2D getSliceHalfPoint(int key, double height) {
        // NaN and infinite heights are rejected.
        if (Double.isNaN(height) || Double.isInfinite(height))
            throw new IllegalArgumentException("The radius can't be NaN or Infinite.");
        // An out-of-range key throws IndexOutOfBoundsException rather than returning null.
        Pie3DChartSlice pieSlice = pieSegmentList.get(key);
        if (pieSlice != null) {
            return pieSlice.calculateHalfSlicePoint(height);
        }
        return null;
    }

    @Override
    public void setCenterPoint(GeneralPoint centerPoint) {
        if (centerPoint == null)
            throw new IllegalArgumentException("The center point can't be null");
        // The point must be a Point3D, otherwise the cast throws.
        this.centrePie = (Point3D) centerPoint;
    }

    /**
     * Sets the pie height
     *
     * @param height
     *            the pie height
     */
    public void setPieHeight(double height) {
        if (Double.isNaN(height) || Double.isInfinite(height))
            throw new IllegalArgumentException("The value can't be NaN or Infinite.");
        // Zero is accepted; only negative heights are rejected.
        if (height < 0)
            throw new IllegalArgumentException("The value must be positive");
        this.pieHeight = height;
    }
}
