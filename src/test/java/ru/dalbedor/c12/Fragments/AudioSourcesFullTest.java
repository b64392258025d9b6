/*
 * Exercises the input sources screen against a simulated C12. Its volumes, routing toggles and
 * source buttons must show the C12's VOL, SOURCE_ROUTING and SOURCE_SET lines, whether they arrive
 * before or while the screen is open. Its controls must send the matching SET lines. The second
 * test switches the source while the console covers the screen, then checks that coming back shows
 * the new source and lets the old one be set again.
 */
package ru.dalbedor.c12.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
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
public class AudioSourcesFullTest {
    private final C12Device c12 = new C12Device();
    private MainActivity activity;

    /**
     * Waits, with a limit of 10000, until the view with this id shows exactly the text.
     */
    private boolean awaitText(final int id, final String text) {
        return C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        }, 10000);
    }

    @Test
    public void sourcesScreenShowsAndSendsRoutingVolumesAndSource() {
        activity = C12Host.start(c12).activity.get();
        c12.send("VOL 6 33");
        // These lines are sent before the screen opens, and it must still show them once opened.
        c12.send("SOURCE_ROUTING 1 0 1 0 1 1");
        c12.send("SOURCE_SET 4");
        // SOURCE_SET 4 checks the SPDIF toggle. Waiting for it shows all three lines have been
        // handled before the menu click.
        assertTrue(awaitChecked(R.id.tglBtnSpdif));
        activity.findViewById(R.id.menuInputVol).performClick();
        // VOL 6 appears on the Bluetooth label and as the position of its seek bar.
        assertTrue(awaitText(R.id.twBt, "33"));
        assertEquals(33, ((SeekBar) activity.findViewById(R.id.seekBluetooth)).getProgress());
        assertFalse(((ToggleButton) activity.findViewById(R.id.ibRoutingBt)).isChecked());
        assertTrue(((ToggleButton) activity.findViewById(R.id.ibRoutingAux)).isChecked());
        assertFalse(((ToggleButton) activity.findViewById(R.id.ibRoutingRadio)).isChecked());
        assertTrue(((ToggleButton) activity.findViewById(R.id.ibRoutingSpdif)).isChecked());
        assertTrue(((ToggleButton) activity.findViewById(R.id.tglBtnSpdif)).isChecked());
        assertFalse(((ToggleButton) activity.findViewById(R.id.tglBtnUsb)).isChecked());
        // The C12's lines show while the screen is open.
        c12.send("VOL 8 22");
        c12.send("SOURCE_ROUTING 0 0 1 1 0 1");
        // VOL 8 appears on the Radio label, and the second routing line checks the Radio toggle
        // and clears USB.
        assertTrue(awaitText(R.id.twRadio, "22"));
        assertTrue(awaitChecked(R.id.ibRoutingRadio));
        assertFalse(((ToggleButton) activity.findViewById(R.id.ibRoutingUsb)).isChecked());

        activity.findViewById(R.id.ibRoutingAux).performClick();
        // Each routing toggle sends SET SETTINGS with its own setting number and the new state.
        // Aux was on, so tapping it sends 0.
        assertTrue(c12.awaitLine("SET SETTINGS 19 0"));
        activity.findViewById(R.id.ibRoutingMic).performClick();
        assertTrue(c12.awaitLine("SET SETTINGS 126 0"));

        ((SeekBar) activity.findViewById(R.id.seekUsb)).setProgress(20);
        // Moving the USB bar sends VOL 5 and updates its label, and the up button then sends 21,
        // one above 20.
        assertTrue(c12.awaitLine("SET VOL 5 20"));
        assertTrue(awaitText(R.id.twUsb, "20"));
        activity.findViewById(R.id.ibSeekUsb_up).performClick();
        assertTrue(c12.awaitLine("SET VOL 5 21"));
        assertTrue(awaitText(R.id.twUsb, "21"));
        activity.findViewById(R.id.ibSeekMic_up).performClick();
        // The mic volume is index 4. Its up button sends 1 and its down button sends 0 again.
        assertTrue(c12.awaitLine("SET VOL 4 1"));
        activity.findViewById(R.id.ibSeekMic_down).performClick();
        assertTrue(c12.awaitLine("SET VOL 4 0"));

        activity.findViewById(R.id.tglBtnAux).performClick();
        // SET SOURCE 2 selects Aux. The screen must then check Aux and clear SPDIF.
        assertTrue(c12.awaitLine("SET SOURCE 2"));
        assertTrue(C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ToggleButton) activity.findViewById(R.id.tglBtnAux)).isChecked()
                        && !((ToggleButton) activity.findViewById(R.id.tglBtnSpdif)).isChecked();
            }
        }, 10000));
        // Tapping the active source leaves it checked.
        activity.findViewById(R.id.tglBtnAux).performClick();
        // A second tap on the active source must leave it checked.
        assertTrue(awaitChecked(R.id.tglBtnAux));
    }

    @Test
    public void sourceChangedWhileAwayCanBeSetAgain() {
        activity = C12Host.start(c12).activity.get();
        activity.findViewById(R.id.menuInputVol).performClick();
        awaitActive(AudioSourcesFull.class);
        // With no SOURCE_SET sent, USB is the checked source when the screen opens.
        assertTrue(awaitChecked(R.id.tglBtnUsb));
        activity.findViewById(R.id.tglBtnAux).performClick();
        assertTrue(c12.awaitLine("SET SOURCE 2"));
        // The console covers the screen while the C12 switches to SPDIF.
        activity.findViewById(R.id.btnConsole).performClick();
        awaitActive(ConsoleDalbedor.class);
        // The change arrives while the console is the active screen. The wait below confirms the
        // console received the line.
        c12.send("SOURCE_SET 4");
        assertTrue(C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.consoleId)).getText().toString().contains("SOURCE_SET 4");
            }
        }, 10000));
        // Back returns to the sources screen, which must now show SPDIF.
        activity.onBackPressed();
        awaitActive(AudioSourcesFull.class);
        assertTrue(awaitChecked(R.id.tglBtnSpdif));
        activity.findViewById(R.id.tglBtnAux).performClick();
        assertTrue(C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                // Two SET SOURCE 2 lines must appear: choosing Aux again sends it even though Aux
                // was the last source this screen chose.
                return Collections.frequency(c12.lines(), "SET SOURCE 2") == 2
                        && !((ToggleButton) activity.findViewById(R.id.tglBtnSpdif)).isChecked();
            }
        }, 10000));
    }

    private boolean awaitChecked(final int id) {
        return C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ToggleButton) activity.findViewById(id)).isChecked();
            }
        }, 10000);
    }

    /**
     * Asserts, within 10000, that the active fragment is of this class, has a view and is resumed,
     * so clicks reach a live screen.
     */
    private void awaitActive(final Class<?> screen) {
        assertTrue(C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isInstance(activity.getActiveFragment()) && activity.getActiveFragment().getView() != null
                        && activity.getActiveFragment().isResumed();
            }
        }, 10000));
    }
}
