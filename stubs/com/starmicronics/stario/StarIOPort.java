/*
 * Stand-in for Star Micronics StarIO (com.starmicronics.stario), which no registry serves.
 * A Star printer is a USB device that this stand-in cannot reach: every port fails to open, as
 * it does on a machine with no Star printer attached.
 */
package com.starmicronics.stario;

import android.content.Context;

public class StarIOPort {

    private StarIOPort() {
    }

    public static StarIOPort getPort(String portName, String portSettings, int timeoutMillis, Context context)
            throws StarIOPortException {
        throw new StarIOPortException("Failed to open port " + portName + " (" + portSettings + ")");
    }

    public static void releasePort(StarIOPort port) throws StarIOPortException {
    }

    public void writePort(byte[] data, int offset, int size) throws StarIOPortException {
        throw new StarIOPortException("Port is not open");
    }

    public StarPrinterStatus retreiveStatus() throws StarIOPortException {
        throw new StarIOPortException("Port is not open");
    }
}
