/*
 * Pans and zooms a 3D chart's projector in response to mouse drags, wheel turns and multi-touch
 * pinches. activate registers the plugin on the chart's container and snapshots the projector's 2D
 * translation and view scales. Each pan adds to the stored translation. Each zoom multiplies the
 * snapshot scales by a zoomFactor that drags, wheel and pinch all adjust. A drag or pinch runs
 * between a start method that turns on draft mode and a stop method that turns it off and
 * repaints, with isSingleZooming and isMultiZooming gating the move handlers in between.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.events.MultitouchEvent;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.math.geom.Point2D;

/**
 * Chart zoom and pan plugin
 */
public class ChartZoomer extends AbstractChartPlugin<Chart3D> implements MouseListener, MouseMotionListener, MouseWheelListener, MultitouchListener {
	private static final long serialVersionUID = 3533999560497213748L;
	/**
	 * Pointer position of the current drag, created on press and moved after each drag step, so
	 * each step's delta is measured from the previous event.
	 */
	private Point2D startSinglePoint = null;
    private boolean isSingleZooming = false;
    private boolean isMultiZooming = false;
    /**
     * Zoom multiplier shared by drag, wheel and pinch, so their effects add up; 1 keeps the scales
     * captured in activate.
     */
    private double zoomFactor = 1;
    private float multiTouchDistance;

    /**
     * View scales captured in activate; zoom always multiplies these rather than the projector's
     * current values, so zoom steps are not compounded.
     */
    private double originalScaleX = 0;
    private double originalScaleY = 0;
    private double originalScaleZ = 0;
    
    /**
     * Running 2D translation, seeded from the projector in activate.
     */
    private double xTranslation = 0;
    private double yTranslation = 0;
    
    
    private boolean enableSingleTouch = true;
    private boolean enableMultiTouch = true;

    private boolean startMultiTouchZoom(float touchMaxDistance) {
        Chart3D chart = getChart();
        if (chart == null) return false;
        multiTouchDistance = touchMaxDistance;
        isMultiZooming = true;
        chart.setDraftMode(true);
        return true;
    }

    private boolean startSingleTouchZoom(Point2D touchPoint) {
        Chart3D chart = getChart();
        if (chart == null) return false;
        // A press outside the chart bounds starts no drag and returns false, so the caller leaves
        // the event unconsumed.
        if (!chart.getBounds().contains(touchPoint)) return false;
        startSinglePoint = touchPoint;
        isSingleZooming = true;
        chart.setDraftMode(true);
        return true;
    }

    private boolean stopMultiTouchZoom() {
        if (isMultiZooming) {
            isMultiZooming = false;
            if (getChart() != null) {
                getChart().setDraftMode(false);
                getChart().repaint();
            }
            return true;
        }
        return false;
    }

    private boolean stopSingleTouchZoom() {
        // Returns true only when a drag was active, so mouseReleased consumes only releases that
        // ended one.
        if (isSingleZooming) {
            isSingleZooming = false;
            if (getChart() != null) {
                getChart().setDraftMode(false);
                getChart().repaint();
            }
            return true;
        }
        return false;
    }
    
    private void translate(double dx, double dy) {
		Chart3D chart3D = getChart();
		Projector3D projector = chart3D.getProjector();
    	xTranslation += dx;
    	yTranslation += dy;		
    	// The projector receives the running total, not the delta; starting at (0,0), drags of
    	// (5,0) then (3,2) set (5,0) then (8,2).
    	projector.set2DTranslation(xTranslation, yTranslation);
		projector.prepare();
    	chart3D.repaint();
    }

    private void zoom(double zoom) {
    	Chart3D chart3D = getChart();
		Projector3D projector = chart3D.getProjector();
		// The 0.1 floor applies to the scale passed on and is written back to zoomFactor, so
		// zoomFactor never drops below 0.1.
		if (zoom < 0.1) {
			zoom = 0.1;
			zoomFactor = zoom;
		}
		// With zoomFactor 1.2 and snapshot scales (2, 2, 1), the projector gets (2.4, 2.4, 1.2).
		projector.setViewScaling(originalScaleX * zoom, originalScaleY * zoom, originalScaleZ * zoom);
		projector.prepare();
		chart3D.repaint();
    }
    
