/*
 * An Android view that hosts a chart-engine view and draws it through an AWT-style Graphics2D
 * wrapped around the Canvas of each draw pass. The constructor registers the view as the chart's
 * container and builds a Component adapter through which mouse listeners are registered and events
 * dispatched. Touch events arriving at that adapter reach gesture and multitouch listeners through
 * processTouchEvents. Layout changes and revalidation calls set a flag that onDraw consumes: it
 * recomputes the chart bounds from the insets and validates the chart before rendering. The hot
 * spot and chart object maps are cleared on every draw so the chart can refill them while it
 * renders.
 */
package lt.selmera.chart.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.Log;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Graphics;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Insets;
import lt.selmera.chart.android.stubs.java.awt.Rectangle;
import lt.selmera.chart.android.stubs.java.awt.event.ComponentEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;
import lt.selmera.chart.android.stubs.javax.imageio.ImageIO;
import lt.selmera.chart.android.utils.TouchHandlerAWT;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.GraphicsManager;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.SimpleChartObjectsMap;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.events.GestureEvent;
import lt.selmera.chart.events.GestureListener;
import lt.selmera.chart.events.MultitouchEvent;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.chart.events.TouchEvent;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.ChartPaintTags;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.chart.view.CompositeView;
import lt.selmera.math.geom.Rectangle2D;

public class AndroidChart extends android.view.View implements ViewContainer {
    
    private static final String LOG_TAG = "AndroidChart";

	private static final long serialVersionUID = -4948383211536602240L;
	/**
	 * The hosted engine view; assigned once in the constructor, which also makes this view its
	 * container.
	 */
	protected lt.selmera.chart.engine.View chart;
    private Color backgroundColor;
    protected HotSpotMap hotSpotMap;
    protected ChartObjectsMap chartObjectsMap;
    private Insets insets;
    /**
     * Starts true so the first onDraw computes bounds and validates the chart before anything is
     * rendered.
     */
    private boolean revalidateRequested = true;
    protected PaintMode paintMode;
    public final Style style;
    protected PaintStyle<ChartPaintTags> paintStyle;
    private List<GestureListener> gestureListeners;
    private List<MultitouchListener> multitouchListeners;
    /**
     * Recreated in each onDraw around that pass's Canvas and kept afterwards until
     * clearGraphicsReference; it is null before the first draw.
     */
    private Graphics2D graphics;
    /**
     * Set after each completed onDraw and reset by revalidateLater; together with draft mode it
     * decides whether a pending revalidation may wait.
     */
    private boolean isDrawnValidContent;
    private Component fasadeComponent;
    private TouchHandlerAWT touchHandler;
    /**
     * Determines if the view, or any view inside a composite view, is in draft mode.
     * @param view View to check.
     * @return Returns true if any of the checked views is in draft mode.
     */
    private static boolean containsDraft(final lt.selmera.chart.engine.View view) {
        // A chart answers directly; a composite is searched depth first and stops at the first
        // draft view; any other view counts as not draft.
        if (view instanceof AbstractChart) {
            return ((AbstractChart)view).isDraftMode();
        } else if (view instanceof CompositeView) {
            final Enumeration en = ((CompositeView)view).getViews();
            while (en.hasMoreElements()) {
                if (containsDraft((lt.selmera.chart.engine.View) en.nextElement())) {
                    return true;
                }
            }
        }
        return false;
    }

    public AndroidChart(lt.selmera.chart.engine.View chart, Context context) {
        // Delegates with the default touch handler installed.
        this(chart, context, true);
    }
    
