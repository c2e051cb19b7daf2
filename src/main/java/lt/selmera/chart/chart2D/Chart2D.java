package lt.selmera.chart.chart2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Insets;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.axis.LabelSettings;
import lt.selmera.chart.chart2D.breakline.ChartBreakLine;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.engine.SimpleProjector2D;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.exception.InvalidParameterException;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisMapperRange;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.TickLayout;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.style.tags.ChartPaintTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Single file class which allows to place axis to a graph.
 */
public class Chart2D extends MultiSeriesChartBase<ChartPaintTags, Projector2D> {

	private static final long serialVersionUID = 3981980190493695157L;

	/**
	 * Axis2DX axis manager, used for mapping all axis to one plane
	 */
	private class Axis2DXManager implements Serializable {

		private static final long serialVersionUID = 8206879789567055248L;

		/**
		 * Axis2DX list mapped to same chart area
		 */
		private ArrayList<Axis2DX> axis2DX = new ArrayList<Axis2DX>();

		/**
		 * Keep heights of groups
		 */
		private Hashtable<ArrayList<Axis2DX>, Double> heights = new Hashtable<ArrayList<Axis2DX>, Double>();

		/**
		 * List of Axis lists for processing
		 */
		private ArrayList<ArrayList<Axis2DX>> groups;

		/**
		 * Maximum size X axis
		 */
		private int preferredHeight;

		/**
		 * Maximum insets of the axes
		 */
		private Insets preferredInsets;

		/**
		 * Contains Axis2DX stacked axis proportions
		 */
		private double[] stackedXAxisProportion;

		/**
		 * Group axis by stack relation
		 */
		private void groupAxis() {

			// Find parent axis
			ArrayList<Axis2DX> arrayListForGroup = new ArrayList<Axis2DX>();
			// An axis is a group root when no other registered axis names it as its stack axis.
			// Each group then follows getStackAxis2DX links from its root, so group order runs
			// from root to the end of the chain.
			for (int i = 0; i < axis2DX.size(); i++) {
				boolean parent = true;
				for (int j = 0; j < axis2DX.size(); j++) {
					if (i != j) {
						Axis2DX stackedWithAxis2DX = axis2DX.get(j);
						if (stackedWithAxis2DX.getStackAxis2DX() != null && stackedWithAxis2DX.getStackAxis2DX().equals(axis2DX.get(i))) {
							parent = false;
							break;
						}
					}
				}
				if (parent) {
					arrayListForGroup.add(axis2DX.get(i));
				}
			}

			// Group axis to each parent axis
			groups = new ArrayList<ArrayList<Axis2DX>>(arrayListForGroup.size());
			for (int i = 0; i < arrayListForGroup.size(); i++) {
				ArrayList<Axis2DX> group = new ArrayList<Axis2DX>();
				Axis2DX axis = arrayListForGroup.get(i);
				while (axis != null) {
					// A stack target that is no longer attached to a chart is skipped by relinking
					// this axis to the target's own stack axis. This changes the axis itself, not
					// just the group list.
					if ((axis.getStackAxis2DX() != null) && (axis.getStackAxis2DX().getChart() == null)) {
						axis.setStackAxis2DX(axis.getStackAxis2DX().getStackAxis2DX());
						continue;
					}
					group.add(axis);
					axis = axis.getStackAxis2DX();
				}
				groups.add(group);
			}
		}

		/**
		 * Maps x axis point to y axis value
		 * 
		 * @param xAxis
		 *            for mapping
		 * @param yAxis
		 *            to map
		 * @param value
		 *            value to map
		 * @param chartArea
		 *            to calculate position
		 * @param graphics
		 *            to perform preparations
		 * @return Y axis value for x axis position
		 */
		private double mapXAxisToYValue(Axis xAxis, Axis yAxis, Object value, Rectangle2D chartArea, AbstractGraphics graphics) {

			AxisMapper mapper = yAxis.getMapper();
			Point2D point = new Point2D();

			if (mapper != null) {
				double map = mapper.map(value);

				// The mapped fraction is clamped to 0..1 so an out-of-range value pins the x axis
				// to the slice edge instead of leaving the chart.
				if (map > 1.0)
					map = 1.0;
				else if (map < 0.0)
					map = 0.0;

				// The shared projector is cloned so its area stays unchanged. The clone's area is
				// narrowed to the y mapper's projection slice. Example: area y=0, height 400 with
				// range [0.5, 1.0] becomes y=0, height 200, the upper half.
				Projector projector = (Projector) Chart2D.this.projector.clone();
				Rectangle2D chartAreaRef = projector.getProjectionAreaReference();
				chartAreaRef.y = (int) (chartAreaRef.y + chartAreaRef.height - chartAreaRef.height
						* mapper.getProjectionRange().getMaximum().doubleValue());
				chartAreaRef.height = (int) (chartAreaRef.height * (mapper.getProjectionRange().getMaximum().doubleValue() - mapper.getProjectionRange()
						.getMinimum().doubleValue()));
				projector.setProjectionArea(chartAreaRef);

				(new PlaneMapper2D()).map(0d, map, point);
				projector.project(point, point);
			}

			return point.y;
		}

		/**
		 * Grouping axis and reset width of first axis to span all chart
		 * 
		 * @param group
		 *            Axis2DX group to set
		 * @param groupBounds
		 *            bounds of the group
		 * @param graphics
		 *            to perform size calculations
		 * @param chartArea
		 *            full chart area
		 * @param availableArea
		 *            space available for the axes
		 */
		private void setBoundsForGroup(ArrayList<Axis2DX> group, Rectangle2D groupBounds, AbstractGraphics graphics, Rectangle2D chartArea, Rectangle2D availableArea) {

			// Calculate height and position
			int groupSize = group.size();
			Axis2DX upperAxis = null;
			for (int i = 0; i < groupSize; i++) {
				Axis2DX axis2DX = group.get(i);

				if (axis2DX.getMappedValue() != null) {
					Axis2DY mappedY = (Axis2DY) axis2DX.getMappedAxis();

					mappedY.prepare(graphics);
					double mappedYValue = mapXAxisToYValue(axis2DX, mappedY, axis2DX.getMappedValue(), chartArea, graphics);

					double height = axis2DX.getHeight();
					// A top-aligned axis is moved up by its height so its edge lies on the mapped
					// value.
					if (axis2DX.getAxisAlign() == Alignment.TOP)
						mappedYValue -= height;
					groupBounds.y = mappedYValue;
					groupBounds.height = height;
				}

				if (groupSize == 1) {
					groupBounds.x = availableArea.x;
					groupBounds.width = availableArea.width;
				} else {
					if (i != 0)
						upperAxis = group.get(i - 1);

					updateBoundForGroupedAxis(axis2DX, upperAxis, (i == groupSize - 1), groupBounds, graphics, chartArea, availableArea);
				}

				// groupBounds is reused for every axis of the group, so each axis gets its own
				// copy.
				axis2DX.setMappedValueCoord(groupBounds.y);
				axis2DX.setBounds(new Rectangle2D(groupBounds));
			}
		}

		/**
		 * A projection value of 1 maps to the left edge of chartArea, so a pixel x is chartArea.x
		 * + (1 - value) * width. The first axis is stretched left to the start of availableArea. A
		 * later axis starts at whichever is further right, its own range end or the end of the
		 * axis before it, so neighbours never overlap. The last axis is stretched to the right
		 * edge of availableArea.
		 */
		private void updateBoundForGroupedAxis(Axis2DX axis, Axis upperAxis, boolean isLast, Rectangle2D groupBounds, AbstractGraphics graphics, Rectangle2D chartArea,
				Rectangle2D availableArea) {
			AxisMapperRange rangeMapper = axis.getMapper().getProjectionRange();
			if (upperAxis == null) {
				groupBounds.x = availableArea.x;
				groupBounds.width = Math.floor(chartArea.x + (1.0 - rangeMapper.getMinimum().doubleValue()) * chartArea.width - groupBounds.x);
			} else {
				AxisMapperRange upperMapper = upperAxis.getMapper().getProjectionRange();
				groupBounds.x = Math.floor(Math.max(chartArea.x + (1.0 - rangeMapper.getMaximum().doubleValue()) * chartArea.width, chartArea.x + (1.0 - upperMapper.getMinimum().doubleValue()) * chartArea.width));
				groupBounds.width = (isLast) ? availableArea.x + availableArea.width - groupBounds.x : Math.floor(chartArea.x + (1.0 - rangeMapper.getMinimum().doubleValue()) * chartArea.width - groupBounds.x);
			}
		}

