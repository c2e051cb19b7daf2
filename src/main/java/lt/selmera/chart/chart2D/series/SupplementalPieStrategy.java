/*
 * Splits a pie chart into a main pie and a smaller supplemental pie that repeats the slices with
 * the smallest shares. The supplemental series gets its own data and metadata models, filled with
 * copies of those main entries whose ascending running share of the absolute total stays within
 * supplementValueRatio. At draw time each series gets a forced projector whose projection area is
 * a sub-rectangle of the container's: the supplemental pie on the configured side, the main pie on
 * the opposite one. Both pies are drawn before any labels. draw casts both series to PieSeriesEx,
 * so they must come from createMainSeries and createSupplementSeries.
 */
package lt.selmera.chart.chart2D.series;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.DataModelUtil;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.math.geom.Rectangle2D;

public class SupplementalPieStrategy<ChartProjector extends Projector> implements Serializable {

  private static final long serialVersionUID = 4081045496916642427L;

  public enum SupplementalPiePosition {
    CHART_ON_LEFT, CHART_ON_RIGHT, CHART_ON_TOP, CHART_ON_BOTTOM
  };

  /**
   * Pie series whose projector draw can override, so the same series is drawn into a sub-area of
   * the chart.
   */
  private class PieSeriesEx extends PieSeries {

    private static final long serialVersionUID = -2883059965005791894L;

    private Projector forcedProjector;

    public PieSeriesEx(DataModel model, MetaDataModel metaModel, PlaneMapper mapper) {
      super(model, metaModel, mapper);
    }

    @Override
    public Projector getProjector() {
      if (forcedProjector != null)
        return forcedProjector;
      else
        return super.getProjector();

    }

    public void setForcedProjector(Projector forcedProjector) {
      this.forcedProjector = forcedProjector;
    }

  }

  /**
   * Upper bound on the running share of the total absolute value that the slices copied into the
   * supplemental pie may reach.
   */
  private double supplementValueRatio = 0.1;
  /**
   * Fraction of the projection area's width and height given to the supplemental pie; the main pie
   * gets the rest.
   */
  private double supplementProjectionAreaRatio = 0.3;
  private SupplementalPiePosition supplementalChartPosition = SupplementalPiePosition.CHART_ON_RIGHT;
  private boolean isSupplementVisible = true;

  /**
   * Returns a clone of the container's projector whose area is scaled by projAreaRatio in width
   * and height, pushed against the given side and centred along the other axis. For an area at (0,
   * 0) of 400 by 200, ratio 0.3 and CHART_ON_RIGHT: x = 400 - 120 = 280, y = 200 * 0.7 / 2 = 70,
   * size 120 by 60.
   */
  private ChartProjector setupProjector(ChartProjector container, SupplementalPiePosition supplementalChartPosition, double projAreaRatio) {
    Projector projClone = (Projector) container.clone();

    Rectangle2D projArea = projClone.getProjectionAreaReference();
    double x, y, width, height;

    if (supplementalChartPosition != SupplementalPiePosition.CHART_ON_BOTTOM && supplementalChartPosition != SupplementalPiePosition.CHART_ON_TOP) {
      // For the left side, x = projArea.x, so the pie starts at the left edge of the area.
      x = (supplementalChartPosition == SupplementalPiePosition.CHART_ON_RIGHT) ? projArea.x + projArea.width - projArea.width
          * projAreaRatio : projArea.x;
      y = projArea.y + projArea.height * (1 - projAreaRatio) / 2;
      width = projArea.width * projAreaRatio;
      height = projArea.height * projAreaRatio;
    }
    else {
      x = projArea.x + projArea.width * (1 - projAreaRatio) / 2;
      y = (supplementalChartPosition == SupplementalPiePosition.CHART_ON_BOTTOM) ? projArea.y + projArea.height - projArea.height
          * projAreaRatio : projArea.y;
      width = projArea.width * projAreaRatio;
      height = projArea.height * projAreaRatio;
    }

    projArea.setFrame(x, y, width, height);

    projClone.setProjectionArea(projArea);
    return (ChartProjector) projClone;
  }

