/*
 * Robolectric tests of the USB service as it talks to a simulated C12 through C12Host. The tests
 * cover when the C12 is opened: on attach with permission, on a later start once permission is
 * given, and on an attach broadcast while the service runs. They also check that a device with
 * another vendor id is not opened. Other tests check that the service's notification reflects
 * source, volume and the connection state, that device lines reach the open screen's toggles, and
 * that marked lines are answered with "OK " and a CRC32. The device's "INITAL" line is the sign
 * that the service has opened it.
 */
package ru.dalbedor.c12.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.CRC32;

import ru.dalbedor.c12.C12Device;
import ru.dalbedor.c12.C12Host;
import ru.dalbedor.c12.MainActivity;
import ru.dalbedor.c12.R;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * JUnit makes a new test instance for each method, so every test gets a fresh, unopened
     * device.
     */
    private final C12Device c12 = new C12Device();

    /**
     * Reads one extra of the notification posted under id 225732 through Robolectric's shadow
     * NotificationManager, and gives null while no such notification exists.
     */
    private static String notified(C12Host host, String field) {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(225732);
        return n == null ? null : n.extras.getString(field);
    }

    /**
     * title.equals(null) is false, so a notification that has not been posted yet only means "keep
     * waiting".
     */
    private boolean awaitTitle(final C12Host host, final String title) {
        return C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return title.equals(notified(host, Notification.EXTRA_TITLE));
            }
        }, 5000);
    }

    @Test
    public void attachOpensTheC12AndDetachClosesIt() throws InterruptedException {
        // The true argument to plugIn stands for permission granted;
        // otherVendorOrNoPermissionIsNotOpened shows false leaves the C12 closed.
        C12Host host = new C12Host().attach(c12.plugIn(new C12Host().app, true));
        assertTrue(c12.awaitLine("INITAL"));
        Thread.sleep(1000); // the service's notification updates have all run
        assertEquals(host.app.getString(R.string.usbConnectedForNoty), notified(host, Notification.EXTRA_TEXT));
        // SOURCE_SET 2 must show as "AUX in" in the title, followed by the volume from the VOL
        // line; note the two spaces before the bar in the expected text.
        c12.send("SOURCE_SET 2");
        c12.send("VOL 0 25");
        assertTrue(awaitTitle(host, host.app.getString(R.string.sourceForNoty) + ": AUX in  | "
                + host.app.getString(R.string.volForNoty) + ": 25"));

        // The detach broadcast carries the same UsbDevice, and the title must then switch to the
        // not-connected text.
        host.app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, c12.usbDevice));
        assertTrue(awaitTitle(host, host.app.getString(R.string.usbNotConnectedForNoty)));
    }

    @Test
    public void deviceLinesReachTheOpenScreen() {
        final MainActivity activity = C12Host.start(c12).activity.get();
        // Two source lines are sent; only the last one, source 1, must leave the Bluetooth toggle
        // checked.
        c12.send("SOURCE_SET 3");
        c12.send("SOURCE_SET 1");
        assertTrue(C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ToggleButton) activity.findViewById(R.id.tglBtnBluetooth)).isChecked();
            }
        }, 5000));
        // Every other source toggle must be unchecked, including the one the first SOURCE_SET line
        // may have selected.
        for (int id : new int[]{R.id.tglBtnUsb, R.id.tglBtnAux, R.id.tglBtnSpdif, R.id.tglBtnRadio, R.id.tglBtnMic})
            assertFalse(((ToggleButton) activity.findViewById(id)).isChecked());
    }

    @Test
    public void markedLineIsAnsweredWithItsCrc() {
        new C12Host().attach(c12.plugIn(new C12Host().app, true));
        c12.awaitLine("INITAL");
        final List<byte[]> answers = new ArrayList<byte[]>();
        // send(line, true) gives the raw bytes of the marked report. The expected answer is "OK "
        // followed by the CRC32 of that whole report, low byte first. For a CRC of 0x11223344 the
        // answer is 'O','K',' ',0x44,0x33,0x22,0x11.
        for (byte[] report : new byte[][]{c12.send("VOL 0 7", true), c12.send("VOL 5 9", true)}) {
            CRC32 crc = new CRC32();
            crc.update(report);
            long v = crc.getValue();
            answers.add(new byte[]{'O', 'K', ' ', (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
        }
        assertTrue(C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                List<byte[]> r = c12.reports();
                // The last two reports must be the two answers in send order. Arrays.copyOf
                // compares only their first 7 bytes and pads a shorter report with zeros, so a
                // short report fails.
                return r.size() >= 3 && Arrays.equals(answers.get(0), Arrays.copyOf(r.get(r.size() - 2), 7))
                        && Arrays.equals(answers.get(1), Arrays.copyOf(r.get(r.size() - 1), 7));
            }
        }, 5000));
    }

    @Test
    public void otherVendorOrNoPermissionIsNotOpened() {
        // Vendor id 0x1234 is not the C12's, so even with permission granted the service must
        // leave this device closed.
        C12Device other = new C12Device(0x1234, 6);
        new C12Host().attach(other.plugIn(new C12Host().app, true));
        assertFalse(other.isOpened());

        C12Host host = new C12Host().attach(c12.plugIn(new C12Host().app, false));
        assertFalse(c12.isOpened());
        // the user allows the C12: the next start opens it
        c12.plugIn(host.app, true);
        // A start with a null intent makes the service look for the device again; after permission
        // was granted in the line before, this start must open the C12.
        host.service.onStartCommand(null, 0, 2);
        assertTrue(c12.awaitLine("INITAL"));
    }

    @Test
    public void c12AttachedWhileTheServiceRunsIsOpened() {
        // The C12 is not plugged in while the service starts, so nothing opens until the attach
        // broadcast below.
        C12Host host = new C12Host().attach(c12);
        assertFalse(c12.isOpened());
        c12.plugIn(host.app, true);
        host.app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, c12.usbDevice));
        assertTrue(c12.awaitLine("INITAL"));
    }
}