		/**
		 * Add a new height to given group and for all chart.
		 * 
		 * @param h
		 *            height to add
		 * @param isTop
		 *            for setting offset
		 */
		protected void addHeight(int h, boolean isTop) {
			// no groups laid out, nothing to extend
			if (heights.isEmpty()) {
				return;
			}
			// Only one group grows: the first key the table enumerates, which with a single group
			// is that group. The returns above skip this when nothing has been laid out, which
			// also holds after cleanup has set the insets to null.
			ArrayList<Axis2DX> groupA = heights.keys().nextElement();
			Double val = heights.get(groupA);
			// if height for this group does not exist
			if (val == null) {
				return;
			}
			// add extra height
			heights.put(groupA, val + h);
			preferredHeight += h;
			// add extra insets
			if (isTop) {
				preferredInsets.top += h;
			} else {
				preferredInsets.bottom += h;
			}
		}

		/**
		 * Puts the mappers' series and bar spacing back to their defaults before the axes are
		 * dropped. Insets are null afterwards.
		 */
		protected void cleanup() {
			if (axis2DX != null) {
				int max = axis2DX.size();
				for (int i = 0; i < max; i++) {
					Axis2DX a = axis2DX.get(i);
					if (a.getMapper() != null) {
						a.getMapper().setDefaultSeriesSpacing();
						a.getMapper().setDefaultBarSpacing();
					}
				}
				axis2DX.clear();
			}
			if (groups != null)
				groups.clear();
			if (heights != null)
				heights.clear();
			preferredInsets = null;
		}

		@Override
		protected void finalize() throws Throwable {
			cleanup();
			super.finalize();
		}

		/**
		 * Get maximum of axis size
		 * 
		 * @return maximum of axis size
		 */
		protected int getPreferredHeight() {
			return preferredHeight;
		}

		/**
		 * Get maximum of axis space
		 * 
		 * @return maximum axis space
		 */
		protected Insets getPreferredInsets() {
			return preferredInsets;
		}

		/**
		 * Rearrange Axis order and calculate sizes
		 * 
		 * @param graphics
		 */
		protected void layout(AbstractGraphics graphics) {
			// clear cached heights
			heights.clear();

			// arrange axis
			groupAxis();

			// for each group set bounds
			preferredHeight = 0;
			preferredInsets = new Insets(0, 0, 0, 0);

			for (int i = 0, maxi = groups.size(); i < maxi; i++) {
				ArrayList<Axis2DX> group = groups.get(i);

				double[] proportion = calculateProportions(group, stackedXAxisProportion);

				double marginDiffer = marginAfterLeftAxis + marginAfterRightAxis;
				// Chart margins and the stack margin are fractions of the axis projection range.
				double maxLabelSize = 1.0 - marginDiffer;

				double width = maxLabelSize;
				double margin = 0.0d;

				if (group.size() > 1) {
					width = (maxLabelSize - xAxisStackMargin) / group.size();
					margin = ((double) xAxisStackMargin) / ((double) (group.size() - 1));
				}

				double maxHeight = 0;
				for (int j = 0; j < group.size(); j++) {
					Axis2DX axis = group.get(j);

					// prepare axis
					axis.prepare(graphics);

					// set projection range
					if (proportion == null) {
						// Even split: axis j takes slice j counted down from the high end of the
						// range. Example with no chart margins, stack margin 0.1 and 2 axes: width
						// 0.45, margin 0.1, axis 0 gets [0.55, 1.0] and axis 1 gets [0, 0.45].
						// marginAfterRightAxis lifts the low end and marginAfterLeftAxis trims the
						// high end.
						axis.getMapper().setProjectionRange(maxLabelSize - (j * (width + margin) + width) + marginAfterRightAxis, (maxLabelSize - (j * (width + margin)))
								+ marginAfterRightAxis);
					} else {
						// Proportional split using the cumulative bounds from
						// calculateProportions. Example: 2 axes, zero margins, cumulative {0.3,
						// 1.0} give axis 0 [0.7, 1.0] and axis 1 [0, 0.7].
						double prev = (j > 0) ? proportion[j - 1] : 0;
						axis.getMapper().setProjectionRange(maxLabelSize - (j * margin + (proportion[j] - margin)) + marginAfterRightAxis,
								(maxLabelSize - (j * margin + (prev - margin))) + marginAfterRightAxis);
					}

					if (!axis.isVisible())
						continue;

					// find maximum insets and inset sizes
					Insets edges = axis.getPreferredInsets();
					preferredInsets.left = Math.max(preferredInsets.left, edges.left);
					preferredInsets.right = Math.max(preferredInsets.right, edges.right);
					maxHeight = Math.max(maxHeight, axis.getHeight());
				}
				// reestablish width and height
				preferredHeight = (int) (preferredHeight + maxHeight);
				heights.put(group, maxHeight);
			}
		}

		/**
		 * Add a new axis to manager for processing
		 * 
		 * @param axis2DXToRegister
		 *            axis to register
		 */
		protected void registerAxis(Axis2DX axis2DXToRegister) {
			// if axis already added ignore it
			if (axis2DX.indexOf(axis2DXToRegister) == -1)
				axis2DX.add(axis2DXToRegister);
		}

		/**
		 * Set bounds for axis
		 * 
		 * @param graphics
		 *            to perform size calculations
		 * @param chartArea
		 *            full chart area
		 * @param availableSpace
		 *            for this axis xIsTop - progressing from top or bottom
		 */
		protected void setBounds(AbstractGraphics graphics, Rectangle2D chartArea, Rectangle2D availableSpace, boolean xIsTop) {

			// computing current axis group optimal height
			int groupsCounter = 0;
			double realGroupHeight = 0;

			groupsCounter = groups.size();
			realGroupHeight = 0;

			for (int i = 0; i < groupsCounter; i++) {
				ArrayList<Axis2DX> groupA = groups.get(i);
				// Needs layout() to have filled heights for every current group, or unboxing a
				// missing entry fails. The lists are hashtable keys whose hash depends on their
				// contents, so they must not change between layout and here.
				realGroupHeight += heights.get(groupA).doubleValue();
			}

			// Group 0 is placed furthest from the chart, and every group overlaps its neighbour
			// and the chart edge by one pixel. Example, bottom side with chart bottom at 300 and
			// heights 20 and 30: group 0 gets y=329, group 1 gets y=299.
			int offset = 0;
			for (int i = 0; i < groupsCounter; i++) {
				ArrayList<Axis2DX> groupA = groups.get(i);

				Rectangle2D groupBounds = new Rectangle2D();

				double height = heights.get(groupA).doubleValue();

				// if the Axis is on the top part of the chart
				if (xIsTop) {
					// progress from top to bottom
					groupBounds.y = chartArea.y - realGroupHeight + offset + (1);
				} else {
					// progress from bottom to top
					groupBounds.y = chartArea.y + chartArea.height + (realGroupHeight) - offset - height - (1);
				}
				groupBounds.height = height;

				// setting bounds of each axis
				setBoundsForGroup(groupA, groupBounds, graphics, chartArea, availableSpace);

				// calculating current group height offset for next iteration
				offset += height;
			}
		}

		/**
		 * Sets the contains Axis2DX stacked axis proportions
		 * 
		 * @param proportion as double array of proportions
		 */
		protected void setStackedXAxisProportion(double[] proportion) throws IllegalArgumentException {
			for (int i = 0; i < proportion.length; i++) {
				if (proportion[i] < 0.0) {
					throw new IllegalArgumentException("The proportion is less than 0");
				} else if (proportion[i] > 1.0) {
					throw new IllegalArgumentException("The proportion is more than 1");
				}
			}
			// Each value must be within 0..1 and null is not accepted. The caller's array itself
			// is kept, so later changes to it affect layout.
			stackedXAxisProportion = proportion;
		}

		/**
		 * Remove Axis2DX from manager
		 * 
		 * @param axis2DXToRemove to be removed
		 */
		protected void unregisterAxis(Axis2DX axis2DXToRemove) {
			axis2DX.remove(axis2DXToRemove);
		}

	}

	/**
	 * Axis2DY axis manager, used for mapping all axis to one plane
	 */
	private class Axis2DYManager implements Serializable {

		private static final long serialVersionUID = -421400465318537057L;

		/**
		 * Axis2DY axis list mapped to same plane
		 */
		private ArrayList<Axis2DY> axis2DY = new ArrayList<Axis2DY>();

