/*
 * Software rasterizer that draws into an int pixel array (packed 0xAARRGGBB, row-major, index y *
 * width + x), with a float depth buffer in which the smaller z wins and an optional per-pixel
 * selection-id buffer for picking. Callers set the size, call prepare to allocate and clear the
 * buffers, then issue renderFace, renderLine and renderText, and finally read the frame with
 * getImage or query it with getIdAt and isZLessOrEqual. Triangles are cut at their middle vertex
 * into two trapezoids that drawRasterTriangleSpan fills row by row. Lines are clipped and stepped
 * along their major axis, and text is drawn to a scratch image and copied in as a coverage mask.
 */
package lt.selmera.chart.chart3D.engine.core;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Every render call reads and writes the same buffers and scratch objects below, so one instance
 * handles one drawing call at a time.
 */
final class Rasterizer {

   /**
    * Depth slack for transparent spans: a pixel is blended unless its z lies 2.0 or more beyond
    * the stored depth. Transparent spans never write the depth buffer, so this only decides
    * visibility against geometry drawn earlier.
    */
   private static final float Z_BUFFER_TOLERANCE_TRANSPARENT = 2.0f;
   /**
    * Depth margin for opaque spans: a pixel is replaced only when az < stored - 0.2, so a surface
    * must be nearer by more than 0.2. Example: with stored 5.0, az 4.9 is rejected and az 4.7 is
    * drawn. A second surface at the same depth therefore leaves the first in place.
    */
   private static final float Z_BUFFER_TOLERANCE = -0.2f;
   /**
    * Depth slack for lines: a line pixel is drawn while pz <= stored + 3.0, so edges lying on or
    * slightly behind a surface still show.
    */
   private static final float Z_BUFFER_TOLERANCE_LINES = 3.0f;

   /**
    * Object id per pixel, in the same layout as pixels. It exists only while selection is enabled
    * and is cleared to -1, the same value getIdAt returns for a miss.
    */
   private int[] selectionBuffer;
   /**
    * Frame colors as packed ARGB ints at index y * width + x; getImage copies them into image.
    */
   private int[] pixels;
   /**
    * Depth per pixel, cleared to +infinity so that the first opaque surface always passes the
    * test.
    */
   private float[] zBuffer;
   /**
    * Scratch canvas and its graphics for renderText. prepareForText grows it and never shrinks it,
    * and disposes the old graphics when it replaces the canvas.
    */
   private Graphics2D tempTextImageGraphics;
   private BufferedImage tempTextImage;

   /**
    * Destination for getImage; prepare reallocates it together with the buffers.
    */
   private BufferedImage image;

   /**
    * Current size in pixels, set by setSize. It can differ from the buffer sizes until prepare
    * runs.
    */
   private int width;
   private int height;

   /**
    * Set by setSize and consumed by prepare, which reallocates only while this is true and both
    * sides are positive.
    */
   private boolean needsBufferUpdate;

   /**
    * White with zero alpha. The flat-shaded transparent spans compare pixels against it so they
    * can use a blend over white computed once per call.
    */
   private final int CLEAR_COLOR = 0x00ffffff;
   private final float zClearValue = Float.POSITIVE_INFINITY;

   /**
    * While true, the drawing routines also write their selectionId into selectionBuffer. It
    * changes only through setSelectionBufferEnabled, which allocates or drops the buffer at the
    * same time.
    */
   private boolean selectionBufferEnabled;

   /**
    * Light intensity table from setLightmap, read by flatTriangleLitColor; flat triangles need it
    * set before they are drawn.
    */
   private int[] diffuse;

   /**
    * Text is drawn in tempTextColor over a fill of tempTextColorKey. renderImageMask reads the low
    * (blue) byte of the result as coverage: 0 for the key and 0xff for the text color.
    */
   private Color tempTextColorKey = new Color(0x00000000);
   private Color tempTextColor = new Color(CLEAR_COLOR);

   /**
    * Scratch vertices reused by every renderFlatTriangle call, so that routine allocates nothing;
    * their contents carry no meaning from one call to the next.
    */
   private Vertex tempRenderVertex1;
   private Vertex tempRenderVertex2;
   private Vertex tempRenderVertex3;

   /**
    * Reused rectangles for renderLine's visibility test, in unscaled coordinates.
    */
   private Rectangle2D lineClipTempRect;
   private Rectangle2D lineClipTempScreenRect;

   /**
    * Row buffer for reading masks in renderImageMask; it grows when a wider mask arrives and is
    * kept for reuse.
    */
   private int[] tempLinePixels;

   /**
    * Creates only the scratch objects. The pixel, depth and selection buffers stay null until
    * setSize and prepare.
    */
   Rasterizer() {
      tempRenderVertex1 = new Vertex();
      tempRenderVertex2 = new Vertex();
      tempRenderVertex3 = new Vertex();

      lineClipTempRect = new Rectangle2D();
      lineClipTempScreenRect = new Rectangle2D();
   }

   /**
    * Writes the clear color into slot 0 and lets fillArrayWithFirstValue copy it across the rest.
    * The buffer needs at least one element, which holds once prepare has run with a positive width
    * and height.
    */
   private void clearColorBuffer() {
      pixels[0] = CLEAR_COLOR;
      Rasterizer.fillArrayWithFirstValue(pixels, pixels.length - 1);
   }

   /**
    * Resets ids to -1 only when selection is enabled, because the buffer is null otherwise.
    */
   private void clearIdBuffer() {
      if (selectionBufferEnabled) {
         selectionBuffer[0] = -1;
         Rasterizer.fillArrayWithFirstValue(selectionBuffer, selectionBuffer.length - 1);
      }
   }

   /**
    * Same doubling fill as the color buffer, starting from +infinity.
    */
   private void clearZBuffer() {
      zBuffer[0] = zClearValue;
      Rasterizer.fillArrayWithFirstValue(zBuffer, zBuffer.length - 1);
   }

   /**
    * Clips a line, given in unscaled units, to 0..width/scale-1 by 0..height/scale-1 and reports
    * whether any part remains. First it orders the endpoints by x, slides each along the line to
    * the x bounds, and rejects the line if both ends lie on one side in y. Then it orders them by
    * y, slides them to the y bounds, and rejects the line if both ends lie beyond the same x
    * bound. z moves in step, so depth stays linear along the clipped line.
    */
   private boolean clipLine(Line line, int scale) {
      // Puts getCopy results on the line first; the clipping below moves those vertices, and
      // renderLine then draws them.
      line.setVertices(line.vertex1.getCopy(), line.vertex2.getCopy());
      Vertex vertex1 = line.vertex1;
      Vertex vertex2 = line.vertex2;

      final double minX = 0.0;
      final double minY = 0.0;
      // Integer division happens before the -1.0: width 801 at scale 2 gives 400 - 1 = 399.
      final double maxX = this.width / scale - 1.0;
      final double maxY = this.height / scale - 1.0;

      // After this swap vertex1 is the left end, so only v1 can lie left of minX and only v2 right
      // of maxX.
      if (vertex1.vec.x > vertex2.vec.x) {
         Vertex tmp = vertex1;
         vertex1 = vertex2;
         vertex2 = tmp;
      }

      Vector3d v1 = vertex1.vec;
      Vector3d v2 = vertex2.vec;

      // For a vertical line sanatizeZero turns dx 0 into 1e-7, so the slopes below stay finite
      // numbers instead of becoming infinite or NaN.
      double dx = Rasterizer.sanatizeZero(v2.x - v1.x);
      double dPerX = (v2.y - v1.y) / dx;
      double dZPerX = (v2.z - v1.z) / dx;

      // Example: v1 (-4, 2) and v2 (6, 7) give dPerX 0.5; deltaX 4 moves v1 to (0, 4).
      if (v1.x < minX) {
         double deltaX = minX - v1.x;
         v1.y += dPerX * deltaX;
         v1.z += dZPerX * deltaX;
         v1.x += deltaX;
      }

      if (v2.x > maxX) {
         double deltaX = v2.x - maxX;
         v2.y -= dPerX * deltaX;
         v2.z -= dZPerX * deltaX;
         v2.x -= deltaX;
      }

      // If both ends lie above, or both below, the screen after x clipping, nothing is visible.
      if ((v1.y < minY && v2.y < minY) || (v1.y > maxY && v2.y > maxY)) {
         return false;
      }

      // Sorts again using the already x-clipped coordinates, so vertex1 is now the end with the
      // smaller y.
      if (vertex1.vec.y > vertex2.vec.y) {
         Vertex tmp = vertex1;
         vertex1 = vertex2;
         vertex2 = tmp;
      }

      v1 = vertex1.vec;
      v2 = vertex2.vec;

      // Same guard as for dx: a horizontal line gets dy 1e-7.
      double dy = Rasterizer.sanatizeZero(v2.y - v1.y);
      double dPerY = (v2.x - v1.x) / dy;
      double dZPerY = (v2.z - v1.z) / dy;

      if (v1.y < minY) {
         double deltaY = minY - v1.y;
         v1.x += dPerY * deltaY;
         v1.z += dZPerY * deltaY;
         v1.y += deltaY;
      }
      if (v2.y > maxY) {
         double deltaY = v2.y - maxY;
         v2.x -= dPerY * deltaY;
         v2.z -= dZPerY * deltaY;
         v2.y -= deltaY;
      }
      // Sliding the ends in y can move them in x. If both end up past the same x bound, the line
      // is rejected.
      return !(((v1.x < minX) && (v2.x < minX)) || ((v1.x > maxX) && (v2.x > maxX)));
   }

