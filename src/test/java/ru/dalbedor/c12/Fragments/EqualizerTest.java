/*
 * Robolectric tests of the equalizer screen against a simulated C12. open() shows the screen, has
 * the C12 report seven groups and a gain, then pauses and resumes so the screen is rebuilt with
 * the new group count. Point controls are found by runtime tags such as "sk_boost_3". Each test
 * checks that controls send SET lines, that incoming EQ, GAIN and PRESET_EQ lines update the
 * views, and that the chart read by reflection shows the expected peak. Group tests check that a
 * group's controls reach both of its channels.
 */
package ru.dalbedor.c12.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import ru.dalbedor.c12.C12Device;
import ru.dalbedor.c12.C12Host;
import ru.dalbedor.c12.MainActivity;
import ru.dalbedor.c12.R;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
    private final C12Device c12 = new C12Device();
    private MainActivity activity;

    private boolean await(Callable<Boolean> condition) {
        return C12Device.await(condition, 10000);
    }

    /** The menu opens the equalizer; the C12 reports seven groups, which the screen takes on resuming. */
    private void open() {
        C12Host host = C12Host.start(c12);
        activity = host.activity.get();
        activity.findViewById(R.id.menuEq).performClick();
        // Point views are found by tag, and the screen must be inflated before the group count is
        // sent.
        assertTrue(await(() -> view("sk_boost_27") != null));
        // Kept so the check after the resume can tell a rebuilt view from this one.
        final View bar = view("sk_boost_27");
        c12.send("GROUP_COUNT 7");
        c12.send("GAIN 0 1.00");
        // A gain of 1.00 shows as progress 21. This fits progress = gain + 20: -3 gives 17, 6
        // gives 26, -4 gives 16.
        assertTrue(await(() -> progress(R.id.skGain) == 21));
        // The new group count takes effect only on resume. The wait below needs a new sk_boost_27
        // instance, not the old one.
        host.activity.pause().resume();
        assertTrue(await(() -> view("sk_boost_27") != null && view("sk_boost_27") != bar));
    }

    private View view(String tag) {
        // Searches the whole decor view, because the tagged views are made at runtime.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    private String text(String tag) {
        return ((TextView) view(tag)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int progress(int id) {
        return ((SeekBar) activity.findViewById(id)).getProgress();
    }

    private int background(String tag) {
        // Backgrounds are compared by the resource id Robolectric records when a drawable is
        // created, such as R.drawable.element_selected.
        return shadowOf(view(tag).getBackground()).getCreatedFromResId();
    }

    private void choose(int button, int item) {
        activity.findViewById(button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private void assertLines(String... lines) {
        for (String line : lines)
            assertTrue(line, await(() -> c12.lines().contains(line)));
    }

    /** The largest deviation of the chart's curve from 0 dB. */
    private float chartPeak() {
        LineData data = ReflectionHelpers.getField(activity.findViewById(R.id.chart), "data");
        float peak = 0;
        for (Entry e : data.getDataSet().getEntries())
            if (Math.abs(e.getY()) > Math.abs(peak)) peak = e.getY();
        return peak;
    }

    @Test
    public void centralEqualizerSendsItsControlsAndShowsTheC12() {
        open();
        view("prst_tw 7").performClick();
        // Tapping preset 7 sends SET PRESET EQ and then asks again for group 0's points and gain.
        assertLines("SET PRESET EQ 7", "GET ALL POINT EQ 0", "GET GAIN 0");

        c12.send("EQ 0 3 1 1 5.50 1200 2.00");
        c12.send("GAIN 0 -3.00");
        c12.send("PRESET_EQ 9");
        // PRESET_EQ 9 highlights "prst_ll 9". The boost shows one decimal ("5.5"), while Q keeps
        // two ("2.00").
        assertTrue(await(() -> "5.5".equals(text("tw_boost_3")) && "1200".equals(text("tv_freq_3")) && "2.00".equals(text("tv_q_3"))
                && progress(R.id.skGain) == 17 && "-3".equals(text(R.id.gainDesc)) && background("prst_ll 9") == R.drawable.element_selected));
        // With one active point, the chart's peak equals that point's boost, 5.5 dB.
        assertEquals(5.5, chartPeak(), 0.05);

        ((SeekBar) view("sk_boost_3")).setProgress(235);
        assertLines("SET EQ 0 3 1 1 3.50 1200 2.00");
        ((SeekBar) activity.findViewById(R.id.seek_f)).setProgress(108);
        assertLines("SET EQ 0 3 1 1 3.50 995 2.00");
        // q_plus steps Q by 0.01, from 2.00 to 2.01.
        activity.findViewById(R.id.q_plus).performClick();
        assertLines("SET EQ 0 3 1 1 3.50 995 2.01");
        assertEquals(3.5, chartPeak(), 0.05);

        // Tapping the frequency label turns the third field from 1 to 0, and the chart goes flat.
        view("tv_freq_3").performClick();
        assertLines("SET EQ 0 3 0 1 3.50 995 2.01");
        assertEquals(0, chartPeak(), 0.01);

        ((SeekBar) activity.findViewById(R.id.skGain)).setProgress(26);
        assertLines("SET GAIN 0 6.00");

        // Save item 1 is preset 2, as indices start at 0.
        choose(R.id.crSave, 1);
        assertLines("SAVE PRESET EQ 2");
        assertTrue(await(() -> background("prst_ll 2") == R.drawable.element_selected));
    }

    @Test
    public void groupControlsReachBothChannelsOfTheGroup() {
        open();
        choose(R.id.crChlChooser, 2);
        // Group 2 shows fewer points, so no sk_boost_27 view exists there.
        assertTrue(await(() -> "GROUP 2".equals(text(R.id.crChlChooser)) && view("sk_boost_27") == null));
        ((SeekBar) view("sk_boost_0")).setProgress(210);
        // One change on the group sends the same SET EQ line to channels 4 and 3.
        assertLines("SET EQ 4 0 1 1 1.00 50 3.51", "SET EQ 3 0 1 1 1.00 50 3.51");
        ((SeekBar) activity.findViewById(R.id.skGain)).setProgress(26);
        // Group gain lines carry an extra trailing 1, unlike the central gain line.
        assertLines("SET GAIN 4 6.00 1", "SET GAIN 3 6.00 1");

        // Lines of the shown group show; a central point the group has no view for does not.
        c12.send("EQ 0 20 1 1 2.00 5000 1.00");
        c12.send("EQ 3 1 0 1 -2.00 120 1.00");
        c12.send("GAIN 3 -4.00");
        // Point 1 of channel 3 arrives with its third field at 0, so its label gets
        // white_rectangle. Gain -4 shows as progress 16.
        assertTrue(await(() -> "-2.0".equals(text("tw_boost_1")) && background("tv_freq_1") == R.drawable.white_rectangle
                && progress(R.id.skGain) == 16));

        activity.findViewById(R.id.crPower).performClick();
        // Power sends SET STATUS EQ for group 2 with 0.
        assertLines("SET STATUS EQ 2 0 1");
        choose(R.id.crCopy, 0);
        // Copy item 0 must produce both SET COPY lines and a re-read of group 1's points.
        assertLines("SET COPY EQ 3 1", "SET COPY EQ 3 2", "GET ALL POINT EQ 1");

        // The gain bar shows each group's own gain.
        activity.findViewById(R.id.crNextChl).performClick();
        // Group 3 never had a gain sent, so it shows progress 20, which is 0 dB.
        assertTrue(await(() -> "GROUP 3".equals(text(R.id.crChlChooser)) && progress(R.id.skGain) == 20));
        activity.findViewById(R.id.crPrevChl).performClick();
        assertTrue(await(() -> "GROUP 2".equals(text(R.id.crChlChooser)) && progress(R.id.skGain) == 16));
        // Three backward steps from group 2 wrap past group 1 to group 7.
        for (int i = 0; i < 3; i++)
            activity.findViewById(R.id.crPrevChl).performClick();
        assertTrue(await(() -> "GROUP 7".equals(text(R.id.crChlChooser))));
    }

    @Test
    public void controlsWaitForTheC12sData() {
        // Without a C12 the screen's data never comes.
        activity = new C12Host().open();
        activity.findViewById(R.id.menuEq).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.crCopy) != null));
        activity.findViewById(R.id.crCopy).performClick();
        ((SeekBar) activity.findViewById(R.id.skGain)).setProgress(26);
        choose(R.id.crSave, 1);
        // Even without data, saving to item 1 marks preset 2 as selected.
        assertTrue(await(() -> background("prst_ll 2") == R.drawable.element_selected));
    }
}
