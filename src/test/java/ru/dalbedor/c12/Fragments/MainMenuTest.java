/*
 * Robolectric tests of the main menu's six source toggles against a simulated C12. awaitOnly polls
 * until exactly one given toggle is checked. The tests tap toggles, check that SET SOURCE lines
 * reach the C12, and send SOURCE_SET and VOL lines back to check what the menu shows. The second
 * test changes the source while the sources screen is open, returns to the menu, and checks that
 * tapping AUX again sends a second SET SOURCE 2.
 */
package ru.dalbedor.c12.Fragments;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.Callable;

import ru.dalbedor.c12.C12Device;
import ru.dalbedor.c12.C12Host;
import ru.dalbedor.c12.MainActivity;
import ru.dalbedor.c12.R;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * The tests show the order here matches the source index: index 2 is tglBtnAux (SET SOURCE 2)
     * and index 4 is tglBtnSpdif (SOURCE_SET 4).
     */
    private static final int[] TOGGLES = {R.id.tglBtnUsb, R.id.tglBtnBluetooth, R.id.tglBtnAux,
            R.id.tglBtnRadio, R.id.tglBtnSpdif, R.id.tglBtnMic};
    private final C12Device c12 = new C12Device();
    private MainActivity activity;

    /** Waits until exactly the given toggle is checked. */
    private boolean awaitOnly(final int id) {
        return C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                for (int t : TOGGLES)
                    if (((ToggleButton) activity.findViewById(t)).isChecked() != (t == id))
                        return false;
                return true;
            }
        }, 10000);
    }

    private boolean awaitText(final int id, final String text) {
        return C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        }, 10000);
    }

    @Test
    public void sourceTogglesAndMinVolumesFollowTheC12() {
        activity = C12Host.start(c12).activity.get();
        // Before any SOURCE_SET arrives, USB is the checked source.
        assertTrue(awaitOnly(R.id.tglBtnUsb));
        activity.findViewById(R.id.tglBtnAux).performClick();
        assertTrue(c12.awaitLine("SET SOURCE 2"));
        // The menu checks AUX as well as sending the line.
        assertTrue(awaitOnly(R.id.tglBtnAux));
        // Tapping the active source leaves it checked.
        activity.findViewById(R.id.tglBtnAux).performClick();
        assertTrue(awaitOnly(R.id.tglBtnAux));

        // The VOL line's value 12 must appear on twUsb.
        c12.send("VOL 5 12");
        c12.send("SOURCE_SET 4");
        // An incoming SOURCE_SET moves the check to S/PDIF.
        assertTrue(awaitOnly(R.id.tglBtnSpdif));
        assertTrue(awaitText(R.id.twUsb, "12"));
    }

    @Test
    public void sourceChangedElsewhereCanBeSetAgainFromTheMenu() {
        activity = C12Host.start(c12).activity.get();
        assertTrue(awaitOnly(R.id.tglBtnUsb));
        activity.findViewById(R.id.tglBtnAux).performClick();
        assertTrue(c12.awaitLine("SET SOURCE 2"));
        // The source changes on the sources screen; back on the menu, AUX is tapped again.
        activity.findViewById(R.id.menuInputVol).performClick();
        assertTrue(C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until AudioSourcesFull is the active fragment and its seekUsb view is
                // inflated.
                return activity.getActiveFragment() instanceof AudioSourcesFull && activity.findViewById(R.id.seekUsb) != null;
            }
        }, 10000));
        // The sources screen opens showing the same source, AUX.
        assertTrue(awaitOnly(R.id.tglBtnAux));
        c12.send("SOURCE_SET 4");
        assertTrue(awaitOnly(R.id.tglBtnSpdif));
        // Back returns to MainMenu. Waiting for menuVol makes sure its views are inflated before
        // the toggles are read.
        activity.onBackPressed();
        assertTrue(C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getActiveFragment() instanceof MainMenu && activity.findViewById(R.id.menuVol) != null;
            }
        }, 10000));
        // The menu shows the S/PDIF source that was set while it was away.
        assertTrue(awaitOnly(R.id.tglBtnSpdif));
        activity.findViewById(R.id.tglBtnAux).performClick();
        assertTrue(C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                // Counting both SET SOURCE 2 lines shows the second AUX tap was sent, although AUX
                // was the last source this menu set.
                return Collections.frequency(c12.lines(), "SET SOURCE 2") == 2;
            }
        }, 10000));
        assertTrue(awaitOnly(R.id.tglBtnAux));
    }
}
