package lt.selmera.chart.chart3D.engine.core;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.chart3D.engine.Entity3D;
import lt.selmera.chart.chart3D.engine.Entity3DNormal;
import lt.selmera.chart.chart3D.engine.vecmath.Plane;
import lt.selmera.math.geom.Rectangle2D;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Engine3DScratchTest {

    private Entity3DNormal quad(Color c, boolean fill, double... pts) {
        Map<Entity3D.EntityStyle, Object> m = new EnumMap<>(Entity3D.EntityStyle.class);
        m.put(Entity3D.EntityStyle.COMPOSITE, AlphaComposite.getInstance(3, 1f));
        m.put(Entity3D.EntityStyle.COLOR, c);
        Entity3DNormal e = new Entity3DNormal(m, Entity3D.PrimitiveRole.NORMAL, fill);
        e.setPointList(pts);
        return e;
    }

    static <T> T getField(Object o, String n, Class<T> c) throws Exception { java.lang.reflect.Field f = o.getClass().getDeclaredField(n); f.setAccessible(true); return c.cast(f.get(o)); }

    @Test
    public void outliner() {
        Vertex a = new Vertex(new lt.selmera.chart.chart3D.engine.vecmath.Vector3d(0,0,0));
        Vertex b = new Vertex(new lt.selmera.chart.chart3D.engine.vecmath.Vector3d(1,0,0));
        Vertex c = new Vertex(new lt.selmera.chart.chart3D.engine.vecmath.Vector3d(1,1,0));
        Vertex d = new Vertex(new lt.selmera.chart.chart3D.engine.vecmath.Vector3d(0,1,0));
        FaceEx f = new FaceEx(4);
        System.out.println("set " + f.setVertices(a, b, c, d));
        f.setVerticesEx(f.v1.getCopy(), f.v2.getCopy(), f.v3.getCopy(), f.v4.getCopy());
        f.updateVertexExPackets();
        List<Line> lines = new ArrayList<>();
        Vertex[] vs = {a, b, c, d, a};
        for (int i = 0; i < 4; i++) { Line l = new Line(vs[i].getCopy(), vs[i+1].getCopy(), 0); l.setVerticesEx(vs[i].getCopy(), vs[i+1].getCopy()); l.updateVertexExPackets(); lines.add(l); }
        List<FaceEx> faces = new ArrayList<>(); faces.add(f);
        Outliner o = new Outliner();
        List<Line> rest = o.feed(faces, lines);
        System.out.println("rest " + rest.size() + " ids " + f.outlineId1 + "," + f.outlineId2 + "," + f.outlineId3 + "," + f.outlineId4);
        System.out.println("got " + o.getLines(f, new ArrayList<Line>()).size());
    }

    @Test
    public void render() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xffffffff);
        Graphics2D g = new Graphics2D(canvas, new android.graphics.Paint());
        List<Entity3D> list = new ArrayList<>();
        // strip order: (a,b) then (d,c)
        list.add(quad(Color.RED, true, 20, 20, 10, 120, 20, 10, 20, 120, 10, 120, 120, 10));
        list.add(quad(Color.blue, true, 60, 60, 0, 180, 60, 0, 60, 180, 0, 180, 180, 0));
        list.add(quad(Color.blue, true, 60, 60, 50, 180, 60, 50, 60, 180, 50, 180, 180, 50));
        // tilted quad
        list.add(quad(Color.green, true, 10, 150, 0, 50, 150, 0, 10, 190, 40, 50, 190, 40));
        list.add(quad(Color.BLACK, false, 10, 10, 0, 190, 100, 0));
        list.add(quad(Color.BLACK, false, 60, 60, 0, 180, 60, 0, 180, 180, 0, 60, 180, 0, 60, 60, 0));
        Engine3D engine = new Engine3D();
        for (int scale = 1; scale <= 2; scale++) {
            canvas.drawColor(0xffffffff);
            engine.renderScene(g, list, new Rectangle2D(0, 0, 200, 200), new ArrayList<Plane>(), scale, 1.0, scale == 2, false);
            try (FileOutputStream out = new FileOutputStream("target/engine3d-" + scale + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.printf("scale %d: %08x %08x %08x %08x%n", scale, bitmap.getPixel(40, 40), bitmap.getPixel(150, 150), bitmap.getPixel(100, 100), bitmap.getPixel(30, 170));
            for (FaceEx fe : (FaceEx[]) getField(engine, "faceData", java.util.ArrayList.class).toArray(new FaceEx[0])) System.out.println("face " + fe.v1.vec.x+":"+fe.v1.vec.y+":"+fe.v1.vec.z + " ids " + fe.outlineId1 + "," + fe.outlineId2 + "," + fe.outlineId3 + "," + fe.outlineId4);
            for (Line l : (Line[]) getField(engine, "lineData", java.util.ArrayList.class).toArray(new Line[0])) System.out.println("line " + l.vertex1.vec.x+":"+l.vertex1.vec.y+"-"+l.vertex2.vec.x+":"+l.vertex2.vec.y + " ex " + l.vertexEx1.positionId + "," + l.vertexEx2.positionId);
            System.out.printf("edge %08x %08x %08x%n", bitmap.getPixel(120, 60), bitmap.getPixel(100, 55), bitmap.getPixel(110,60));
        }
    }
}
