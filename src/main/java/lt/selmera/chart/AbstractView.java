/*
 * Provides the shared state and life cycle for a chart view: bounds, size hints, alignment, a host
 * container and a style with its paint style. setContainer attaches the view and fires
 * deactivation and activation events to view listeners. setBounds and style changes mark the
 * layout invalid, and validate then runs layout once. render fills the background, registers the
 * view in the container's chart objects map and calls the subclass paint clipped to the bounds.
 * dispose detaches the view and releases its style, and finalize calls it if that has not yet
 * happened.
 */
package lt.selmera.chart;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.GraphicsManager;
import lt.selmera.chart.engine.NullViewContainer;
import lt.selmera.chart.engine.StyleEditorEntity;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.engine.ViewListener;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Stylesheet;
import lt.selmera.chart.style.StylesheetListener;
import lt.selmera.chart.style.StylesheetListenerAdapter;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.util.listener.DefaultListenerList;

/**
 * The base class for all the <code>View</code> implementations.
 *
 *
 * @param <E> - a PaintTags implementation that class uses to call ChartObject maps
 */
public abstract class AbstractView<E extends AbstractPaintTags> implements View, StyleEditorEntity, Serializable
{
	private static final long serialVersionUID = -2106032259417946829L;

	/**
	 * Reused between render calls to hold a copy of the bounds, which is passed both to the
	 * background fill and to the chart objects map.
	 */
	private Rectangle2D mapRectangle;

	/**
	 * Turns any change on this view's style into a call to invalidate, so the container
	 * revalidates and the view repaints.
	 */
	class StylesheetListenerImpl extends StylesheetListenerAdapter implements Serializable
	{
		private static final long serialVersionUID = -8255194610298373696L;

		public void stylesheetChanged(Stylesheet sheet)
		{
			invalidate();
		}
	}

	public final Style style;

	protected PaintStyle<E> paintStyle;

	private final DefaultListenerList<ViewListener> viewListeners;

	/**
	 * A reference to a view container that host this view.
	 */
	private ViewContainer container;
	/**
	 * View boundaries
	 */
	private Rectangle2D bounds;

	/**
	 * A flag indicating that this View needs to recompute his layout.
	 */
	protected boolean layoutInvalid;

	/**
	 * True from construction until dispose runs; finalize checks it so that dispose is not
	 * repeated.
	 */
	private boolean _dirty;

	/**
	 * Not serialized; a deserialized view creates and registers a new listener.
	 */
	private transient StylesheetListener stylesheetLlistener;

	private Dimension minSize;

	private Dimension maxSize;

	private float alignmentX;

	private float alignmentY;

	private Dimension preferredSize;

	public AbstractView()
	{
		viewListeners = new DefaultListenerList<ViewListener>(new ViewListener[0]);
		container = NullViewContainer.instance;
		bounds = new Rectangle2D();
		layoutInvalid = true;
		_dirty = true;

		minSize = new Dimension(0, 0);
		// The maximum defaults to 32767 in each direction, the same value getMaximumSize falls
		// back to.
		maxSize = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
		preferredSize = new Dimension(0, 0);
		
		alignmentX = .5f;
		alignmentY = .5f;

		// The style is named after the runtime class, so each subclass gets its own name. The
		// paint style must be read after the style exists, because setPaintMode below writes
		// through it.
		style = new Style(getClass().getName());
		paintStyle = style.getPaintStyle();
		stylesheetLlistener = new StylesheetListenerImpl();
		style.addWeakListener(stylesheetLlistener);
		setPaintMode(PaintMode.FILL_PAINT);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// The listener is registered only after defaultReadObject, because that call is what
		// restores style. The field keeps a strong reference to the listener handed to
		// addWeakListener.
		in.defaultReadObject();
		stylesheetLlistener = new StylesheetListenerImpl();
		style.addWeakListener(stylesheetLlistener);
	}

	protected void activate()
	{
		for (ViewListener vl : viewListeners.getListeners())
			vl.viewActivated(this);
	}

	public void addViewListener(ViewListener listener)
	{
		if (listener != null)
			viewListeners.addListener(listener);
	}

	/**
	 * Makes a shallow copy through Object.clone, so the copy shares style, listener list, bounds
	 * and container with this view. It returns null when the runtime class is not cloneable.
	 */
	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	/**
	 * @deprecated use getContainer instead
	 */
	@Deprecated
	public ViewContainer container()
	{
		return getContainer();
	}

