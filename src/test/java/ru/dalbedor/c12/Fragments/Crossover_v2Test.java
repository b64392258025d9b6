/*
 * Robolectric tests of the crossover screen against a simulated C12. open() starts a host, taps
 * the menu, and waits until Group 1 is shown. Pickers, the range seekbar, the Q seekbar, the step
 * buttons and power must each send a full SET CROSS line for one side. Incoming CROSS lines must
 * update the labels and pickers. The chart, read by reflection, must match the expected filter
 * shape. Further tests cover presets, save, copy, routing and group navigation, and check that
 * taps made before any data arrives do not check a preset.
 */
package ru.dalbedor.c12.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import ru.dalbedor.c12.C12Device;
import ru.dalbedor.c12.C12Host;
import ru.dalbedor.c12.MainActivity;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.ServiceTypes.CrossoverServiceBackClass;
import ru.dalbedor.c12.ServiceTypes.CrossoversType;

@RunWith(RobolectricTestRunner.class)
public class Crossover_v2Test {
    /**
     * JUnit makes a new instance for each test, so each test gets its own C12Device and its own
     * record of lines.
     */
    private final C12Device c12 = new C12Device();
    private C12Host host;
    private MainActivity activity;

    private boolean await(Callable<Boolean> condition) {
        return C12Device.await(condition, 10000);
    }

