package lt.selmera.chart.marker;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;
import lt.selmera.chart.text.AbstractTextPainter;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Markeris tekstui piešti. Nurodoma x ir y ašis, x ir y reikšmės, vertikalus ir horizontalus lygiavimas bei
 * tekstas. Tuomet tekstas pozicionuojamas nurodytoje vietoje (pvz. centre, arba viršutiniame kairiajame kampe
 * ir pan.).
 */
public class TextMarker extends AbstractChartObject<MarkerTextPaintTags> {
	private static final long serialVersionUID = 328940003662622918L;

	protected Alignment xAlignment = Alignment.CENTER;
	protected Alignment yAlignment = Alignment.CENTER;
	protected Object xPos;
	protected Object yPos;

	protected TextStyle<MarkerTextPaintTags> textStyle = style.getTextStyle();
	protected final AxisMapper xMapper;
	protected final AxisMapper yMapper;
	protected final PlaneMapper mapper;
	protected AbstractTextPainter textPainter;

	private Rectangle2D mapRect;
	private Point2D tempPoint;
	private Rectangle2D tempRect;

	/**
	 * Paruošia {@code TextMarker} taip, kad būtų naudojami nurodytų {@code Axis} mapperiai ir standartinis X/Y
	 * plokštumos mapperis. Tiek x, tiek y {@code Axis} gali būti nurodyti kaip {@code null}; tuomet atitinkamas
	 * mapperis yra {@code null}.
	 * 
	 * @param text tekstas
	 * @param xAxis x ašis
	 * @param yAxis y ašis
	 */
	public TextMarker(String text, Axis xAxis, Axis yAxis) {
		// A missing axis gives a null mapper. draw() calls a mapper only when the matching
		// position is set, so that coordinate must stay unset when its axis is null.
		this(text, new PlaneMapper2D(), xAxis == null ? null : xAxis.getMapper(), yAxis == null ? null : yAxis.getMapper());
	}

	/**
	 * Paruošia {@code TextMarker} taip, kad būtų naudojami nurodyti mapperiai.
	 * 
	 * @param text tekstas
	 * @param mapper plokštumos mapperis
	 * @param xMapper x ašies mapperis
	 * @param yMapper y ašies mapperis
	 */
	public TextMarker(String text, PlaneMapper mapper, AxisMapper xMapper, AxisMapper yMapper) {
		style.setTag("textMarker");
		this.mapper = mapper;
		this.xMapper = xMapper;
		this.yMapper = yMapper;
		this.textPainter = new TextPainter(text);
	}

	/**
	 * Nupiešia tekstą.
	 * 
	 * @param g grafinio konteksto objektas
	 */
	@Override
	public void draw(AbstractGraphics g) {
		// Draft mode skips everything, including the entry in the chart objects map, so the marker
		// cannot be found there until a full draw.
		if (this.getChart().isDraftMode()) {
			return;
		}

		ChartObjectsMap objectsMap = this.getChart().container().getChartObjectsMap();

		Graphics2DFallback.strategy.setHints(g, this.paintStyle.getRenderingHints());
		Graphics2DFallback.strategy.setComposite(g, this.paintStyle.getComposite());

		g.setFont(this.textStyle.getFont());

		double x = 0.0;
		double y = 0.0;

		if (this.xPos != null) {
			// An unset position stays 0.0 in axis space, and the plane mapper then maps that 0.0.
			x = xMapper.map(this.xPos);
		}
		if (this.yPos != null) {
			y = yMapper.map(this.yPos);
		}
		Projector projector = this.getProjector();

		// The clip is narrowed to the projection area for painting and restored at the end. No
		// return follows this point, so the restore is always reached.
		Rectangle2D origClip = g.getClipBounds();

		if (this.tempRect == null) {
			this.tempRect = new Rectangle2D();
		}
		this.tempRect.setFrame(projector.getProjectionAreaReference());
		g.setClip(this.tempRect);

		if (this.tempPoint == null) {
			this.tempPoint = new Point2D();
		}
		// Axis values go through the plane mapper first and then the projector. tempPoint is both
		// the input and the output of each step.
		this.mapper.map(x, y, this.tempPoint);
		projector.project(this.tempPoint, this.tempPoint);
		x = this.tempPoint.x;
		y = this.tempPoint.y;

		Dimension tSize = this.textPainter.getMinimumSize(g);
		double tw = tSize.getWidth();
		double th = tSize.getHeight();

		// The alignment says which side of the point the text lies on. For a point at x=100 and
		// tw=40, LEFT gives a box from 60 to 100, CENTER from 80 to 120, and RIGHT from 100 to
		// 140. The text is aligned in its box toward the point.
		if (this.xAlignment == Alignment.LEFT) { // kokia alignment ox atžvilgiu
			x -= tw;
			this.textPainter.setHorizontalAlignment(Alignment.RIGHT);
		} else if (this.xAlignment == Alignment.CENTER) {
			x -= tw / 2.0;
			this.textPainter.setHorizontalAlignment(Alignment.CENTER);
		} else { // xAlignment == Alignment.RIGHT
			this.textPainter.setHorizontalAlignment(Alignment.LEFT);
		}

		// TOP puts the box's lower edge on the point (y minus th), and the text sits at the bottom
		// of the box. BOTTOM puts the box's upper edge on the point.
		if (this.yAlignment == Alignment.TOP) { // kokia alignment oy atžvilgiu
			y -= th;
			this.textPainter.setVerticalAlignment(Alignment.BOTTOM);
		} else if (this.yAlignment == Alignment.CENTER) {
			y -= th / 2.0;
			this.textPainter.setVerticalAlignment(Alignment.CENTER);
		} else { // yAlignment == Alignment.BOTTOM
			this.textPainter.setVerticalAlignment(Alignment.TOP);
		}

		// The rectangle is allocated once and reset on every draw.
		if (this.mapRect == null) {
			this.mapRect = new Rectangle2D(x, y, tw, th); // lygiuojame taip kad X yra kairėje
		}
		this.mapRect.setFrame(x, y, tw, th);

		if (this.paintStyle.getBackground() != null) {
			g.setColor(this.paintStyle.getBackground());
			g.fill(this.mapRect);
		}

		g.setColor(this.textStyle.getColor());

		this.textPainter.paint(g, this.mapRect);
		// The painted box, not the text glyphs, is what gets registered for this marker.
		objectsMap.mapChartObject(this, MarkerTextPaintTags.DEFAULT, this.mapRect);

		g.setClip(origClip);
	}