	protected void deactivate()
	{
		for (ViewListener vl : viewListeners.getListeners())
			vl.viewDeactivated(this);
	}

	/**
	 * The stylesheet listener is removed before the style is disposed. Afterwards bounds is null,
	 * so the position and size getters report zero and getBounds returns null.
	 */
	public void dispose()
	{
		bounds = null;
		container = NullViewContainer.instance;
		style.removeListener(stylesheetLlistener);
		style.dispose();
		_dirty = false;
	}

	@Override
	protected void finalize() throws Throwable
	{
		if (_dirty)
			dispose();
		super.finalize();
	}

	public float getAlignmentX()
	{
		return alignmentX;
	}

	public float getAlignmentY()
	{
		return alignmentY;
	}

	/**
	 * Returns a copy, so callers cannot move the view by editing the result; the result is null
	 * after dispose.
	 */
	public Rectangle2D getBounds()
	{
		Rectangle2D b = bounds;
		return b == null ? null : new Rectangle2D(b);
	}

	public Rectangle2D getChartObjectBounds()
	{
		return getBounds();
	}

	public ViewContainer getContainer()
	{
		return container;
	}

	public GraphicsManager.GraphicsType getGraphicsType()
	{
		return GraphicsManager.GraphicsType.JAVA;
	}

	public double getHeight()
	{
		return bounds == null ? 0 : bounds.height;
	}

	public Dimension getMaximumSize(AbstractGraphics g)
	{
		Dimension ms = maxSize;
		return ms == null ? new Dimension(Short.MAX_VALUE, Short.MAX_VALUE) : new Dimension(maxSize);
	}

	public Dimension getMinimumSize(AbstractGraphics g)
	{
		Dimension ms = minSize;
		return ms == null ? new Dimension(0, 0) : new Dimension(minSize);
	}

	public PaintMode getPaintMode()
	{
		return getPaintStyle().getPaintMode();
	}

	public PaintStyle<E> getPaintStyle()
	{
		return paintStyle;
	}

	public Object getParent()
	{
		return this;
	}

	public Dimension getPreferredSize(AbstractGraphics g)
	{
		return new Dimension(preferredSize);
	}

	/**
	 * The int cast truncates fractional sizes; for example, a width of 10.9 gives 10.
	 */
	public Dimension getSize()
	{
		return new Dimension((int) getWidth(), (int) getHeight());
	}

	public Dimension getSize(Dimension d)
	{
		// A supplied Dimension is filled and returned instead of allocating a new one.
		if (d == null)
			return new Dimension((int) getWidth(), (int) getHeight());
		else
		{
			d.setSize(getWidth(), getHeight());
			return d;
		}
	}

	/**
	 * Only the paint style and its background image, gradient and hatch sub-styles are exposed;
	 * any other type gives null.
	 */
	public AbstractStyle<?> getStyle(StyleType type)
	{
		if (type == StyleType.PAINT)
			return paintStyle;
		else if (type == StyleType.BACKGROUNDIMG)
			return paintStyle == null ? null : paintStyle.getBackgroundImageStyle();
		else if (type == StyleType.GRADIENT)
			return paintStyle == null ? null : paintStyle.getGradientStyle();
		else if (type == StyleType.HATCH)
			return paintStyle == null ? null : paintStyle.getHatchStyle();
		return null;
	}

	public Style getStyle()
	{
		return style;
	}

	public double getWidth()
	{
		return bounds == null ? 0 : bounds.width;
	}

	public double getX()
	{
		return bounds == null ? 0 : bounds.x;
	}

	public double getY()
	{
		return bounds == null ? 0 : bounds.y;
	}

	/**
	 * The container is asked to revalidate on every call. Listeners are told, and the bounds
	 * repainted, only when the layout goes from valid to invalid. setBounds sets the flag without
	 * notifying anyone, so a later invalidate stays quiet until validate clears the flag.
	 */
	public void invalidate()
	{
		container.revalidate();
		if (!layoutInvalid)
		{
			layoutInvalid = true;

			for (ViewListener vl : viewListeners.getListeners())
				vl.viewInvalidated(this);
			container.repaint(getBounds());
		}
	}

	protected boolean isLayoutValid()
	{
		return !layoutInvalid;
	}

	protected void layout(AbstractGraphics ag)
	{
	}

	protected abstract void paint(AbstractGraphics ag);

	public void removeViewListener(ViewListener listener)
	{
		if (listener != null)
			viewListeners.removeListener(listener);
	}