    /**
     * With defaultTouchListener false, no TouchHandlerAWT is set as this view's touch listener.
     */
    public AndroidChart(lt.selmera.chart.engine.View chart, Context context, boolean defaultTouchListener) {
        super(context);
        this.chartObjectsMap = new NullChartObjectsMap();
        this.paintMode = PaintMode.FILL_PAINT;
        this.style = new Style(getClass().getName());
        insets = new Insets(5, 5, 5, 5);
        // Adapter that presents this view as a Component: size, visibility and repaint go to the
        // view, touch events go to the gesture and multitouch listeners, and other mouse events
        // take the default path to the mouse listeners, as a single tap does for a click.
        fasadeComponent = new Component() {
            @Override public Color getBackground() { return AndroidChart.this.getBackgroundColor(); }
            @Override public Rectangle getBounds() { return AndroidChart.this.getBounds(); }
            @Override public int getHeight() { return AndroidChart.this.getHeight(); }
            @Override public Dimension getSize() { return new Dimension(AndroidChart.this.getWidth(), AndroidChart.this.getHeight()); }
            @Override public int getWidth() { return AndroidChart.this.getWidth(); }
            @Override public boolean isShowing() { return AndroidChart.this.isShown(); }
            @Override public void repaint() { AndroidChart.this.repaint(null); }
            @Override protected void processMouseEvent(MouseEvent event) {
                // Touch events go to processTouchEvents; only non-touch events, plus gesture
                // events carrying that one gesture id, continue to the default processing that
                // notifies mouse listeners.
                if (event instanceof TouchEvent) { AndroidChart.this.processTouchEvents((TouchEvent)event); } if (!(event instanceof TouchEvent) || event instanceof GestureEvent && ((GestureEvent) event).getGestureId() == 304161298) { super.processMouseEvent(event); }
            }
            @Override protected void processMouseMotionEvent(MouseEvent event) {
                // Unlike button events, no touch event continues on to the motion listeners.
                if (event instanceof TouchEvent) { AndroidChart.this.processTouchEvents((TouchEvent)event); } else { super.processMouseMotionEvent(event); }
            }
        };
        // Built from style, so it has to come after the style is assigned above.
        this.paintStyle = new PaintStyle<ChartPaintTags>(style);
        
        setBackgroundColor(Color.white);
        setHotSpotMap(NullHotSpotMap.instance);
        // The chart must not be null, because setContainer is called on it below without a check.
        this.chart = chart;
        if (defaultTouchListener) {
            touchHandler = new TouchHandlerAWT();
            setOnTouchListener(touchHandler);
        }
        chart.setContainer(this);
        
        // Hands the Android context to the image and font helpers through static setters.
        ImageIO.setContext(context);
        Font.setContext(context);
    }

    private Graphics getGraphics() {
        return graphics;
    }

    private AbstractGraphics getUpdateGraphics(final Graphics2D graphics) {
        return GraphicsManager.getInstance().getGraphics(graphics, chart);
    }

    /**
     * Gesture events go to every gesture listener; multitouch events go to each multitouch
     * listener as begin, change or end by id (pressed, dragged, released). Other ids and other
     * touch types are dropped, as is everything when no listener list exists yet.
     */
    private void processTouchEvents(final TouchEvent touchEvent) {
        if (touchEvent instanceof GestureEvent) {
            if (gestureListeners != null) {
                for (GestureListener l : gestureListeners) {
                    l.gesture((GestureEvent) touchEvent);
                }
            }
        } else if (touchEvent instanceof MultitouchEvent) {
            if (multitouchListeners != null) {
                int id = touchEvent.getID();
                for (MultitouchListener l : multitouchListeners) {
                    if (id == MouseEvent.MOUSE_PRESSED) {
                        l.multiTouchBegin((MultitouchEvent) touchEvent);
                    } else if (id == MouseEvent.MOUSE_DRAGGED) {
                        l.multiTouchChange((MultitouchEvent) touchEvent);
                    } else if (id == MouseEvent.MOUSE_RELEASED) {
                        l.multiTouchEnd((MultitouchEvent) touchEvent);
                    }
                }
            }
        }
    }
    /**
     * Bounds are the view size less insets: a 200 by 100 view with the default 5-pixel insets
     * gives x 5, y 5, width 190, height 90. A view smaller than its insets yields a negative width
     * or height, passed on as is. setBounds is called only when the result differs from the
     * chart's current bounds.
     */
    private synchronized void updateChartBounds() {
        final Dimension size = getSize();
        final Insets insets = getInsets();
        if (chart != null) {
            final Rectangle2D newBounds = new Rectangle2D(insets.left, insets.top, size.width - insets.right - insets.left, size.height - insets.bottom - insets.top);
            if (!newBounds.equals(chart.getBounds()))
                chart.setBounds(newBounds);
        }
    }
	
