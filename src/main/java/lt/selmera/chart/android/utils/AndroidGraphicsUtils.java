/*
 * Translates the chart's AWT-style drawing objects into Android graphics state. Paints,
 * composites, fonts and strokes are copied onto an android.graphics.Paint, and geometry primitives
 * become Path or Region objects. Colors from a Color or GradientPaint go through getCombinedColor,
 * so an AlphaComposite's alpha is folded into each color's own alpha. createRegion hands shapes it
 * cannot turn into a Region directly to createShapePath and clips the result against one shared
 * large clip region. The clip region, RectF and corner-radius array are static scratch objects
 * created lazily and reused on every call, so values from one call are overwritten by the next.
 */
package lt.selmera.chart.android.utils;

import android.graphics.BitmapShader;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.GradientPaint;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.android.stubs.java.awt.TexturePaint;
import lt.selmera.chart.android.stubs.java.awt.geom.GeneralPath;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.PieSlice2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.RoundRectangle2D;

public final class AndroidGraphicsUtils {

	/**
	 * Shared clip built on first use by getInfiniteClip and never rebuilt afterwards.
	 */
	private static Region tempClip;

	/**
	 * Scratch rectangle reused by getRectF; each call overwrites the previous bounds.
	 */
	private static RectF tempRectF;

	/**
	 * Scratch array of eight (x, y) corner-radius pairs reused by getRoundRectArray.
	 */
	private static float[] tempRoundRectArray;

	private AndroidGraphicsUtils() {
	}

	/**
	 * Only an AlphaComposite changes the paint; any other composite, including null, leaves it as
	 * it is. The paint's color is recomputed with the composite alpha, with awtPaint read as a
	 * Color, and the AlphaComposite itself is handed to setXfermode as the transfer mode.
	 */
	public static void applyAWTComposite(Paint androidPaint, lt.selmera.chart.android.stubs.java.awt.Paint awtPaint, Composite composite) {
		if (composite instanceof AlphaComposite) {
			if (awtPaint != null) {
				androidPaint.setColor(getCombinedColor(((Color) awtPaint).getValue(), composite));
			}
			androidPaint.setXfermode((AlphaComposite) composite);
		}
	}

	/**
	 * Copies face, size and the underline and strike-through flags; awtFont must not be null
	 * because its getters are called directly.
	 */
	public static void applyAWTFont(Paint androidPaint, Font awtFont) {
		androidPaint.setTypeface(awtFont.getTypeface());
		androidPaint.setTextSize(awtFont.getSize());
		androidPaint.setUnderlineText(awtFont.isUnderline());
		androidPaint.setStrikeThruText(awtFont.isStrikeThru());
	}

	/**
	 * A null paint leaves androidPaint untouched, and so does a paint of any type not tested here.
	 * Gradients and textures draw through a shader, and the color is set to opaque black so the
	 * paint's own alpha does not fade the shader output.
	 */
	public static void applyAWTPaint(Paint androidPaint, lt.selmera.chart.android.stubs.java.awt.Paint awtPaint, Composite composite) {
		if (awtPaint == null) {
			return;
		} else if (awtPaint instanceof Color) {
			androidPaint.setColor(getCombinedColor(((Color) awtPaint).getValue(), composite));
			// Clears any shader left by an earlier gradient or texture; without this the old
			// shader would still be drawn instead of the color.
			androidPaint.setShader(null);
		} else if (awtPaint instanceof GradientPaint) {
			GradientPaint grad = (GradientPaint) awtPaint;
			androidPaint.setColor(0xFF000000);
			// Both end colors get the composite alpha; a cyclic gradient mirrors past its ends,
			// and a non-cyclic one clamps to the end colors.
			Shader gradientShader = new LinearGradient(grad.getStartX(), grad.getStartY(), grad.getEndX(), grad.getEndY(), getCombinedColor(grad.getColor1().getValue(), composite), getCombinedColor(grad.getColor2().getValue(), composite), grad.isCyclic() ? TileMode.MIRROR : TileMode.CLAMP);
			androidPaint.setShader(gradientShader);
		} else if (awtPaint instanceof TexturePaint) {
			androidPaint.setColor(0xFF000000);
			TexturePaint texPaint = (TexturePaint) awtPaint;
			// Tiles the texture image in both directions.
			androidPaint.setShader(new BitmapShader(texPaint.getImage().getBitmap(), TileMode.REPEAT, TileMode.REPEAT));
		}
	}