    /**
     * Methods for AbstractChartPlugin
     */
    public void activate() {
        ViewContainer container = getChart().getContainer();
		container.addMouseListener(this);
		container.addMouseMotionListener(this);
		container.addMouseWheelListener(this);
		container.addMultitouchListener(this);
		
		// Without a projector the snapshot fields keep their previous values, which start at 0.
		Projector3D projector = getChart().getProjector();
		if (projector != null) {
			xTranslation = projector.get2DTranslation().x;
			yTranslation = projector.get2DTranslation().y;
			originalScaleX = projector.getViewScaleX();
			originalScaleY = projector.getViewScaleY();
			originalScaleZ = projector.getViewScaleZ();
		}
	}

	public void deactivate() {
        ViewContainer container = getChart().getContainer();
		container.removeMouseListener(this);
		container.removeMouseMotionListener(this);
		container.removeMouseWheelListener(this);
		container.removeMultitouchListener(this);
	}
    
	/**
     * Methods for MouseListener
     */
    public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
        if (!enableSingleTouch) return;
        Chart3D chart = getChart();
        if (e.isConsumed()) return;
        if (chart == null) return;
        // right button pressed, with or without shift
        if ((e.getModifiersEx() & 0x1040) == 0x1040) {
            Point p = e.getPoint();
            if (startSingleTouchZoom(new Point2D(p.x, p.y))) {
                e.consume();
            }
        } else if ((e.getModifiersEx() & 0x1000) == 0x1000) {
            Point p = e.getPoint();
            if (startSingleTouchZoom(new Point2D(p.x, p.y))) {
                e.consume();
            }
        }
    }

	public void mouseReleased(MouseEvent e) {
        if (stopSingleTouchZoom()) {
            e.consume();
        }
    }

    /**
     * Methods for MouseMotionListener
     */
    public void mouseDragged(MouseEvent e) {
        if (!isSingleZooming) return;
        // Shift is read on every drag event, so pressing or releasing it mid-drag switches between
        // zooming and panning.
        boolean zooming = e.isShiftDown();
        double x = e.getX();
        double y = e.getY();
        if (zooming) {
            // Each pixel of downward movement adds 0.005: moving 20 pixels down raises zoomFactor
            // by 0.1, and moving up lowers it.
            zoomFactor += (y - startSinglePoint.y) * 0.005;            
            zoom(zoomFactor);
        } else {
            translate(x - startSinglePoint.x, y - startSinglePoint.y);
        }
        startSinglePoint.set(x, y);
        e.consume();
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Methods for MouseWheelListener
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        // Each notch moves zoomFactor by 0.1 against the rotation sign: rotation 2 takes 1.0 to
        // 0.8, and rotation -1 takes it to 1.1. Unlike mousePressed, this does not check
        // enableSingleTouch.
        zoomFactor += -0.1 * e.getWheelRotation();
        zoom(zoomFactor);        
        e.consume();
    }

    /**
     * MultiTouchEvent
     */
    public void multiTouchBegin(MultitouchEvent multitouchEvent) {
        if (!enableMultiTouch) return;
        Chart3D chart = getChart();
        if (chart == null) return;
        startMultiTouchZoom(multitouchEvent.getTouchMaxDistance());
    }

    public void multiTouchChange(MultitouchEvent multitouchEvent) {
        if (!isMultiZooming) return;
        float newTouchMaxDistance = multitouchEvent.getTouchMaxDistance();
        double factor = 0.005;
        // Spreading the fingers from 100 to 140 units adds 0.2 to zoomFactor; pinching in lowers
        // it.
        zoomFactor += factor * (newTouchMaxDistance - multiTouchDistance);     
        zoom(zoomFactor);
        // Updated after zooming so the next change is measured from this distance.
        multiTouchDistance = newTouchMaxDistance;
    }

    public void multiTouchEnd(MultitouchEvent multitouchEvent) {
        stopMultiTouchZoom();
    }

	public boolean isEnableMultiTouch() {
		return enableMultiTouch;
	}

	/**
	 * Disabling blocks only new pinches; one already in progress continues until multiTouchEnd.
	 */
	public void setEnableMultiTouch(boolean enableMultiTouch) {
		this.enableMultiTouch = enableMultiTouch;
	}

	public boolean isEnableSingleTouch() {
		return enableSingleTouch;
	}

	/**
	 * Checked only in mousePressed, so a drag already under way continues.
	 */
	public void setEnableSingleTouch(boolean enableSingleTouch) {
		this.enableSingleTouch = enableSingleTouch;
	}
	
	
}