		/**
		 * Cached widths for each group
		 */
		private Hashtable<ArrayList<Axis2DY>, Double> widths = new Hashtable<ArrayList<Axis2DY>, Double>();

		/**
		 * List of Axis2DY lists for processing
		 */
		private ArrayList<ArrayList<Axis2DY>> groups;

		/**
		 * Maximum size Y axis
		 */
		private int preferredWidth;

		/**
		 * Maximum insets of the axes
		 */
		private Insets preferredInsets;

		/**
		 * Contains Axis2DY stacked axis proportions
		 */
		private double[] stackedYAxisProportion;

		/**
		 * Group axis by stack relation
		 */
		private void groupAxis() {
			// Find parent axis
			ArrayList<Axis2DY> arrayListForGroup = new ArrayList<Axis2DY>();
			for (int i = 0; i < axis2DY.size(); i++) {
				boolean parent = true;
				for (int j = 0; j < axis2DY.size(); j++) {
					if (i != j) {
						Axis2DY stackedWithAxis2DY = axis2DY.get(j);
						if (stackedWithAxis2DY.getStackAxis2DY() != null && stackedWithAxis2DY.getStackAxis2DY().equals(axis2DY.get(i))) {
							parent = false;
							break;
						}
					}
				}
				if (parent) {
					arrayListForGroup.add(axis2DY.get(i));
				}
			}

			// Group axis to each parent axis
			groups = new ArrayList<ArrayList<Axis2DY>>(arrayListForGroup.size());
			for (int i = 0; i < arrayListForGroup.size(); i++) {
				ArrayList<Axis2DY> group = new ArrayList<Axis2DY>();
				Axis2DY axis = arrayListForGroup.get(i);
				while (axis != null) {
					// A stack target with no chart is skipped by relinking this axis past it,
					// which changes the axis itself.
					if ((axis.getStackAxis2DY() != null) && (axis.getStackAxis2DY().getChart() == null)) {
						axis.setStackAxis2DY(axis.getStackAxis2DY().getStackAxis2DY());
						continue;
					}
					group.add(axis);
					axis = axis.getStackAxis2DY();
				}
				groups.add(group);
			}
		}

		/**
		 * Maps y axis point to x axis value
		 * 
		 * @param xAxis
		 *            to map
		 * @param yAxis
		 *            for mapping
		 * @param value
		 *            value to map
		 * @param chartArea
		 *            to calculate position
		 * @param graphics
		 *            to perform preparations
		 * @return X axis value for y axis position
		 */
		private double mapYAxisToXValue(Axis xAxis, Axis yAxis, Object value, Rectangle2D chartArea, AbstractGraphics graphics) {

			AxisMapper mapper = xAxis.getMapper();
			Point2D point = new Point2D();

			if (mapper != null) {
				double map = mapper.map(value);

				if (map > 1.0)
					map = 1.0;
				else if (map < 0.0)
					map = 0.0;

				// Clone keeps the shared projector unchanged. Example: area x=0, width 600 with
				// range [0.5, 1.0] becomes x=0, width 300, the left half, because 1 maps to the
				// left.
				Projector projector = (Projector) Chart2D.this.projector.clone();
				Rectangle2D chartAreaRef = projector.getProjectionAreaReference();
				chartAreaRef.x = (int) (chartAreaRef.x + chartAreaRef.width - chartAreaRef.width
						* mapper.getProjectionRange().getMaximum().doubleValue());
				chartAreaRef.width = (int) (chartAreaRef.width * (mapper.getProjectionRange().getMaximum().doubleValue() - mapper.getProjectionRange()
						.getMinimum().doubleValue()));
				projector.setProjectionArea(chartAreaRef);

				(new PlaneMapper2D()).map(map, 0, point);
				projector.project(point, point);
			}

			return point.x;
		}

		/**
		 * Grouping axis and reset height of first axis to span all chart
		 * 
		 * @param group
		 *            Axis2DY group to set
		 * @param groupBounds
		 *            bounds of the group
		 * @param graphics
		 *            to perform size calculations
		 * @param chartArea
		 *            full chart area
		 * @param availableArea
		 *            space available for the axes
		 */
		private void setBoundsForGroup(ArrayList<Axis2DY> group, Rectangle2D groupBounds, AbstractGraphics graphics, Rectangle2D chartArea, Rectangle2D availableArea) {
			// Calculate width and position
			int groupSize = group.size();
			Axis2DY upperAxis = null;
			for (int i = 0; i < groupSize; i++) {
				Axis2DY axis2DY = group.get(i);

				if (axis2DY.getMappedValue() != null) {
					Axis2DX mappedX = (Axis2DX) axis2DY.getMappedAxis();

					mappedX.prepare(graphics);
					double mappedXValue = mapYAxisToXValue(mappedX, axis2DY, axis2DY.getMappedValue(), chartArea, graphics);

					double width = axis2DY.getWidth();
					// A left-aligned axis is moved left by its width so its edge lies on the
					// mapped value.
					if (axis2DY.getAxisAlign() == Alignment.LEFT)
						mappedXValue -= width;
					groupBounds.x = mappedXValue;
					groupBounds.width = width;
				}

				if (groupSize == 1) {
					groupBounds.y = availableArea.y;
					groupBounds.height = availableArea.height;
				} else {
					if (i != 0)
						upperAxis = group.get(i - 1);

					updateBoundForGroupedAxis(axis2DY, upperAxis, (i == groupSize - 1), groupBounds, graphics, chartArea, availableArea);
				}

				axis2DY.setMappedValueCoord(groupBounds.x);
				axis2DY.setBounds(new Rectangle2D(groupBounds));
			}
		}

		/**
		 * Vertical twin of the X version, where 1 maps to the top of chartArea. Ends are widened
		 * by half a label height (getTickHeight) so edge labels are not cut. The top of each later
		 * axis also leaves room for its title. The first axis reaches up to availableArea and the
		 * last one down to its bottom.
		 */
		private void updateBoundForGroupedAxis(Axis2DY axis, Axis upperAxis, boolean isLast, Rectangle2D groupBounds, AbstractGraphics graphics, Rectangle2D chartArea,
				Rectangle2D availableArea) {
			int axisTickHeight = getTickHeight(axis, graphics);
			AxisMapperRange rangeMapper = axis.getMapper().getProjectionRange();
			if (upperAxis == null) {
				groupBounds.y = availableArea.y;
				groupBounds.height = Math.floor(chartArea.y + (1.0 - rangeMapper.getMinimum().doubleValue()) * chartArea.height + axisTickHeight - groupBounds.y);
			} else {
				AxisMapperRange upperMapper = upperAxis.getMapper().getProjectionRange();
				int axisTitleHeight = graphics.getFontMetrics(
						axis.style.getFont("title")
						).getHeight();
				int upperAxisTickHeight = getTickHeight(upperAxis, graphics);
				groupBounds.y = Math.floor(
						Math.max(
								chartArea.y + (1.0 - rangeMapper.getMaximum().doubleValue()) * chartArea.height - axisTitleHeight - axisTickHeight,
								chartArea.y + (1.0 - upperMapper.getMinimum().doubleValue()) * chartArea.height + upperAxisTickHeight
						)
				);
				groupBounds.height = (isLast) ? availableArea.y + availableArea.height - groupBounds.y : Math.floor(
						chartArea.y
								+ (1.0 - rangeMapper.getMinimum().doubleValue()) * chartArea.height
								+ axisTickHeight - groupBounds.y
				);
			}
		}

		protected void cleanup() {
			if (axis2DY != null) {
				int max = axis2DY.size();
				for (int i = 0; i < max; i++) {
					Axis2DY a = axis2DY.get(i);
					if (a.getMapper() != null) {
						a.getMapper().setDefaultSeriesSpacing();
						a.getMapper().setDefaultBarSpacing();
					}
				}
				axis2DY.clear();
			}
			if (groups != null)
				groups.clear();
			if (widths != null)
				widths.clear();
			preferredInsets = null;
		}

		@Override
		protected void finalize() throws Throwable {
			cleanup();
			super.finalize();
		}

		/**
		 * Get current manager layout cells count
		 * 
		 * @return number of used cells in grid
		 */
		protected int getGruopSize() {
			// Counts the grid rows the y axes need: 1, plus one for every extra axis stacked in a
			// group. Example: groups of 2 and 1 axes give 2.
			int gridSize = 1;
			for (int i = 0, maxi = groups.size(); i < maxi; i++) {
				ArrayList<Axis2DY> group = groups.get(i);
				if (group.isEmpty())
					continue;
				gridSize += group.size() - 1;
			}
			return gridSize;
		}

