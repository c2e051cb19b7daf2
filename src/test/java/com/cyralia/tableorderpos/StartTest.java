/*
 * Runs the app's first launch end to end under Robolectric with native graphics. After the storage
 * permissions, the singleton reset and the data-directory link, SplashScreen is set up and polled
 * until it starts its next screen. That intent builds MainActivity. A click on its load-database
 * panel starts a further MainActivity, which is made visible so its grid has rows and its window
 * has a size. show() then prints every visible text and draws the window into a PNG.
 */
package com.cyralia.tableorderpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the host runs it: SplashScreen with the storage permissions granted, then
 * MainActivity; the first-run "load database" panel fills the table grid from the bundled
 * database. Prints the screen's texts and writes target/start-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashLandsOnMainActivityWithTheTableGrid() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.freshApp();
        // Comes after freshApp, so the link points at this test's application data folder.
        TestSupport.linkDataDirectory();
        Activity splash = Robolectric.setupActivity(SplashScreen.class);
        // The next screen may not be started within setup, so the test polls for it.
        Intent next = waitForNextActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.linlayloaddatabase).performClick();
        next = shadowOf(main).getNextStartedActivity();
        // visible() attaches the window, which gives the decor view the non-zero size that
        // Bitmap.createBitmap in show() requires.
        main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();

        GridView grid = main.findViewById(R.id.gridtablename);
        assertTrue(grid.getAdapter().getCount() > 0);
        show(main);
    }

    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        // Up to 100 tries 100 ms apart, about 10 seconds, before failing.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("SplashScreen did not move on");
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println(activity.getClass().getSimpleName() + " shows: " + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream fails if no target
        // folder exists there.
        File png = new File("target/start-main.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // Buttons and edit fields are TextViews too, so their labels and contents are collected;
        // hidden or empty ones are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Walks depth first in child order, which is the order the printed list follows.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
