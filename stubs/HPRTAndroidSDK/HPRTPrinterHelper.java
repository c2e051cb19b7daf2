/*
 * Stand-in for the HPRT printer SDK (HPRTAndroidSDK.HPRTPrinterHelper), which no registry serves.
 * A printer is a device: a "WiFi,<ip>,<port>" port opens a TCP socket there and the text and the
 * ESC/POS commands are written to it; Bluetooth and USB ports only log what they are given.
 */
package HPRTAndroidSDK;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class HPRTPrinterHelper {

	private static final String TAG = "HPRTPrinterHelper";
	private static Socket socket;
	private static String port;

	public HPRTPrinterHelper() {
	}

	public HPRTPrinterHelper(Context context, String model) {
		Log.i(TAG, "model " + model);
	}

	/** Returns 0 when the port is open, -1 otherwise. */
	public static int PortOpen(String portSetting) {
		String[] parts = portSetting.split(",");
		try {
			if (parts[0].equalsIgnoreCase("WiFi") && parts.length == 3) {
				Socket s = new Socket();
				s.connect(new InetSocketAddress(parts[1], Integer.parseInt(parts[2])), 5000);
				socket = s;
			} else if (!(parts[0].equalsIgnoreCase("Bluetooth") && parts.length == 2
					&& BluetoothAdapter.checkBluetoothAddress(parts[1]))) {
				return -1;
			}
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "open " + portSetting + ": " + e);
			return -1;
		}
		port = portSetting;
		Log.i(TAG, "open " + portSetting);
		return 0;
	}

	public static int PortOpen(UsbDevice device) {
		port = "USB," + device.getDeviceName();
		Log.i(TAG, "open " + port);
		return 0;
	}

	public static void PortClose() throws IOException {
		if (socket != null) {
			socket.close();
			socket = null;
		}
		port = null;
	}

	public static int PrintText(String text, int alignment, int attribute, int textSize) throws IOException {
		return write(text.getBytes(StandardCharsets.UTF_8));
	}

	/** GS V m n: cut the paper. */
	public static int CutPaper(int mode, int feed) throws IOException {
		return write(new byte[]{0x1d, 0x56, (byte) mode, (byte) feed});
	}

	/** ESC p m t1 t2: pulse the cash drawer pin. */
	public static int OpenCashdrawer(int pin) throws IOException {
		return write(new byte[]{0x1b, 0x70, (byte) (pin == 1 ? 1 : 0), 0x19, (byte) 0xfa});
	}

	/** ESC @: reset the printer. */
	public static int Initialize() throws IOException {
		return write(new byte[]{0x1b, 0x40});
	}

	private static int write(byte[] data) throws IOException {
		if (port == null) {
			throw new IOException("Printer port is not open");
		}
		if (socket != null) {
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
		} else {
			Log.i(TAG, port + " <- " + new String(data, StandardCharsets.UTF_8));
		}
		return 0;
	}
}