		/**
		 * Get maximum of axis space
		 * 
		 * @return maximum axis space
		 */
		protected Insets getPreferredInsets() {
			return preferredInsets;
		}

		/**
		 * Get maximum of axis size
		 * 
		 * @return maximum of axis size
		 */
		protected int getPreferredWidth() {
			return preferredWidth;
		}

		/**
		 * Rearrange Axis order and calculate sizes
		 * 
		 * @param graphics
		 */
		protected void layout(AbstractGraphics graphics) {
			// clear cached widths
			widths.clear();
			// arrange axis
			groupAxis();
			// for each group set bounds
			preferredWidth = 0;
			preferredInsets = new Insets(0, 0, 0, 0);

			for (int i = 0, maxi = groups.size(); i < maxi; i++) {
				ArrayList<Axis2DY> group = groups.get(i);

				double[] proportion;
				float proportionMargin;
				if (breakLine == null) {
					proportion = stackedYAxisProportion;
					proportionMargin = yAxisStackMargin;
				} else {
					proportion = breakLine.getProportion();
					// The break line margin is in pixels and is turned into a fraction of the
					// chart height. Example: 20 px on a 400 px chart is 0.05.
					proportionMargin = breakLine.getMargin() / (float) getHeight();
				}
				proportion = calculateProportions(group, proportion);

				double marginDiffer = marginAfterTopAxis + marginAfterBottomAxis;
				double maxLabelSize = 1.0 - marginDiffer;

				double height = maxLabelSize;
				double margin = 0.0d;

				if (group.size() > 1) {
					height = (maxLabelSize - proportionMargin) / group.size();
					margin = ((double) proportionMargin) / ((double) (group.size() - 1));
				}

				double maxWidth = 0;
				double prevRangeMax = 0.0;
				double upperRangeMin = 0.0;
				for (int j = 0; j < group.size(); j++) {
					Axis2DY axis = group.get(j);
					// prepare axis
					axis.prepare(graphics);
					// set projection range
					if (proportion == null) {
						axis.getMapper().setProjectionRange(maxLabelSize - (j * (height + margin) + height) + marginAfterBottomAxis, (maxLabelSize - (j * (height + margin)))
								+ marginAfterBottomAxis);
					} else {
						double prev = (j > 0) ? proportion[j - 1] : 0;
						axis.getMapper().setProjectionRange(maxLabelSize - (j * margin + (proportion[j] - margin)) + marginAfterBottomAxis,
								(maxLabelSize - (j * margin + (prev - margin))) + marginAfterBottomAxis);
					}

					// In a two-axis break group the first axis is the upper one and the last is
					// the lower one. The break sits between the lower axis's top and the upper
					// axis's bottom.
					if (j + 2 == group.size()) {
						// second to last axis, for breaklines
						upperRangeMin = axis.getMapper().getProjectionRange().getMinimum().doubleValue();
					} else if (j + 1 == group.size()) {
						// last axis of the group
						prevRangeMax = axis.getMapper().getProjectionRange().getMaximum().doubleValue();
					}

					if (!axis.isVisible())
						continue;

					// find maximum insets and inset sizes
					Insets edges = axis.getPreferredInsets();
					preferredInsets.top = Math.max(preferredInsets.top, edges.top);
					preferredInsets.bottom = Math.max(preferredInsets.bottom, edges.bottom);
					maxWidth = Math.max(maxWidth, axis.getWidth());
				}

				// Only a two-axis group carries a break. A group with just the title axis is left
				// alone.
				if (breakLine != null && group.size() == 2) {
					breakLine.setBreakPosition(prevRangeMax, upperRangeMin);
				}
				// reestablish width and height
				preferredWidth = (int) (preferredWidth + maxWidth);
				widths.put(group, maxWidth);
			}
		}

		/**
		 * Add a new axis to manager for processing
		 * 
		 * @param axis2DYToRegister
		 *            axis to register
		 */
		protected void registerAxis(Axis2DY axis2DYToRegister) {
			// if axis already added ignore it
			if (axis2DY.indexOf(axis2DYToRegister) == -1)
				axis2DY.add(axis2DYToRegister);
		}

		/**
		 * Set bounds for axis
		 * 
		 * @param graphics
		 *            to perform size calculations
		 * @param chartArea
		 *            full chart area
		 * @param availableSpace
		 *            for this axis xIsRight - progressing from left or right
		 */
		protected void setBounds(AbstractGraphics graphics, Rectangle2D chartArea, Rectangle2D availableSpace, boolean xIsRight) {
			int groupsCounter = 0;

			groupsCounter = groups.size();

			// Group 0 sits next to the chart, and each side overlaps the chart edge by one pixel.
			// Example, left side with chart x=100 and widths 40 and 30: group 0 x=61, group 1
			// x=31. Right side with chart right at 500: group 0 x=499, group 1 x=539.
			int offset = 0;
			for (int i = 0; i < groupsCounter; i++) {
				ArrayList<Axis2DY> groupA = groups.get(i);

				Rectangle2D groupBounds = new Rectangle2D();

				double width = widths.get(groupA).doubleValue();

				// left groups are shifted by one pixel, right groups by the offset
				double findWidth = 1;
				if (!xIsRight) {
					// progress from right to left
					groupBounds.x = chartArea.x - offset - width;
				} else {
					// progress from left to right
					groupBounds.x = (chartArea.x + chartArea.width) - findWidth;
					findWidth = offset;
				}
				groupBounds.x += findWidth;
				groupBounds.width = width;
				setBoundsForGroup(groupA, groupBounds, graphics, chartArea, availableSpace);

				offset += width;
			}
		}

		/**
		 * Sets the contains Axis2DY stacked axis proportions
		 * 
		 * @param proportion as double array of proportions
		 */
		protected void setStackedYAxisProportion(double[] proportion) throws IllegalArgumentException {
			for (int i = 0; i < proportion.length; i++) {
				if (proportion[i] < 0.0) {
					throw new IllegalArgumentException("The proportion is less than 0");
				} else if (proportion[i] > 1.0) {
					throw new IllegalArgumentException("The proportion is more than 1");
				}
			}
			stackedYAxisProportion = proportion;
		}

		/**
		 * Remove Axis2DY from manager
		 * 
		 * @param axis2DYToRemove to be removed
		 */
		protected void unregisterAxis(Axis2DY axis2DYToRemove) {
			axis2DY.remove(axis2DYToRemove);
		}

	}

	/**
	 * Axis2DX stacked axis margin, 0 - 1
	 */
	private float xAxisStackMargin = 0.0f;

	/**
	 * Whether the chart still has to be disposed
	 */
	private boolean _dirty = true;

	/**
	 * Axis2DY stacked axis margin, 0 - 1
	 */
	private float yAxisStackMargin = 0.0f;

	/**
	 * Margin after bottom axis, 0 - 1
	 */
	private double marginAfterBottomAxis;

	/**
	 * Margin after left axis, 0 - 1
	 */
	private double marginAfterLeftAxis;

	/**
	 * Margin after right axis, 0 - 1
	 */
	private double marginAfterRightAxis;

	/**
	 * Margin after top axis, 0 - 1
	 */
	private double marginAfterTopAxis;

	/**
	 * Chart breakline if setted
	 */
	private ChartBreakLine breakLine = null;

	/**
	 * Bottom x axis manager
	 */
	private Axis2DXManager bottomXAxisManager;

	/**
	 * Left y axis manager
	 */
	private Axis2DYManager leftYAxisManager;

	/**
	 * Minimum horizontal axis height, 0 - 1
	 */
	private double minBottomAxisHeight;

	/**
	 * Minimum vertical axis width
	 */
	private double minLeftAxisWidth;

	/**
	 * Minimum vertical axis width
	 */
	private double minRightAxisWidth;

	/**
	 * Minimum horizontal axis height
	 */
	private double minTopAxisHeight;

	/**
	 * Right y axis manager
	 */
	private Axis2DYManager rightYAxisManager;

	/**
	 * Top x axis manager
	 */
	private Axis2DXManager topXAxisManager;

	private Hashtable<AxisMapper, AxisMapper[]> barKeys = new Hashtable<AxisMapper, AxisMapper[]>();

	/**
	 * Projector mapping chart values to the chart area
	 */
	protected final Projector projector;

	/**
	 * Creates an instance of graph side vertical and horizontal axis control.
	 */
	public Chart2D() {
		this(new SimpleProjector2D());
	}

