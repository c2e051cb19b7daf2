/*
 * Lays out and paints a multi-series chart in 3D through a Projector3D and a lazily created
 * Engine3D. Before each paint, layout sizes bars and line strips from the label counts of any
 * countable X or Z axis mapper, writes the resulting X and Z scalings into the projector, and then
 * sets the projection area and prepares the projector. Painting attaches the engine to Graphics3D
 * and wraps the inherited series painting in startScene and endScene. Hit testing goes through the
 * engine, so it only finds objects once a paint has created one.
 */
package lt.selmera.chart.chart3D;

import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.chart3D.axis.Axis3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.chart3D.engine.SimpleProjector3D;
import lt.selmera.chart.chart3D.engine.core.Engine3D;
import lt.selmera.chart.chart3D.series.Bar3DSeries;
import lt.selmera.chart.chart3D.series.Line3DSeries;
import lt.selmera.chart.chart3D.series.Line3DStrategy;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.Graphics3D;
import lt.selmera.chart.engine.GraphicsManager;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.CountableAxisMapper;
import lt.selmera.chart.style.tags.ChartPaintTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Multiseries chart class with 3D capabilities.
 * 
 * @see AntiAliasing
 */
public class Chart3D extends MultiSeriesChartBase<ChartPaintTags,Projector3D> {
    
  private static final long serialVersionUID = 7625946996094796694L;

  //axises of the chart.
  protected Axis3D axisX;
  protected Axis3D axisY;
  protected Axis3D axisZ;
  
  /**
   * Created on the first paint with Graphics3D and dropped by deactivate, so a later paint builds
   * a new one.
   */
  private Engine3D engine;
  
  //minimal bar spacing and scaling value
  private double tolerance=0.025;
  
  /**
   * Its scale is passed to the engine when hit testing, so picking uses the same scale as the
   * drawing.
   */
  private AntiAliasing antiAliasing=AntiAliasing.None;
  
  //scale level of the graphics
  private double scaleLevel=1;
  
  private boolean smoothLines=false;
  private boolean smoothFonts=false;

  /**
   * Receives the X and Z scalings and the projection area in layout, and is read back by
   * getProjector.
   */
  protected Projector3D projector;

  public Chart3D() {
    this(new SimpleProjector3D());
  }

  /**
   * Tags the style as "chart3D" before anything is laid out, so style lookups for this chart use
   * that tag.
   */
  public Chart3D(Projector3D projector) {
    super();
    style.setTag("chart3D");
    this.projector=projector;
  }

  /**
   * Sizes bars only when the X or Z axis uses a CountableAxisMapper; with neither, or with zero
   * labels on both, the projector scalings and bar sizes stay as they were. The larger label count
   * sets a shared factor 1/count, so both directions shrink by the same amount.
   */
  private void layoutBars() {
    ChartObject[] objects=getObjects();
    Projector3D pr=getProjector();
    AxisMapper countableX=null;
    AxisMapper countableY=null;
    if (axisX==null && axisZ==null)
      return;
    CountableAxisMapper mapperX=null;        
    if (axisX!=null && axisX.getMapper() instanceof CountableAxisMapper) {
      mapperX=(CountableAxisMapper) axisX.getMapper();
      countableX=axisX.getMapper(); 
    }
             
    CountableAxisMapper mapperZ=null;
    if (axisZ!=null && axisZ.getMapper() instanceof CountableAxisMapper) {
      mapperZ=(CountableAxisMapper) axisZ.getMapper();
      countableY=axisZ.getMapper();      
    }
    
    // Non-countable mappers give continuous positions, so there is no slot width to divide among
    // bars.
    if (mapperX==null && mapperZ==null) 
      return;
    
    int countX=mapperX!=null ? mapperX.getLabelCount() : 0;
    int countZ=mapperZ!=null ? mapperZ.getLabelCount() : 0;
    // Takes the larger of the two label counts; for example, X with 4 labels and Z with 0 gives
    // count 4 and a factor of 0.25.
    int count=countX>0 ? countX : 0;        
    count=count<countZ ? countZ : count;        
    if (count==0)
      return;
    //bar scaling
    double barScaling=1.0/count;

    //setting of the bars and series.
      if (mapperX!=null) {
        // With bar spacing 0.8, series spacing 0.1 and 4 labels, bw is 0.8*0.25=0.2 and
        // totalWidthX is 0.2*4+4*0.25*0.1=0.9, which becomes the X scaling.
        double barSpacingX=Bar3DSeries.getBarSpacing(countableX);
        double seriesSpacingX=Bar3DSeries.getSeriesSpacing(countableX);
        // Spacing and total width are kept at or above tolerance (0.025), so a zero spacing cannot
        // shrink the scaling to nothing.
        seriesSpacingX= seriesSpacingX < tolerance ? tolerance : seriesSpacingX;
        double bw=barSpacingX*barScaling;
        double totalWidthX=bw*countX+countX*barScaling*seriesSpacingX;
        double scaling2X=totalWidthX<tolerance ? tolerance : totalWidthX;
        // Only the X scaling changes here; the bar width in the loop below is the unscaled bw.
        pr.setChartXScaling(scaling2X);
        
        //setting bars width values.
        for (ChartObject object : objects) {
          if (object instanceof Bar3DSeries) {
            Bar3DSeries series=(Bar3DSeries)object;
            series.setBarWidthInternal(bw);
          }
        }
      }
      if (mapperZ!=null) {
          //bar scaling
          double barSpacingZ=Bar3DSeries.getBarSpacing(countableY);
          double seriesSpacingZ=Bar3DSeries.getSeriesSpacing(countableY);
          // On the Z side both spacings are held at tolerance or above before the depth bd is
          // derived.
          barSpacingZ= barSpacingZ < tolerance ? tolerance : barSpacingZ;
          seriesSpacingZ= seriesSpacingZ < tolerance ? tolerance : seriesSpacingZ;
          double bd=(barSpacingZ)*barScaling;
          double totalWidthZ=bd*countZ+countZ*barScaling*seriesSpacingZ;
          double scaling2Z=totalWidthZ<tolerance ? tolerance : totalWidthZ;
          pr.setChartZScaling(scaling2Z);
          //setting bars depth values.
          double depth=bd/pr.getChartScaleZ();
          // Bar series get the depth bd; line series whose strategy is a Line3DStrategy get bd
          // divided by the projector's Z scale, read after setChartZScaling, as their line width.
          for (ChartObject object : objects) {
            if (object instanceof Bar3DSeries) {
              Bar3DSeries series=(Bar3DSeries)object;
              series.setBarDepthInternal(bd);
            }
            if (object instanceof Line3DSeries) {
              Line3DSeries series=(Line3DSeries)object;
              Object strategy=series.getStrategy();
              if (strategy instanceof Line3DStrategy) {
                Line3DStrategy linesStrategy=(Line3DStrategy)strategy;
                linesStrategy.setLineWidth(depth);
              }              
            }
          }
      }      
  }

  
  @Override
  public void addObject(ChartObject object) {
    super.addObject(object);
  }
  