   /**
    * Fills rows minY..maxY of a Gouraud trapezoid bounded by two edges. Each edge gives x, z and
    * r, g, b (components in 0..1) on its first row, plus their per-row increments, and values are
    * interpolated linearly across each row. A nonzero transparency (the weight, out of 256, kept
    * from the old pixel) selects blending without depth writes. zTest selects the depth
    * comparison, and selectionBufferEnabled decides whether ids are written. These three choices
    * give eight near-identical loops.
    */
   private void drawRasterTriangleSpan(final double leftX, final double leftDX, final double rightX, final double rightDX,

                                       double leftZ, double leftDZ, double rightZ, double rightDZ,

                                       int minY, int maxY,

                                       double leftRed, double leftDRed, double rightRed, double rightDRed,
                                       double leftGreen, double leftDGreen, double rightGreen, double rightDGreen,
                                       double leftBlue, double leftDBlue, double rightBlue, double rightDBlue,

                                       int transparency, int selectionId, boolean zTest) {

      int width = this.width;
      int height = this.height;
      int[] pixels = this.pixels;
      float[] zBuffer = this.zBuffer;

      double sx, sdx, ex, edx, sz, sdz, ez, edz, sr, sdr, er, edr, sg, sdg, eg, edg, sb, sdb, eb, edb;

      // Picks the start (left) edge: the one with the smaller x or, when both start at the same x,
      // the one whose x on the next row is smaller. The caller's left and right need not match the
      // screen.
      if (((leftX == rightX) && (leftX + leftDX > rightX + rightDX)) || (leftX > rightX)) {
         sx = rightX;
         ex = leftX;
         sdx = rightDX;
         edx = leftDX;

         sz = rightZ;
         ez = leftZ;
         sdz = rightDZ;
         edz = leftDZ;

         sr = rightRed;
         er = leftRed;
         sdr = rightDRed;
         edr = leftDRed;

         sg = rightGreen;
         eg = leftGreen;
         sdg = rightDGreen;
         edg = leftDGreen;

         sb = rightBlue;
         eb = leftBlue;
         sdb = rightDBlue;
         edb = leftDBlue;
      } else {
         sx = leftX;
         ex = rightX;
         sdx = leftDX;
         edx = rightDX;

         sz = leftZ;
         ez = rightZ;
         sdz = leftDZ;
         edz = rightDZ;

         sr = leftRed;
         er = rightRed;
         sdr = leftDRed;
         edr = rightDRed;

         sg = leftGreen;
         eg = rightGreen;
         sdg = leftDGreen;
         edg = rightDGreen;

         sb = leftBlue;
         eb = rightBlue;
         sdb = leftDBlue;
         edb = rightDBlue;
      }

      // Rows are limited to height - 2 and each span's right end to column width - 1.
      final double maxXc = width - 1;
      final int endY = height - 2;

      // A trapezoid starting above row 0 has every edge value advanced by the number of skipped
      // rows; for example, minY -3 advances each value by three increments.
      if (minY < 0) {
         double deltaY = (-minY);
         sx += sdx * deltaY;
         ex += edx * deltaY;
         sz += sdz * deltaY;
         ez += edz * deltaY;
         sr += sdr * deltaY;
         er += edr * deltaY;
         sg += sdg * deltaY;
         eg += edg * deltaY;
         sb += sdb * deltaY;
         eb += edb * deltaY;
         minY = 0;
      }

      maxY = Math.min(maxY, endY);

      for (int y = minY; y <= maxY; y++) {
         // Per-pixel increments along the row. A zero-width row gets 0, so there is no division by
         // zero.
         final double dz = (ex - sx) == 0.0 ? 0.0 : (ez - sz) / (ex - sx);
         final double dr = (ex - sx) == 0.0 ? 0.0 : (er - sr) / (ex - sx);
         final double dg = (ex - sx) == 0.0 ? 0.0 : (eg - sg) / (ex - sx);
         final double db = (ex - sx) == 0.0 ? 0.0 : (eb - sb) / (ex - sx);

         // Cuts the right end at the last column; the left end is handled below.
         double ax = Math.min(ex, maxXc);
         double startX = 0.0;
         double az;
         double ar;
         double ag;
         double ab;

         if (sx < 0.0) {
            // the span starts left of the screen, move its values to x = 0
            az = sz - dz * sx;
            ar = sr - dr * sx;
            ag = sg - dg * sx;
            ab = sb - db * sx;
         } else {
            startX = sx;
            az = sz;
            ar = sr;
            ag = sg;
            ab = sb;
         }

         // The span covers pixels ceil(startX) through floor(ax), and endX is the buffer index of
         // the last one. For example, sx 2.3 and ex 7.8 fill columns 3..7, while a span such as
         // 4.2..4.8 gives endX < index and draws nothing.
         double ceilX = Math.ceil(startX);
         int index = y * width + (int) ceilX;
         int endX = (int) (Math.floor(ax) - ceilX) + index;

         // Transparent branch: blends with the stored pixel and never writes the depth buffer.
         if (transparency != 0) {
            if (zTest) {
               if (selectionBufferEnabled) {
                  int[] selectionBuffer = this.selectionBuffer;
                  while (index <= endX) {
                     // Blends only where the span is less than 2.0 behind the stored depth.
                     if (!(az > zBuffer[index] + Rasterizer.Z_BUFFER_TOLERANCE_TRANSPARENT)) {
                        int color = pixels[index];

                        // Scales the interpolated component from 0..1 to 0..255 and clamps it, so
                        // a value outside that range cannot spill into the neighbouring channel's
                        // bits.
                        int redComponent = (int) (ar * 255.0);
                        if (redComponent < 0) {
                           redComponent = 0;
                        } else if (redComponent > 255) {
                           redComponent = 255;
                        }
                        // Blend = src + ((old - src) * t >> 8), using an arithmetic shift.
                        // Example: old 255, src 0 and t 128 give 127.
                        redComponent = ((((color >> 16) & 0xff) - redComponent) * transparency >> 8) + redComponent;

                        int greenComponent = (int) (ag * 255.0);
                        if (greenComponent < 0) {
                           greenComponent = 0;
                        } else if (greenComponent > 255) {
                           greenComponent = 255;
                        }
                        greenComponent = ((((color >> 8) & 0xff) - greenComponent) * transparency >> 8) + greenComponent;

                        int blueComponent = (int) (ab * 255.0);
                        if (blueComponent < 0) {
                           blueComponent = 0;
                        } else if (blueComponent > 255) {
                           blueComponent = 255;
                        }
                        blueComponent = ((((color >> 0) & 0xff) - blueComponent) * transparency >> 8) + blueComponent;

                        // The written pixel gets alpha 0xff.
                        color = 0xff000000;
                        color |= redComponent << 16;
                        color |= greenComponent << 8;
                        color |= blueComponent;

                        pixels[index] = color;
                        selectionBuffer[index] = selectionId;
                     }
                     index++;
                     az += dz;
                     ar += dr;
                     ag += dg;
                     ab += db;
                  }
               } else {
                  while (index <= endX) {
                     // Same as the branch above, without selection ids; a pixel 2.0 or more behind
                     // the stored depth is skipped.
                     if (az > (zBuffer[index] + Z_BUFFER_TOLERANCE_TRANSPARENT)) {
                        index++;
                        az += dz;
                        ar += dr;
                        ag += dg;
                        ab += db;
                        continue;
                     }
                     int color = pixels[index];

                     int redComponent = (int) (ar * 255.0);
                     if (redComponent < 0) {
                        redComponent = 0;
                     } else if (redComponent > 255) {
                        redComponent = 255;
                     }
                     redComponent = ((((color >> 16) & 0xff) - redComponent) * transparency >> 8) + redComponent;

                     int greenComponent = (int) (ag * 255.0);
                     if (greenComponent < 0) {
                        greenComponent = 0;
                     } else if (greenComponent > 255) {
                        greenComponent = 255;
                     }
                     greenComponent = ((((color >> 8) & 0xff) - greenComponent) * transparency >> 8) + greenComponent;

                     int blueComponent = (int) (ab * 255.0);
                     if (blueComponent < 0) {
                        blueComponent = 0;
                     } else if (blueComponent > 255) {
                        blueComponent = 255;
                     }
                     blueComponent = ((((color >> 0) & 0xff) - blueComponent) * transparency >> 8) + blueComponent;

                     color = 0xff000000;
                     color |= redComponent << 16;
                     color |= greenComponent << 8;
                     color |= blueComponent;

                     pixels[index] = color;
                     index++;
                     az += dz;
                     ar += dr;
                     ag += dg;
                     ab += db;
                  }
               }
            } else {
               // Without a depth test every pixel of the row is blended, so az is not advanced.
               if (selectionBufferEnabled) {
                  int[] selectionBuffer = this.selectionBuffer;
                  while (index <= endX) {
                     int color = pixels[index];

                     int redComponent = (int) (ar * 255.0);
                     if (redComponent < 0) {
                        redComponent = 0;
                     } else if (redComponent > 255) {
                        redComponent = 255;
                     }
                     redComponent = ((((color >> 16) & 0xff) - redComponent) * transparency >> 8) + redComponent;

                     int greenComponent = (int) (ag * 255.0);
                     if (greenComponent < 0) {
                        greenComponent = 0;
                     } else if (greenComponent > 255) {
                        greenComponent = 255;
                     }
                     greenComponent = ((((color >> 8) & 0xff) - greenComponent) * transparency >> 8) + greenComponent;

                     int blueComponent = (int) (ab * 255.0);
                     if (blueComponent < 0) {
                        blueComponent = 0;
                     } else if (blueComponent > 255) {
                        blueComponent = 255;
                     }
                     blueComponent = ((((color >> 0) & 0xff) - blueComponent) * transparency >> 8) + blueComponent;

                     color = 0xff000000;
                     color |= redComponent << 16;
                     color |= greenComponent << 8;
                     color |= blueComponent;

                     pixels[index] = color;
                     selectionBuffer[index] = selectionId;

                     index++;
                     ar += dr;
                     ag += dg;
                     ab += db;
                  }
               } else {
                  while (index <= endX) {
                     int color = pixels[index];

                     int redComponent = (int) (ar * 255.0);
                     if (redComponent < 0) {
                        redComponent = 0;
                     } else if (redComponent > 255) {
                        redComponent = 255;
                     }
                     int redDiff = ((color >> 16) & 0xff) - redComponent;
                     redComponent = ((redDiff * transparency) >> 8) + redComponent;

                     int greenComponent = (int) (ag * 255.0);
                     if (greenComponent < 0) {
                        greenComponent = 0;
                     } else if (greenComponent > 255) {
                        greenComponent = 255;
                     }
                     int greenDiff = ((color >> 8) & 0xff) - greenComponent;
                     greenComponent = ((greenDiff * transparency) >> 8) + greenComponent;

                     int blueComponent = (int) (ab * 255.0);
                     if (blueComponent < 0) {
                        blueComponent = 0;
                     } else if (blueComponent > 255) {
                        blueComponent = 255;
                     }
                     int blueDiff = ((color >> 0) & 0xff) - blueComponent;
                     blueComponent = ((blueDiff * transparency) >> 8) + blueComponent;

                     color = 0xff000000;
                     color |= redComponent << 16;
                     color |= greenComponent << 8;
                     color |= blueComponent;

                     pixels[index] = color;

                     index++;
                     ar += dr;
                     ag += dg;
                     ab += db;
                  }
               }
            }
         } else {
            // Opaque branch: writes depth and color, and the id when selection is enabled.
            if (zTest) {
               if (selectionBufferEnabled) {
                  int[] selectionBuffer = this.selectionBuffer;
                  while (index <= endX) {
                     // A pixel wins only when it is nearer than the stored depth by more than 0.2;
                     // the depth buffer then stores az as a float.
                     if (!(az >= (zBuffer[index] + Z_BUFFER_TOLERANCE))) {
                        zBuffer[index] = (float) az;
                        pixels[index] = PackedColor.pack(ar, ag, ab);
                        selectionBuffer[index] = selectionId;
                     }
                     index++;
                     az += dz;
                     ar += dr;
                     ag += dg;
                     ab += db;
                  }
               } else {
                  while (index <= endX) {
                     if (!(az >= (zBuffer[index] + Z_BUFFER_TOLERANCE))) {
                        zBuffer[index] = (float) az;
                        pixels[index] = PackedColor.pack(ar, ag, ab);
                     }
                     index++;
                     az += dz;
                     ar += dr;
                     ag += dg;
                     ab += db;
                  }
               }
            } else {
               // Without the depth test the depth buffer is still written, so later depth-tested
               // geometry compares against this span.
               if (selectionBufferEnabled) {
                  int[] selectionBuffer = this.selectionBuffer;
                  while (index <= endX) {
                     zBuffer[index] = (float) az;
                     pixels[index] = PackedColor.pack(ar, ag, ab);
                     selectionBuffer[index] = selectionId;
                     index++;
                     az += dz;
                     ar += dr;
                     ag += dg;
                     ab += db;
                  }
               } else {
                  while (index <= endX) {
                     zBuffer[index] = (float) az;
                     pixels[index] = PackedColor.pack(ar, ag, ab);
                     index++;
                     az += dz;
                     ar += dr;
                     ag += dg;
                     ab += db;
                  }
               }
            }
         }

         // Steps both edges to the next row.
         sx += sdx;
         ex += edx;
         sz += sdz;
         ez += edz;
         sr += sdr;
         er += edr;
         sg += sdg;
         eg += edg;
         sb += sdb;
         eb += edb;
      }
   }

