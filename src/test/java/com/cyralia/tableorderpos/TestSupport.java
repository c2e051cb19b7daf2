package com.cyralia.tableorderpos;

import android.os.Environment;
import android.widget.AbsSpinner;

import androidx.core.content.FileProvider;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.db.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's part for the app's tests. Robolectric gives each test a fresh application, but the
 * app keeps its database helper and DaoService in static fields made on first use.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Drops the singletons a previous test's application left behind, and mounts external
     * storage as a device has it.
     */
    public static void freshApp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        set(DatabaseHelper.class, "helper", null);
        set(DaoService.class, "daoService", null);
        set(DaoService.class, "dbHelper", null);
        set(DaoService.class, "myDirObserver", null);
        // FileProvider keeps the roots it found per authority, and each test has folders of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * The app names its live database by the path a device gives it
     * (Environment.getDataDirectory()/data/<package>), so that path is made to lead to the app's
     * data folder here.
     */
    public static void linkDataDirectory() throws Exception {
        Path link = new File(Environment.getDataDirectory(), "data/com.cyralia.tableorderpos").toPath();
        Files.createDirectories(link.getParent());
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, Paths.get(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir));
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Robolectric's spinner tells its listener of every setSelection at once, also of the
     * position it already has; a device's spinner tells it after layout, and only of a change.
     * This runs the framework's own setSelection, as a device does (set in robolectric.properties).
     */
    @Implements(AbsSpinner.class)
    public static class DeviceSpinner extends ShadowAbsSpinner {

        @RealObject
        private AbsSpinner realSpinner;

        @Implementation
        @Override
        protected void setSelection(int position) {
            reflector(SpinnerReflector.class, realSpinner).setSelection(position);
        }

        @Implementation
        @Override
        protected void setSelection(int position, boolean animate) {
            reflector(SpinnerReflector.class, realSpinner).setSelection(position, animate);
        }
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {

        @Direct
        void setSelection(int position);

        @Direct
        void setSelection(int position, boolean animate);
    }
}
