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

import java.util.concurrent.Callable;

/**
 * The start: runs the app under Robolectric, its host here, as Android would with a C12 attached
 * (the C12 stand-in), sends a few device lines and prints what the main screen then shows and the
 * lines exchanged. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final String[] DEVICE_LINES = {"SOURCE_SET 2", "VOL 0 25", "VOL 5 12", "VERSION_INFO 1 Dalbedor-c12 2.1 1.4"};

    @Test
    public void start() {
        final C12Device c12 = new C12Device();
        C12Host host = C12Host.start(c12);
        final MainActivity activity = host.activity.get();
        for (String line : DEVICE_LINES) {
            System.out.println("C12 -> app: " + line);
            c12.send(line);
        }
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
        Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(225732);
        System.out.println("Notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));
    }
}
