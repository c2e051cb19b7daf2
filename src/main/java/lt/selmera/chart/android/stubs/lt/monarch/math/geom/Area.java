package lt.selmera.chart.android.stubs.lt.monarch.math.geom;

import android.graphics.Rect;
import android.graphics.Region;

import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.geom.GeneralPath;
import lt.selmera.chart.android.utils.AndroidGraphicsUtils;
import lt.selmera.math.geom.PieSlice2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Primitive2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * An <code>Area</code> object can represent any shape that can be created by
 * adding, subtracting or intersecting other shapes.
 */
public class Area implements Primitive2D {

  private static final long serialVersionUID = 5776199767616445049L;

  /**
   * The {@link GeneralPath} this {@link Area} was constructed from, if
   * any. It is dropped as soon as the {@link Area} is modified.
   */
  private GeneralPath path;

  /**
   * The {@link Region} that represents this {@link Area}. It is created
   * lazily from {@link #path} when not set directly.
   */
  private Region region;
  /**
   * Null whenever the region may have changed; every method that changes the region clears it.
   */
  private Rectangle2D cachedBounds;
  /**
   * Scratch Rect shared by getBounds2D and getTempRect, so each call overwrites what the previous
   * one returned.
   */
  private Rect tempRect;


  public Area() {
	// nothing to do here
  }

  /**
   * Construct a new {@link Area} from the given {@link Region}
   *
   * @param r the {@link Area}s form
   */
  public Area(Region r) {
	path = null;
	region = r;
  }

  /**
   * Constructs a new {@link Area} from the given {@link Primitive}.
   * <br/>
   * If the given primitive is <code>instanceof</code> {@link Area}, it is
   * copied. Rectangles are turned into a {@link Region}, polygons and pie
   * slices keep their {@link GeneralPath}, and any other primitive is
   * converted into a {@link Region}.
   *
   * @param s the {@link Primitive}
   * @throws NullPointerException if the parameter is <code>null</code>
   */
  public Area(Primitive s) {
	// if is Area, then copy it
	if (s instanceof Area) {
	  Area a = (Area) s;
	  GeneralPath newPath = a.getPath();
	  if (newPath != null) {
		// The source's GeneralPath object is shared, and the region is left to be built from it on
		// demand.
		path = newPath;
	  } else {
		path = null;
		Region r = a.getRegion();
		if (r != null) {
		  region = new Region(r);
		} else {
		  region = null;
		}
	  }


	} else if (s instanceof Rectangle2D) {
	  Rectangle2D rect = (Rectangle2D) s;
	  path = null;
	  // Width and height are added before truncating toward zero: x 1.7 and width 2.6 give left 1,
	  // right 4.
	  region = new Region((int) rect.x, (int) rect.y, (int) (rect.x + rect.width), (int) (rect.y + rect.height));

	} else {
	  GeneralPath newPath = null;

	  // polygons and pie slices keep their path; the region is built on demand
	  if (s instanceof Polygon2D) {
		newPath = ((Polygon2D) s).getPath();
	  } else if (s instanceof PieSlice2D) {
		newPath = ((PieSlice2D) s).getPath();
	  } else {
		region = AndroidGraphicsUtils.createRegion(s);
		path = null;
		return;
	  }

	  this.path = newPath;
	  region = null;
	}

  }

  public Area(Rectangle2D r) {
	this(new Region((int) r.x, (int) r.y, (int) (r.x + r.width), (int) (r.y + r.height)));
  }

  private void ensureRegion() {
	if (region == null) {
	  if (path != null) {
		region = path.getArea().getRegion();
	  } else {
		// An area with neither path nor region becomes an empty region, so callers never see null.
		region = new Region();
	  }
	}
  }

  /**
   * Adds the given {@link Area} to this {@link Area} by merging the
   * {@link Region}s of both {@link Area}s. The resulting
   * {@link Area} covers everything what's covered by either of the
   * {@link Region}s.
   *
   * @param a the {@link Area} to add
   * @throws NullPointerException if the parameter is <code>null</code>
   */
  public void add(Area a) {
	ensureRegion();
	// The result is written into this area's own region. The path is dropped because it no longer
	// describes the shape, and the cached bounds are cleared.
	region.op(region, a.getRegion(), Region.Op.UNION);
	cachedBounds = null;
	path = null;
  }