  /**
   * Find data model indices of elements which should be included to supplementary model.
   */
  private static List<Integer> supplementElementIndicies(ArrayDataModel model, double valueRatio) {

    // Pairs a model index with its share so shares can be sorted while keeping their origin.
    class IndexAndValue implements Comparable<IndexAndValue> {
      private int index;
      private double value;

      public IndexAndValue(int index, double value) {
        this.index = index;
        this.value = value;
      }

      @Override
      public int compareTo(IndexAndValue other) {
        double thisValue = this.value;
        double otherValue = other.getValue();
        if (thisValue < otherValue)
          return -1;
        if (thisValue > otherValue)
          return 1;
        return 0;
      }

      public int getIndex() {
        return index;
      }

      public double getValue() {
        return value;
      }
    }

    int count = model.getPointCount();

    // Null values are skipped here and in the share list, so they count toward neither the total
    // nor the supplement.
    double sumAbsoluteValues = 0;
    for (int z = 0; z < count; z++) {
      Object value = model.getValueAt(DataColumnType.VALUE, z);
      if (value != null) {
        sumAbsoluteValues += Math.abs(((Number) value).doubleValue());
      }
    }

    List<IndexAndValue> items = new ArrayList<IndexAndValue>();
    for (int z = 0; z < count; z++) {
      Object value = model.getValueAt(DataColumnType.VALUE, z);
      if (value != null) {
        double valueD = Math.abs(((Number) value).doubleValue()) / sumAbsoluteValues;
        items.add(new IndexAndValue(z, valueD));
      }
    }
    // Smallest shares first; slices are taken while the running total stays at or below
    // valueRatio. For values 50, 30, 10, 6, 4 and ratio 0.15 the running shares are 0.04, 0.10,
    // 0.20, so the slices of 4 and 6 are taken, in that order.
    Collections.sort(items);

    List<Integer> supplementIndicies = new ArrayList<Integer>();
    double fraction = 0;
    for (int z = 0, cnt = items.size(); z < cnt; z++) {
      IndexAndValue iv = items.get(z);
      fraction += iv.getValue();
      if (fraction > valueRatio) {
        break;
      }
      supplementIndicies.add(new Integer(iv.getIndex()));
    }

    return supplementIndicies;
  }

  private void updateSupplementModel(ChartDataModel mainModel, MetaDataModel mainMetaModel, ChartDataModel supplementModel, MetaDataModel supplementMetaModel) {

    // Copies the selected entries into the supplemental models; the metadata copy also reads the
    // main data model.
    List<Integer> supplementIndicies = supplementElementIndicies(mainModel, this.supplementValueRatio);

    DataModelUtil.copyIndexed(mainModel, supplementModel, supplementIndicies);
    DataModelUtil.copyIndexed(mainMetaModel, supplementMetaModel, mainModel, supplementIndicies);
  }

  public PieSeries createMainSeries(DataModel model, MetaDataModel metaModel, PlaneMapper mapper) {

    return new PieSeriesEx(model, metaModel, mapper);

  }

  public PieSeries createSupplementSeries(PieSeries mainSeries, PlaneMapper mapper) {

    // Starts from empty models, which updateSupplementModel fills from the main series.
    DataModel supplementModel = new ChartDataModel();
    MetaDataModel supplementMetaModel = new MetaDataModel();
    updateSupplementModel((ChartDataModel) mainSeries.getDataModel(), mainSeries.getMetaDataModel(), (ChartDataModel) supplementModel, supplementMetaModel);

    PieSeries supplementSeries = new PieSeriesEx(supplementModel, supplementMetaModel, mapper);

    return supplementSeries;
  }

