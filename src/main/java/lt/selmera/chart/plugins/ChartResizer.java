/*
 * Rescales the fonts, stroke widths and marker sizes of a chart's axes, series, marker lines and
 * ranges, titles and legends in proportion to the width of the chart's component. Activation
 * registers the plugin as a component listener and records the chart size as the reference. Each
 * resize event computes one scale factor from that reference width and the current width. The
 * factor is applied to every supported style, starting from that style's value as first seen,
 * which is kept in one of three hashtables. Each result is clamped to configurable minimum and
 * maximum bounds. Deactivation detaches the listener.
 */
package lt.selmera.chart.plugins;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.android.stubs.java.awt.event.ComponentEvent;
import lt.selmera.chart.android.stubs.java.awt.event.ComponentListener;
import lt.selmera.chart.chart2D.MarkerLine;
import lt.selmera.chart.chart2D.MarkerRange;
import lt.selmera.chart.chart2D.series.MarkerDecorableSeries;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractLegend;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.MarkerEntry;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.marker.AbstractTextMarker;
import lt.selmera.chart.marker.ImageMarker;
import lt.selmera.chart.marker.SimpleCachableMarker;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.style.tags.LabeledChartPaintTags;
import lt.selmera.chart.style.tags.LegendPaintTags;
import lt.selmera.chart.style.tags.MarkerPaintTags;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;
import lt.selmera.chart.swing.JChartPanel;
import lt.selmera.chart.view.DecoratedView;
import lt.selmera.chart.view.LabelView;
import lt.selmera.chart.view.LabeledChart;