  /**
   * Drops the engine so it is rebuilt on the next paint; until then findObjectUnder returns -1.
   */
  @Override
  public void deactivate() {
    engine=null;
    super.deactivate();
  }

  /**
   * Returns the engine's index for the object at pos, or -1 when nothing has been painted since
   * creation or deactivation.
   */
  public int findObjectUnder(Point2D pos) {
    if (engine!=null) {
      return engine.findObjectUnder(pos, antiAliasing.getScale());
    }
    return -1;
  }
  
  public AntiAliasing getAntiAliasing() {
    return antiAliasing;
  }
  
  @Override
  public GraphicsManager.GraphicsType getGraphicsType() {
    return GraphicsManager.GraphicsType.GRAPHICS3D;
  }

  public Projector3D getProjector() {
    return projector;
  }

  public double getScaleLevel() {
    return scaleLevel;
  }

  
  @Override
  public void invalidate() {
    super.invalidate();
  }
  
  public boolean isSmoothFonts() {
    return smoothFonts;
  }
  
  public boolean isSmoothLines() {
    return smoothLines;
  }
  
  /**
   * Bar sizing must run before prepare, because it writes the X and Z scalings that the projector
   * uses when preparing.
   */
  @Override
  protected void layout(AbstractGraphics g) {
    Rectangle2D rb=this.getBounds();
    layoutBars();    
    getProjector().setProjectionArea(rb);
    getProjector().prepare();
  }
  
  /**
   * Returns early when the object list is null. With a non-3D graphics the engine is left out, but
   * the scene calls and series painting still run.
   */
  @Override
  protected void paintChart(AbstractGraphics g) {
    if (getObjects()==null)
      return;
    if (g instanceof Graphics3D) {
      Graphics3D g3=(Graphics3D)g;
      g3.setBounds(getBounds());
      // The engine is kept across paints and is created only once per activation.
      if (engine==null)
        engine=new Engine3D();
      // Selection rendering is enabled only when the container has a real hot-spot map or a real
      // chart-object map, not a null variant.
      boolean isHotSpotted=getContainer().getHotSpotMap()!=null && !(getContainer().getHotSpotMap() instanceof NullHotSpotMap);
      boolean isPicked=getContainer().getChartObjectsMap()!=null && !(getContainer().getChartObjectsMap() instanceof NullChartObjectsMap);
      engine.setSelectionBufferEnabled(isHotSpotted||isPicked);
      g3.setEngine(engine);
      
    }
    
    // The inherited painting runs between startScene and endScene so the engine receives all
    // objects of one frame together.
    g.startScene(this);
    super.paintChart(g);
    g.endScene(this);
  }

  @Override
  @Deprecated
  public Projector3D projector() {
    return getProjector();
  }
  
  @Override
  public void removeObject(ChartObject object) {
    super.removeObject(object);
  }
  
  /**
   * Sets interpolation level of the edges for the objects.
   * @param level interpolation level.
   * 
   */
  public void setAntiAliasing(AntiAliasing level) {
    this.antiAliasing=level;
  }
  
  /**
   * Each axis is stored for layoutBars and also added as a chart object, so it is laid out and
   * painted like a series.
   */
  public void setAxis(Axis3D x, Axis3D y, Axis3D z) {
    this.axisX=x;
    this.axisY=y;
    this.axisZ=z;
    addObject(axisX);
    addObject(axisY);
    addObject(axisZ);
  }
  
  /**
   * Set's scaling level of the graphics. 1 - default scaling level (not changed).
   * @param level
   */
  public void setScaleLevel(double level) {
    this.scaleLevel=level;
  }
  
  /**
   * Set's smooth fonts to draw.
   * @param smoothFonts
   */
  public void setSmoothFonts(boolean smoothFonts) {
    this.smoothFonts=smoothFonts;
  }
  
  /**
   * Set's smooth lines to draw.
   * @param smoothLines
   */
  public void setSmoothLines(boolean smoothLines) {
    this.smoothLines=smoothLines;
  }
  
  
  
}
