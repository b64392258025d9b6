package ru.dalbedor.c12;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stand-in for the C12 audio processor on USB HID, which can't be had here. It presents the device
 * (interface 0: endpoint 0 IN 0x81, endpoint 1 OUT 0x01, 64-byte packets) to Robolectric's
 * UsbManager, keeps the connection the app opens, collects the 65-byte reports the app writes and
 * sends the app device lines "KEY VALUE" framed as a C12 frames them.
 */
public class C12Device {
    public static final int VENDOR_ID = 0xf055;
    private static final Charset ASCII = Charset.forName("US-ASCII");
    private static UsbDeviceConnection connection;

    public final UsbDevice usbDevice;
    private final List<byte[]> reports = new ArrayList<byte[]>();

    /** Robolectric's UsbManager opens a new connection on every call and keeps none: this one keeps it. */
    @Implements(UsbManager.class)
    public static class KeepingUsbManager extends ShadowUsbManager {
        @Implementation
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            connection = super.openDevice(device);
            return connection;
        }
    }

    public C12Device(int vendorId, int productId) {
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1);
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1);
        UsbInterface hid = new UsbInterface(0, 0, "HID", UsbConstants.USB_CLASS_HID, 0, 0);
        hid.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration cfg = new UsbConfiguration(1, "cfg", 0x80, 50);
        cfg.setInterfaces(new Parcelable[]{hid});
        usbDevice = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0,
                "Dalbedor", "C12", "1.0", new UsbConfiguration[]{cfg}, "C12-0001",
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String packageName) {
                        return "C12-0001";
                    }
                });
        connection = null;
    }

    public C12Device() {
        this(VENDOR_ID, 6);
    }

    /** Plugs the device in: UsbManager lists it, with or without the user's permission. */
    public C12Device plugIn(Context context, boolean permission) {
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usbDevice, permission);
        return this;
    }

    public boolean isOpened() {
        return connection != null;
    }

    /** The reports the app wrote so far, 64 bytes each (the report id left out). */
    public List<byte[]> reports() {
        synchronized (reports) {
            if (connection != null) {
                try {
                    InputStream out = shadowOf(connection).getOutgoingDataStream();
                    while (available(out) >= 65) {
                        byte[] report = new byte[65];
                        for (int n = 0; n < 65; )
                            n += out.read(report, n, 65 - n);
                        reports.add(Arrays.copyOfRange(report, 1, 65));
                    }
                } catch (IOException ignored) {
                }
            }
            return new ArrayList<byte[]>(reports);
        }
    }

    /** The text lines the app wrote so far: each report's text up to its first zero byte. */
    public List<String> lines() {
        List<String> lines = new ArrayList<String>();
        for (byte[] report : reports()) {
            int end = 0;
            while (end < report.length && report[end] != 0)
                end++;
            lines.add(new String(report, 0, end, ASCII));
        }
        return lines;
    }

    /** Sends a device line "KEY VALUE"; returns the 65-byte report as sent. */
    public byte[] send(String line) {
        return send(line, false);
    }

    /** Sends a device line; with ack the marker '*' asks the app for "OK " and the report's CRC-32. */
    public byte[] send(String line, boolean ack) {
        byte[] report = new byte[65];
        report[0] = 0x01;
        report[1] = (byte) (ack ? '*' : ' ');
        byte[] text = (line + " >\r\n").getBytes(ASCII);
        System.arraycopy(text, 0, report, 2, Math.min(text.length, 58));
        shadowOf(connection).writeIncomingData(report);
        return report;
    }

    /** Runs the main looper, as Android would, until the condition holds or the time is up. */
    public static boolean await(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            do {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call())
                    return true;
                Thread.sleep(10);
            } while (System.currentTimeMillis() < end);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return false;
    }

    /** Waits until the app has written the line; true when it has. */
    public boolean awaitLine(final String line) {
        return await(new Callable<Boolean>() {
            public Boolean call() {
                return lines().contains(line);
            }
        }, 5000);
    }

    private static int available(InputStream in) {
        try {
            return in.available();
        } catch (IOException writerGone) {
            return 0;
        }
    }
}