	public final void render(AbstractGraphics ag)
	{
		// Notification of style listeners is suspended for the whole render pass and resumed at
		// the end.
		style.suspendListeners();
		if(mapRectangle == null)
			mapRectangle = new Rectangle2D(bounds);
		else
			mapRectangle.setFrame(bounds);
		// The background is painted with the default tags and the current paint mode. The same
		// rectangle is then recorded so that this view can be found in the container's chart
		// objects map.
		ShapePainter.paintFill(ag, DefaultPaintTags.DEFAULT, getPaintMode(), mapRectangle, style);
		container.getChartObjectsMap().mapChartObject(this, DefaultPaintTags.DEFAULT, mapRectangle);

		Rectangle2D oldClip = ag.getClipBounds();
		// The subclass paints inside the caller's clip narrowed to this view's bounds. The old clip
		// is restored afterwards.
		ag.setClip(oldClip == null ? bounds : oldClip.createIntersection(bounds));
		paint(ag);
		ag.setClip(oldClip);
		style.resumeListeners();
	}

	public void repaint()
	{
		// Skips the request when the container has a component that is not showing; a container
		// with no component still gets the repaint.
		Component component = container.getComponent();
		if(component != null && !component.isShowing())
			return;
		container.repaint(bounds);
	}

	public void repaint(Rectangle2D dirtyRegion)
	{
		style.suspendListeners();
		// Only the part of the dirty region inside this view is forwarded; nothing is sent when
		// either rectangle is null.
		if (bounds != null && dirtyRegion != null)
			container.repaint(bounds.createIntersection(dirtyRegion));
		style.resumeListeners();
	}

	public void setAlignmentX(float alignmentX)
	{
		// Clamps the value to the range 0 to 1; for example, 1.4 becomes 1 and -0.2 becomes 0.
		if(alignmentX > 1f)
			alignmentX = 1f;
		else if(alignmentX < 0)
			alignmentX = 0f;
		this.alignmentX = alignmentX;
	}

	public void setAlignmentY(float alignmentY)
	{
		if(alignmentY > 1f)
			alignmentY = 1f;
		else if(alignmentY < 0)
			alignmentY = 0f;
		this.alignmentY = alignmentY;
	}

	/**
	 * Stores a new rectangle and only marks the layout invalid; no listener or container is
	 * notified.
	 */
	public void setBounds(double x, double y, double width, double height)
	{
		this.bounds = new Rectangle2D(x, y, width, height);
		layoutInvalid = true;
	}

	public void setBounds(Rectangle2D newBounds)
	{
		this.bounds = new Rectangle2D(newBounds);
		layoutInvalid = true;
	}

	public void setContainer(ViewContainer c)
	{
		// Deactivation is fired while the old container is still set, and activation after the new
		// one is stored. Passing null detaches the view, and passing the current container again
		// fires both events.
		if (container != NullViewContainer.instance)
			deactivate();
		container = c == null ? NullViewContainer.instance : c;
		if (container != NullViewContainer.instance)
			activate();
	}

	public void setLocation(double x, double y)
	{
		// Keeps the current width and height; when bounds is null, the view gets a zero-sized
		// rectangle at the given point.
		setBounds(bounds == null ? new Rectangle2D(x, y, 0, 0) : new Rectangle2D(x, y, getWidth(), getHeight()));
	}

	public void setMaximumSize(int maxWidth, int maxHeight)
	{
		maxSize = new Dimension(maxWidth, maxHeight);
	}

	public void setMinimumSize(int minWidth, int minHeight)
	{
		minSize = new Dimension(minWidth, minHeight);
	}

	public void setPaintMode(PaintMode mode)
	{
		getPaintStyle().setPaintMode(mode);
	}

	public void setPreferredSize(int prefWidth, int prefHeight)
	{
		preferredSize = new Dimension(prefWidth, prefHeight);
	}

	public void setSize(double width, double height)
	{
		// Keeps the current origin, which is 0,0 when bounds is null.
		setBounds(getX(), getY(), width, height);
	}

	public void validate(AbstractGraphics ag)
	{
		// Layout runs at most once per invalidation, with the clip narrowed to the bounds and the
		// style's rendering hints applied. The flag is cleared only after layout returns.
		if (layoutInvalid)
		{
			Rectangle2D oldClip = ag.getClipBounds();
			ag.setClip(oldClip == null ? bounds : oldClip.createIntersection(bounds));
			Graphics2DFallback.strategy.setHints(ag, style.getRenderingHints());
			layout(ag);
			layoutInvalid = false;
			ag.setClip(oldClip);
		}
	}

}