   /**
    * Flat-color version of the span filler. It uses the same edge choice, row clipping and column
    * range as the Gouraud version, but one packed color, so only x and z are interpolated. Its
    * blend leaves each channel in its own bit position instead of extracting it.
    */
   private void drawRasterTriangleSpan(final double leftX, final double leftDX, final double rightX, final double rightDX,

                                       double leftZ, double leftDZ, double rightZ, double rightDZ,

                                       int minY, int maxY,

                                       int color, int transparency, int selectionId, boolean zTest) {

      final int colorR;
      final int colorG;
      final int colorB;
      final int shiftedR;
      final int shiftedG;
      final int shiftedB;
      final int clearBlend;
      // Blend inputs, computed once per call instead of once per pixel.
      if (transparency != 0) {
         colorR = color & 0xff0000;
         colorG = color & 0x00ff00;
         colorB = color & 0x0000ff;
         // Each channel stays in place and is shifted up one byte. The sum src * 256 + (old - src)
         // * t for a channel then lands one byte above that channel, a mask keeps those 8 bits,
         // and a final >>> 8 moves them back.
         shiftedR = colorR << 8;
         shiftedG = colorG << 8;
         shiftedB = colorB << 8;
         // the color blended over the clear (white) background
         clearBlend = ((((0xff0000 - colorR) * transparency + shiftedR) & 0xff000000)
                 | (((0x00ff00 - colorG) * transparency + shiftedG) & 0x00ff0000)
                 | (((0x0000ff - colorB) * transparency + shiftedB) & 0x0000ff00)) >>> 8 | 0xff000000;
      } else {
         // Opaque spans never read the blend values.
         colorR = 0;
         colorG = 0;
         colorB = 0;
         shiftedR = 0;
         shiftedG = 0;
         shiftedB = 0;
         clearBlend = 0;
      }

      int width = this.width;
      int height = this.height;
      int[] pixels = this.pixels;
      float[] zBuffer = this.zBuffer;

      double sx, sdx, ex, edx, sz, sdz, ez, edz;

      // Picks the start edge exactly as in the Gouraud version.
      if (((leftX == rightX) && (leftX + leftDX > rightX + rightDX)) || (leftX > rightX)) {
         sx = rightX;
         ex = leftX;
         sdx = rightDX;
         edx = leftDX;

         sz = rightZ;
         ez = leftZ;
         sdz = rightDZ;
         edz = leftDZ;
      } else {
         sx = leftX;
         ex = rightX;
         sdx = leftDX;
         edx = rightDX;

         sz = leftZ;
         ez = rightZ;
         sdz = leftDZ;
         edz = rightDZ;
      }

      final double maxXc = width - 1;
      final int endY = height - 2;

      // Advances both edges past the rows above the screen.
      if (minY < 0) {
         double deltaY = (-minY);
         sx += sdx * deltaY;
         ex += edx * deltaY;
         sz += sdz * deltaY;
         ez += edz * deltaY;
         minY = 0;
      }

      maxY = Math.min(maxY, endY);

      for (int y = minY; y <= maxY; y++) {
         // Depth increment per pixel; 0 for a zero-width row.
         final double dz = (ex - sx) == 0.0 ? 0.0 : (ez - sz) / (ex - sx);

         double ax = Math.min(ex, maxXc);
         double startX = 0.0;
         double az;
         if (sx < 0.0) {
            // the span starts left of the screen, move its depth to x = 0
            az = sz - sx * dz;
         } else {
            startX = sx;
            az = sz;
         }

         // Covers columns ceil(startX)..floor(ax), as in the Gouraud version.
         double ceilX = Math.ceil(startX);
         int index = y * width + (int) ceilX;
         int endX = index + (int) (Math.floor(ax) - ceilX);

         // Transparent spans blend and never write depth.
         if (transparency != 0) {
            if (zTest) {
               if (selectionBufferEnabled) {
                  int[] selectionBuffer = this.selectionBuffer;
                  while (index <= endX) {
                     // Draws unless az lies 2.0 or more beyond the stored depth.
                     if (!(az >= zBuffer[index] + Rasterizer.Z_BUFFER_TOLERANCE_TRANSPARENT)) {
                        int pixelColor = pixels[index];
                        // A pixel still equal to CLEAR_COLOR takes clearBlend, the result of the
                        // same blend over white, without the per-channel arithmetic.
                        if (pixelColor == CLEAR_COLOR) {
                           pixels[index] = clearBlend;
                        } else {
                           // Worked red channel: old 0xff0000, color 0 and t 128 give 0xff0000 *
                           // 128 = 0x7f800000, masked to 0x7f000000; the >>> 8 below turns that
                           // into red 0x7f. The red sum can pass the sign bit, but the masks and
                           // the unsigned shift keep the bits correct.
                           int redComponent = (((pixelColor & 0xff0000) - colorR) * transparency + shiftedR) & 0xff000000;
                           int greenComponent = (((pixelColor & 0x00ff00) - colorG) * transparency + shiftedG) & 0x00ff0000;
                           int blueComponent = (((pixelColor & 0x0000ff) - colorB) * transparency + shiftedB) & 0x0000ff00;

                           // Combines the three channels, shifts them back down one byte, and
                           // forces alpha 0xff.
                           pixelColor = redComponent | greenComponent | blueComponent;
                           pixelColor >>>= 8;
                           pixelColor |= 0xff000000;

                           pixels[index] = pixelColor;
                        }
                        selectionBuffer[index] = selectionId;
                     }
                     index++;
                     az += dz;
                  }
               } else {
                  while (index <= endX) {
                     // Skips pixels 2.0 or more behind the stored depth.
                     if (az >= (zBuffer[index] + Z_BUFFER_TOLERANCE_TRANSPARENT)) {
                        index++;
                        az += dz;
                        continue;
                     }
                     int pixelColor = pixels[index];
                     if (pixelColor == CLEAR_COLOR) {
                        pixels[index] = clearBlend;
                     } else {
                        int redComponent = (((pixelColor & 0xff0000) - colorR) * transparency + shiftedR) & 0xff000000;
                        int greenComponent = (((pixelColor & 0x00ff00) - colorG) * transparency + shiftedG) & 0x00ff0000;
                        int blueComponent = (((pixelColor & 0x0000ff) - colorB) * transparency + shiftedB) & 0x0000ff00;

                        pixelColor = redComponent | greenComponent | blueComponent;
                        pixelColor >>>= 8;
                        pixelColor |= 0xff000000;

                        pixels[index] = pixelColor;
                     }
                     index++;
                     az += dz;
                  }
               }
            } else {
               // Blends without a depth test; az is not advanced because nothing reads it.
               if (selectionBufferEnabled) {
                  int[] selectionBuffer = this.selectionBuffer;
                  while (index <= endX) {
                     int pixelColor = pixels[index];

                     if (pixelColor == CLEAR_COLOR) {
                        pixels[index] = clearBlend;
                     } else {
                        int redComponent = (((pixelColor & 0xff0000) - colorR) * transparency + shiftedR) & 0xff000000;
                        int greenComponent = (((pixelColor & 0x00ff00) - colorG) * transparency + shiftedG) & 0x00ff0000;
                        int blueComponent = (((pixelColor & 0x0000ff) - colorB) * transparency + shiftedB) & 0x0000ff00;

                        pixelColor = redComponent | greenComponent | blueComponent;
                        pixelColor >>>= 8;
                        pixelColor |= 0xff000000;

                        pixels[index] = pixelColor;
                     }
                     selectionBuffer[index] = selectionId;
                     index++;
                  }
               } else {
                  while (index <= endX) {
                     int pixelColor = pixels[index];

                     if (pixelColor == CLEAR_COLOR) {
                        pixels[index] = clearBlend;
                     } else {
                        int redComponent = (((pixelColor & 0xff0000) - colorR) * transparency + shiftedR) & 0xff000000;
                        int greenComponent = (((pixelColor & 0x00ff00) - colorG) * transparency + shiftedG) & 0x00ff0000;
                        int blueComponent = (((pixelColor & 0x0000ff) - colorB) * transparency + shiftedB) & 0x0000ff00;

                        pixelColor = redComponent | greenComponent | blueComponent;
                        pixelColor >>>= 8;
                        pixelColor |= 0xff000000;

                        pixels[index] = pixelColor;
                     }
                     index++;
                  }
               }
            }
         } else {
            // Opaque branch: the color goes in unchanged and depth is written with az.
            if (zTest) {
               if (selectionBufferEnabled) {
                  int[] selectionBuffer = this.selectionBuffer;
                  while (index <= endX) {
                     // A pixel wins only when it is nearer than the stored depth by more than 0.2.
                     if (!(az >= (zBuffer[index] + Z_BUFFER_TOLERANCE))) {
                        zBuffer[index] = (float) az;
                        pixels[index] = color;
                        selectionBuffer[index] = selectionId;
                     }
                     index++;
                     az += dz;
                  }
               } else {
                  while (index <= endX) {
                     if (!(az >= (zBuffer[index] + Z_BUFFER_TOLERANCE))) {
                        zBuffer[index] = (float) az;
                        pixels[index] = color;
                     }
                     index++;
                     az += dz;
                  }
               }
            } else {
               // Without the depth test, depth is still recorded.
               if (selectionBufferEnabled) {
                  int[] selectionBuffer = this.selectionBuffer;
                  while (index <= endX) {
                     zBuffer[index] = (float) az;
                     pixels[index] = color;
                     selectionBuffer[index] = selectionId;
                     index++;
                     az += dz;
                  }
               } else {
                  while (index <= endX) {
                     zBuffer[index] = (float) az;
                     pixels[index] = color;
                     index++;
                     az += dz;
                  }
               }
            }
         }

         sx += sdx;
         ex += edx;
         sz += sdz;
         ez += edz;
      }
   }

