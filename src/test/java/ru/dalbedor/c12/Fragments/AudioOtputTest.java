/*
 * Drives the output volume screen against a simulated C12 in both directions. Lines from the C12
 * first set up five groups, a main volume and the Bluetooth source. The test then checks that each
 * control sends its SET line with the right numbers. Finally, later VOL, DELAY, INVERT and
 * GROUP_NAME lines from the C12 must update both the group table and the selected group's
 * controls.
 */
package ru.dalbedor.c12.Fragments;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import ru.dalbedor.c12.C12Device;
import ru.dalbedor.c12.C12Host;
import ru.dalbedor.c12.MainActivity;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.Types.CrollerEx;

@RunWith(RobolectricTestRunner.class)
public class AudioOtputTest {
    private final C12Device c12 = new C12Device();
    private MainActivity activity;

    /** Waits until the view (an id, or a tag of the group table) shows the text. */
    private boolean awaitText(final Object view, final String text) {
        return C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                // An Integer is looked up as an id in the activity. Any other value is a tag
                // searched for inside the bottom table, whose views are tagged by role and
                // zero-based group index.
                View v = view instanceof Integer ? activity.findViewById((Integer) view)
                        : activity.findViewById(R.id.bottomTable).findViewWithTag(view);
                return v != null && ((TextView) v).getText().toString().equals(text);
            }
        }, 10000);
    }

    @Test
    public void outputScreenSendsAndShowsTheSelectedGroup() {
        activity = C12Host.start(c12).activity.get();
        c12.send("GROUP_COUNT 5");
        c12.send("VOL 0 25");
        c12.send("SOURCE_SET 1");
        // Waiting for the Bluetooth toggle shows the three lines have been handled before the
        // screen is opened.
        assertTrue(C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ToggleButton) activity.findViewById(R.id.tglBtnBluetooth)).isChecked();
            }
        }, 10000));
        activity.findViewById(R.id.menuVol).performClick();
        // Tags count groups from 0, so "group_name 4" is the fifth group. The table holds one row
        // per group.
        assertTrue(awaitText("group_name 4", "Group 5"));
        assertTrue(((ViewGroup) activity.findViewById(R.id.bottomTable)).getChildCount() == 5);
        assertTrue(awaitText(R.id.twMainVolDesc, activity.getString(R.string.outVol_MainVol) + " 25"));
        ((CrollerEx) activity.findViewById(R.id.crlMainVol)).setProgress(30);
        assertTrue(c12.awaitLine("SET VOL 0 30"));

        // Selecting the row with index 1, the second group, shows CH-3 as its left channel.
        activity.findViewById(R.id.bottomTable).findViewWithTag("group_name 1").performClick();
        assertTrue(awaitText(R.id.twLChannelName, "CH-3"));
        ((CrollerEx) activity.findViewById(R.id.crlGroupVol)).setProgress(40);
        // For this group, its own volume goes out as index 32, the left channel as 33 and the
        // right as 34, while the delays use channels 3 and 4.
        assertTrue(c12.awaitLine("SET VOL 32 40"));
        ((SeekBar) activity.findViewById(R.id.skLChannelVol)).setProgress(50);
        assertTrue(c12.awaitLine("SET VOL 33 50"));
        assertTrue(awaitText(R.id.twLChannelVol, "50"));
        activity.findViewById(R.id.skRChannelVol_down).performClick();
        // The right channel's down button sends SET VOL 34 with the lowered value, 59 here.
        assertTrue(c12.awaitLine("SET VOL 34 59"));
        ((SeekBar) activity.findViewById(R.id.skLChannelDelay)).setProgress(57);
        // A delay bar progress of 57 is sent as 5.7.
        assertTrue(c12.awaitLine("SET DELAY 3 5.7"));
        activity.findViewById(R.id.skRChannelDelay_up).performClick();
        assertTrue(c12.awaitLine("SET DELAY 4 0.01"));
        activity.findViewById(R.id.ibLChannelFlip).performClick();
        assertTrue(c12.awaitLine("SET INVERT 3 1"));
        EditText name = (EditText) activity.findViewById(R.id.etGroupName);
        name.setText("Rear");
        // The name goes out with the group counted from 1, so the second group is 2.
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(c12.awaitLine("SET GROUP NAME 2 Rear"));

        c12.send("VOL 0 22");
        c12.send("VOL 32 44");
        c12.send("VOL 34 12");
        c12.send("DELAY 3 2.5");
        c12.send("INVERT 4 1");
        // In GROUP_NAME the group number 2 is followed directly by the name Front, with no space.
        c12.send("GROUP_NAME 2Front");
        // The C12's lines must reach both the table row with index 1 and the open group's
        // controls. A delay of 2.5 puts the seek bar at 25.
        assertTrue(awaitText(R.id.twMainVolDesc, activity.getString(R.string.outVol_MainVol) + " 22"));
        assertTrue(awaitText("group_vol 1", "44"));
        assertTrue(awaitText("vol_r 1", "12"));
        assertTrue(awaitText("lat_l 1", "2.5"));
        assertTrue(awaitText("invrs_r 1", "on"));
        assertTrue(awaitText("group_name 1", "Front"));
        assertTrue(awaitText(R.id.etGroupName, "Front"));
        assertTrue(awaitText(R.id.twRChannelVol, "12"));
        assertTrue(awaitText(R.id.twLChannelDelay, "2.5"));
        assertTrue(((SeekBar) activity.findViewById(R.id.skRChannelVol)).getProgress() == 12
                && ((SeekBar) activity.findViewById(R.id.skLChannelDelay)).getProgress() == 25
                && ((ToggleButton) activity.findViewById(R.id.ibRChannelFlip)).isChecked());
    }
}