public class ChartResizer extends AbstractChartPlugin<AbstractChart<?,?>> implements
		ComponentListener
{
	
	private static final long serialVersionUID = 3468925405291013545L;
	
	/**
	 * Reference size captured on activation, or taken from the first resize with a nonzero width
	 * when the recorded width is zero; only its width enters the scale factor, and height is
	 * ignored.
	 */
	private Dimension size;
	
	/**
	 * Bounds applied after scaling: by default fonts clamp to 2..32, stroke widths to 0.1..3 and
	 * marker sizes to 1..30; the setters replace a bound without checking it against the other
	 * one.
	 */
	private int minFontSize = 2;
	private int maxFontSize = 32;
	private float minThickness = 0.1f;
	private float maxThickness = 3f;
	private double minMarkerSize = 1;
	private double maxMarkerSize = 30;
	
	/**
	 * Caches of each property's value as first seen, keyed by the owner's string form plus a
	 * suffix naming the property; scaling always starts from these originals, so shrinking and
	 * then growing back restores the first sizes instead of compounding truncation.
	 */
	private Hashtable<String,Font> fontHashtable = new Hashtable<String,Font>();
	private Hashtable<String,Stroke> strokeHashtable = new Hashtable<String,Stroke>();
	private Hashtable<String,Double> markerSizeHashtable = new Hashtable<String,Double>();
	
	/**
	 * Stores the style's stroke under object+type the first time it is seen, then rebuilds a
	 * BasicStroke from that original. The rebuilt stroke keeps the cap, join, miter limit and dash
	 * pattern, and only the width is divided by the factor. Example: original width 2 with factor
	 * 0.5 gives 4, which is clamped to the default maximum of 3. The stroke must be a BasicStroke
	 * or the cast fails.
	 */
	private void scaleStroke(String type, double scaleFactor, PaintStyle<?> paintStyle, Object object){
		if(strokeHashtable.get(object+type) == null){
			BasicStroke stroke = (BasicStroke) ( paintStyle.getStroke());
			strokeHashtable.put(object+type,stroke);
		}
		BasicStroke stroke = (BasicStroke) strokeHashtable.get(object+type); 
		int endStrokeCap = stroke.getEndCap();
		int lineStrokeJoin = stroke.getLineJoin();
		float miterLimitStroke = stroke.getMiterLimit();
		float dashPhase = stroke.getDashPhase();
		float[] dashes = stroke.getDashArray();
		float thickness = (float) (stroke.getLineWidth() / scaleFactor);
		if (thickness < minThickness){ 
			thickness = minThickness;
		}else if(thickness > maxThickness){ 
			thickness = maxThickness;
		}
		paintStyle.setStroke(new BasicStroke(thickness, endStrokeCap, lineStrokeJoin, miterLimitStroke, dashes, dashPhase));
	}
	
	
	/**
	 * Scales an axis's title and label fonts under the "title" and "label" suffixes and its stroke
	 * under "axis", so the three cached originals for one axis never share a key.
	 */
	private void scaleTheAxis(double scaleFactor, TextStyle<AxisTextPaintTags> textStyle,
			PaintStyle<?> paintStyle, Object[] objects, int j){
		Font fontTitle;
		if(this.fontHashtable.get(objects[j]+"title") == null){
			fontTitle = textStyle.getFont(AxisTextPaintTags.TITLE);
			fontHashtable.put(objects[j]+"title", fontTitle);
		}else{
			fontTitle = fontHashtable.get(objects[j]+"title");
		}
		// The int cast truncates: an 11-point title with factor 2 becomes 5, not 6.
		int size = (int) (fontTitle.getSize() / scaleFactor);
		if(size < minFontSize){
			size = minFontSize;
		}else if(size > maxFontSize){
			size = maxFontSize;
		}
		textStyle.setFont(AxisTextPaintTags.TITLE, new Font(fontTitle.getFontName(),fontTitle.getStyle(),size));

		
		Font fontLabel;
		if(this.fontHashtable.get(objects[j]+"label") == null){
			fontLabel = textStyle.getFont(AxisTextPaintTags.LABEL);
			fontHashtable.put(objects[j]+"label", fontLabel);
		}else{
			fontLabel = fontHashtable.get(objects[j]+"label");
		}
		size = (int) (fontLabel.getSize() / scaleFactor);
		if(size < minFontSize){
			size = minFontSize;
		}else if(size > maxFontSize){
			size = maxFontSize;
		}
		textStyle.setFont(AxisTextPaintTags.LABEL, new Font(fontLabel.getName(),fontLabel.getStyle(),size));
		scaleStroke("axis", scaleFactor, paintStyle, objects[j]);
	}
	
	@Override
	public void activate() {
		// The listener is attached only when the container has a component; otherwise size stays
		// unset and no resize events arrive.
		if( getChart().getContainer().getComponent() != null){
			getChart().getContainer().getComponent().addComponentListener(this);
			size = getChart().getSize();
		}
	}
	
	@Override
	public void componentHidden(ComponentEvent e) {
	}
	
	@Override
	public void componentMoved(ComponentEvent e) {
	}
	
	@Override
	public void componentResized(ComponentEvent e) {
		// The factor is reference width over current width, so dividing by it multiplies by
		// current/reference. Example: activated at 800 wide and resized to 400 gives 2.0, so a
		// 12-point font becomes 6; resized to 1600 gives 0.5, so the same font becomes 24.
		Dimension sizeCurrent = e.getComponent().getSize();
		if(sizeCurrent.width != 0 && size.width != 0){
			double scaleFactor = size.width / (double)sizeCurrent.width;
						
			// Only multi-series charts expose their objects here; axes are tested first, so they
			// take the two-font path rather than the generic stroke path for chart objects.
			if(getChart() instanceof MultiSeriesChartBase<?,?>){
				ChartObject[] objects = ( (MultiSeriesChartBase<?,?>)getChart() ).getObjects();
				for(int j = 0; j < objects.length; j++){
					if(objects[j] instanceof Axis){
						scaleTheAxis(scaleFactor, ( (Axis)objects[j] ).getTextStyle(), ( (Axis)objects[j] ).getPaintStyle(), objects, j);
					}
					else if(objects[j] instanceof AbstractChartObject<?>){
						scaleStroke("", scaleFactor, ((AbstractChartObject)objects[j]).getPaintStyle(), objects[j]);
						if(objects[j] instanceof MarkerDecorableSeries<?,?>){
							List<MarkerEntry> markerEntries = ((MarkerDecorableSeries<?,?>)objects[j]).getMarkers();
							// Keys for text-marker fonts and simple-marker sizes include the
							// marker's index i in the series' marker list. A marker that moves to
							// another index is therefore looked up under a new key, and its
							// current, already scaled value is cached as its new original.
							for(int i = 0; i < markerEntries.size(); i++){
								if(markerEntries.get(i).getMarker() instanceof AbstractTextMarker ){
									AbstractTextMarker marker = (AbstractTextMarker) markerEntries.get(i).getMarker();
									TextStyle<MarkerTextPaintTags> textStyle = marker.getTextStyle();
									Font font;
									if(this.fontHashtable.get(marker+"marker"+i) == null){
										font = textStyle.getFont();
										fontHashtable.put(marker+"marker"+i, font);
									}else{
										font = fontHashtable.get(marker+"marker"+i);
									}
									int size = (int) (font.getSize() / scaleFactor);
									if(size < minFontSize){
										size = minFontSize;
									}else if(size > maxFontSize){
										size = maxFontSize;
									}
									textStyle.setFont(new Font(font.getName(),font.getStyle(),size));
								}
								else if(markerEntries.get(i).getMarker() instanceof SimpleCachableMarker){
									SimpleCachableMarker marker = (SimpleCachableMarker) markerEntries.get(i).getMarker();
									// The marker's stroke uses the plain suffix, while its size is
									// kept in the separate marker-size table.
									scaleStroke("", scaleFactor, marker.getPaintStyle(), marker);
									double markerSize;
									if(this.markerSizeHashtable.get(marker+"marker"+i) == null){
										markerSize = marker.getMarkerSize();
										markerSizeHashtable.put(marker+"marker"+i, markerSize);
									}else{
										markerSize = markerSizeHashtable.get(marker+"marker"+i);
									}
									markerSize = markerSize / scaleFactor;
									if(markerSize < minMarkerSize){
										markerSize = minMarkerSize;
									}else if(markerSize > maxMarkerSize){
										markerSize = maxMarkerSize;
									}
									marker.setMarkerSize(markerSize);
								}
								else if((markerEntries.get(i).getMarker() instanceof ImageMarker)){
									ImageMarker marker = (ImageMarker) markerEntries.get(i).getMarker();
									// Width and height are cached and clamped separately against
									// the same marker size bounds and then truncated to int; the
									// dimension is read on every event but stored only the first
									// time.
									Dimension dim = marker.getMarkerDimension();
									double markerWidth = dim.getWidth();
									if(this.markerSizeHashtable.get(marker+"markerWidth"+i) == null){
										markerSizeHashtable.put(marker+"markerWidth"+i, markerWidth);
									}else{
										markerWidth = markerSizeHashtable.get(marker+"markerWidth"+i);
									}
									markerWidth = markerWidth / scaleFactor;
									if(markerWidth < minMarkerSize){
										markerWidth = minMarkerSize;
									}else if(markerWidth > maxMarkerSize){
										markerWidth = maxMarkerSize;
									}
									
									double markerHeight = dim.getHeight();
									if(this.markerSizeHashtable.get(marker+"markerHeight"+i) == null){
										markerSizeHashtable.put(marker+"markerHeight"+i, markerHeight);
									}else{
										markerHeight = markerSizeHashtable.get(marker+"markerHeight"+i);
									}
									markerHeight = markerHeight / scaleFactor;
									if(markerHeight < minMarkerSize){
										markerHeight = minMarkerSize;
									}else if(markerHeight > maxMarkerSize){
										markerHeight = maxMarkerSize;
									}
									marker.setMarkerSize((int)markerWidth,(int)markerHeight);
								}
							}
						}
						
					}
					else{
						// Objects that are neither axes nor AbstractChartObject get scaled only if
						// they are a MarkerLine or MarkerRange, each having its text font and
						// stroke adjusted; anything else is left unchanged.
						if(objects[j] instanceof MarkerLine){
							TextStyle<MarkerTextPaintTags> textStyle = ( (MarkerLine)objects[j]).getTextStyle();
							PaintStyle<MarkerPaintTags> paintStyle = ( (MarkerLine)objects[j]). getPaintStyle();
							Font font;
							if(this.fontHashtable.get(objects[j]+"markerline") == null){
								font = textStyle.getFont();
								fontHashtable.put(objects[j]+"markerline", font);
							}else{
								font = fontHashtable.get(objects[j]+"markerline");
							}
							
							int size = (int) (font.getSize() / scaleFactor);
							if(size < minFontSize){
								size = minFontSize;
							}else if(size > maxFontSize){
								size = maxFontSize;
							}
							textStyle.setFont(new Font(font.getName(),font.getStyle(),size));
							scaleStroke("", scaleFactor, paintStyle, objects[j]);
						}else if(objects[j] instanceof MarkerRange){
							TextStyle<MarkerTextPaintTags> textStyle = ( (MarkerRange)objects[j]).getTextStyle();
							PaintStyle<MarkerPaintTags> paintStyle = ( (MarkerRange)objects[j]). getPaintStyle();
							Font font;
							if(this.fontHashtable.get(objects[j]+"markerrange") == null){
								font = textStyle.getFont();
								fontHashtable.put(objects[j]+"markerrange", font);
							}else{
								font = fontHashtable.get(objects[j]+"markerrange");
							}
							int size = (int) (font.getSize() / scaleFactor);
							if(size < minFontSize){
								size = minFontSize;
							}else if(size > maxFontSize){
								size = maxFontSize;
							}
							
							textStyle.setFont(new Font(font.getName(),font.getStyle(),size));
							scaleStroke("", scaleFactor, paintStyle, objects[j]);
						}
						
					}
				}
			}


			// This second pass runs for any chart whose component is a JChartPanel, multi-series
			// or not; the panel's view is cast to DecoratedView to walk its child views.
			if( getChart().getContainer().getComponent() instanceof JChartPanel){
				DecoratedView decoratedView = (DecoratedView) ((JChartPanel) getChart().getContainer().getComponent()).getView();
				Enumeration<View>views = decoratedView.getViews();
				while(views.hasMoreElements()){
					Object view = views.nextElement();
					if(view instanceof LabeledChart){
						LabeledChart labeledChart = (LabeledChart)view;
						
						//title view
						if(labeledChart.getTitleView() != null){
							TextStyle<LabeledChartPaintTags> textStyle = labeledChart.getTitleView().getTextStyle();
							Font font = null;
							// The title's font is keyed by the title view's string form alone,
							// with no suffix.
							if(this.fontHashtable.get(labeledChart.getTitleView().toString()) == null){
								font = textStyle.getFont();
								fontHashtable.put(labeledChart.getTitleView().toString(), font);
							}else{
								font = fontHashtable.get(labeledChart.getTitleView().toString());
							}
							int size = (int) (font.getSize() / scaleFactor);
							if(size < minFontSize){
								size = minFontSize;
							}else if(size > maxFontSize){
								size = maxFontSize;
							}
							textStyle.setFont(new Font(font.getName(),font.getStyle(),size));
						}
						
						//bottom view
						if(labeledChart.getBottomView() != null){
							View viewBottom = labeledChart.getBottomView();
							if(viewBottom instanceof LabelView){
								LabelView labelViewBottom = (LabelView) viewBottom;
								TextStyle<?> textStyle = labelViewBottom.getTextStyle();
								Font font;
								if(this.fontHashtable.get(labelViewBottom.toString()) == null){
									font = textStyle.getFont();
									fontHashtable.put(labelViewBottom.toString(), font);
								}else{
									font = fontHashtable.get(labelViewBottom.toString());
								}
								int size = (int) (font.getSize() / scaleFactor);
								if(size < minFontSize){
									size = minFontSize;
								}else if(size > maxFontSize){
									size = maxFontSize;
								}
								textStyle.setFont(new Font(font.getName(),font.getStyle(),size));
							}
						}
						
						//top view
						if(labeledChart.getTopView() != null){
							View viewTop = labeledChart.getTopView();
							if(viewTop instanceof LabelView){
								LabelView labelViewTop = (LabelView) viewTop;
								TextStyle<?> textStyle = labelViewTop.getTextStyle();
								Font font;
								if(this.fontHashtable.get(labelViewTop.toString()) == null){
									font = textStyle.getFont();
									fontHashtable.put(labelViewTop.toString(), font);
								}else{
									font = fontHashtable.get(labelViewTop.toString());
								}
								int size = (int) (font.getSize() / scaleFactor);
								if(size < minFontSize){
									size = minFontSize;
								}else if(size > maxFontSize){
									size = maxFontSize;
								}
								textStyle.setFont(new Font(font.getName(),font.getStyle(),size));
							}
						}
					}
					
					// Not an else branch: a view that is both a LabeledChart and an AbstractLegend
					// passes through both blocks. The legend's DEFAULT-tag font and its stroke are
					// keyed by the legend's string form.
					if(view instanceof AbstractLegend){
						AbstractLegend legend = (AbstractLegend)view;
						PaintStyle<LegendPaintTags> paintStyle = legend.getPaintStyle();
						TextStyle<LegendPaintTags> textStyle = legend.getTextStyle();
						Font font;
						if(this.fontHashtable.get(legend.toString()) == null){
							font = textStyle.getFont(LegendPaintTags.DEFAULT);
							fontHashtable.put(legend.toString(), font);
						}else{
							font = fontHashtable.get(legend.toString());
						}
						int size = (int) (font.getSize() / scaleFactor);
						if(size < minFontSize){
							size = minFontSize;
						}else if(size > maxFontSize){
							size = maxFontSize;
						}
						textStyle.setFont(LegendPaintTags.DEFAULT, new Font(font.getName(),font.getStyle(),size));
						scaleStroke("", scaleFactor, paintStyle, legend);
					}
				}
			}
		}else{if(size.width == 0)size = sizeCurrent;}
	}
	
	@Override
	public void componentShown(ComponentEvent e) {
	}
	
	@Override
	public void deactivate() {
		// Only detaches the listener; the cached originals and the styles as last scaled stay as
		// they are.
		if( getChart().getContainer().getComponent() != null){
			getChart().getContainer().getComponent().removeComponentListener(this);
		}
	}
	
	public int getMaxFontSize() {
		return maxFontSize;
	}
	
	public double getMaxMarkerSize() {
		return maxMarkerSize;
	}
	
	public float getMaxThickness() {
		return maxThickness;
	}
	
	public int getMinFontSize() {
		return minFontSize;
	}
	
	public double getMinMarkerSize() {
		return minMarkerSize;
	}
	
	public float getMinThickness() {
		return minThickness;
	}
	
	@Override
	public void paint(AbstractGraphics graphics) {
	}
	
	public void setMaxFontSize(int maxFontSize) {
		this.maxFontSize = maxFontSize;
	}
	
	public void setMaxMarkerSize(double maxMarkerSize) {
		this.maxMarkerSize = maxMarkerSize;
	}
	
	public void setMaxThickness(float maxThickness) {
		this.maxThickness = maxThickness;
	}
	
	public void setMinFontSize(int minFontSize) {
		this.minFontSize = minFontSize;
	}
	
	public void setMinMarkerSize(double minMarkerSize) {
		this.minMarkerSize = minMarkerSize;
	}
	
	public void setMinThickness(float minThickness) {
		this.minThickness = minThickness;
	}
	
}