   /**
    * Fills array[1..length] with array[0] by copying a doubling block: into position 1, then 2-3,
    * then 4-7 and so on, then the remainder. Trace for 10 elements (length 9): copies of 1, 2 and
    * 4 elements fill up to index 7, leaving 2, and the final copy fills 8-9. It takes Object so
    * one routine serves both the int and the float buffers through System.arraycopy.
    */
   private static void fillArrayWithFirstValue(Object array, int length) {
      int sourcePosition = 1;
      int delta = 1;

      // Loops while a full block of delta elements still fits; each pass doubles the filled
      // prefix.
      while (delta < length) {
         System.arraycopy(array, 0, array, sourcePosition, delta);
         length -= delta;
         sourcePosition += delta;
         delta = delta << 1;
      }

      // Copies the remaining length elements from the already filled start.
      System.arraycopy(array, 0, array, sourcePosition, length);
   }

   /**
    * Looks up a light intensity in the diffuse table from the normal's x and y and applies it to
    * color with PackedColor.multiply. Each of x and y in -1..1 maps to 0..254 through (n + 1) *
    * 127, and y selects a row of 256 entries. Example: normal (0, 0, -1) gives 127 + (127 << 8) =
    * 32639.
    */
   private int flatTriangleLitColor(int color, Vector3d normal) {
      int index = (int) ((normal.x + 1.0) * 127);
      index += ((int) ((normal.y + 1.0) * 127) << 8);

      int colorIntensity = diffuse[index];

      return PackedColor.multiply(color, colorIntensity);
   }

   /**
    * Draws one flat-lit triangle. It copies the vertices into the scratch vertices with x and y
    * multiplied by scale, sorts them by y, and returns early when the triangle is wholly off
    * screen or no taller than e0. The long edge v3-v1 is split at v2's height (point j). The
    * halves v3 to v2 and v2 to v1 each go to drawRasterTriangleSpan with the single lit color.
    */
   private void renderFlatTriangle(Vertex vertex1, Vertex vertex2, Vertex vertex3, Vector3d normal, int color, int transparency, int selectionId, boolean zTest, int scale) {
      // Height at or below which a triangle or half is treated as flat and skipped.
      final double e0 = 1e-05;

      Vertex tmp;
      Vertex v1 = this.tempRenderVertex1;
      Vertex v2 = this.tempRenderVertex2;
      Vertex v3 = this.tempRenderVertex3;

      // Only x and y are scaled; z stays in depth units.
      v1.setPosition(vertex1.vec.x * scale, vertex1.vec.y * scale, vertex1.vec.z);

      v2.setPosition(vertex2.vec.x * scale, vertex2.vec.y * scale, vertex2.vec.z);

      v3.setPosition(vertex3.vec.x * scale, vertex3.vec.y * scale, vertex3.vec.z);

      // sort so that v1 has the largest y, v2 the middle one and v3 the smallest
      if (!(v1.vec.y > v2.vec.y)) {
         tmp = v2;
         v2 = v1;
         v1 = tmp;
      }
      if (v1.vec.y > v3.vec.y) {
         tmp = v1;
      } else {
         tmp = v3;
         v3 = v1;
      }
      v1 = tmp;
      if (v2.vec.y > v3.vec.y) {
         tmp = v2;
      } else {
         tmp = v3;
         v3 = v2;
      }
      v2 = tmp;

      if (v3.vec.y >= height) {// v3 has the smallest y, the whole triangle is below the screen
         return;
      }
      if (v1.vec.y < 0.0) {// v1 has the largest y, the whole triangle is above the screen
         return;
      }
      if ((v1.vec.y - v3.vec.y) <= e0) {
         return;
      }
      if (Math.max(Math.max(v3.vec.x, v2.vec.x), v1.vec.x) < 0.0) {// if the whole triangle is out of the visible x range
         return;
      }
      if (Math.min(Math.min(v3.vec.x, v2.vec.x), v1.vec.x) >= width) {// if the whole triangle is out of the visible x range
         return;
      }

      // Lighting is evaluated once per triangle, after the off-screen checks.
      final int flatTriangleLitColor = flatTriangleLitColor(color, normal);

      // Share of the long edge below v2: v3.y 0, v2.y 5 and v1.y 10 give 0.5, so j is the midpoint
      // of v3 and v1.
      double fraction = (v2.vec.y - v3.vec.y) / (v1.vec.y - v3.vec.y);

      double jx = v3.vec.x + (v1.vec.x - v3.vec.x) * fraction;
      double jz = v3.vec.z + (v1.vec.z - v3.vec.z) * fraction;

      double yl1, yl2, yl3, xl1, dxl1, xr1, dxr1, zl1, dzl1, zr1, dzr1;
      double invDy, frac, spanXl, spanXr, spanZl, spanZr;
      // Lower half, from v3 up to v2, drawn only when it is taller than e0.
      if ((v2.vec.y - v3.vec.y) > e0) {
         // The rows drawn are the integers inside the edge's y range: v3.y 1.2 and v2.y 4.7 give
         // rows 2..4, and there are none when both lie between the same two integers.
         yl1 = Math.ceil(v3.vec.y);
         yl2 = Math.floor(v2.vec.y);
         if (yl1 <= yl2) {
            invDy = 1.0 / (v2.vec.y - v3.vec.y);
            // frac moves the edge starts from the vertex to the first drawn row. With v3.y 1.2,
            // first row 2 and half height 3.5, frac = 0.8 / 3.5.
            frac = (yl1 - v3.vec.y) * invDy;
            // sanatizeZero turns an x span of exactly zero into 1e-7.
            spanXl = Rasterizer.sanatizeZero(v2.vec.x - v3.vec.x);
            spanXr = Rasterizer.sanatizeZero(jx - v3.vec.x);
            spanZl = v2.vec.z - v3.vec.z;
            spanZr = jz - v3.vec.z;
            xl1 = v3.vec.x + spanXl * frac;
            dxl1 = spanXl * invDy;
            xr1 = v3.vec.x + spanXr * frac;
            dxr1 = spanXr * invDy;
            zl1 = v3.vec.z + spanZl * frac;
            dzl1 = spanZl * invDy;
            zr1 = v3.vec.z + frac * spanZr;
            dzr1 = spanZr * invDy;
            // Passes the edges from v3 toward v2 and from v3 toward j; the span filler decides
            // which one is left.
            this.drawRasterTriangleSpan(xl1, dxl1, xr1, dxr1,

                    zl1, dzl1, zr1, dzr1,

                    (int) yl1, (int) yl2, flatTriangleLitColor, transparency, selectionId, zTest);
         }
      }
      // Upper half, from v2 up to v1; its edges start at v2 and at j, which share v2's y.
      if ((v1.vec.y - v2.vec.y) > e0) {
         yl2 = Math.ceil(v2.vec.y);
         yl3 = Math.floor(v1.vec.y);
         if (yl2 <= yl3) {
            invDy = 1.0 / (v1.vec.y - v2.vec.y);
            frac = (yl2 - v2.vec.y) * invDy;
            spanXl = Rasterizer.sanatizeZero(v1.vec.x - v2.vec.x);
            spanXr = Rasterizer.sanatizeZero(v1.vec.x - jx);
            spanZl = v1.vec.z - v2.vec.z;
            spanZr = v1.vec.z - jz;
            xl1 = v2.vec.x + spanXl * frac;
            dxl1 = spanXl * invDy;
            // The second edge of the upper half starts at j, not at v3.
            xr1 = jx + spanXr * frac;
            dxr1 = spanXr * invDy;
            zl1 = v2.vec.z + spanZl * frac;
            dzl1 = spanZl * invDy;
            zr1 = jz + frac * spanZr;
            dzr1 = spanZr * invDy;
            this.drawRasterTriangleSpan(xl1, dxl1, xr1, dxr1,

                    zl1, dzl1, zr1, dzr1,

                    (int) yl2, (int) yl3, flatTriangleLitColor, transparency, selectionId, zTest);
         }
      }
   }

