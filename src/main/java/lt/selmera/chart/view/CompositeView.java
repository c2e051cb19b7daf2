package lt.selmera.chart.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import lt.selmera.chart.AbstractView;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.GraphicsManager;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.engine.ViewListener;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * A view made of other views. Subclasses place the child views in layout; painting validates and
 * renders each child in turn, each with the graphics its type asks for. Children share the
 * composite's container, and a child needing a new layout invalidates the composite.
 *
 * @param <E> the paint tags of the composite's own background
 */
public abstract class CompositeView<E extends AbstractPaintTags> extends AbstractView<E> implements ViewListener {

	private static final long serialVersionUID = -7319624301573562140L;

	/**
	 * The children in order. Grids address cells by index, so a null entry is an empty cell.
	 */
	protected ArrayList<View> views;

	public CompositeView() {
		this(0);
	}

	/**
	 * @param cells the number of empty cells to start with
	 */
	public CompositeView(int cells) {
		views = new ArrayList<View>(cells);
		for (int i = 0; i < cells; i++) {
			views.add(null);
		}
	}

	/**
	 * Puts the view into the first empty cell, or appends it.
	 */
	public void addView(View view) {
		int index = views.indexOf(null);
		if (index < 0) {
			views.add(view);
		} else {
			views.set(index, view);
		}
		attach(view);
		invalidate();
	}

	public void removeView(View view) {
		if (views.remove(view)) {
			detach(view);
			invalidate();
		}
	}

	/**
	 * Puts the view into the cell, adding empty cells up to it; a null view empties the cell.
	 */
	protected void setView(int index, View view) {
		while (views.size() <= index) {
			views.add(null);
		}
		View old = views.set(index, view);
		if (old != null) {
			detach(old);
		}
		if (view != null) {
			attach(view);
		}
		invalidate();
	}

	private void attach(View view) {
		view.setContainer(getContainer());
		view.addViewListener(this);
	}

	private void detach(View view) {
		view.removeViewListener(this);
		view.setContainer(null);
	}

	public int getViewCount() {
		int count = 0;
		for (View v : views) {
			if (v != null) {
				count++;
			}
		}
		return count;
	}

	/**
	 * @return the children, empty cells left out
	 */
	public Enumeration<View> getViews() {
		ArrayList<View> list = new ArrayList<View>(views.size());
		for (View v : views) {
			if (v != null) {
				list.add(v);
			}
		}
		return Collections.enumeration(list);
	}

	/**
	 * Children are moved along with the composite.
	 */
	@Override
	public void setContainer(ViewContainer c) {
		super.setContainer(c);
		for (View v : views) {
			if (v != null) {
				v.setContainer(c);
			}
		}
	}

	@Override
	public void dispose() {
		for (View v : views) {
			if (v != null) {
				v.removeViewListener(this);
			}
		}
		super.dispose();
	}

	/**
	 * Each child is laid out if needed and rendered, in order, so later children paint over
	 * earlier ones. A child of another graphics type (a 3D chart in a 2D grid) gets graphics of
	 * its own over the same surface.
	 */
	@Override
	protected void paint(AbstractGraphics g) {
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (v == null) {
				continue;
			}
			AbstractGraphics vg = v.getGraphicsType() == getGraphicsType() ? g
					: GraphicsManager.getInstance().getGraphics(g.getGraphics2D(), v);
			v.validate(vg);
			v.render(vg);
		}
	}

	@Override
	public void viewActivated(View view) {
	}

	@Override
	public void viewDeactivated(View view) {
	}

	@Override
	public void viewInvalidated(View view) {
		invalidate();
	}
}