    private void open() {
        host = C12Host.start(c12);
        activity = host.activity.get();
        activity.findViewById(R.id.menuCros).performClick();
        // Waits for both the twHF view and the "Group 1" label, so later control changes are made
        // on group 1.
        assertTrue(await(() -> activity.findViewById(R.id.twHF) != null && "Group 1".equals(text(R.id.crChlChooser))));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private NumberPickerView picker(int id) {
        return (NumberPickerView) activity.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void choose(int button, int item) {
        click(button);
        // Clicks the item at this zero-based index in the newest alert dialog, which the button is
        // expected to have opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private void assertLines(String... lines) {
        // Each line is polled on its own, so only presence is checked, not the order across lines.
        for (String line : lines)
            assertTrue(line, await(() -> c12.lines().contains(line)));
    }

    /** The chart's curve at the sample nearest hz. */
    private float chartAt(double hz) {
        // The chart's plotted entries are read from its private "data" field by reflection.
        LineData data = ReflectionHelpers.getField(activity.findViewById(R.id.crossoverChart), "data");
        Entry near = null;
        for (Entry e : data.getDataSet().getEntries())
            if (near == null || Math.abs(e.getX() - Math.log10(hz) / 2) < Math.abs(near.getX() - Math.log10(hz) / 2)) near = e;
        // Throws NullPointerException if the data set has no entries.
        return near.getY();
    }

    @Test
    public void crossoverSendsEachSideAndShowsTheC12() {
        open();
        picker(R.id.pickerHType).smoothScrollToValue(0, 1, true);
        // Each line carries the whole state of one side. The high-frequency side goes out with 0
        // in the second field and the low-frequency side with 1.
        assertLines("SET CROSS 1 0 1 5 60 2 1.5 0");
        picker(R.id.pickerLType).smoothScrollToValue(0, 2, true);
        picker(R.id.pickerLOrder).smoothScrollToValue(1, 3, true);
        assertLines("SET CROSS 1 1 1 6 7000 4 1.5 0");
        // Expects -3 dB at the 60 Hz corner, about 0 dB between the corners, and a steep drop past
        // the 7000 Hz low-pass corner.
        assertEquals(-3, chartAt(60), 0.3);
        assertEquals(0, chartAt(700), 0.3);
        assertTrue(chartAt(20000) < -20);

        CrystalRangeSeekbar range = (CrystalRangeSeekbar) activity.findViewById(R.id.range_seekbar);
        // Setting the lower thumb to its current value keeps it in place, so only the upper thumb
        // moves. The last check of this test proves the HF side was not resent.
        range.setMinStartValue(range.getSelectedMinValue().intValue());
        range.setMaxStartValue(150);
        range.apply();
        // The upper thumb at 150 must come out as 4218 Hz on the low-frequency side.
        assertLines("SET CROSS 1 1 1 6 4218 4 1.5 0");
        ((SeekBar) activity.findViewById(R.id.skQH)).setProgress(16);
        assertLines("SET CROSS 1 0 1 5 60 2 0.73 0");
        // crHFPlus steps the HF frequency by one hertz, from 60 to 61.
        click(R.id.crHFPlus);
        assertLines("SET CROSS 1 0 1 5 61 2 0.73 0");
        // ibQLUp steps the LF Q by 0.01, from 1.50 to 1.51.
        click(R.id.ibQLUp);
        assertLines("SET CROSS 1 1 1 6 4218 4 1.51 0");

        c12.send("CROSS 1 1 1 4 5000 3 0.71 0");
        c12.send("CROSS 1 0 1 3 80 1 0.80 0");
        // All the views are polled together, so the check passes only once both incoming lines
        // have been applied.
        assertTrue(await(() -> "5000".equals(text(R.id.twLF)) && "80".equals(text(R.id.twHF)) && "0.80".equals(text(R.id.twQHValue))
                && picker(R.id.pickerLType).getValue() == 1 && picker(R.id.pickerLOrder).getValue() == 2 && picker(R.id.pickerHType).getValue() == 3));
        assertEquals(-6, chartAt(5000), 0.3);   // order 3: a second-order and a first-order point, -3 dB each

        // Power off must resend both sides with 0 in the third field. The expected lines are
        // matched exactly, so the Q goes out as "0.8" although the C12 sent "0.80".
        click(R.id.crPower);
        assertLines("SET CROSS 1 0 0 3 80 1 0.8 0", "SET CROSS 1 1 0 4 5000 3 0.71 0");
        // With both sides off the curve is flat, 0 dB even at 20 Hz.
        assertEquals(0, chartAt(20), 0.01);
        // Only the dragged thumb's side was sent.
        assertFalse(c12.lines().contains("SET CROSS 1 0 1 5 59 2 1.5 0"));
    }

    @Test
    public void presetsCopyRoutingAndGroupsReachTheC12() {
        open();
        click(R.id.cr_preset_2);
        // Choosing preset 2 sends SET PRESET and then asks for all crossover data again.
        assertLines("SET PRESET CROSS 2", "GET ALL CROSS");
        // The presets wait a second while the screen goes on showing the C12's lines.
        c12.send("CROSS 1 1 1 4 5000 3 0.71 0");
        assertTrue(await(() -> "5000".equals(text(R.id.twLF))));
        // The other preset buttons stay disabled for one second. idleFor moves Robolectric's
        // main-looper clock forward, so the test does not wait in real time.
        assertFalse(activity.findViewById(R.id.cr_preset_3).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.cr_preset_3).isEnabled());
        // Item 2 is preset 3, since indices start at 0. The saved preset becomes the only checked
        // preset toggle of the two checked here.
        choose(R.id.crSave, 2);
        assertLines("SAVE PRESET CROSS 3");
        assertTrue(((ToggleButton) activity.findViewById(R.id.cr_preset_3)).isChecked());
        assertFalse(((ToggleButton) activity.findViewById(R.id.cr_preset_2)).isChecked());
        // Copy with item 1 must produce both SET COPY lines and a re-read of group 1.
        choose(R.id.crCopy, 1);
        assertLines("SET COPY CROSS 1 3", "SET COPY CROSS 1 4", "GET ALL CROSS 1");

        // The routing toggles for presets 3 and 5 send SET SETTINGS lines with 61 and 63.
        click(R.id.cr_preset_3_routing);
        click(R.id.cr_preset_5_routing);
        assertLines("SET SETTINGS 61 1", "SET SETTINGS 63 1");
        // The service keeps the routing it hands to the screens.
        CrossoversType kept = ReflectionHelpers.<CrossoverServiceBackClass>getField(host.service, "crossBackClass").getCrossoverTypes();
        // Preset 4 was not tapped, so its routing flag stays false.
        assertTrue(kept.userPreset3InRouting && kept.userPreset5InRouting && !kept.userPreset4InRouting);

        click(R.id.crNextChl);
        assertTrue(await(() -> "Group 2".equals(text(R.id.crChlChooser))));
        // Two backward steps from Group 2 wrap past Group 1 to Group 7.
        click(R.id.crPrevChl);
        click(R.id.crPrevChl);
        assertTrue(await(() -> "Group 7".equals(text(R.id.crChlChooser))));
        // Chooser item 3 is Group 4, as indices start at 0.
        choose(R.id.crChlChooser, 3);
        assertTrue(await(() -> "Group 4".equals(text(R.id.crChlChooser))));
        click(R.id.crHFMinus);
        // HF minus steps 60 down to 59. The expected line is matched exactly, including its group
        // field.
        assertLines("SET CROSS 7 0 1 0 59 2 1.5 0");
    }

    @Test
    public void controlsWaitForTheC12sData() {
        // Without a C12 the screen's data never comes.
        activity = new C12Host().open();
        click(R.id.menuCros);
        // Waits only for the layout, since the data never comes.
        assertTrue(await(() -> activity.findViewById(R.id.crCopy) != null));
        click(R.id.crCopy);
        click(R.id.cr_preset_2);
        click(R.id.crHFPlus);
        picker(R.id.pickerHType).smoothScrollToValue(0, 1, true);
        // None of the taps above may check a preset while the data is missing.
        assertFalse(((ToggleButton) activity.findViewById(R.id.cr_preset_2)).isChecked());
    }
}