    /**
     * Null is ignored; the list is created on first add, and a listener added twice is notified
     * twice.
     */
    public void addGestureListener(GestureListener listener) {
        if (listener != null) {
            if (gestureListeners == null) {
                gestureListeners = new ArrayList<GestureListener>();
            }
            gestureListeners.add(listener);
        }
    }

    /**
     * Registration is delegated to the adapter, whose processMouseEvent decides which events reach
     * these listeners.
     */
    public void addMouseListener(MouseListener listener) {
        fasadeComponent.addMouseListener(listener);
    }

    public void addMouseMotionListener(MouseMotionListener listener) {
        fasadeComponent.addMouseMotionListener(listener);
    }

    public void addMouseWheelListener(MouseWheelListener listener) {
        fasadeComponent.addMouseWheelListener(listener);
    }

    public void addMultitouchListener(MultitouchListener listener) {
        if (listener != null) {
            if (multitouchListeners == null) {
                multitouchListeners = new ArrayList<MultitouchListener>();
            }
            multitouchListeners.add(listener);
        }
    }

    /**
     * After this, getUpdateGraphics passes null to the GraphicsManager until the next onDraw.
     */
    public void clearGraphicsReference() {
        graphics = null;
    }
	
    public Color getBackgroundColor() {
		return backgroundColor;
	}
    /**
     * Same inner rectangle as updateChartBounds, but as an integer Rectangle from the current
     * width and height, not the chart's stored bounds.
     */
    public Rectangle getBounds() {
        return new Rectangle(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
    }
    public ChartObjectsMap getChartObjectsMap() {
        return chartObjectsMap;
    }
    public Component getComponent() {
        return fasadeComponent;
    }
    public HotSpotMap getHotSpotMap() { return hotSpotMap; }
    public Insets getInsets() { return insets; }
    public PaintMode getPaintMode() { return paintMode; }
	public PaintStyle<ChartPaintTags> getPaintStyle() { return paintStyle; }
    public Dimension getSize() { return new Dimension(getWidth(), getHeight()); }
    /**
     * Uses the graphics kept from the latest onDraw, or null if none has run or it was cleared.
     */
    public AbstractGraphics getUpdateGraphics() {
        return getUpdateGraphics((Graphics2D) getGraphics());
    }
    public lt.selmera.chart.engine.View getView() { return chart; }
	    
    @Override
    public void onDraw(Canvas canvas) {
        long onDrawTimeMillis = System.currentTimeMillis();
        // A fresh wrapper and Paint for each pass; storing it in the field lets getUpdateGraphics
        // below use this pass's canvas.
        graphics = new Graphics2D(canvas, new android.graphics.Paint());
        // Draft state is recomputed each pass and passed to the graphics.
        boolean isDraftContentRendered = containsDraft(chart);
        graphics.setDraftMode(isDraftContentRendered);
        if (backgroundColor != null) {
            canvas.drawColor(backgroundColor.getValue());
        }
        AbstractGraphics g = getUpdateGraphics();
        Graphics2DFallback.strategy.setHints(g, paintStyle.getRenderingHints());
        // Cleared before rendering so the maps hold only what this pass draws.
        if (hotSpotMap != null) {
            hotSpotMap.clear();
        }
        if (chartObjectsMap != null) {
            chartObjectsMap.clear();
        }
        if (revalidateRequested) {
            // A pending revalidation runs unless valid content was already drawn and a draft view
            // is present; then the flag stays set and the work waits for a pass without draft
            // views. After revalidateLater, isDrawnValidContent is false, so the next pass
            // validates even in draft mode.
            if (!isDrawnValidContent || !isDraftContentRendered) {
                updateChartBounds();
                if (chart != null) {
                    chart.validate(g);
                }
                // Cleared only when validation ran, so a deferred request survives to later
                // passes.
                revalidateRequested = false;
            }
        }
        // The chart's bounds, recomputed above only when revalidation ran.
        Rectangle2D bounds = new Rectangle2D(chart.getBounds());
        // The clip narrows to the chart bounds, so the fill and rendering below stay
        // inside the insets, while the background drawn above covers the whole canvas.
        canvas.clipRect(new android.graphics.RectF((float) bounds.x, (float) bounds.y, (float) (bounds.x + bounds.width), (float) (bounds.y + bounds.height)), Region.Op.INTERSECT);
        // Fills the chart area with the default tags and current paint mode before the chart
        // renders over it.
        ShapePainter.paintFill(g, DefaultPaintTags.DEFAULT, paintMode, bounds, style);
        
        long renderTimeMillis = System.currentTimeMillis();
        Log.i(LOG_TAG, "onDraw setup took " + (renderTimeMillis - onDrawTimeMillis) + "ms");
        if (chart != null) {
            chart.render(g);
        }
        // From here on, a plain revalidate may be deferred while a view is in draft mode.
        isDrawnValidContent = true;
        long onDrawTimeDoneMillis = System.currentTimeMillis();
        Log.i(LOG_TAG, "onDraw rendering took " + (onDrawTimeDoneMillis - renderTimeMillis) + "ms");
     }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // revalidateLater only sets flags, so new bounds are applied at the next onDraw.
        if (changed) {
            revalidateLater();
            // Listeners on the adapter receive a ComponentEvent with id 101 for the layout change.
            fasadeComponent.dispatchEvent(new ComponentEvent(fasadeComponent, 101));
        }
    }

