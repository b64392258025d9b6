package ru.dalbedor.c12.Fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.Callable;

import ru.dalbedor.c12.C12Device;
import ru.dalbedor.c12.C12Host;
import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.MainActivity;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.Types.ButtonActions;

@RunWith(RobolectricTestRunner.class)
public class ButtonsMainTest {
    private final C12Device c12 = new C12Device();
    private C12Host host;
    private MainActivity activity;
    private int listAnswers;

    /** Opens the app and counts the service's answers with the button list, as the screen gets them. */
    private void start() {
        host = C12Host.start(c12);
        activity = host.activity.get();
        activity.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (Consts.KeySets.BUTTONS.name().equals(intent.getStringExtra(Consts.BROADCAST_EXTRA_KEY)))
                    listAnswers++;
            }
        }, new IntentFilter(Consts.ACTION_COMMAND_SET_TYPE));
    }

    /** Opens the list from the menu and waits for the service's answer to its request. */
    private void openList() {
        final int answers = listAnswers;
        activity.findViewById(R.id.menuRes).performClick();
        awaitAnswer(answers);
    }

    private void awaitAnswer(final int answers) {
        assertTrue(C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return listAnswers > answers;
            }
        }, 10000));
    }

    private ViewGroup rows() {
        ViewGroup sv = (ViewGroup) activity.findViewById(R.id.buttonsLayoutSV);
        return sv == null ? null : (ViewGroup) sv.getChildAt(0);
    }

    /** The row's channel, value, name and click, double click and hold action texts. */
    private String row(int i) {
        ViewGroup row = (ViewGroup) rows().getChildAt(i);
        StringBuilder s = new StringBuilder();
        for (int c = 1; c < 4; c++)
            s.append(((TextView) row.getChildAt(c)).getText()).append('|');
        for (int a = 0; a < 3; a++)
            s.append(((TextView) ((ViewGroup) ((ViewGroup) row.getChildAt(4)).getChildAt(a)).getChildAt(1)).getText()).append(a < 2 ? "|" : "");
        return s.toString();
    }

    /** Waits until the list holds just these rows. */
    private boolean awaitRows(final String... texts) {
        return C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                if (rows() == null || rows().getChildCount() != texts.length)
                    return false;
                for (int i = 0; i < texts.length; i++)
                    if (!texts[i].equals(row(i)))
                        return false;
                return true;
            }
        }, 10000);
    }

    private boolean awaitView(final int id) {
        return C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(id) != null;
            }
        }, 10000);
    }

    @Test
    public void buttonsFromTheC12AreListedNamedOpenedAndRemoved() {
        start();
        openList();
        c12.send("BTN 1 0 120 500 42 47 48");
        assertTrue(awaitRows("1|120||Play/Pause|Previous track|Next track"));

        c12.send("NAME_BTN 1 120 Vol Up");
        c12.send("BTN 2 0 300 500 0 0 0");
        assertTrue(awaitRows("1|120||Play/Pause|Previous track|Next track", "2|300||Nothing|Nothing|Nothing"));
        activity.onBackPressed();
        openList();
        assertTrue(awaitRows("1|120|VolUp|Play/Pause|Previous track|Next track", "2|300||Nothing|Nothing|Nothing"));

        ((ViewGroup) rows().getChildAt(0)).getChildAt(0).performClick();
        assertTrue(awaitView(R.id.etGroupName));
        assertEquals("VolUp", ((EditText) activity.findViewById(R.id.etGroupName)).getText().toString());
        activity.onBackPressed();
        assertTrue(awaitRows("1|120|VolUp|Play/Pause|Previous track|Next track", "2|300||Nothing|Nothing|Nothing"));

        ((ViewGroup) rows().getChildAt(0)).getChildAt(5).performClick();
        assertEquals("2|300||Nothing|Nothing|Nothing", row(0));
        assertEquals(1, rows().getChildCount());
        assertTrue(c12.awaitLine("SET BTN 1 120 500 0 0 0 0 0 0 0 0 0 0 0 0"));
    }

    @Test
    public void configFromTheClickIconSavesSetBtnThenTheNameReport() {
        start();
        openList();
        c12.send("BTN 1 0 120 500 2 3 4");
        assertTrue(awaitRows("1|120||Nothing|Nothing|Nothing"));

        // The click icon opens the editor, as the config icon does.
        ((ViewGroup) ((ViewGroup) ((ViewGroup) rows().getChildAt(0)).getChildAt(4)).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(awaitView(R.id.tbGeneral));
        assertTrue(((ToggleButton) activity.findViewById(R.id.tbGeneral)).isChecked());
        activity.findViewById(R.id.tbDClick).performClick();
        activity.findViewById(R.id.tbHIDMEdia).performClick();
        activity.findViewById(R.id.svButtonActions).findViewWithTag(ButtonActions.HID_MEDIA_STOP).performClick();
        ((EditText) activity.findViewById(R.id.etGroupName)).setText("Vol Up");
        ((EditText) activity.findViewById(R.id.etDclickValue)).setText("400");
        activity.findViewById(R.id.tvHoldPlus).performClick();
        activity.findViewById(R.id.tvSaveButton).performClick();

        String setBtn = "SET BTN 1 120 500 0 3 45 501 400 0 0 0 0 0 0 0";
        assertTrue(c12.awaitLine(setBtn));
        final int next = c12.lines().indexOf(setBtn) + 1;
        assertTrue(C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return c12.reports().size() > next;
            }
        }, 10000));
        // Then the name report: channel byte, value as four little-endian bytes, name.
        assertArrayEquals(Arrays.copyOf("SET NAME BTN \u0001 x\u0000\u0000\u0000 Vol Up".getBytes(Charset.forName("ISO-8859-1")), 64),
                c12.reports().get(next));
        activity.onBackPressed();
        openList();
        assertTrue(awaitRows("1|120|Vol Up|Nothing|Stop|Nothing"));
    }

    @Test
    public void resumingTheListKeepsOneRowPerButton() {
        start();
        openList();
        c12.send("BTN 1 0 120 500 42 47 48");
        assertTrue(awaitRows("1|120||Play/Pause|Previous track|Next track"));
        final int answers = listAnswers;
        host.activity.pause().resume();
        awaitAnswer(answers);
        c12.send("BTN 2 0 300 500 0 0 0");
        assertTrue(awaitRows("1|120||Play/Pause|Previous track|Next track", "2|300||Nothing|Nothing|Nothing"));
    }
}