	/**
	 * Creates an instance of graph side vertical and horizontal axis control.
	 * Constructor allows differentiate Projectors
	 * 
	 * @param projector
	 *            Projector2D instance
	 */
	public Chart2D(Projector2D projector) {
		style.setTag("chart2D");
		this.projector = projector;
	}

	/**
	 * Turns user proportions into cumulative upper bounds for the group. The array must have one
	 * entry per axis and sum to 1 within 1e-10, or have one entry fewer, in which case the last
	 * axis gets 1 minus the sum. Any other length, a bad sum, a null array or an empty group
	 * returns null, and callers then split the range evenly. Example: 3 axes with {0.2, 0.3}
	 * become {0.2, 0.3, 0.5}, then {0.2, 0.5, 1.0}.
	 */
	private double[] calculateProportions(ArrayList<?> group, double[] proportion) {
		double[] proportions = null;
		if (proportion != null && !group.isEmpty()) {
			double sumOfProportions = 0;
			for (double stackedProportion : proportion) {
				sumOfProportions += stackedProportion;
			}

			if (proportion.length >= (group.size() - 1) && proportion.length <= group.size()) {
				if (proportion.length == group.size()) {
					if (Math.abs(1.0 - sumOfProportions) > 0.0000000001) {
						return null;
					}
					proportions = new double[proportion.length];
					System.arraycopy(proportion, 0, proportions, 0, proportions.length);

				} else if (proportion.length == group.size() - 1) {
					proportions = new double[group.size()];
					System.arraycopy(proportion, 0, proportions, 0, proportions.length - 1);
					proportions[proportions.length - 1] = 1.0 - sumOfProportions;
				}

				if (proportions != null) {
					for (int i = 1; i < proportions.length; i++) {
						proportions[i] = proportions[i - 1] + proportions[i];
					}
				}
			}
		}
		return proportions;
	}

	private void cloneBarSeries(BarSeries from, MathAxisMapper mUpper, MathAxisMapper mLower) {
		ArrayDataModel arrayModel = from.getDataModel().castToArray();
		MetaDataModel metaModel = from.getMetaDataModel();

		AxisMapper[] keys = barKeys.get(from.getXMapper());

		if (keys == null) {
			keys = new AxisMapper[2];
			keys[0] = from.getXMapper();
			keys[1] = new LabelAxisMapper();
			barKeys.put(from.getXMapper(), keys);
		}
		// Every split bar series on the same x mapper shares one barKeys entry. Series built with
		// mUpper group under the x mapper itself, and those built with mLower group under a
		// separate LabelAxisMapper. This keeps bars of the two halves in separate groups.
		BarSeries upperSeries = new BarSeries(arrayModel, metaModel, from.getXMapper(), mUpper) {
			
			private static final long serialVersionUID = -1373224040248646919L;

			@Override
			public AxisMapper getGroupKey() {
				return barKeys.get(getXMapper())[0];
			}
		};
		upperSeries.copy(from);
		BarSeries lowerSeries = new BarSeries(arrayModel, metaModel, from.getXMapper(), mLower) {
			
			private static final long serialVersionUID = -7255586107246411128L;

			@Override
			public AxisMapper getGroupKey() {
				return barKeys.get(getXMapper())[1];
			}
		};
		lowerSeries.copy(from);

		addObject(upperSeries);
		addObject(lowerSeries);
	}

	private void cloneLineSeries(LineSeries from, MathAxisMapper mUpper, MathAxisMapper mLower) {
		ArrayDataModel arrayModel = from.getDataModel().castToArray();
		MetaDataModel metaModel = from.getMetaDataModel();

		// Both copies share one data model, so a change to the data shows in both halves.
		LineSeries upperSeries = new LineSeries(arrayModel, metaModel, from.getXMapper(), mUpper);
		upperSeries.copy(from);
		LineSeries lowerSeries = new LineSeries(arrayModel, metaModel, from.getXMapper(), mLower);
		lowerSeries.copy(from);

		addObject(upperSeries);
		addObject(lowerSeries);
	}

	/**
	 * Half the height of the taller of the key-label and label fonts. Example: 14 and 12 give 7.
	 */
	private static int getTickHeight(Axis axis, AbstractGraphics graphics) {
		Font font = axis.getTextStyle().getFont(AxisTextPaintTags.KEY_LABEL);
		Font labelFont = axis.getTextStyle().getFont(AxisTextPaintTags.LABEL);
		return ((graphics.getFontMetrics(labelFont).getHeight() > graphics
				.getFontMetrics(font).getHeight()) ? graphics
						.getFontMetrics(labelFont) : graphics
								.getFontMetrics(font)).getHeight() / 2;
	}

	private void prepareChartAxes(
			AbstractGraphics graphics, Rectangle2D chartBounds,
			Insets insets, Rectangle2D axisRange
	) {
		int bottomHeightOffset = 0;
		// Establish bottom axis group size
		if (bottomXAxisManager != null) {
			bottomXAxisManager.layout(graphics);
			// The minimum is a fraction of the chart height. Example: 0.1 of 500 is 50. If the
			// axes want only 30, the missing 20 is kept in bottomHeightOffset and given to them
			// later with addHeight. The -1 matches the one-pixel overlap used in setBounds.
			int minBottomHeight = (int) (minBottomAxisHeight * chartBounds.height);
			if (bottomXAxisManager.getPreferredHeight() >= minBottomHeight) {
				bottomHeightOffset = 0;
				axisRange.height -= bottomXAxisManager.getPreferredHeight() - 1;
			} else {
				bottomHeightOffset = minBottomHeight
						- bottomXAxisManager.getPreferredHeight();
				axisRange.height -= minBottomHeight - 1;
			}
			Insets childInsets = bottomXAxisManager.getPreferredInsets();
			insets.left = Math.max(insets.left, childInsets.left);
			insets.right = Math.max(insets.right, childInsets.right);
		}

		// Establish top axis group size
		int topHeightOffset = 0;
		if (topXAxisManager != null) {
			topXAxisManager.layout(graphics);
			int minTopHeight = (int) (minTopAxisHeight * chartBounds.height);
			int topAdjust;
			if (topXAxisManager.getPreferredHeight() >= minTopHeight) {
				topHeightOffset = 0;
				topAdjust = topXAxisManager.getPreferredHeight() - 1;
			} else {
				topHeightOffset = minTopHeight
						- topXAxisManager.getPreferredHeight();
				topAdjust = minTopHeight - 1;
			}
			axisRange.y += topAdjust;
			axisRange.height -= topAdjust;
			Insets childInsets = topXAxisManager.getPreferredInsets();
			insets.left = Math.max(insets.left, childInsets.left);
			insets.right = Math.max(insets.right, childInsets.right);
		}

		// Establish right axis group size
		if (rightYAxisManager != null) {
			rightYAxisManager.layout(graphics);
			// The y minimum is a fraction of the chart width, and the -1 matches the one-pixel
			// overlap in setBounds.
			double adjust = Math.max(
					rightYAxisManager.getPreferredWidth(),
					chartBounds.width * minRightAxisWidth
			) - 1;
			axisRange.width -= adjust;
			Insets childInsets = rightYAxisManager.getPreferredInsets();
			insets.top = Math.max(insets.top, childInsets.top);
			insets.bottom = Math.max(insets.bottom, childInsets.bottom);
		}

		// Establish left axis group size
		if (leftYAxisManager != null) {
			leftYAxisManager.layout(graphics);
			double adjust = Math.max(
					leftYAxisManager.getPreferredWidth(),
					chartBounds.width * minLeftAxisWidth
			) - 1;
			axisRange.x += adjust;
			axisRange.width -= adjust;
			Insets childInsets = leftYAxisManager.getPreferredInsets();
			insets.top = Math.max(insets.top, childInsets.top);
			insets.bottom = Math.max(insets.bottom, childInsets.bottom);
		}

		// establish chart range
		insets.top = (int) Math.max(axisRange.y - chartBounds.y,
				insets.top);
		// Each inset becomes the larger of the space the axes took and the overhang the axes
		// reported for that edge. The plot area is then rebuilt from these insets.
		insets.left = (int) Math.max(axisRange.x - chartBounds.x,
				insets.left);
		insets.right = (int) Math.max((chartBounds.x + chartBounds.width)
				- axisRange.x - axisRange.width, insets.right);
		insets.bottom = (int) Math.max((chartBounds.y + chartBounds.height)
				- axisRange.y - axisRange.height, insets.bottom);
		axisRange.x = chartBounds.x + insets.left;
		axisRange.y = chartBounds.y + insets.top;
		axisRange.width = chartBounds.width - insets.left - insets.right;
		axisRange.height = chartBounds.height - insets.top - insets.bottom;

		int maxGridY = 0;
		if (rightYAxisManager != null) {
			maxGridY += rightYAxisManager.getGruopSize();
		}
		if (leftYAxisManager != null) {
			maxGridY += leftYAxisManager.getGruopSize();
		}

		// solve round out of one pixel
		if (maxGridY > 1) {
			// Trims the plot height to a multiple of the y grid row count so stacked rows split
			// into whole pixels. The removed pixels go to the bottom x axes, or to the top ones if
			// there are no bottom axes. Example: height 401 with 2 rows trims 1 pixel. With axes
			// on both y sides the count is at least 2.
			double m = axisRange.height % maxGridY;
			axisRange.height -= m;
			if (bottomXAxisManager != null) {
				bottomXAxisManager.addHeight((int) m, false);
			} else if (topXAxisManager != null) {
				topXAxisManager.addHeight((int) m, true);
			}
		}

		// Must run after the manager layouts, which clear the heights, and after the rounding
		// step. It must also run before setBounds reads the heights.
		if (bottomXAxisManager != null) {
			bottomXAxisManager.addHeight(bottomHeightOffset, false);
		}

		if (topXAxisManager != null) {
			topXAxisManager.addHeight(topHeightOffset, true);
		}

		// The projector must hold the final plot area before the managers' setBounds. Axes tied to
		// a mapped value project through a clone of it.
		projector.setProjectionArea(axisRange);
		projector.prepare();

	}