    public void removeGestureListener(GestureListener listener) {
        if (listener != null && gestureListeners != null) {
            gestureListeners.remove(listener);
        }
    }

    public void removeMouseListener(MouseListener listener) {
        fasadeComponent.removeMouseListener(listener);
    }

    public void removeMouseMotionListener(MouseMotionListener listener) {
        fasadeComponent.removeMouseMotionListener(listener);
    }

    public void removeMouseWheelListener(MouseWheelListener listener) {
        fasadeComponent.removeMouseWheelListener(listener);
    }

    public void removeMultitouchListener(MultitouchListener listener) {
        if (listener != null && multitouchListeners != null) {
            multitouchListeners.remove(listener);
        }
    }

    @Override
    public void repaint(Rectangle2D bounds) {
        // Non-null bounds invalidate just that area, truncated to ints: x 10.7 and width 5.6 give
        // left 10 and right 16. postInvalidate may be called from any thread.
        if (bounds != null) {
            postInvalidate((int) bounds.x, (int) bounds.y, (int) (bounds.x + bounds.width), (int) (bounds.y + bounds.height));
        } else {
            postInvalidate();
        }
    }

    /**
     * Keeps isDrawnValidContent, so in draft mode onDraw may defer the work; unlike
     * revalidateLater it also requests a redraw.
     */
    public void revalidate() {
        revalidateRequested = true;
        repaint(null);        
    }

    /**
     * Clears isDrawnValidContent so the next draw validates even in draft mode, but schedules no
     * draw itself.
     */
    public void revalidateLater() {
        revalidateRequested = true;
        isDrawnValidContent = false;
        Log.i(LOG_TAG, "revalidate later request");
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;            
    }

    /**
     * The map is replaced only when its kind changes, so repeating the current setting keeps the
     * existing map and its contents.
     */
    public void setChartObjectMapEnabled(boolean enabled) {
        if (enabled) {
            if (!(chartObjectsMap instanceof SimpleChartObjectsMap)) {
                this.chartObjectsMap = new SimpleChartObjectsMap();
            }
        } else if (!(chartObjectsMap instanceof NullChartObjectsMap)) {
            this.chartObjectsMap = new NullChartObjectsMap();
        }      
    }
    /**
     * A null map is allowed; onDraw then skips clearing it.
     */
    public void setHotSpotMap(HotSpotMap hotSpotMap) { this.hotSpotMap = hotSpotMap; }
    /**
     * Requests no revalidation: getBounds uses the new insets at once, but the chart's bounds
     * change only at the next revalidation.
     */
    public void setInsets(Insets insets) { this.insets = insets; }
    public void setPaintMode(PaintMode paintMode) { this.paintMode = paintMode; }

}