   /**
    * Gouraud version of renderFlatTriangle. Vertices are scaled, sorted and rejected the same way.
    * Each vertex's packed color is split into r, g and b in 0..1, interpolated along the edges and
    * then across the rows by drawRasterTriangleSpan.
    */
   private void renderGouraudTriangle(Vertex vertex1, Vertex vertex2, Vertex vertex3, Vector3d normal, int transparency, int selectionId, boolean zTest, int scale) {
      final double e0 = 1e-05;

      Vertex tmp;
      // Works on getCopy results rather than the shared scratch vertices, so the setPosition calls
      // below act on those.
      Vertex v1 = vertex1.getCopy();
      Vertex v2 = vertex2.getCopy();
      Vertex v3 = vertex3.getCopy();

      v1.setPosition(v1.vec.x * scale, v1.vec.y * scale, v1.vec.z);

      v2.setPosition(v2.vec.x * scale, v2.vec.y * scale, v2.vec.z);

      v3.setPosition(v3.vec.x * scale, v3.vec.y * scale, v3.vec.z);

      // sort so that v1 has the largest y, v2 the middle one and v3 the smallest
      if (!(v1.vec.y > v2.vec.y)) {
         tmp = v2;
         v2 = v1;
         v1 = tmp;
      }
      if (v1.vec.y > v3.vec.y) {
         tmp = v1;
      } else {
         tmp = v3;
         v3 = v1;
      }
      v1 = tmp;
      if (v2.vec.y > v3.vec.y) {
         tmp = v2;
      } else {
         tmp = v3;
         v3 = v2;
      }
      v2 = tmp;

      if (v3.vec.y >= height) {// v3 has the smallest y, the whole triangle is below the screen
         return;
      }
      if (v1.vec.y < 0.0) {// v1 has the largest y, the whole triangle is above the screen
         return;
      }
      if ((v1.vec.y - v3.vec.y) <= e0) {
         return;
      }
      if (Math.max(Math.max(v3.vec.x, v2.vec.x), v1.vec.x) < 0.0) {// if the whole triangle is out of the visible x range
         return;
      }
      if (Math.min(Math.min(v3.vec.x, v2.vec.x), v1.vec.x) >= width) {// if the whole triangle is out of the visible x range
         return;
      }

      double r1, r2, r3, g1, g2, g3, b1, b2, b3;

      // c1 belongs to the lowest vertex v3, c2 to v2 and c3 to the highest, v1; r1..b3 follow that
      // numbering.
      int c1 = v3.color;
      int c2 = v2.color;
      int c3 = v1.color;

      // Channels become doubles in 0..1; drawRasterTriangleSpan multiplies them by 255 again.
      r1 = ((c1 >> 16) & 0xFF) / 255.0;
      g1 = ((c1 >> 8) & 0xFF) / 255.0;
      b1 = (c1 & 0xFF) / 255.0;

      r2 = ((c2 >> 16) & 0xFF) / 255.0;
      g2 = ((c2 >> 8) & 0xFF) / 255.0;
      b2 = ((c2 >> 0) & 0xFF) / 255.0;

      r3 = ((c3 >> 16) & 0xFF) / 255.0;
      g3 = ((c3 >> 8) & 0xFF) / 255.0;
      b3 = ((c3 >> 0) & 0xFF) / 255.0;

      double fraction = (v2.vec.y - v3.vec.y) / (v1.vec.y - v3.vec.y);

      double jx = v3.vec.x + (v1.vec.x - v3.vec.x) * fraction;
      double jz = v3.vec.z + (v1.vec.z - v3.vec.z) * fraction;

      // Color at j, interpolated along the long edge with the same fraction as x and z. Example:
      // red 0.2 at v3 and 0.6 at v1 with fraction 0.5 gives 0.4.
      double jr = r1 + (r3 - r1) * fraction;
      double jg = g1 + (g3 - g1) * fraction;
      double jb = b1 + (b3 - b1) * fraction;

      double yl1, yl2, yl3;
      double invDy, frac, spanXl, spanXr, spanZl, spanZr, spanRl, spanRr, spanGl, spanGr, spanBl, spanBr;
      // Lower half: edges from v3 to v2 and from v3 to j, starting on row ceil(v3.y).
      if ((v2.vec.y - v3.vec.y) > e0) {
         yl1 = Math.ceil(v3.vec.y);
         yl2 = Math.floor(v2.vec.y);
         if (yl1 <= yl2) {
            invDy = 1.0 / (v2.vec.y - v3.vec.y);
            frac = (yl1 - v3.vec.y) * invDy;
            spanXl = Rasterizer.sanatizeZero(v2.vec.x - v3.vec.x);
            spanXr = Rasterizer.sanatizeZero(jx - v3.vec.x);
            spanZl = v2.vec.z - v3.vec.z;
            spanZr = jz - v3.vec.z;
            spanRl = r2 - r1;
            spanRr = jr - r1;
            spanGl = g2 - g1;
            spanGr = jg - g1;
            spanBl = b2 - b1;
            spanBr = jb - b1;
            this.drawRasterTriangleSpan(v3.vec.x + spanXl * frac, spanXl * invDy, v3.vec.x + spanXr * frac, spanXr * invDy,

                    v3.vec.z + spanZl * frac, spanZl * invDy, v3.vec.z + spanZr * frac, spanZr * invDy,

                    (int) yl1, (int) yl2,

                    r1 + spanRl * frac, spanRl * invDy, r1 + spanRr * frac, spanRr * invDy,

                    g1 + spanGl * frac, spanGl * invDy, g1 + spanGr * frac, spanGr * invDy,

                    b1 + spanBl * frac, spanBl * invDy, b1 + frac * spanBr, invDy * spanBr,

                    transparency, selectionId, zTest);
         }
      }
      // Upper half: edges from v2 to v1 and from j to v1, starting on row ceil(v2.y).
      if ((v1.vec.y - v2.vec.y) > e0) {
         yl2 = Math.ceil(v2.vec.y);
         yl3 = Math.floor(v1.vec.y);
         if (yl2 <= yl3) {
            invDy = 1.0 / (v1.vec.y - v2.vec.y);
            frac = (yl2 - v2.vec.y) * invDy;
            spanXl = v1.vec.x - v2.vec.x;
            spanXr = v1.vec.x - jx;
            spanZl = v1.vec.z - v2.vec.z;
            spanZr = v1.vec.z - jz;
            spanRl = r3 - r2;
            spanRr = r3 - jr;
            spanGl = g3 - g2;
            spanGr = g3 - jg;
            spanBl = b3 - b2;
            spanBr = b3 - jb;
            this.drawRasterTriangleSpan(v2.vec.x + spanXl * frac, spanXl * invDy, jx + spanXr * frac, spanXr * invDy,

                    v2.vec.z + spanZl * frac, spanZl * invDy, jz + spanZr * frac, spanZr * invDy,

                    (int) yl2, (int) yl3,

                    r2 + spanRl * frac, spanRl * invDy, jr + spanRr * frac, spanRr * invDy,

                    g2 + spanGl * frac, spanGl * invDy, jg + spanGr * frac, spanGr * invDy,

                    b2 + spanBl * frac, spanBl * invDy, jb + frac * spanBr, spanBr * invDy,

                    transparency, selectionId, zTest);
         }
      }
   }

   /**
    * Copies a coverage mask onto the frame at bounds times scale, reading coverage 0..255 from the
    * low byte of each mask pixel. Anti-aliased masks blend color over the stored pixel by
    * coverage; otherwise any nonzero coverage writes color as it is. Off-screen rows and columns
    * are skipped, but their counters still advance, so the mask stays aligned.
    */
   private void renderImageMask(Rectangle2D bounds, BufferedImage image, int color, int selectionId, boolean antiAliased, int scale) {
      // Each bound is truncated to int before scaling: x 10.7 at scale 2 gives 20, not 21.
      int x1 = (int) bounds.x * scale;
      int y1 = (int) bounds.y * scale;
      int h = (int) bounds.height * scale;
      int w = (int) bounds.width * scale;

      int width = this.width;
      int height = this.height;
      int[] pixels = this.pixels;

      int[] selectionBuffer = this.selectionBuffer;

      // Reuses the row buffer, enlarging it when the mask is wider; its length is passed to getRGB
      // as the scan stride.
      int[] row = this.tempLinePixels;
      if ((row == null) || (row.length < w)) {
         row = this.tempLinePixels = new int[w];
      }
      int rowLength = row.length;

      if (antiAliased) {
         // Color channels extracted once for the blends below.
         int imageRed = (color >> 16) & 0xff;
         int imageGreen = (color >> 8) & 0xff;
         int imageBlue = (color >> 0) & 0xff;

         if (!selectionBufferEnabled) {
            for (int y = 0; y < h; y++) {
               if ((y1 < 0) || (y1 >= height)) {
                  y1++;
                  continue;
               }
               // Reads one mask row of w pixels into row.
               image.getRGB(0, y, w, 1, row, 0, rowLength);
               int screenX = x1;
               for (int i = 0; i < w; i++) {
                  if ((screenX < 0) || (screenX >= width)) {
                     screenX++;
                     continue;
                  }
                  // A coverage of zero leaves the pixel untouched.
                  int alpha = row[i] & 0xFF;
                  if (alpha == 0) {
                     screenX++;
                     continue;
                  }
                  // Blend = (old * (255 - a) + color * a) >> 8. Example: a 128, old 255 and color
                  // 0 give 255 * 127 >> 8 = 126.
                  int left = 255 - alpha;
                  int index = y1 * width + screenX;

                  int dstPixel = pixels[index];
                  int red = ((dstPixel >> 16) & 0xff) * left + imageRed * alpha >> 8;
                  int green = ((dstPixel >> 8) & 0xff) * left + imageGreen * alpha >> 8;
                  int blue = (dstPixel & 0xff) * left + imageBlue * alpha >> 8;

                  pixels[index] = 0xff000000 | (red << 16) | (green << 8) | blue;
                  screenX++;
               }
               y1++;
            }
         } else {
            // Same as the branch above, but also records the id at every pixel that gets coverage.
            for (int y = 0; y < h; y++) {
               if ((y1 < 0) || (y1 >= height)) {
                  y1++;
                  continue;
               }
               image.getRGB(0, y, w, 1, row, 0, rowLength);
               int screenX = x1;
               for (int i = 0; i < w; i++) {
                  if ((screenX < 0) || (screenX >= width)) {
                     screenX++;
                     continue;
                  }
                  int alpha = row[i] & 0xFF;
                  if (alpha == 0) {
                     screenX++;
                     continue;
                  }
                  int left = (255 - alpha);
                  final int index = y1 * width + screenX;

                  int dstPixel = pixels[index];
                  int red = ((dstPixel >> 16) & 0xff) * left + imageRed * alpha >> 8;
                  int green = ((dstPixel >> 8) & 0xff) * left + imageGreen * alpha >> 8;
                  int blue = (dstPixel & 0xff) * left + imageBlue * alpha >> 8;

                  pixels[index] = 0xff000000 | (red << 16) | (green << 8) | blue;
                  selectionBuffer[index] = selectionId;
                  screenX++;
               }
               y1++;
            }
         }
      } else {
         // Hard-edged mask: any coverage above 0 writes color outright, whatever its amount.
         if (!selectionBufferEnabled) {
            for (int y = 0; y < h; y++) {
               if ((y1 < 0) || (y1 >= height)) {
                  y1++;
                  continue;
               }
               image.getRGB(0, y, w, 1, row, 0, rowLength);
               int screenX = x1;
               for (int i = 0; i < w; i++) {
                  if ((screenX < 0) || (screenX >= width)) {
                     screenX++;
                     continue;
                  }
                  int alpha = row[i] & 0xFF;
                  if (alpha > 0) {
                     pixels[(y1 * width + screenX)] = color;
                  }
                  screenX++;
               }
               y1++;
            }
         } else {
            for (int y = 0; y < h; y++) {
               if ((y1 < 0) || (y1 >= height)) {
                  y1++;
                  continue;
               }
               image.getRGB(0, y, w, 1, row, 0, rowLength);
               int screenX = x1;
               for (int i = 0; i < w; i++) {
                  if ((screenX < 0) || (screenX >= width)) {
                     screenX++;
                     continue;
                  }
                  int alpha = row[i] & 0xFF;
                  if (alpha > 0) {
                     int index = y1 * width + screenX;
                     pixels[index] = color;
                     selectionBuffer[index] = selectionId;
                  }
                  screenX++;
               }
               y1++;
            }
         }
      }
   }