	/**
	 * Any stroke that is not a BasicStroke resets the paint to a zero-width line, which Android
	 * draws as a one-pixel hairline, with butt caps, miter joins and no dashes.
	 */
	public static void applyAWTStroke(Paint androidPaint, Stroke stroke) {
		if (!(stroke instanceof BasicStroke)) {
			androidPaint.setStrokeWidth(0);
			androidPaint.setStrokeMiter(4);
			androidPaint.setStrokeCap(Cap.BUTT);
			androidPaint.setStrokeJoin(Join.MITER);
			androidPaint.setPathEffect(null);
			return;
		}
		BasicStroke basicStroke = (BasicStroke) stroke;
		androidPaint.setStrokeWidth(basicStroke.getLineWidth());
		// Unknown cap or join codes fall to default and keep whatever the paint already had.
		switch (basicStroke.getEndCap()) {
			case BasicStroke.CAP_BUTT:
				androidPaint.setStrokeCap(Cap.BUTT);
				break;
			case BasicStroke.CAP_ROUND:
				androidPaint.setStrokeCap(Cap.ROUND);
				break;
			case BasicStroke.CAP_SQUARE:
				androidPaint.setStrokeCap(Cap.SQUARE);
				break;
			default:
				break;
		}
		switch (basicStroke.getLineJoin()) {
		case BasicStroke.JOIN_MITER:
			androidPaint.setStrokeJoin(Join.MITER);
			// The miter limit only matters for miter joins, so it is set only in this case.
			androidPaint.setStrokeMiter(basicStroke.getMiterLimit());
			break;
		case BasicStroke.JOIN_ROUND:
			androidPaint.setStrokeJoin(Join.ROUND);
			break;
		case BasicStroke.JOIN_BEVEL:
			androidPaint.setStrokeJoin(Join.BEVEL);
			break;
		default:
			break;
		}

		// A null dash array clears the path effect for a solid line. Android dash intervals come
		// in on/off pairs, so a single length is doubled: [5] becomes [5, 5], giving equal dashes
		// and gaps.
		float[] dash = basicStroke.getDashArray();
		PathEffect pathEffect = null;
		if (dash != null) {
			if (dash.length > 1) {
				pathEffect = new DashPathEffect(dash, basicStroke.getDashPhase());
			} else if (dash.length == 1) {
				pathEffect = new DashPathEffect(new float[] { dash[0], dash[0] }, basicStroke.getDashPhase());
			}
			else {
				return;
			}
		}
		androidPaint.setPathEffect(pathEffect);
	}

	/**
	 * Turns the outline of the path into a pixel region.
	 */
	public static Region createRegion(GeneralPath generalPath) {
		Region region = new Region();
		// Region.setPath needs a clip; 2^20 pixels each way keeps any path on a screen.
		region.setPath(generalPath, getInfiniteClip());
		return region;
	}

	/**
	 * Areas and general paths are turned into a new Region built from their own region. Rectangles
	 * become integer regions by truncating each edge, so x = 1.7 and width = 2.6 give left 1 and
	 * right (int) 4.3 = 4. Other shapes go through createShapePath and are clipped the same way as
	 * in createRegion(GeneralPath).
	 */
	public static Region createRegion(Primitive primitive) {
		if (primitive instanceof Area) {
			return new Region(((Area) primitive).getRegion());
		} else if (primitive instanceof Rectangle2D) {
			Rectangle2D rect = (Rectangle2D) primitive;
			return new Region((int) rect.x, (int) rect.y, (int) (rect.x + rect.width), (int) (rect.y + rect.height));
		} else if (primitive instanceof GeneralPath) {
			return new Region(((GeneralPath) primitive).getArea().getRegion());
		} else {
			Region region = new Region();
			region.setPath(createShapePath(primitive), getInfiniteClip());
			return region;
		}
	}

	/**
	 * Returns null for a primitive type it does not handle. Polygons, pie slices and areas supply
	 * their own path; the other shapes are rebuilt from their coordinates.
	 */
	public static Path createShapePath(Primitive primitive) {
		Path path = null;
		if (primitive instanceof Rectangle2D) {
			Rectangle2D rect = (Rectangle2D) primitive;
			float x1 = (float) rect.x;
			float y1 = (float) rect.y;
			float x2 = (float) (rect.x + rect.width);
			float y2 = (float) (rect.y + rect.height);
			path = new Path();
			path.moveTo(x1, y1);
			path.lineTo(x2, y1);
			path.lineTo(x2, y2);
			path.lineTo(x1, y2);
			path.close();
		} else if (primitive instanceof Line2D) {
			Line2D line = (Line2D) primitive;
			float x1 = (float) line.x1;
			float y1 = (float) line.y1;
			float x2 = (float) line.x2;
			float y2 = (float) line.y2;
			path = new Path();
			path.moveTo(x1, y1);
			// A line stays open because it has no area to fill.
			path.lineTo(x2, y2);
		} else if (primitive instanceof Ellipse2D) {
			Ellipse2D ellipse = (Ellipse2D) primitive;
			float x1 = (float) ellipse.x;
			float y1 = (float) ellipse.y;
			float x2 = (float) (ellipse.x + ellipse.width);
			float y2 = (float) (ellipse.y + ellipse.height);
			path = new Path();
			path.addOval(getRectF(x1, y1, x2, y2), Direction.CW);
		} else if (primitive instanceof Polygon2D) {
			path = ((Polygon2D) primitive).getPath();
		} else if (primitive instanceof RoundRectangle2D) {
			RoundRectangle2D roundRect = (RoundRectangle2D) primitive;
			float x1 = (float) roundRect.x;
			float y1 = (float) roundRect.y;
			float x2 = (float) (roundRect.x + roundRect.width);
			float y2 = (float) (roundRect.y + roundRect.height);
			// Arc sizes are diameters, so halving gives radii: arcwidth 10 becomes a corner radius
			// of 5.
			float radiusX = (float) roundRect.arcwidth / 2f;
			float radiusY = (float) roundRect.archeight / 2f;
			path = new Path();
			path.addRoundRect(getRectF(x1, y1, x2, y2), getRoundRectArray(radiusX, radiusY), Direction.CW);
		} else if (primitive instanceof PieSlice2D) {
			path = ((PieSlice2D) primitive).getPath();
		} else if (primitive instanceof Area) {
			return ((Area) primitive).getRegion().getBoundaryPath();
		}
		return path;
	}