	/**
	 * Bottom horizontal axis adding to the graph
	 * 
	 * @param axis2DX
	 *            axis object
	 */
	@Deprecated
	public void addBottomXAxis(Axis2DX axis2DX) {
		addXAxis(axis2DX, Alignment.BOTTOM);
	}

	/**
	 * Left vertical axis adding to the graph
	 * 
	 * @param axis2DY
	 *            axis object
	 */
	@Deprecated
	public void addLeftYAxis(Axis2DY axis2DY) {
		addYAxis(axis2DY, Alignment.LEFT);
	}

	/**
	 * Right vertical axis adding to the graph
	 * 
	 * @param axis2DY
	 *            axis object
	 */
	@Deprecated
	public void addRightYAxis(Axis2DY axis2DY) {
		addYAxis(axis2DY, Alignment.RIGHT);
	}

	/**
	 * Top horizontal axis adding to the graph
	 * 
	 * @param axis2DX
	 *            axis object
	 */
	@Deprecated
	public void addTopXAxis(Axis2DX axis2DX) {
		addXAxis(axis2DX, Alignment.TOP);
	}

	/**
	 * X axis adding to the graph
	 * 
	 * @param axis2DX
	 *            axis object
	 */
	public void addXAxis(Axis2DX axis2DX, Alignment alignment) {
		axis2DX.setAxisAlign(alignment);
		// Any alignment other than TOP goes to the bottom manager. Managers are created on first
		// use.
		Axis2DXManager axis2DXToAdd = (alignment == Alignment.TOP)
				? topXAxisManager : bottomXAxisManager;
		if (axis2DXToAdd == null)
			if (alignment == Alignment.TOP) {
				topXAxisManager = axis2DXToAdd = new Axis2DXManager();
			} else {
				bottomXAxisManager = axis2DXToAdd = new Axis2DXManager();
			}
		axis2DXToAdd.registerAxis(axis2DX);
		addObject(axis2DX);
		invalidate();
	}

	/**
	 * Y axis adding to the graph
	 * 
	 * @param axis2DY
	 *            axis object
	 */
	public void addYAxis(Axis2DY axis2DY, Alignment alignment) {
		axis2DY.setAxisAlign(alignment);
		// Any alignment other than RIGHT goes to the left manager.
		Axis2DYManager axis2DYToAdd = (alignment == Alignment.RIGHT)
				? rightYAxisManager : leftYAxisManager;
		if (axis2DYToAdd == null)
			if (alignment == Alignment.RIGHT) {
				rightYAxisManager = axis2DYToAdd = new Axis2DYManager();
			} else {
				leftYAxisManager = axis2DYToAdd = new Axis2DYManager();
			}
		axis2DYToAdd.registerAxis(axis2DY);
		addObject(axis2DY);
		invalidate();
	}

	@Override
	public void dispose() {
		if (bottomXAxisManager != null) {
			bottomXAxisManager.cleanup();
			bottomXAxisManager = null;
		}
		if (topXAxisManager != null) {
			topXAxisManager.cleanup();
			topXAxisManager = null;
		}
		if (leftYAxisManager != null) {
			leftYAxisManager.cleanup();
			leftYAxisManager = null;
		}
		if (rightYAxisManager != null) {
			rightYAxisManager.cleanup();
			rightYAxisManager = null;
		}
		super.dispose();
		// Marks the chart as disposed so finalize does not dispose it again.
		_dirty = false;
	}

	@Override
	protected void finalize() throws Throwable {
		if (_dirty)
			dispose();
		super.finalize();
	}

	public ChartBreakLine getBreakLine() {
		return breakLine;
	}

	/**
	 * Get graph single margin value after last axis from one of chart borders.
	 * 
	 * @param alignment
	 *            of margin
	 * @return margin after the last axis
	 */
	public double getChartAreaMargin(Alignment alignment) {
		if (alignment == Alignment.RIGHT) {
			return marginAfterRightAxis;
		} else if (alignment == Alignment.LEFT) {
			return marginAfterLeftAxis;

		} else if (alignment == Alignment.TOP) {
			return marginAfterTopAxis;

		} else if (alignment == Alignment.BOTTOM) {
			return marginAfterBottomAxis;
		}
		return 0;
	}

	/**
	 * Get minimum axis width/height value on each axis group. Axis will not
	 * resize smaller than this value
	 * 
	 * @param alignment
	 *            of margin
	 * @return minimum axis width or height
	 */
	public double getMinAxisWidth(Alignment alignment) {
		if (alignment == Alignment.RIGHT) {
			return minRightAxisWidth;
		} else if (alignment == Alignment.LEFT) {
			return minLeftAxisWidth;

		} else if (alignment == Alignment.TOP) {
			return minTopAxisHeight;

		} else if (alignment == Alignment.BOTTOM) {
			return minBottomAxisHeight;
		}
		return 0;
	}

	public Projector2D getProjector() {
		return (Projector2D) projector;
	}

	/**
	 * Gets Axis2DX stacked axis margin
	 * 
	 * @return margin between axis (percent value)
	 */
	public float getStackedXAxisMargin() {
		return xAxisStackMargin;
	}

	/**
	 * Gets Axis2DY stacked axis margin
	 * 
	 * @return margin between axis (percent value)
	 */
	public float getStackedYAxisMargin() {
		return yAxisStackMargin;
	}

	/**
	 * Get all x axes
	 * 
	 * @return bottom axes followed by top axes
	 */
	public Axis2D[] getXAxes() {
		// Returns axes in registration order, bottom ones before top ones.
		int bottomSize = (bottomXAxisManager == null) ? 0
				: bottomXAxisManager.axis2DX.size();
		int topSize = (topXAxisManager == null) ? 0
				: topXAxisManager.axis2DX.size();

		Axis2D[] axes = new Axis2D[bottomSize + topSize];
		for (int i = 0; i < bottomSize; i++) {
			axes[i] = bottomXAxisManager.axis2DX.get(i);
		}
		for (int i = bottomSize; i < axes.length; i++) {
			axes[i] = topXAxisManager.axis2DX.get(i - bottomSize);
		}

		return axes;
	}

	/**
	 * Get all y axes
	 * 
	 * @return left axes followed by right axes
	 */
	public Axis2D[] getYAxes() {
		int leftSize = (leftYAxisManager == null) ? 0
				: leftYAxisManager.axis2DY.size();
		int rightSize = (rightYAxisManager == null) ? 0
				: rightYAxisManager.axis2DY.size();
		Axis2D[] axes = new Axis2D[leftSize + rightSize];
		for (int i = 0; i < leftSize; i++) {
			axes[i] = leftYAxisManager.axis2DY.get(i);
		}
		for (int i = leftSize; i < axes.length; i++) {
			axes[i] = rightYAxisManager.axis2DY.get(i - leftSize);
		}
		return axes;
	}

