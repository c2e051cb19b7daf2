/*
 * Shows the splash layout and asks for external storage read and write permissions. Once they are
 * granted, a background thread waits up to about two seconds in 100 ms steps, or until the user
 * touches the screen, then closes this screen and opens MainActivity. If permission is denied, a
 * toast lists the denied permissions and the splash stays open. The touch handler and the waiting
 * thread share the volatile _active flag.
 */
package com.cyralia.tableorderpos;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import java.util.List;

public class SplashScreen extends Activity {

    /**
     * Written on the UI thread by onTouchEvent and read by the wait thread; volatile makes the
     * touch-down write visible to that thread.
     */
    protected volatile boolean _active = true;
    /**
     * Wait length in milliseconds; with 100 ms steps, 2000 allows at most 20 sleeps.
     */
    protected int _splashTime = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Lifts all StrictMode thread checks on the main thread for API levels above Gingerbread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        try{
            // The result arrives later through permissionlistener; onCreate itself never moves on
            // to the next screen.
            TedPermission.create()
                    .setPermissionListener(permissionlistener)
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    //check touch event
    public boolean onTouchEvent(MotionEvent event) {

        // Only a touch-down ends the wait, and returning true consumes every touch event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            _active = false;
        }
        return true;

    }

    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {

            // Timing starts only after permission is granted, so the denied path never reaches
            // MainActivity.
            methodSplash();

        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            Toast.makeText(SplashScreen.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }

    };

    private void methodSplash() {
        try {
            Thread mythread = new Thread() {
                public void run() {
                    try {
                        // waited grows only while _active holds. A touch at about 750 ms ends the
                        // loop after the sleep in progress, well before 2000.
                        int waited = 0;
                        // Splash screen pause time
                        while (_active && (waited < _splashTime)) {
                            sleep(100);
                            if (_active) {
                                waited += 100;
                            }
                        }
                    } catch (InterruptedException e) {
                        // do nothing
                    } finally {
                    	// The finally block also runs after an interruption, so MainActivity opens
                    	// in either case.
                    	System.out.println("splash======mainactivity call==============");
                        finish();
                        Intent i = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(i);
                    }
                }
            };
            mythread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
