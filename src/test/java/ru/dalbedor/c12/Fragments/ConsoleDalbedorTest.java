/*
 * Robolectric tests of the console screen against a simulated C12. Each test starts a host with a
 * fresh C12Device, opens the console from the menu, and polls the console TextView until the
 * expected lines appear. Lines the app sends show with " <- " and lines the C12 sends show with "
 * -> ". The second test also counts CONSOLE broadcasts, to check that resuming asks for the log
 * again without showing it twice.
 */
package ru.dalbedor.c12.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import ru.dalbedor.c12.C12Device;
import ru.dalbedor.c12.C12Host;
import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.MainActivity;
import ru.dalbedor.c12.R;

@RunWith(RobolectricTestRunner.class)
public class ConsoleDalbedorTest {
    private MainActivity activity;

    private String log() {
        // Returns "" while the console view is not yet inflated, so polling can start before the
        // screen exists.
        TextView tw = (TextView) activity.findViewById(R.id.consoleId);
        return tw == null ? "" : tw.getText().toString();
    }

    private boolean awaitLog(final String line) {
        return C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                // Adding "\n" makes only a whole line match: " -> VOL 0 2\n" is not found inside "
                // -> VOL 0 25\n".
                return log().contains(line + "\n");
            }
        }, 10000);
    }

    @Test
    public void consoleShowsTheLogSendsCommandsAndClears() {
        C12Device c12 = new C12Device();
        activity = C12Host.start(c12).activity.get();
        activity.findViewById(R.id.btnConsole).performClick();
        // The console shows the app's own INITAL line before anything is typed.
        assertTrue(awaitLog(" <- INITAL"));

        ((EditText) activity.findViewById(R.id.editTextConsoleId)).setText("get vol");
        // The typed lowercase "get vol" must reach the C12 as "GET VOL" and appear in the log with
        // the outgoing arrow.
        activity.findViewById(R.id.sentId).performClick();
        assertTrue(c12.awaitLine("GET VOL"));
        assertTrue(awaitLog(" <- GET VOL"));

        c12.send("VOL 0 25");
        assertTrue(awaitLog(" -> VOL 0 25"));

        activity.findViewById(R.id.clearId).performClick();
        // Clearing empties the view at once, so no polling is needed here.
        assertEquals("", log());
    }

    @Test
    public void resumingTheConsoleShowsTheLogOnce() {
        C12Device c12 = new C12Device();
        C12Host host = C12Host.start(c12);
        activity = host.activity.get();
        // A one-element array lets the anonymous receiver change a counter held by the enclosing
        // method.
        final int[] answers = {0};
        activity.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Only CONSOLE set-type broadcasts are counted. Two are expected: one when the
                // console opens and one after the resume.
                if (Consts.KeySets.CONSOLE.name().equals(intent.getStringExtra(Consts.BROADCAST_EXTRA_KEY)))
                    answers[0]++;
            }
        }, new IntentFilter(Consts.ACTION_COMMAND_SET_TYPE));
        activity.findViewById(R.id.btnConsole).performClick();
        assertTrue(awaitLog(" <- INITAL"));

        // Pausing and then resuming the activity makes the console ask for the log again.
        host.activity.pause().resume();
        assertTrue(C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return answers[0] == 2; // the log sent again for the resumed console
            }
        }, 10000));
        // Waiting for a fresh incoming line makes sure the resent log has been shown before the
        // count below.
        c12.send("VOL 0 25");
        assertTrue(awaitLog(" -> VOL 0 25"));
        // With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences. Exactly one INITAL line means the resent log was not shown twice.
        assertEquals(1, log().split(" <- INITAL\n", -1).length - 1);
    }
}