	@Override
	protected void layout(AbstractGraphics graphics) {
		// setup elements sizes and mapper bounds
		Rectangle2D chartBounds = getBounds();
		Insets insets = new Insets(0, 0, 0, 0);
		Rectangle2D axisRange = new Rectangle2D(chartBounds);
		// All four manager layouts run inside prepareChartAxes before any setBounds. An x axis
		// tied to a y value needs the y mapper's projection range, which is set during the y
		// layout.
		prepareChartAxes(graphics, chartBounds, insets, axisRange);
		// apply axes for areas
		if (bottomXAxisManager != null)
			bottomXAxisManager.setBounds(graphics, axisRange, chartBounds, false);
		if (topXAxisManager != null)
			topXAxisManager.setBounds(graphics, axisRange, chartBounds, true);
		if (rightYAxisManager != null)
			rightYAxisManager.setBounds(graphics, axisRange, chartBounds, true);
		if (leftYAxisManager != null)
			leftYAxisManager.setBounds(graphics, axisRange, chartBounds, false);
		// update child layouts
		layoutObjects(graphics);
	}

	@Override
	protected void paintChart(AbstractGraphics g) {
		g.startScene(this);
		super.paintChart(g);
		g.endScene(this);
	}

	@Override
	@Deprecated
	public Projector2D projector() {
		return getProjector();
	}

	/**
	 * Remove/detach bottom horizontal axis from the graph
	 * 
	 * @param axis2DX
	 *            axis object
	 */
	@Deprecated
	public void removeBottomXAxis(Axis axis2DX) {
		removeXAxis((Axis2DX) axis2DX, Alignment.BOTTOM);
	}

	/**
	 * Remove/detach a left vertical axis from the graph
	 * 
	 * @param axis2DY
	 *            left axis object to detach
	 */
	@Deprecated
	public void removeLeftYAxis(Axis axis2DY) {
		removeYAxis((Axis2DY) axis2DY, Alignment.LEFT);
	}

	/**
	 * Remove/detach a right vertical axis from the graph
	 * 
	 * @param axis2DY
	 *            right axis object to detach
	 */
	@Deprecated
	public void removeRightYAxis(Axis axis2DY) {
		removeYAxis((Axis2DY) axis2DY, Alignment.RIGHT);
	}

	/**
	 * Remove/detach top horizontal axis from the graph
	 * 
	 * @param axis2DX
	 *            axis object
	 */
	@Deprecated
	public void removeTopXAxis(Axis axis2DX) {
		removeXAxis((Axis2DX) axis2DX, Alignment.TOP);
	}

	/**
	 * Remove X axis from the graph
	 * 
	 * @param axis2DXToRemove
	 *            axis object
	 */
	public void removeXAxis(Axis2DX axis2DXToRemove, Alignment alignment) {
		Axis2DXManager axis2DXToRemoveFrom;
		if (alignment == Alignment.TOP) {
			axis2DXToRemoveFrom = topXAxisManager;
		} else {
			axis2DXToRemoveFrom = bottomXAxisManager;
		}
		if (axis2DXToRemoveFrom != null) {
			axis2DXToRemoveFrom.unregisterAxis(axis2DXToRemove);
		}
		invalidate();
	}

	/**
	 * Remove Y axis from the chart
	 * 
	 * @param axis2DYToRemove
	 *            axis object
	 */
	public void removeYAxis(Axis2DY axis2DYToRemove, Alignment alignment) {
		Axis2DYManager axis2DYToRemoveFrom = (alignment == Alignment.RIGHT
				? rightYAxisManager : leftYAxisManager);
		if (axis2DYToRemoveFrom != null) {
			axis2DYToRemoveFrom.unregisterAxis(axis2DYToRemove);
		}
		invalidate();
	}

	/**
	 * Bottom horizontal axis adding to the graph
	 * 
	 * @param axis2DX
	 *            axis object
	 */
	@Deprecated
	public void setBottomXAxis(Axis2DX axis2DX) {
		setXAxis(axis2DX, Alignment.BOTTOM);
	}

	/**
	 * Set chart breakline
	 * 
	 * @param breakLine
	 *            marker object
	 * @throws InvalidParameterException
	 */
	public void setBreakLine(ChartBreakLine breakLine)
			throws InvalidParameterException {
		this.breakLine = breakLine;
		if (breakLine == null) {
			return;
		}
		// The break line is stored even when it is null or outside the axis range, but the chart
		// is only split when it is in range.
		if (!breakLine.isWithinAxisRange()) {
			return;
		}
		this.breakLine.setChart(this);
		// Collect bar series and line series
		ArrayList<AbstractChartSeries> supported = new ArrayList<AbstractChartSeries>();
		ChartObject[] obj = getObjects();
		Grid grid = null;
		Axis2DY axisY = null;
		for (ChartObject currentObj : obj) {
			if (currentObj instanceof Grid)
				grid = (Grid) currentObj;
			if (currentObj instanceof AbstractChartSeries) {
				if (currentObj instanceof BarSeries
						|| currentObj instanceof LineSeries) {
					supported.add((AbstractChartSeries) currentObj);
				} else {
					throw new InvalidParameterException(
							"ChartBreakLine supported only for BarSeries and LineSeries"
					);
				}
			}
		}
		if (grid == null) {
			throw new InvalidParameterException(
					"Grid must be added to chart before creating ChartBreakLine"
			);
		}
		if (supported.isEmpty()) {
			throw new InvalidParameterException(
					"BarSeries must be added to chart before creating ChartBreakLine"
			);
		}
		Axis2D[] axes = getYAxes();
		// The break line needs exactly one y axis across both sides, and it must be the break
		// line's own axis.
		if (axes == null || axes.length != 1) {
			throw new InvalidParameterException(
					"One y axis must be added before creating ChartBreakLine");
		}
		axisY = this.breakLine.getAxis();
		boolean exists = false;
		if (axes != null) {
			for (Axis2D axe : axes) {
				if (axisY.equals(axe)) {
					exists = true;
					break;
				}
			}
		}
		if (!exists) {
			throw new InvalidParameterException("Breakline axis is not setted to chart");
		}
		if (!(axisY.getMapper() instanceof MathAxisMapper)) {
			throw new InvalidParameterException("Only MathAxisMapper is supported");
		}
		Alignment align = axisY.getAxisAlign();
		// Remove grid all series and axisY
		removeObject(grid);
		for (AbstractChartSeries currentObj : supported) {
			removeObject(currentObj);
		}
		removeObject(axisY);
		removeYAxis(axisY, align);
		// Split existing axis range in two parts
		Axis2DY lowerAxis = null;
		Axis2DY upperAxis = null;
		Axis2DY labelAxis = null;

		MathAxisMapper mapper = (MathAxisMapper) axisY.getMapper();
		// The lower half runs from the old minimum to getFrom and the upper half from getTo to the
		// old maximum. Both old range ends must be Double.
		MathAxisMapper lowerMapper = new MathAxisMapper(
				mapper.getRange().getMinimum().doubleValue(),
				breakLine.getFrom());
		MathAxisMapper upperMapper = new MathAxisMapper(
				breakLine.getTo(),
				mapper.getRange().getMaximum().doubleValue());

		LabelAxisMapper labelAxisMapper = new LabelAxisMapper();

		// Create two axis based on existing axis
		lowerAxis = new Axis2DY(lowerMapper);
		lowerAxis.copy(axisY);

		upperAxis = new Axis2DY(upperMapper);
		upperAxis.copy(axisY);

		// The title moves to a third axis with invisible ticks and no label offset, so it spans
		// both halves once instead of repeating on each.
		if (axisY.getTitle() != null) {
			labelAxis = new Axis2DY(labelAxisMapper);
			labelAxis.setTitle(axisY.getTitle());
			labelAxis.getTextStyle().setColor(
					AxisTextPaintTags.TITLE,
					axisY.getTextStyle().getColor(AxisTextPaintTags.TITLE));
			labelAxis.getTextStyle().setFont(
					AxisTextPaintTags.TITLE,
					axisY.getTextStyle().getFont(AxisTextPaintTags.TITLE));
			labelAxis.getPaintStyle().setBackground(
					AxisPaintTags.TITLE,
					axisY.getPaintStyle().getBackground(AxisPaintTags.TITLE));
			labelAxis.getPaintStyle().setForeground(
					AxisPaintTags.TITLE,
					axisY.getPaintStyle().getForeground(AxisPaintTags.TITLE)
			);
			labelAxis.getPaintStyle().setForeground(null);
			labelAxis.getPaintStyle().setBackground(
					axisY.getPaintStyle().getBackground()
			);
			LabelSettings labelSettings = labelAxis.getLabelSettings();
			labelSettings.setLabelOffset(0);
			labelAxis.getTickSettings().setTickLayout(TickLayout.INVISIBLE);
		}
		// Create two grids based on existing grid
		Grid lowerGrid = new Grid(grid.getXMapper(), lowerMapper);
		Grid upperGrid = new Grid(grid.getXMapper(), upperMapper);
		// Add two grids and two axis
		addYAxis(lowerAxis, align);
		addYAxis(upperAxis, align);
		if (labelAxis != null) {
			addYAxis(labelAxis, align);
		}

		addObject(lowerGrid);
		addObject(upperGrid);
		upperGrid.copy(grid);
		lowerGrid.copy(grid);
		// Add all series to both axis
		for (AbstractChartSeries currentSeries : supported) {
			if (currentSeries instanceof BarSeries) {
				cloneBarSeries((BarSeries) currentSeries, lowerMapper,
						upperMapper);
			} else if (currentSeries instanceof LineSeries) {
				cloneLineSeries((LineSeries) currentSeries, lowerMapper,
						upperMapper);
			}
		}
		// Makes the upper axis the group root with the lower axis stacked under it. layout() then
		// sees a two-axis group and places the break. The title-only axis stays in its own group
		// spanning the full height.
		upperAxis.setStackAxis2DY(lowerAxis);
		addObject(this.breakLine);
	}

