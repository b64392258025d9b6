/*
 * Drives the app through USB attach, a burst of device lines and opening, then prints its state;
 * each wait polls C12Device.await for up to 5000 ms and its result is ignored, so printing goes
 * ahead even if the notification or AUX toggle never changes.
 */
package ru.dalbedor.c12;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The start: runs the app under Robolectric, its host here, as Android would with a C12 attached
 * (the C12 stand-in), sends a few device lines, opens the app and prints what the main screen then shows and the
 * lines exchanged. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final String[] DEVICE_LINES = {"SOURCE_SET 2", "VOL 0 25", "VOL 5 12", "VERSION_INFO 1 Dalbedor-c12 2.1 1.4"};

    private static String notification(Context context) {
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(225732);
        return n == null ? "" : n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void start() {
        final C12Device c12 = new C12Device();
        final C12Host host = new C12Host().attach(c12.plugIn(RuntimeEnvironment.getApplication(), true));
        c12.awaitLine("INITAL");
        for (String line : DEVICE_LINES) {
            System.out.println("C12 -> app: " + line);
            c12.send(line);
        }
        C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return notification(host.app).contains(": 25 /");
            }
        }, 5000);
        final MainActivity activity = host.open();
        C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ToggleButton) activity.findViewById(R.id.tglBtnAux)).isChecked();
            }
        }, 5000);
        for (String line : c12.lines())
            System.out.println("app -> C12: " + line);

        System.out.println("Main screen (" + activity.getActiveFragment().getClass().getSimpleName() + "):");
        int[] toggles = {R.id.tglBtnUsb, R.id.tglBtnBluetooth, R.id.tglBtnAux, R.id.tglBtnSpdif, R.id.tglBtnRadio, R.id.tglBtnMic};
        int[] minVols = {R.id.twUsb, R.id.twBt, R.id.twAux, R.id.twSpdif, R.id.twRadio, R.id.twMic};
        for (int i = 0; i < toggles.length; i++) {
            ToggleButton toggle = (ToggleButton) activity.findViewById(toggles[i]);
            System.out.println(String.format("  %-10s %-3s min. volume %s", toggle.getTextOff(),
                    toggle.isChecked() ? "ON" : "off", ((TextView) activity.findViewById(minVols[i])).getText()));
        }
        System.out.println("  back button " + (activity.findViewById(R.id.buttonBack).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("Notification: " + notification(activity));
    }
}
