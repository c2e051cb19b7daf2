package lt.selmera.chart.plugins;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.marker.BaloonLabelMarker;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.swing.JChartPanel;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.DirectProjector;
import lt.selmera.math.geom.Point2D;

/**
 * ToolTip plugin implementation. 
 * Supposed to be linked to each particular chart.
 */
public class ToolTipManager extends AbstractChartPlugin<AbstractChart<?, ?>> 
	implements MouseMotionListener, MouseListener, Runnable {
	
	private static final long serialVersionUID = -4801480596632355770L;
	
	private Marker tip;

	/** ToolTipManager thread. */
	private Thread managerThread = null;
	private ChartEntity requestedEntity;
	private transient final Object requestWaiter = new Object();
	private transient final Object tipWaiter = new Object();
	private boolean tipWaiterActive;
	private boolean tipActive;
	private long tipPopupDelay = 300;
	private int showTime = 0;
	private TimerThread timerThread = null;
	
	public ToolTipManager() {
		this(new BaloonLabelMarker());		// default constructor with default baloon tooltip
		((BaloonLabelMarker) tip).getTextStyle().setColor(Color.BLACK);
	}

	public ToolTipManager(Marker customTip) {
		this.tip = customTip;
	}
	
	public void activate() {
		getChart().getContainer().addMouseListener(this);		// attach this plugin to the parent chart
		getChart().getContainer().addMouseMotionListener(this);
	}

	public void deactivate() {
		getChart().getContainer().removeMouseMotionListener(this);
		getChart().getContainer().removeMouseListener(this);
		if (managerThread != null) {															// stop the manager thread
			// The interrupt ends run() through InterruptedException.
			managerThread.interrupt();
			managerThread = null;
		}
	}

	/**
	 * How long tooltip is visible.
	 * 0 means it is visible while hovering over an appropriate entity.
	 */
	public int getShowTime() {
		return showTime;
	}


	/**
	 * Returns the tooltip marker in use.
	 */
	public Marker getToolTip() {
		return tip;
	}

	/** Really hides the tooltip. */
	protected void hideTip() {
		synchronized (tipWaiter) {
			this.requestedEntity = null;
			tipWaiter.notify();
			if (this.tipActive) {
				this.tipActive = false;
				// Repaints the area the tip covered before reset clears it.
				getChart().repaint(tip.getBounds());
				this.tip.reset();
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
		Point p = e.getPoint();
		Point2D p2d = new Point2D(p.x, p.y);
		if (!getChart().getBounds().contains(p2d))
			return;		// we are not the ones
		
		ChartEntity entity = null;
		if (getChart().getContainer() instanceof JChartPanel) {
			JChartPanel jcp = (JChartPanel) getChart().getContainer();
			entity = jcp.getToolTipEntity(e);
		} else {
			entity = getChart().getContainer().getHotSpotMap().findEntityAt(p2d);
		}
		
		// recursively locate chart entity which is parent of the one above
		hideTip();
		ChartEntity ce = entity;
		while (ce != null) {
			if (ce == getChart()) {
				// The tip is for the entity under the pointer, not for the matched ancestor.
				requestTip(entity, p2d);
				if (showTime != 0) {
					// Only the newest timer should hide the tip; an interrupted timer returns
					// without hiding.
					if (timerThread != null)
						timerThread.interrupt();
					timerThread = new TimerThread();
					timerThread.start();
				}
				break;
			}
			ce = ce.getParentEntity();
		}
	}

	public void mousePressed(MouseEvent e) {
		// a touch has no hover: pressing asks for the tip, as a move would
		mouseMoved(e);
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void paint(AbstractGraphics g) {
		if (getChart() == null)
			return;
		Style style = getChart().getStyle();
		g.setFont(style.getFont());
		Graphics2DFallback.strategy.setHints(g, style.getRenderingHints());
		// Drawn under tipWaiter so requestTip cannot change the tip while it is painted.
		synchronized (tipWaiter) {
			if (tipActive)
				tip.draw(g, SeriesPaintTags.DEFAULT);
		}
	}
	
	/**
	 * Concurrency-aware tooltip request system.
	 */
	protected void requestTip(ChartEntity entity, Point2D tippingPoint) {
		synchronized(requestWaiter) {
			synchronized (tipWaiter) {
				ChartEntity prevEntity = requestedEntity;
				// Cleared first so a popup phase woken here sees no request and does not show the
				// previous tip.
				requestedEntity = null;
				if (tipWaiterActive == true) {
					try {
						tipWaiter.notify();
						// Waiting releases tipWaiter so the manager thread can finish its popup
						// phase; it notifies back, or this wait times out after tipPopupDelay.
						tipWaiter.wait(tipPopupDelay); // wait for tip waiter thread to check out
					} catch (InterruptedException e) {
						// ignore
					}
				}
				
				requestedEntity = entity;
				
				if (!entity.equals(prevEntity)) {
					tip.reset();
					tip.setEntity(entity);		// no reason to re-allocate tips for the same entity
				}
				
				// By default, tooltip is shown nearby the entity it spans.
				Point2D location = getChart().getContainer().getHotSpotMap().getEntityPosition(entity);
				// Falls back to the mouse position when the hot spot map has no position for the
				// entity.
				if (location == null)
					location = tippingPoint;
				tip.setLocation(DirectProjector.instance, new Point2D(location.x, location.y));
				
				AbstractGraphics g = getChart().getContainer().getUpdateGraphics();
				Style style = getChart().getStyle();
				g.setFont(style.getFont());
				Graphics2DFallback.strategy.setHints(g, style.getRenderingHints());
				tip.prepare(g);
				g.dispose();
			}
			
			// Checked under requestWaiter, the same lock run() holds when it clears managerThread.
			if (managerThread == null) {
				managerThread = new Thread(this, "ToolTip manager");
				// Daemon, so an idle tooltip thread does not keep the JVM running.
				managerThread.setDaemon(true);
				managerThread.start();
			} else {
				requestWaiter.notify();		// single waiting thread
			}
		}
	}
	
	public void run() {
		try {
			while (true) {
				/* Tip-popup phase */
				synchronized (tipWaiter) {
					tipWaiterActive = true;											// explicitly synchronize tip waiter and other activities
					// Wakes after tipPopupDelay, or earlier when hideTip or requestTip notifies;
					// the tip is shown only if a request is still pending then.
					if (tipPopupDelay > 0)
						tipWaiter.wait(tipPopupDelay);
					if (requestedEntity != null) {
						tipActive = true;
						getChart().repaint(tip.getBounds());
					}
					tipWaiter.notify();												// ask request queue to sync up
					tipWaiterActive = false;
				};
				
				/* Request-waiting phase */
				synchronized (requestWaiter) {
					if (requestedEntity == null)
						requestWaiter.wait(15000);	// wait for activity, but not forever
					if (requestedEntity == null) {	// tooltip manager thread is no longer necessary
						managerThread = null;
						return;
					}
				}
			}
		} catch (InterruptedException e) {
			
		}
		
	}

	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}

	/**
	 * Set the text alignment relative to the point at which the tooltip is to be drawn.
	 */
	public void setTextAlignment(Alignment horizontal, Alignment vertical) {
		tip.setTextAlignment(horizontal, vertical);
	}

	/**
	 * Specify custom tooltip (i.e. strip or control marker) to be used.
	 */
	public void setToolTip(Marker tip) {
		this.tip = tip;
	}
	/**
	 * Set custom tooltip delay. By default its 300ms.
	 */
	public void setToolTipPopupDelay(long delay) {
		this.tipPopupDelay = delay;
	}
	
	class TimerThread extends Thread {
		@Override
		public void run() {
			synchronized (this) {
				try {
					// showTime is in milliseconds; mouseMoved starts this timer only when it is
					// nonzero.
					wait(showTime);
					hideTip();
					timerThread = null;
				} catch (InterruptedException e) {
				
				}
			}
		}
	};
}