  public void draw(AbstractGraphics gr, ChartProjector container, PlaneMapper mapper, HotSpotMap hotSpotMap, Style style, PieSeries mainSeries,
      PieSeries supplementSeries) {

    // The setter caps the supplemental ratio at 0.5, so the main pie keeps at least half of each
    // dimension; the supplemental pie is skipped when its ratio is 0 or it is hidden.
    boolean mainSeriesVisible = 1 - supplementProjectionAreaRatio > 0;
    boolean supplementSeriesVisible = this.supplementProjectionAreaRatio > 0 && this.isSupplementVisible;

    PieSeriesEx mainSeriesEx = (PieSeriesEx) mainSeries;
    PieSeriesEx supplementSeriesEx = (PieSeriesEx) supplementSeries;

    // draw main pie
    if (mainSeriesVisible) {

      // The main pie goes opposite the supplemental one; TOP stays as the choice for
      // CHART_ON_BOTTOM.
      SupplementalPiePosition oppositePosition = SupplementalPiePosition.CHART_ON_TOP;
      if (this.supplementalChartPosition == SupplementalPiePosition.CHART_ON_TOP) {
        oppositePosition = SupplementalPiePosition.CHART_ON_BOTTOM;
      }
      else if (this.supplementalChartPosition == SupplementalPiePosition.CHART_ON_LEFT) {
        oppositePosition = SupplementalPiePosition.CHART_ON_RIGHT;
      }
      else if (this.supplementalChartPosition == SupplementalPiePosition.CHART_ON_RIGHT) {
        oppositePosition = SupplementalPiePosition.CHART_ON_LEFT;
      }

      // The forced projector stays on the series, so the label pass below and later getProjector
      // calls use the same sub-area.
      mainSeriesEx.setForcedProjector(setupProjector(container, oppositePosition, 1f - this.supplementProjectionAreaRatio));

      PieStrategy strategy = mainSeriesEx.getStrategy();
      strategy.drawPie(gr, mainSeriesEx.getProjector(), mapper, hotSpotMap, mainSeriesEx.getStyle(), mainSeriesEx);
    }

    // then draw supplement pie
    if (supplementSeriesVisible) {
      supplementSeriesEx.setForcedProjector(setupProjector(container, supplementalChartPosition, supplementProjectionAreaRatio));

      PieStrategy strategy = supplementSeriesEx.getStrategy();
      strategy.drawPie(gr, supplementSeriesEx.getProjector(), mapper, hotSpotMap, supplementSeriesEx.getStyle(), supplementSeriesEx);
    }

    // draw the labels
    if (mainSeriesVisible) {
      ((PieSeriesEx) mainSeries).getStrategy().drawLabels(gr, mainSeriesEx.getProjector(), hotSpotMap, mainSeriesEx.getStyle(), mainSeriesEx);
    }

    if (supplementSeriesVisible) {
      ((PieSeriesEx) supplementSeries).getStrategy().drawLabels(gr, supplementSeriesEx.getProjector(), hotSpotMap,
          supplementSeriesEx.getStyle(), supplementSeriesEx);
    }
  }

  public double getSupplementProjectionAreaRatio() {
    return supplementProjectionAreaRatio;
  }

  public double getSupplementValueRatio() {
    return supplementValueRatio;
  }

  public SupplementalPiePosition getSupplementalChartPosition() {
    return supplementalChartPosition;
  }

  public boolean isSupplementVisible() {
    return isSupplementVisible;
  }

  public void setSupplementProjectionAreaRatio(double supplementProjectionAreaRatio) {
    // Clamped to 0 to 0.5: 0.8 becomes 0.5 and -0.2 becomes 0.
    this.supplementProjectionAreaRatio = Math.max(0, Math.min(0.5f, supplementProjectionAreaRatio));
  }

  public void setSupplementValueRatio(double supplementValueRatio) {
    // Values outside 0 to 1 are ignored and the previous ratio is kept.
    if (supplementValueRatio >= 0 && supplementValueRatio <= 1)
      this.supplementValueRatio = supplementValueRatio;
  }

  public void setSupplementVisible(boolean isSupplementVisible) {
    this.isSupplementVisible = isSupplementVisible;
  }

  public void setSupplementalChartPosition(SupplementalPiePosition supplementalChartPosition) {
    this.supplementalChartPosition = supplementalChartPosition;
  }

  public void updateSupplementSeries(PieSeries mainSeries, PieSeries supplementSeries) {
    // Recomputes the supplemental slices from the main series' current data into the supplemental
    // series' own models; both data models must be ChartDataModel instances.
    updateSupplementModel((ChartDataModel) mainSeries.getDataModel(), mainSeries.getMetaDataModel(), (ChartDataModel) supplementSeries.getDataModel(),
        supplementSeries.getMetaDataModel());
  }
}