   /**
    * Draws a one-pixel line without anti-aliasing. It steps one pixel at a time along the longer
    * axis and interpolates the other coordinate and z, with the endpoints swapped so the walk runs
    * toward larger x or y. Rows and columns are not bounds-checked, so the endpoints must already
    * lie on screen, as renderLine's clipping arranges.
    */
   private void renderLineSimple(Vertex vertex1, Vertex vertex2, int color, int selectionId, boolean zTest, int scale) {
      double x1 = vertex1.vec.x * scale;
      double y1 = vertex1.vec.y * scale;
      double z1 = vertex1.vec.z;
      double x2 = vertex2.vec.x * scale;
      double y2 = vertex2.vec.y * scale;
      double z2 = vertex2.vec.z;

      final int width = this.width;
      final int[] pixels = this.pixels;
      double tmp;
      int index, index2;

      // x-major line: one pixel per column.
      if (Math.abs(x2 - x1) >= Math.abs(y2 - y1)) {
         // afterwards (x1, y2, z2) is the start point and (x2, y1, z1) the end point
         if (x1 > x2) {
            tmp = x1;
            x1 = x2;
            x2 = tmp;
         } else {
            tmp = y1;
            y1 = y2;
            y2 = tmp;
            tmp = z2;
            z2 = z1;
            z1 = tmp;
         }

         // Columns between the endpoints: x 2.4..9.0 gives 3..9. When ceil(x1) equals floor(x2)
         // the line draws nothing.
         int startX = (int) Math.ceil(x1);
         int endX = (int) Math.floor(x2);
         if (endX - startX == 0) {
            return;
         }
         // u is y at column startX and dudy its change per column; pz tracks z the same way.
         double dx = 1.0 / (x2 - x1);
         double fraction = (startX - x1) * dx;
         double spanY = y1 - y2;
         double dudy = spanY * dx;
         double u = y2 + spanY * fraction;
         double spanZ = z1 - z2;
         double dpzdy = dx * spanZ;
         double pz = z2 + fraction * spanZ;

         if (zTest) {
            float[] zBuffer = this.zBuffer;
            if (selectionBufferEnabled) {
               int[] selectionBuffer = this.selectionBuffer;
               for (int xi = startX; xi <= endX; xi++) {
                  index = (int) Math.floor(u) * width + xi;
                  // If this pixel fails the depth test, the pixel one row below is tried, so a
                  // line hidden on one row can still show on the next.
                  if (pz <= (zBuffer[index] + Z_BUFFER_TOLERANCE_LINES)) {
                     pixels[index] = color;
                     selectionBuffer[index] = selectionId;
                  } else {
                     index2 = index + width;
                     if (pz <= (zBuffer[index2] + Z_BUFFER_TOLERANCE_LINES)) {
                        pixels[index2] = color;
                        selectionBuffer[index2] = selectionId;
                     }
                  }
                  u += dudy;
                  pz += dpzdy;
               }
            } else {
               for (int xi = startX; xi <= endX; xi++) {
                  index = (int) Math.floor(u) * width + xi;
                  if (pz <= (zBuffer[index] + Z_BUFFER_TOLERANCE_LINES)) {
                     pixels[index] = color;
                  } else {
                     index2 = index + width;
                     if (pz <= (zBuffer[index2] + Z_BUFFER_TOLERANCE_LINES)) {
                        pixels[index2] = color;
                     }
                  }
                  u += dudy;
                  pz += dpzdy;
               }
            }
         } else {
            // Without a depth test z is not needed, so only u is stepped.
            if (selectionBufferEnabled) {
               int[] selectionBuffer = this.selectionBuffer;
               for (int xi = startX; xi <= endX; xi++) {
                  index = (int) Math.floor(u) * width + xi;
                  pixels[index] = color;
                  selectionBuffer[index] = selectionId;
                  u += dudy;
               }
            } else {
               for (int xi = startX; xi <= endX; xi++) {
                  pixels[(int) Math.floor(u) * width + xi] = color;
                  u += dudy;
               }
            }
         }
      } else {
         // afterwards (x2, y1, z2) is the start point and (x1, y2, z1) the end point
         if (y1 > y2) {
            tmp = y1;
            y1 = y2;
            y2 = tmp;
         } else {
            tmp = x1;
            x1 = x2;
            x2 = tmp;
            tmp = z2;
            z2 = z1;
            z1 = tmp;
         }

         // y-major line: one pixel per row, with the column rounded to nearest.
         int startY = (int) Math.ceil(y1);
         int endY = (int) Math.floor(y2);
         // As in the x-major case, a line spanning a single row draws nothing.
         if (endY - startY == 0) {
            return;
         }
         double dy = 1.0 / (y2 - y1);
         double fraction = (startY - y1) * dy;
         double spanX = x1 - x2;
         double dvdy = spanX * dy;
         double v = x2 + spanX * fraction;
         double spanZ = z1 - z2;
         double dpzdy = dy * spanZ;
         double pz = z2 + fraction * spanZ;

         if (zTest) {
            float[] zBuffer = this.zBuffer;
            if (selectionBufferEnabled) {
               int[] selectionBuffer = this.selectionBuffer;
               for (int yi = startY; yi <= endY; yi++) {
                  // The column is round(v); a pixel that fails the depth test is skipped, with no
                  // neighbour tried.
                  index = yi * width + (int) Math.round(v);
                  if (pz > (zBuffer[index] + Z_BUFFER_TOLERANCE_LINES)) {
                     v += dvdy;
                     pz += dpzdy;
                     continue;
                  }
                  pixels[index] = color;
                  selectionBuffer[index] = selectionId;
                  v += dvdy;
                  pz += dpzdy;
               }
            } else {
               for (int yi = startY; yi <= endY; yi++) {
                  index = yi * width + (int) Math.round(v);
                  if (pz > (zBuffer[index] + Z_BUFFER_TOLERANCE_LINES)) {
                     v += dvdy;
                     pz += dpzdy;
                     continue;
                  }
                  pixels[index] = color;
                  v += dvdy;
                  pz += dpzdy;
               }
            }
         } else {
            if (selectionBufferEnabled) {
               int[] selectionBuffer = this.selectionBuffer;
               for (int yi = startY; yi <= endY; yi++) {
                  index = yi * width + (int) Math.round(v);
                  pixels[index] = color;
                  selectionBuffer[index] = selectionId;
                  v += dvdy;
               }
            } else {
               for (int yi = startY; yi <= endY; yi++) {
                  pixels[yi * width + (int) Math.round(v)] = color;
                  v += dvdy;
               }
            }
         }
      }
   }