	/**
	 * Only style and size are read back. The name is always the default, and the size is
	 * truncated, so a text size of 12.8 gives 12. A paint with no typeface yields a plain font of
	 * the default size.
	 */
	public static Font getAWTFont(Paint androidPaint) {
		Typeface tf = androidPaint.getTypeface();
		if (tf == null) {
			return new Font(Font.DEFAULT_FONT_NAME, Font.PLAIN, Font.DEFAULT_FONT_SIZE);
		} else {
			return new Font(Font.DEFAULT_FONT_NAME, (tf.isBold() ? Font.BOLD : Font.PLAIN) | (tf.isItalic() ? Font.ITALIC : Font.PLAIN), (int) androidPaint.getTextSize());
		}
	}

	/**
	 * Multiplies the composite alpha into the color's own alpha and keeps the RGB bits. With no
	 * AlphaComposite, or with a composite alpha of 255, the color is unchanged, and an opaque
	 * color simply takes the composite alpha. Otherwise both are multiplied and shifted right by
	 * 8: a composite alpha of 0.5 gives 128, a color alpha of 0x80 is 128, and (128 * 128) >> 8 =
	 * 64.
	 */
	private static int getCombinedColor(int color, Composite composite) {
		int alpha = 0xFF;
		if (composite instanceof AlphaComposite) {
			alpha = Math.round(((AlphaComposite) composite).getAlpha() * 255.0f);
		}
		// The unsigned shift yields the alpha byte as 0 to 255 instead of sign-extending it.
		int a = (color >>> 24);
		if (alpha == 0xFF) {
			alpha = a;
		} else if (a != 0xFF) {
			alpha = (alpha * a) >> 8;
		}
		return (color & 0xFFFFFF) | (alpha << 24);
	}

	/**
	 * One clip reaching 2^20 pixels in every direction from the origin, created on first use and
	 * shared by every region built from a path.
	 */
	private static Region getInfiniteClip() {
		if (tempClip == null) {
			tempClip = new Region(-(1 << 20), -(1 << 20), 1 << 20, 1 << 20);
		}
		return tempClip;
	}

	/**
	 * Returns the same RectF on every call, with new bounds.
	 */
	private static RectF getRectF(float x1, float y1, float x2, float y2) {
		if (tempRectF == null) {
			tempRectF = new RectF(x1, y1, x2, y2);
		} else {
			tempRectF.set(x1, y1, x2, y2);
		}
		return tempRectF;
	}

	/**
	 * Android takes one (rx, ry) pair per corner, in the order top-left, top-right, bottom-right,
	 * bottom-left. Even indices hold the x radius and odd ones the y radius, so all four corners
	 * get the same radii.
	 */
	private static float[] getRoundRectArray(float radiusX, float radiusY) {
		if (tempRoundRectArray == null) {
			tempRoundRectArray = new float[] {radiusX, radiusY, radiusX, radiusY, radiusX, radiusY, radiusX, radiusY, radiusX, radiusY, radiusX, radiusY, radiusX, radiusY, radiusX, radiusY};
		} else {
			tempRoundRectArray[0] = radiusX;
			tempRoundRectArray[2] = radiusX;
			tempRoundRectArray[4] = radiusX;
			tempRoundRectArray[6] = radiusX;
			tempRoundRectArray[8] = radiusX;
			tempRoundRectArray[10] = radiusX;
			tempRoundRectArray[12] = radiusX;
			tempRoundRectArray[14] = radiusX;
			tempRoundRectArray[1] = radiusY;
			tempRoundRectArray[3] = radiusY;
			tempRoundRectArray[5] = radiusY;
			tempRoundRectArray[7] = radiusY;
			tempRoundRectArray[9] = radiusY;
			tempRoundRectArray[11] = radiusY;
			tempRoundRectArray[13] = radiusY;
			tempRoundRectArray[15] = radiusY;
		}
		return tempRoundRectArray;
	}
}
