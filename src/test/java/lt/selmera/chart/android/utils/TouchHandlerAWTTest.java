/*
 * Feeds MotionEvents built by ChartPictures.touch straight into TouchHandlerAWT.onTouch for an
 * AndroidChart and logs what the chart's mouse, multitouch and gesture listeners receive. The
 * first sequence is a one-finger drag that becomes a two-finger pinch and then goes back to one
 * finger. The second is two quick taps followed by a third down, which must produce a gesture
 * event.
 */
package lt.selmera.chart.android.utils;

import static lt.selmera.chart.android.ChartPictures.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.stubs.java.awt.event.MouseAdapter;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.events.GestureEvent;
import lt.selmera.chart.events.GestureListener;
import lt.selmera.chart.events.MultitouchEvent;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.chart.view.ViewGrid;

/**
 * Touch: a drag, a pinch and a double tap on an AndroidChart become the library's mouse,
 * multitouch and gesture events.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchHandlerAWTTest {

    private final List<String> seen = new ArrayList<String>();

    @Test
    public void touchesBecomeMouseMultitouchAndGestureEvents() {
        AndroidChart chart = new AndroidChart(new ViewGrid(), RuntimeEnvironment.getApplication(), false);
        // One adapter records presses, releases and drags, so it is added both as a mouse listener
        // and as a motion listener.
        MouseAdapter mouse = new MouseAdapter() {
            @Override public void mousePressed(MouseEvent e) { seen.add("pressed " + e.getX() + "," + e.getY()); }
            @Override public void mouseReleased(MouseEvent e) { seen.add("released " + e.getX() + "," + e.getY()); }
            @Override public void mouseDragged(MouseEvent e) { seen.add("dragged " + e.getX() + "," + e.getY()); }
        };
        chart.addMouseListener(mouse);
        chart.addMouseMotionListener(mouse);
        chart.addMultitouchListener(new MultitouchListener() {
            public void multiTouchBegin(MultitouchEvent e) { seen.add("begin " + e.getX() + " " + e.getTouchMaxDistance()); }
            public void multiTouchChange(MultitouchEvent e) { seen.add("change " + e.getX() + " " + e.getTouchMaxDistance()); }
            public void multiTouchEnd(MultitouchEvent e) { seen.add("end " + e.getX() + " " + e.getTouchMaxDistance()); }
        });
        chart.addGestureListener(new GestureListener() {
            public void gesture(GestureEvent e) { seen.add("gesture " + e.getGestureId()); }
        });
        TouchHandlerAWT handler = new TouchHandlerAWT();

        handler.onTouch(chart, touch(0, MotionEvent.ACTION_DOWN, 10, 10));
        handler.onTouch(chart, touch(1000, MotionEvent.ACTION_MOVE, 30, 10));
        // A second finger lands at (90, 10): the mouse sequence ends with a release at the first
        // finger, and multitouch begins at the midpoint x = (30 + 90) / 2 = 60 with a spread of
        // 60.
        handler.onTouch(chart, touch(2000, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 10, 90, 10));
        // The second finger moves to 120: the midpoint becomes 75 and the spread 90.
        handler.onTouch(chart, touch(3000, MotionEvent.ACTION_MOVE, 30, 10, 120, 10));
        // Lifting the second finger ends multitouch with its last values, and the remaining finger
        // starts a new press at (30, 10).
        handler.onTouch(chart, touch(4000, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 10, 120, 10));
        handler.onTouch(chart, touch(5000, MotionEvent.ACTION_UP, 30, 10));
        assertEquals("[pressed 10,10, dragged 30,10, released 30,10, begin 60 60.0, change 75 90.0, end 75 90.0,"
                + " pressed 30,10, released 30,10]", seen.toString());

        // Down at 6000, up at 6050 and down again at 6150 at the same point, 100 ms after the
        // release, must yield the gesture event.
        handler.onTouch(chart, touch(6000, MotionEvent.ACTION_DOWN, 50, 50));
        handler.onTouch(chart, touch(6050, MotionEvent.ACTION_UP, 50, 50));
        handler.onTouch(chart, touch(6150, MotionEvent.ACTION_DOWN, 50, 50));
        assertTrue(seen.toString(), seen.contains("gesture 304161297"));
    }
}
