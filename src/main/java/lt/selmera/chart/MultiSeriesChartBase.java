package lt.selmera.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractMarkerSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.ChartSeries;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.NullViewContainer;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.spc.SPCLinesExceedStrategy;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * An abstract chart including multiple chart series objects.
 */
public abstract class MultiSeriesChartBase
		<PaintTags extends AbstractPaintTags, GeneralProjector extends Projector>
		extends AbstractChart<PaintTags, GeneralProjector> {
	
	private static final long serialVersionUID = -4643447451789563307L;

	private boolean _dirty = true;

	private List<ChartObject> objects = null;

	private static Comparator<ChartObject> objectComparator = new Comparator<ChartObject>() {

		public int compare(ChartObject obj1, ChartObject obj2) {
			return obj1.getSortPosition() - obj2.getSortPosition();
		}

	};

	/**
	 * Splits bar series by group key: those whose model is a StackedDataModel with a bottom model
	 * go to stackedBars, all others to bars. The first series for a key creates its list, and
	 * continue stops it being added a second time.
	 */
	private void collectStackedBars(
			Hashtable<AxisMapper, ArrayList<AbstractBarSeries>> bars,
			Hashtable<AxisMapper, ArrayList<AbstractBarSeries>> stackedBars) {
		int sz = objects.size();
		for (int i = 0; i < sz; i++) {
			ChartObject co = objects.get(i);
			if (co instanceof AbstractBarSeries) {
				AbstractBarSeries bs = (AbstractBarSeries) co;
				DataModel dm = bs.getDataModel();
				ArrayList<AbstractBarSeries> bsl;
				AxisMapper mymapper = bs.getGroupKey();
				if (dm instanceof StackedDataModel && ((StackedDataModel) dm).getBottomModel() != null) {
					bsl = stackedBars.get(mymapper);
					if (bsl == null) {
						bsl = new ArrayList<AbstractBarSeries>();
						bsl.add(bs);
						stackedBars.put(mymapper, bsl);
						continue;
					}
				} else {
					bsl = bars.get(mymapper);
					if (bsl == null) {
						bsl = new ArrayList<AbstractBarSeries>();
						bsl.add(bs);
						bars.put(mymapper, bsl);
						continue;
					}
				}
				bsl.add(bs);
			}
		}
	}

	/**
	 * Counts the series in the list that share both mappers with bs, compared by reference. The
	 * count includes bs itself when it is in the list.
	 */
	private static int getSameMapperCount(List<AbstractBarSeries> al,
			AbstractBarSeries bs) {
		int ct = 0;
		int sz = al.size();
		for (int i = 0; i < sz; i++) {
			AbstractBarSeries bs0 = al.get(i);
			if (bs0.getXMapper() == bs.getXMapper()
					&& bs0.getYMapper() == bs.getYMapper()) {
				ct++;
			}
		}
		return ct;
	}

	/**
	 * Returns how many same-mapper series come before bs. For example, in [A(x1,y1), B(x2,y1),
	 * C(x1,y1)], C gets count 2 and index 1.
	 */
	private static int getSameMapperIndex(List<AbstractBarSeries> al,
			AbstractBarSeries bs) {
		int ct = 0;
		int sz = al.size();
		for (int i = 0; i < sz; i++) {
			AbstractBarSeries bs0 = al.get(i);
			if (bs0 == bs) {
				break;
			}
			if (bs0.getXMapper() == bs.getXMapper()
					&& bs0.getYMapper() == bs.getYMapper()) {
				ct++;
			}
		}
		return ct;
	}

	private void layoutBars() {
		Hashtable<AxisMapper, ArrayList<AbstractBarSeries>> bars = 
				new Hashtable<AxisMapper, ArrayList<AbstractBarSeries>>();
		Hashtable<AxisMapper, ArrayList<AbstractBarSeries>> stackedBars = 
				new Hashtable<AxisMapper, ArrayList<AbstractBarSeries>>();
		collectStackedBars(bars, stackedBars);
		// Only keys that have unstacked bars are visited, so stacked series under a key with no
		// unstacked bars are not laid out here.
		Enumeration<AxisMapper> bars_iter = bars.keys();
		for (; bars_iter.hasMoreElements();) {
			AxisMapper key = bars_iter.nextElement();
			layoutMapperBars(bars.get(key), stackedBars.get(key));
		}
	}

	/**
	 * Each base bar gets a slot from its count and index. Each series stacked on it, found by
	 * walking up the top-model chain, gets the same slot, so a stack occupies one column.
	 */
	private void layoutMapperBars(List<AbstractBarSeries> al,
			List<AbstractBarSeries> modified_stacks) {
		int sz = al.size();
		for (int i = 0; i < sz; i++) {
			AbstractBarSeries bs = al.get(i);
			int count = getSameMapperCount(al, bs);
			int index = getSameMapperIndex(al, bs);
			bs.layout(count, index);
			DataModel dm = bs.getDataModel();
			if (dm instanceof StackedDataModel) {
				dm = ((StackedDataModel) dm).getTopModel();
				// Each step of this walk casts the current top model to StackedDataModel.
				while (dm != null && modified_stacks != null) {
					int sz1 = modified_stacks.size();
					for (int j = 0; j < sz1; j++) {
						AbstractBarSeries bs1 = modified_stacks.get(j);
						if (bs1.getDataModel().equals(dm)) {
							bs1.layout(count, index);
							// Removing the match keeps a stacked series from being claimed by a
							// later base bar. This edits the caller's list, which layoutBars
							// builds fresh on every call.
							modified_stacks.remove(j);
							break;
						}
					}
					dm = ((StackedDataModel) dm).getTopModel();
				}
			}
		}
	}

	@Override
	public void activate() {
		super.activate();
		if (objects != null) {
			int sz = objects.size();
			for (int i = 0; i < sz; i++) {
				ChartObject o = objects.get(i);
				o.setChart(this);
			}
		}
	}

	/**
	 * Adds an object to the chart. It is added according to the
	 * sort-position, in the order of literal constant.
	 * In case of same position, adding order is applied.
	 *
	 * @param obj chart object to add
	 */
	public void addObject(ChartObject obj) {
		// The new object goes after every object with an equal or lower sort position. For
		// example, adding position 3 to [1,3,3,5] inserts it at index 3.
		int insertPos = 0;
		if (objects != null) {
			while ((insertPos < objects.size())) {
				ChartObject o = objects.get(insertPos);
				if (o.equals(obj)) {
					// An object equal to one already held is ignored. It is not re-attached and
					// its style is not added again.
					return;
				} else if (obj.getSortPosition() < o.getSortPosition()) {
					break;
				}
				insertPos++;
			}
			objects.add(insertPos, obj);
		} else {
			objects = new ArrayList<ChartObject>();
			objects.add(obj);
		}
		obj.setChart(this);
		style.addChild(obj.getStyle());
		invalidate();
	}

	@Override
    public LegendEntry[] createLegendEntries() {
    	int sz = objects == null ? 0 : objects.size();
        List<LegendEntry> al = new ArrayList<LegendEntry>(sz);
    	for (int i = 0; i < sz; i++) {
    		if (objects.get(i) instanceof ChartSeries) {
    			/** 
    			 * add legend entry if it is not
    			 * <code>LineSeries</code> instance or it is visible
    			 * and not a SPC control line
    			 */
    			if (objects.get(i) instanceof LineSeries) {
    				LineSeries series = (LineSeries) objects.get(i);
    				// Line series are left out of the legend when hidden or when their style
    				// strategy is an SPCLinesExceedStrategy.
    				if (series == null || !series.isVisible()
    						|| (series != null
    								&& series.getStyle() != null
    								&& series.getStyle().getObject("strategy") != null
    								&& series.getStyle().getObject("strategy") instanceof SPCLinesExceedStrategy)) {
    					continue;
    				}
    			}
	            LegendEntry[] les = ((ChartSeries) objects.get(i)).createLegendEntries();
	            if (les != null) {
	            	Collections.addAll(al, les);
	            }
    		}
    	};
    	LegendEntry[] les = new LegendEntry[al.size()];
    	al.toArray(les);
		return les;
    }

	@Override
	public void deactivate() {
		super.deactivate();
		if (objects != null) {
			int sz = objects.size();
			for (int i = 0; i < sz; i++) {
				objects.get(i).setChart(null);
			}
		}
	}

	/**
	 * Dispose model and chart objects.
	 * But if another chart use the same models, contained objects,
	 * such as series, it will not show correctly. So it is important
	 * to remove the chart from the chart container.
	 */
	@Override
	public void dispose() {
		// Objects are detached before they are disposed.
		deactivate();
		if (objects != null) {
			int sz = objects.size();
			for (int i = 0; i < sz; i++) {
				objects.get(i).dispose();
			}
			objects.clear();
		}
		objects = null;
		super.dispose();
		// Clearing the flag keeps finalize from disposing a second time.
		_dirty = false;
	}

	@Override
	protected void finalize() throws Throwable {
		if (_dirty) {
			dispose();
		}
		super.finalize();
	}

	/**
	 * Find the object given its class.
	 *
	 * @param cl Class of the requested object
	 * @return the chart object if found,
	 *  <code>null</code> otherwise
	 * @deprecated
	 */
	@Deprecated
	public ChartObject findObject(Class<?> cl) {
		int objsz = objects == null ? 0 : objects.size();
		for (int i = 0; i < objsz; i++) {
			ChartObject co = objects.get(i);
			// Only an exact class match counts; subclasses are not returned.
			if (cl.equals(co.getClass())) {
				return co;
			}
		}
		return null;
	}

    @Override
	public List<ChartObject> getContainingObjects() {
		// Returns the live list, not a copy, and it is null when no objects are held.
		return objects;
	}
	
	/**
	 * Returns the objects list.
	 *
	 * @return chart object as array
	 */
	public ChartObject[] getObjects() {
		if (objects == null) {
			return new ChartObject[0];
		}
		ChartObject[] tmp = new ChartObject[objects.size()];
		return objects.toArray(tmp);
	}

	@Override
	protected void layout(AbstractGraphics g) {
		super.layout(g);
		layoutObjects(g);
	}

	protected void layoutObjects(AbstractGraphics g) {
		if (objects == null) {
			return;
		}
		int sz = objects.size();
		for (int i = 0; i < sz; i++) {
			ChartObject co = objects.get(i);
			// Each object works on its own graphics copy, so its clip or transform changes do not
			// reach the next object.
			AbstractGraphics g2 = g.create();
			co.layout(g2);
			g2.dispose();
		}
		// Bar slots are assigned only after every object has had its own layout.
		layoutBars();
	}

	/**
	 * Paints the chart and it objects on a {@link AbstractGraphics} object.
	 * Chart Objects are sorted by their position in the paint procedure.
	 *
	 * @param g2d the graphics object
	 */
	@Override
	protected void paintChart(AbstractGraphics g2d) {
		if (objects == null) {
			return;
		}
		int sz = objects.size();
		for (int i = 0; i < sz; i++) {
			ChartObject obj = objects.get(i);
			AbstractGraphics gg2 = g2d.create();
			if (obj instanceof AbstractChartObject && obj.getChart() != null) {
				AbstractChartObject aco = (AbstractChartObject) obj;
				// Listeners are suspended while drawing so style changes made during painting fire
				// no events. They are resumed after drawing.
				aco.style.suspendListeners();
				// sort position 5 is drawn without clipping to the projection area
				if (aco.getSortPosition() != 5) {
					gg2.clip(projector().getProjectionAreaReference());
				}
				if (aco.isVisible()) {
					aco.draw(gg2);
				}
				// markers are drawn for data series at sort position 4
				if (aco.getSortPosition() == 4
						&& aco.isVisible()
						&& aco instanceof AbstractMarkerSeries) {
					((AbstractMarkerSeries) aco).drawMarkers(gg2);
				}
				aco.style.resumeListeners();
			}
			gg2.dispose();
		}
	} 

	/**
	 * Removes an object from the objects list.
	 *
	 * @param obj chart object to remove
	 */
	public void removeObject(ChartObject obj) {
		if (obj != null) {
			objects.remove(obj);
			obj.setChart(null);
		}
		invalidate();
	}

	/**
	 * Replaces an object with another.
	 *
	 * @param obj1 Object to be replaced
	 * @param obj2 Object to replace with
	 */
	public void replaceObject(ChartObject obj1, ChartObject obj2) {
		int index = objects.indexOf(obj1);
		if (index < 0) {
			return;
		}
		objects.set(index, obj2);
		obj1.setChart(null);
		// The replacement is attached only when the chart has a real container. It takes the old
		// object's slot whatever its sort position.
		if (getContainer() != NullViewContainer.instance) {
			obj2.setChart(this);
		}
		invalidate();
	}

	public void reset() {
		if (objects != null) {
			int sz = objects.size();
			for (int i = 0; i < sz; i++) {
				objects.get(i).setChart(null);
			}
			objects.clear();
		}
		objects = null;
	}

	/**
	 * Sets the objects. No old objects and settings will be kept!
	 * This method calls {@link #reset()} to unset all the old
	 * chart objects, prepares the object collection properly according to
	 * objects sort position and sets this chart as the new container of
	 * the new members of the collection. <code>null</code> entries are skipped.
	 *
	 * @param objects
	 * @throws NullPointerException if the given array is <code>null</code>
	 */
	public void setObjects(ChartObject[] objects) {
		// un-set all old objects
		reset();
		// Collections.sort is stable, so objects with equal sort positions keep their array order.
		this.objects = new ArrayList<ChartObject>(objects.length);
		for (int inp = 0; inp < objects.length; inp++) {
			if (objects[inp] == null) {
				continue;
			}
			this.objects.add(objects[inp]);
		}
		Collections.sort(this.objects, objectComparator);
		for (int out = 0, sz = this.objects.size(); out < sz; out++) {
			ChartObject co = this.objects.get(out);
			co.setChart(this);
			style.addChild(co.getStyle());
		}
		invalidate();
	}

	/**
	 * Shift positions of chart objects.
	 *
	 * @param obj1 the chart object to start with
	 * @param obj2 the chart object to swap with
	 */
	public void shiftObjects(ChartObject obj1, ChartObject obj2) {
		int ix1 = objects.indexOf(obj1);
		int ix2 = objects.indexOf(obj2);
		if (ix1 < 0 || ix2 < 0) {
			return;
		}
		// The swap ignores sort position, so the list may no longer be sorted afterwards.
		Collections.swap(objects, ix1, ix2);
		invalidate();
	}

}