   /**
    * Anti-aliased line in the style of Wu's algorithm. It steps one pixel along the major axis and
    * splits each step between the two pixels straddling the exact position, passing the fractional
    * part alpha1 and 1 - alpha1 to PackedColor.blend. Lines shorter than one pixel along the major
    * axis draw nothing. Only the second pixel of each pair is bounds-checked.
    */
   private void renderLineWu(Vertex vertex1, Vertex vertex2, int color, int selectionId, boolean zTest, int scale) {
      double x1 = vertex1.vec.x * scale;
      double y1 = vertex1.vec.y * scale;
      double z1 = vertex1.vec.z;
      double x2 = vertex2.vec.x * scale;
      double y2 = vertex2.vec.y * scale;
      double z2 = vertex2.vec.z;

      // Line color channels passed to every blend.
      final int lineColor_r = (color >> 16) & 0xff;
      final int lineColor_g = (color >> 8) & 0xff;
      final int lineColor_b = (color >> 0) & 0xff;

      final int width = this.width;
      final int height = this.height;
      final int[] pixels = this.pixels;
      int index, index2, xi, yi;
      double alpha1, tmp;

      if (Math.abs(x2 - x1) >= Math.abs(y2 - y1)) {
         // afterwards (x2, y2, z1) is the start point and (x1, y1, z2) the end point
         if (x2 < x1) {
            tmp = z2;
            z2 = z1;
            z1 = tmp;
         } else {
            tmp = y1;
            y1 = y2;
            y2 = tmp;
            tmp = x1;
            x1 = x2;
            x2 = tmp;
         }
         // Length along the major axis; below 1.0 the line is skipped.
         double dx = x1 - x2;
         if (dx < 1.0) {
            return;
         }
         // Endpoints are rounded to whole columns, and u and pz start at the exact line position
         // above startX.
         int startX = (int) Math.round(x2);
         int endX = (int) Math.round(x1);
         double invDx = 1.0 / dx;
         double fraction = (startX - x2) * invDx;
         double spanY = y1 - y2;
         double dudy = spanY * invDx;
         double u = y2 + spanY * fraction;
         double spanZ = z2 - z1;
         double dpzdy = invDx * spanZ;
         double pz = z1 + fraction * spanZ;

         if (zTest) {
            float[] zBuffer = this.zBuffer;
            if (selectionBufferEnabled) {
               int[] selectionBuffer = this.selectionBuffer;
               for (xi = startX; xi <= endX; xi++) {
                  // Example: u 10.25 gives row 10 with alpha1 0.25 and row 11 with 0.75.
                  yi = (int) u;
                  alpha1 = u - yi;
                  // For negative u the cast truncates toward zero, so alpha1 is forced to 0
                  // instead of becoming a negative fraction.
                  if (u < 0.0) {
                     alpha1 = 0.0;
                  }
                  index = yi * width + xi;
                  if (pz <= (zBuffer[index] + Z_BUFFER_TOLERANCE_LINES)) {
                     pixels[index] = PackedColor.blend(pixels[index], lineColor_r, lineColor_g, lineColor_b, alpha1);
                     selectionBuffer[index] = selectionId;
                  }
                  // The second pixel can fall below the last row, hence the height check.
                  yi++;
                  index2 = yi * width + xi;
                  if ((yi < height) && (pz <= (zBuffer[index2] + Z_BUFFER_TOLERANCE_LINES))) {
                     pixels[index2] = PackedColor.blend(pixels[index2], lineColor_r, lineColor_g, lineColor_b, (1.0 - alpha1));
                     selectionBuffer[index2] = selectionId;
                  }
                  u += dudy;
                  pz += dpzdy;
               }
            } else {
               for (xi = startX; xi <= endX; xi++) {
                  yi = (int) u;
                  alpha1 = u - yi;
                  if (u < 0.0) {
                     alpha1 = 0.0;
                  }
                  index = yi * width + xi;
                  if (pz <= (zBuffer[index] + Z_BUFFER_TOLERANCE_LINES)) {
                     pixels[index] = PackedColor.blend(pixels[index], lineColor_r, lineColor_g, lineColor_b, alpha1);
                  }
                  yi++;
                  index2 = yi * width + xi;
                  if ((yi < height) && (pz <= (zBuffer[index2] + Z_BUFFER_TOLERANCE_LINES))) {
                     pixels[index2] = PackedColor.blend(pixels[index2], lineColor_r, lineColor_g, lineColor_b, (1.0 - alpha1));
                  }
                  u += dudy;
                  pz += dpzdy;
               }
            }
         } else {
            if (selectionBufferEnabled) {
               int[] selectionBuffer = this.selectionBuffer;
               for (xi = startX; xi <= endX; xi++) {
                  yi = (int) u;
                  alpha1 = u - yi;
                  if (u < 0.0) {
                     alpha1 = 0.0;
                  }
                  index = yi * width + xi;
                  pixels[index] = PackedColor.blend(pixels[index], lineColor_r, lineColor_g, lineColor_b, alpha1);
                  selectionBuffer[index] = selectionId;
                  yi++;
                  index2 = yi * width + xi;
                  if (yi < height) {
                     pixels[index2] = PackedColor.blend(pixels[index2], lineColor_r, lineColor_g, lineColor_b, (1.0 - alpha1));
                     selectionBuffer[index2] = selectionId;
                  }
                  u += dudy;
               }
            } else {
               for (xi = startX; xi <= endX; xi++) {
                  yi = (int) u;
                  alpha1 = u - yi;
                  if (u < 0.0) {
                     alpha1 = 0.0;
                  }
                  index = yi * width + xi;
                  pixels[index] = PackedColor.blend(pixels[index], lineColor_r, lineColor_g, lineColor_b, alpha1);
                  yi++;
                  index2 = yi * width + xi;
                  if (yi < height) {
                     pixels[index2] = PackedColor.blend(pixels[index2], lineColor_r, lineColor_g, lineColor_b, (1.0 - alpha1));
                  }
                  u += dudy;
               }
            }
         }
      } else {
         // afterwards (x2, y2, z2) is the start point and (x1, y1, endZ) the end point
         double endZ;
         // Swaps so the walk runs from the smaller y (y2) to the larger (y1); endZ keeps the z of
         // the end point.
         if (y2 < y1) {
            endZ = z1;
         } else {
            endZ = z2;
            z2 = z1;
            tmp = y1;
            y1 = y2;
            y2 = tmp;
            tmp = x1;
            x1 = x2;
            x2 = tmp;
         }

         // Length along the major axis; below 1.0 the line is skipped.
         double dy = y1 - y2;
         if (dy < 1.0) {
            return;
         }

         int startY = (int) Math.round(y2);
         int endY = (int) Math.round(y1);
         double invDy = 1.0 / dy;
         double fraction = (startY - y2) * invDy;
         double spanX = x1 - x2;
         double dvdy = spanX * invDy;
         double v = x2 + spanX * fraction;
         double spanZ = endZ - z2;
         double dpzdy = invDy * spanZ;
         double pz = z2 + fraction * spanZ;

         if (zTest) {
            float[] zBuffer = this.zBuffer;
            if (selectionBufferEnabled) {
               int[] selectionBuffer = this.selectionBuffer;
               for (yi = startY; yi <= endY; yi++) {
                  // Example: v 3.6 gives column 3 with alpha1 0.6 and column 4 with 0.4.
                  xi = (int) v;
                  alpha1 = v - xi;
                  if (v < 0.0) {
                     alpha1 = 0.0;
                  }
                  index = yi * width + xi;
                  if (pz <= (zBuffer[index] + Z_BUFFER_TOLERANCE_LINES)) {
                     pixels[index] = PackedColor.blend(pixels[index], lineColor_r, lineColor_g, lineColor_b, alpha1);
                     selectionBuffer[index] = selectionId;
                  }
                  // The second pixel is the right neighbour; the xi < width check keeps it from
                  // wrapping onto the next row.
                  index2 = index + 1;
                  xi++;
                  if ((xi < width) && (pz <= (zBuffer[index2] + Z_BUFFER_TOLERANCE_LINES))) {
                     pixels[index2] = PackedColor.blend(pixels[index2], lineColor_r, lineColor_g, lineColor_b, (1.0 - alpha1));
                     selectionBuffer[index2] = selectionId;
                  }
                  v += dvdy;
                  pz += dpzdy;
               }
            } else {
               for (yi = startY; yi <= endY; yi++) {
                  xi = (int) v;
                  alpha1 = v - xi;
                  if (v < 0.0) {
                     alpha1 = 0.0;
                  }
                  index = yi * width + xi;
                  if (pz <= (zBuffer[index] + Z_BUFFER_TOLERANCE_LINES)) {
                     pixels[index] = PackedColor.blend(pixels[index], lineColor_r, lineColor_g, lineColor_b, alpha1);
                  }
                  index2 = index + 1;
                  xi++;
                  if ((xi < width) && (pz <= (zBuffer[index2] + Z_BUFFER_TOLERANCE_LINES))) {
                     pixels[index2] = PackedColor.blend(pixels[index2], lineColor_r, lineColor_g, lineColor_b, (1.0 - alpha1));
                  }
                  v += dvdy;
                  pz += dpzdy;
               }
            }
         } else {
            if (selectionBufferEnabled) {
               int[] selectionBuffer = this.selectionBuffer;
               for (yi = startY; yi <= endY; yi++) {
                  xi = (int) v;
                  alpha1 = v - xi;
                  if (v < 0.0) {
                     alpha1 = 0.0;
                  }
                  index = yi * width + xi;
                  pixels[index] = PackedColor.blend(pixels[index], lineColor_r, lineColor_g, lineColor_b, alpha1);
                  selectionBuffer[index] = selectionId;
                  index2 = index + 1;
                  xi++;
                  if (xi < width) {
                     pixels[index2] = PackedColor.blend(pixels[index2], lineColor_r, lineColor_g, lineColor_b, (1.0 - alpha1));
                     selectionBuffer[index2] = selectionId;
                  }
                  v += dvdy;
               }
            } else {
               for (yi = startY; yi <= endY; yi++) {
                  xi = (int) v;
                  alpha1 = v - xi;
                  if (v < 0.0) {
                     alpha1 = 0.0;
                  }
                  index = yi * width + xi;
                  pixels[index] = PackedColor.blend(pixels[index], lineColor_r, lineColor_g, lineColor_b, alpha1);
                  index2 = index + 1;
                  xi++;
                  if (xi < width) {
                     pixels[index2] = PackedColor.blend(pixels[index2], lineColor_r, lineColor_g, lineColor_b, (1.0 - alpha1));
                  }
                  v += dvdy;
               }
            }
         }
      }
   }

   /**
    * Draws a line of the given pixel width as a rectangle made of two flat triangles. Each
    * endpoint is pushed outward by half the width along the line, and each push applies only while
    * its new x is below the screen width. The line's own vertices are moved by this. The four
    * corners then lie half the width to either side of the endpoints in the x-y plane.
    */
   private void renderWideLine(Line line, double width, boolean zTest, int scale) {
      double hw = width / 2.0;

      Vertex v1 = line.vertex1;
      Vertex v2 = line.vertex2;

      Vertex[] tr = new Vertex[4];

      // Fixed normal for both triangles; it is also the axis the cross product uses to find the
      // across direction.
      Vector3d vz = new Vector3d(0, 0, -1);
      Vector3d vd = Vector3d.sub(v1.vec(), v2.vec()).normalize();

      // The cross product of the line direction with (0, 0, -1) lies in the x-y plane,
      // perpendicular to the line.
      Vector3d vdx = Vector3d.crossProduct(vd, vz).normalize();

      // Subtracting -hw * vd moves v1 half the width away from v2; v2 gets the opposite push
      // below.
      Vector3d v1b = Vector3d.sub(v1.vec(), Vector3d.scale(-hw, vd));
      if (v1b.x < this.width) {
         v1.setPosition(v1b);
      }

      Vector3d v2b = Vector3d.sub(v2.vec(), Vector3d.scale(hw, vd));
      if (v2b.x < this.width) {
         v2.setPosition(v2b);
      }

      // Half-width offset across the line; width 4 gives 2 units on each side.
      Vector3d dx = Vector3d.scale(hw, vdx);

      tr[0] = v1.getCopy();
      tr[0].setPosition(Vector3d.add(tr[0].vec(), dx));

      tr[1] = v1.getCopy();
      tr[1].setPosition(Vector3d.sub(tr[1].vec(), dx));

      tr[2] = v2.getCopy();
      tr[2].setPosition(Vector3d.add(tr[2].vec(), dx));

      tr[3] = v2.getCopy();
      tr[3].setPosition(Vector3d.sub(tr[3].vec(), dx));

      int color = line.getColor();

      // Corners 0 and 1 belong to v1 and corners 2 and 3 to v2. The two triangles share the
      // diagonal tr[2]-tr[1], and transparency 0 makes them opaque.
      renderFlatTriangle(tr[0], tr[2], tr[1], vz, color, 0, line.selectionId, zTest, scale);
      renderFlatTriangle(tr[2], tr[1], tr[3], vz, color, 0, line.selectionId, zTest, scale);
   }