	/**
	 * Set single chart area margin. Controls both axis ends margin to the
	 * chart.
	 * 
	 * @param marginAfterLastAxis
	 *            margin to chart
	 * @param alignment
	 *            of margin
	 */
	public void setChartAreaMargin(double marginAfterLastAxis,
			Alignment alignment) {
		// check input
		double margin = Math.max(Math.min(marginAfterLastAxis, 1d), 0d);
		// The value is clamped to 0..1 above, and alignments other than the four sides are
		// ignored.
		if (alignment == Alignment.RIGHT) {
			marginAfterRightAxis = margin;
		} else if (alignment == Alignment.LEFT) {
			marginAfterLeftAxis = margin;

		} else if (alignment == Alignment.TOP) {
			marginAfterTopAxis = margin;

		} else if (alignment == Alignment.BOTTOM) {
			marginAfterBottomAxis = margin;
		}
	}

	/**
	 * Left vertical axis adding to the graph
	 * 
	 * @param axis2DY
	 *            axis object
	 */
	@Deprecated
	public void setLeftYAxis(Axis2DY axis2DY) {
		setYAxis(axis2DY, Alignment.LEFT);
	}

	/**
	 * Set minimum axis width/height. Controls the minimum size of each group.
	 * Axis will not resize smaller than this value
	 * 
	 * @param minWidthAxis
	 * @param alignment
	 *            of min size
	 */
	public void setMinAxisWidth(double minWidthAxis, Alignment alignment) {
		// check input
		double width = Math.max(Math.min(minWidthAxis, 1d), 0d);
		// Clamped to 0..1 above. Left and right values are a fraction of the chart width, and top
		// and bottom values a fraction of its height.
		if (alignment == Alignment.RIGHT) {
			minRightAxisWidth = width;
		} else if (alignment == Alignment.LEFT) {
			minLeftAxisWidth = width;

		} else if (alignment == Alignment.TOP) {
			minTopAxisHeight = width;

		} else if (alignment == Alignment.BOTTOM) {
			minBottomAxisHeight = width;
		}
	}

	/**
	 * Right vertical axis adding to the graph
	 * 
	 * @param axis2DY
	 *            axis object
	 */
	@Deprecated
	public void setRightYAxis(Axis2DY axis2DY) {
		setYAxis(axis2DY, Alignment.RIGHT);
	}

	/**
	 * Sets stacked bottom x axis proportions
	 * 
	 * @param proportions
	 *            proportion array of stacked axis
	 */
	@Deprecated
	public void setStackedBottomXAxisProportion(double[] proportions)
			throws IllegalArgumentException {
		// This side needs an axis first, because the manager that holds the proportions is created
		// by addXAxis.
		bottomXAxisManager.setStackedXAxisProportion(proportions);
	}

	@Deprecated
	public void setStackedLeftYAxisProportion(double[] proportions) throws IllegalArgumentException {
		setStackedYAxisProportion(proportions, Alignment.LEFT);
	}

	@Deprecated
	public void setStackedRightYAxisProportion(double[] proportions) throws IllegalArgumentException {
		setStackedYAxisProportion(proportions, Alignment.RIGHT);
	}

	/**
	 * Sets stacked top x axis proportions
	 * 
	 * @param proportions
	 *            proportion array of stacked axis
	 */
	@Deprecated
	public void setStackedTopXAxisProportion(double[] proportions)
			throws IllegalArgumentException {
		topXAxisManager.setStackedXAxisProportion(proportions);
	}

	/**
	 * Sets Axis2DX stacked axis margin
	 * 
	 * @param margin as percent value
	 */
	public void setStackedXAxisMargin(float margin) {
		// Clamped to 0..1 because it is a share of the projection range.
		if (margin < 0.0f)
			margin = 0.0f;
		else if (margin > 1.0f)
			margin = 1.0f;
		xAxisStackMargin = margin;
	}

	/**
	 * Sets stacked x axis proportions
	 * 
	 * @param proportions
	 *            proportion array of stacked axis
	 * @param alignment
	 *            of proportion axes
	 * @throws IllegalArgumentException
	 */
	public void setStackedXAxisProportion(double[] proportions, Alignment alignment) throws IllegalArgumentException {
		(alignment == Alignment.TOP ? topXAxisManager
				: bottomXAxisManager).setStackedXAxisProportion(proportions);
	}

	/**
	 * Sets Axis2DY stacked axis margin
	 * 
	 * @param margin between stacked axis
	 */
	public void setStackedYAxisMargin(float margin) {
		if (margin > 1.0f) {
			margin = 1.0f;
		}
		yAxisStackMargin = margin;
		if (margin < 0.0f) {
			yAxisStackMargin = 0.0f;
		}
	}

	/**
	 * Sets stacked y axis proportions
	 * 
	 * @param proportions
	 *            proportion array of stacked axis
	 * @param alignment
	 *            of proportion axes
	 * @throws IllegalArgumentException
	 */
	public void setStackedYAxisProportion(double[] proportions, Alignment alignment) throws IllegalArgumentException {
		(alignment == Alignment.RIGHT ? rightYAxisManager : leftYAxisManager)
				.setStackedYAxisProportion(proportions);
	}

	/**
	 * Top horizontal axis adding to the graph
	 * 
	 * @param axis2DX
	 *            axis object
	 */
	@Deprecated
	public void setTopXAxis(Axis2DX axis2DX) {
		setXAxis(axis2DX, Alignment.TOP);
	}

	/**
	 * Appends an axis to the graph and makes it active and visible
	 * 
	 * @param axis2DX
	 *            graph scale bottom X axis
	 */
	public void setXAxis(Axis2DX axis2DX) {
		setXAxis(axis2DX, Alignment.BOTTOM);
	}

	/**
	 * Appends an x axis to the graph and makes it active and visible
	 * 
	 * @param axis2DX
	 *            graph x axis
	 * @param alignment
	 *            place to set
	 */
	public void setXAxis(Axis2DX axis2DX, Alignment alignment) {
		if (alignment == Alignment.TOP) {
			// Drops this side's manager so the new axis is its only one. Stacked proportions set
			// for this side are dropped with it.
			topXAxisManager = null;
		} else {
			bottomXAxisManager = null;
		}
		addXAxis(axis2DX, alignment);
	}

	/**
	 * Appends an axis to the graph and makes it active and visible
	 * 
	 * @param axis2DY
	 *            graph scale Y axis for left
	 */
	public void setYAxis(Axis2DY axis2DY) {
		setYAxis(axis2DY, Alignment.LEFT);
	}

	/**
	 * Appends y axis to the graph and makes it active and visible
	 * 
	 * @param axis2DY
	 *            graph y axis
	 * @param alignment
	 *            place to set
	 */
	public void setYAxis(Axis2DY axis2DY, Alignment alignment) {
		if (alignment == Alignment.RIGHT) {
			// Drops this side's manager, and its stacked proportions, so the new axis is its only
			// one.
			rightYAxisManager = null;
		} else {
			leftYAxisManager = null;
		}
		addYAxis(axis2DY, alignment);
	}

}