  /**
   * {@inheritDoc}
   */
  public boolean contains(Point2D p) {
	// The bounds check rejects outside points without touching the region; coordinates are then
	// truncated to int.
	if (!getBounds2D().contains(p)) return false;
	ensureRegion();
	return region.contains((int) p.x, (int) p.y);
  }

  /**
   * {@inheritDoc}
   */
  public boolean contains(Rectangle2D r) {
	double w = r.width, h = r.height;

	if (w < 0d || h < 0d) return false;

	if (!getBounds2D().contains(r)) return false;

	ensureRegion();
	int rX = (int) r.x;
	int rY = (int) r.y;
	int rX2 = Math.max(rX, (int) (r.x + r.width) - 1);
	int rY2 = Math.max(rY, (int) (r.y + r.height) - 1);

	// Only the four corners are tested, at truncated coordinates.
	return region.contains(rX, rY) && region.contains(rX, rY2) && region.contains(rX2, rY) && region.contains(rX2, rY2);

  }

  public List<Point2D> get2DPoints() {
	// The points come from the bounding rectangle, not from the shape's outline.
	return getBounds2D().get2DPoints();
  }

  public Rectangle2D getBounds2D() {

	// The cached object itself is returned, so changing it changes what later calls return until
	// the region changes.
	if (cachedBounds != null) return cachedBounds;

	if (tempRect == null) {
	  tempRect = new Rect();
	}

	ensureRegion();
	region.getBounds(tempRect);

	if (cachedBounds == null) {
	  cachedBounds = new Rectangle2D(tempRect.left, tempRect.top, tempRect.right - tempRect.left, tempRect.bottom - tempRect.top);
	} else {
	  cachedBounds.setFrame(tempRect.left, tempRect.top, tempRect.right - tempRect.left, tempRect.bottom - tempRect.top);
	}

	return cachedBounds;

  }

  public GeneralPath getPath() {
	return path;
  }

  public Region getRegion() {
	ensureRegion();
	return region;
  }

  /**
   * The same scratch Rect is returned every time, holding r truncated to int as in the
   * constructors.
   */
  public Rect getTempRect(Rectangle2D r) {
	if (tempRect == null) {
	  tempRect = new Rect((int) r.x, (int) r.y, (int) (r.x + r.width), (int) (r.y + r.height));
	} else {
	  tempRect.set((int) r.x, (int) r.y, (int) (r.x + r.width), (int) (r.y + r.height));
	}

	return tempRect;
  }

  /**
   * Intersects this {@link Area} with a given {@link Area}.
   *
   * @param a the {@link Area} to intersect with this {@link Area}.
   * @throws NullPointerException if the parameter is <code>null</code>
   */
  public void intersect(Area a) {
	ensureRegion();
	region.op(region, a.getRegion(), Region.Op.INTERSECT);
	cachedBounds = null;
	path = null;
  }

  /**
   * {@inheritDoc}
   */
  public boolean intersects(Rectangle2D r) {

	if (r.width < 0d || r.height < 0d) return false;

	if (!getBounds2D().intersects(r)) return false;

	// Region.op returns true when the resulting region is non-empty, which is the answer.
	ensureRegion();

	// test on a copy so this area's region is left unchanged
	return new Region(region).op(getTempRect(r), Region.Op.INTERSECT);

  }


  public boolean isEmpty() {
	ensureRegion();
	return region.isEmpty();
  }

  public void reset() {
	// Builds the region if absent so setEmpty has an object to clear; afterwards the area is empty
	// and has no path.
	ensureRegion();
	region.setEmpty();
	cachedBounds = null;
	path = null;
  }

  /**
   * Removes the area represented by the given {@link Area} from this
   * {@link Area}.
   *
   * @param a the {@link Area} to substract from this
   *          {@link Area}.
   * @throws NullPointerException if the parameter is <code>null</code>
   */
  public void subtract(Area a) {
	ensureRegion();
	region.op(region, a.getRegion(), Region.Op.DIFFERENCE);
	cachedBounds = null;
	path = null;

  }

}