   /**
    * Replaces an exact zero with 1e-7 so the value can be used as a divisor; every other value,
    * however small, passes unchanged.
    */
   private static double sanatizeZero(double d) {
      return (d == 0.0) ? 1.0e-7 : d;
   }

   /**
    * Id last written at a pixel. Returns -1 when selection is off, when the point lies outside the
    * frame, or when no id was written there since prepare.
    */
   public int getIdAt(int x, int y) {
      if ((!selectionBufferEnabled) || (x < 0) || (y < 0) || (x > width - 1) || (y > height - 1)) {
         return -1;
      }
      return selectionBuffer[y * width + x];
   }

   /**
    * Copies the whole pixel buffer into image on each call, so prepare must have allocated both at
    * the current size.
    */
   public Image getImage() {
      image.setRGB(0, 0, width, height, pixels, 0, width);
      return image;
   }

   public boolean isSelectionBufferEnabeld() {
      return this.selectionBufferEnabled;
   }

   /**
    * True when z is at or in front of the stored depth; points outside the frame always report
    * true.
    */
   public boolean isZLessOrEqual(int x, int y, double z) {
      if ((x < 0) || (y < 0) || (x > width - 1) || (y > height - 1)) {
         return true;
      }
      return z <= zBuffer[y * width + x];
   }

   /**
    * Starts a frame. After a size change, with both sides positive, it allocates new buffers and a
    * new output image. It then clears color to CLEAR_COLOR, depth to +infinity and ids to -1. It
    * must run after every setSize and before any drawing.
    */
   public void prepare() {
      if (needsBufferUpdate && width > 0 && height > 0) {
         pixels = new int[width * height];

         zBuffer = new float[width * height];

         // The selection buffer is sized here only when selection is enabled; otherwise
         // setSelectionBufferEnabled allocates it when selection is switched on.
         if (selectionBufferEnabled) {
            selectionBuffer = new int[width * height];
         }
         image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

         needsBufferUpdate = false;
      }

      clearColorBuffer();
      clearZBuffer();
      clearIdBuffer();
   }

   /**
    * Ensures the text canvas is at least w by h times scale, each size truncated before scaling.
    * It replaces the canvas, and disposes the old graphics, only when the current one is too
    * small.
    */
   public void prepareForText(double w, double h, int scale) {
      final int w1 = (int) w * scale;
      final int h1 = (int) h * scale;

      if ((tempTextImage == null) || (tempTextImage.getWidth() < w1) || (tempTextImage.getHeight() < h1)) {
         if (tempTextImageGraphics != null) {
            tempTextImageGraphics.dispose();
         }
         tempTextImage = new BufferedImage(w1, h1, BufferedImage.TYPE_INT_RGB);
         tempTextImageGraphics = tempTextImage.createGraphics();
      }
   }

   /**
    * Draws text directly onto a caller's Graphics2D rather than into the pixel buffer, so no depth
    * or selection data is involved. The font is enlarged by scale when scale exceeds 1. The text
    * is placed at its bounding box, shifted by deltaX and deltaY and by the node offsets.
    */
   public void renderDefferedText(TextNode node, Graphics2D graphics, boolean aa, int depth, double scale, int deltaX, int deltaY) {
      graphics.setFont(scale > 1.0 ? node.font.deriveFont((float) (scale * node.font.getSize())) : node.font);
      graphics.setColor(new Color(node.color));

      RenderingHints.Key hintKey;
      Integer hintValue;

      if (aa) {
         hintKey = RenderingHints.KEY_ANTIALIASING;
         hintValue = RenderingHints.VALUE_ANTIALIAS_ON;
      } else {
         hintKey = RenderingHints.KEY_ANTIALIASING;
         hintValue = RenderingHints.VALUE_ANTIALIAS_OFF;
      }
      graphics.setRenderingHint(hintKey, hintValue);

      float x = (float) (deltaX + node.boundingBox.x - node.offsetX);
      float y = (float) (deltaY + node.boundingBox.y - node.offsetY);

      // Translates and then rotates about the text origin, and undoes both in reverse order so the
      // caller's transform is back where it was.
      graphics.translate(x, y);
      graphics.rotate(node.rotationAngle);
      graphics.drawString(node.text, 0, 0);
      graphics.rotate(-node.rotationAngle);
      graphics.translate(-x, -y);
   }

   public void renderFace(Face face, boolean zTest, int scale) {
      // Transparency 255 means nothing would show, so the face is skipped.
      if (face.material.transparency == 255) {
         return;
      }
      // Quads (v4 set) are drawn as two triangles, v1-v2-v3 and v1-v3-v4.
      if (!face.material.flatShading) {
         this.renderGouraudTriangle(face.v1, face.v2, face.v3, face.normal, face.material.transparency, face.selectionId, zTest, scale);
         if (face.v4 != null) {
            this.renderGouraudTriangle(face.v1, face.v3, face.v4, face.normal, face.material.transparency, face.selectionId, zTest, scale);
         }
      } else {
         this.renderFlatTriangle(face.v1, face.v2, face.v3, face.normal, face.material.color, face.material.transparency, face.selectionId, zTest, scale);
         if (face.v4 != null) {
            this.renderFlatTriangle(face.v1, face.v3, face.v4, face.normal, face.material.color, face.material.transparency, face.selectionId, zTest, scale);
         }
      }
   }

   /**
    * Draws a line given in unscaled coordinates. A bounding-box test against the screen rectangle
    * discards lines that cannot show, and lines partly outside go through clipLine. The result
    * goes to the Wu or the simple line routine, which apply the scale.
    */
   public void renderLine(Line line, boolean zTest, int scale, boolean antiAliased) {
      lineClipTempScreenRect.setFrame(0, 0, (width / scale) - 1, (height / scale) - 1);
      Vector3d v1 = line.vertex1.vec;
      Vector3d v2 = line.vertex2.vec;
      // Bounding box of the line, with its edges rounded outward to whole units.
      lineClipTempRect.x = Math.floor(v1.x < v2.x ? v1.x : v2.x);
      lineClipTempRect.y = Math.floor(v1.y < v2.y ? v1.y : v2.y);
      lineClipTempRect.width = Math.ceil(v1.x > v2.x ? v1.x : v2.x) - lineClipTempRect.x;
      lineClipTempRect.height = Math.ceil(v1.y > v2.y ? v1.y : v2.y) - lineClipTempRect.y;
      if (!lineClipTempRect.intersects(lineClipTempScreenRect)) {
         return;
      }
      // lines not fully on screen are clipped first
      if (!lineClipTempScreenRect.contains(lineClipTempRect) && !clipLine(line, scale)) {
         return;
      }
      if (antiAliased) {
         this.renderLineWu(line.vertex1, line.vertex2, line.color, line.selectionId, zTest, scale);
      } else {
         this.renderLineSimple(line.vertex1, line.vertex2, line.color, line.selectionId, zTest, scale);
      }
   }

   /**
    * Draws text through the pixel buffer. It clears the scratch canvas to the key color and draws
    * the text in tempTextColor at scale times depth. It then passes the canvas to renderImageMask
    * with depth as the pixel scale, so the text lands in the node's color with its selection id.
    */
   public void renderText(TextNode node, boolean aa, int depth, double scale) {
      Rectangle2D bounds = node.boundingBox;

      this.prepareForText(bounds.width, bounds.height, depth);
      this.tempTextImageGraphics.setColor(tempTextColorKey);
      // Paints the key color over 0..width by 0..height of the canvas, so text from earlier calls
      // leaves no coverage.
      this.tempTextImageGraphics.fillRect(0, 0, width, height);
      this.tempTextImageGraphics.setColor(tempTextColor);

      // The font scale combines the requested scale with the pixel scale depth: scale 1.5 and
      // depth 2 give 3.
      scale *= depth;

      this.tempTextImageGraphics.setFont(scale > 1.0 ? (node.font.deriveFont((float) (scale * node.font.getSize()))) : node.font);

      RenderingHints.Key hintKey;
      Integer hintValue;

      if (aa) {
         hintKey = RenderingHints.KEY_ANTIALIASING;
         hintValue = RenderingHints.VALUE_ANTIALIAS_ON;
      } else {
         hintKey = RenderingHints.KEY_ANTIALIASING;
         hintValue = RenderingHints.VALUE_ANTIALIAS_OFF;
      }
      this.tempTextImageGraphics.setRenderingHint(hintKey, hintValue);

      // The text origin moves by the node offsets, multiplied by depth to match the enlarged font.
      double x = -node.offsetX * depth;
      double y = -node.offsetY * depth;

      this.tempTextImageGraphics.translate(x, y);
      this.tempTextImageGraphics.rotate(node.rotationAngle);
      this.tempTextImageGraphics.drawString(node.text, 0, 0);
      this.tempTextImageGraphics.rotate(-node.rotationAngle);
      this.tempTextImageGraphics.translate(-x, -y);
      this.tempTextImage.flush();
      // renderImageMask reads bounds.width by bounds.height, times depth, from the canvas's
      // top-left corner.
      this.renderImageMask(bounds, tempTextImage, node.color, node.selectionId, aa, depth);
   }

   /**
    * A null lightmap keeps the current table.
    */
   public void setLightmap(Lightmap lightmap) {
      if (lightmap != null) {
         diffuse = lightmap.diffuse;
      }
   }

   /**
    * Allocates a width by height id buffer when selection is turned on and drops it when turned
    * off; a call with the current value does nothing. The new buffer holds zeros, not -1, until
    * the next prepare.
    */
   public void setSelectionBufferEnabled(boolean enabled) {
      if (selectionBufferEnabled == enabled) {
         return;
      }
      selectionBufferEnabled = enabled;
      if (selectionBufferEnabled) {
         selectionBuffer = new int[width * height];
      } else {
         selectionBuffer = null;
      }
   }

   /**
    * Records the new size and flags the buffers for reallocation. The old buffers stay until
    * prepare, which must run before the next drawing.
    */
   public void setSize(int width, int height) {
      if ((this.width == width) && (this.height == height)) {
         return;
      }

      this.width = width;
      this.height = height;

      needsBufferUpdate = true;
   }
}
