/*
 * Stand-in for the iMin printer library (com.galvedex.printerlib.IminPrintUtils), which no
 * registry serves. The printer is a device: this stand-in keeps the connection type it is given
 * and logs each call; printing itself goes through HPRTPrinterHelper.
 */
package com.galvedex.printerlib;

import android.content.Context;
import android.util.Log;

public class IminPrintUtils {

    public enum PrintConnectType {
        BLUETOOTH
    }

    private static final String TAG = "IminPrintUtils";
    private static IminPrintUtils instance;
    private PrintConnectType connectType;

    public static synchronized IminPrintUtils getInstance(Context context) {
        if (instance == null) {
            instance = new IminPrintUtils();
        }
        return instance;
    }

    public void resetDevice() {
        Log.i(TAG, "reset " + connectType);
    }

    public void initPrinter(PrintConnectType type) {
        connectType = type;
        Log.i(TAG, "init " + type);
    }

    public void unRegisterReceiver() {
        Log.i(TAG, "unregister");
    }
}