	/**
	 * Paima horizontalų teksto lygiavimą.
	 * 
	 * @return alignment objektas
	 */
	public Alignment getHAlignment() {
		return this.xAlignment;
	}

	/**
	 * Taškų projektorius, naudojamas tekstui piešti.
	 */
	public Projector getProjector() {
		// This works on a clone of the chart's projector rather than on the chart's own instance.
		Projector result = (Projector) this.getChart().projector().clone();

		if (this.yMapper != null) {
			Rectangle2D projectionAreaReference = result.getProjectionAreaReference();

			// projekcijos sritis apribojama y ašies projekcijos intervalu
			projectionAreaReference.y = projectionAreaReference.y + projectionAreaReference.height
			    - (projectionAreaReference.height * this.yMapper.getProjectionRange().getMaximum().doubleValue());
			projectionAreaReference.height *= (this.yMapper.getProjectionRange().getMaximum().doubleValue() - this.yMapper
			    .getProjectionRange().getMinimum().doubleValue());

			result.setProjectionArea(projectionAreaReference);
		}

		return result;
	}

	/**
	 * Grąžina objekto piešimo eilės poziciją.
	 */
	@Override
	public int getSortPosition() {
		return 4;
	}

	/**
	 * Grąžina teksto stilių, jeigu prašomas {@code StyleType.TEXT} tipas, kitais atvejais - tėvinės klasės
	 * stilių.
	 * 
	 * @return stilius
	 */
	@Override
	public AbstractStyle getStyle(StyleType type) {
		if (type == StyleType.TEXT) {
			return this.textStyle;
		}
		return super.getStyle(type);
	}

	/**
	 * Paima teksto stilių.
	 * 
	 * @return teksto stilius
	 */
	public TextStyle<MarkerTextPaintTags> getTextStyle() {
		return this.textStyle;
	}

	/**
	 * Paima vertikalų teksto lygiavimą.
	 * 
	 * @return alignment objektas
	 */
	public Alignment getVAlignment() {
		return this.yAlignment;
	}

	/**
	 * Nustato teksto vietos nurodymą.
	 * 
	 * @param halignment alignmentas horizontalei
	 * @param valignment alignmentas vertikalei
	 */
	public void setAlignment(Alignment halignment, Alignment valignment) {
		this.xAlignment = halignment;
		this.yAlignment = valignment;
	}

	/**
	 * Nustato markerio poziciją.
	 */
	public void setPosition(Object x, Object y) {
		this.xPos = x;
		this.yPos = y;
	}

	/**
	 * Nustato žymeklio tekstą.
	 */
	public void setText(String text) {
		// Replacing the painter drops its alignments, but draw() sets both alignments again before
		// painting.
		this.textPainter = new TextPainter(text);
	}

}
