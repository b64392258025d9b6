/*
 * Runs the app against a simulated C12 and checks both directions of the broadcast link. A
 * Transmitter sends a console command, raw data and an initial-data request. A Recorder set as the
 * active screen must then receive the echoed console lines and the console log. Its lists are
 * copy-on-write so the polling checks can iterate them while entries are being added.
 */
package ru.dalbedor.c12.Broadcasts;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.dalbedor.c12.C12Device;
import ru.dalbedor.c12.C12Host;
import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.Fragments.ClientFragment;
import ru.dalbedor.c12.MainActivity;
import ru.dalbedor.c12.ServiceTypes.ConsoleLogInfoType;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;

@RunWith(RobolectricTestRunner.class)
public class BroadcastsTest {

    /** The active screen: keeps the CNSL lines and the console log lines that reach it. */
    public static class Recorder extends ClientFragment {
        final List<String> lines = new CopyOnWriteArrayList<String>();
        final List<String> initLog = new CopyOnWriteArrayList<String>();

        public void getMessage(String key, String value) {
        }

        public void getMessageBytes(String key, byte[] value) {
        }

        public void getInitValue(String key, Serializable value) {
            // Only the console key's initial data is recorded. Its value is a ConsoleLogInfoType
            // holding the recent command lines.
            if ("CONSOLE".equals(key))
                initLog.addAll(((ConsoleLogInfoType) value).getLastCommands());
        }

        public void getServiceMessage(Consts.KeySets key, ServiceMessage msg) {
            if (key == Consts.KeySets.CONSOLE && msg.getKey() == Consts.Keys.CNSL)
                lines.add(msg.getStringValue());
        }
    }

    /**
     * Waits, with a limit of 5000, until some recorded line ends with the given text, and reports
     * whether one did.
     */
    private static boolean awaitEnding(final List<String> lines, final String end) {
        return C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                for (String line : lines)
                    if (line.endsWith(end))
                        return true;
                return false;
            }
        }, 5000);
    }

    @Test
    public void screenAndServiceTalkBothWays() {
        C12Device c12 = new C12Device();
        MainActivity activity = C12Host.start(c12).activity.get();
        Recorder screen = new Recorder();
        activity.setActiveFragment(screen);
        Transmitter tr = new Transmitter(activity);

        tr.sendToService(new ServiceMessage(Consts.KeySets.CONSOLE, Consts.Keys.CNSL, "GET VOL"));
        assertTrue(c12.awaitLine("GET VOL"));
        // The test matches only the ending " <- GET VOL", because the start of the screen's line
        // is not fixed here.
        assertTrue(awaitEnding(screen.lines, " <- GET VOL"));

        tr.getInitialDataFromService("CONSOLE");
        // The console log sent back for the request must already include the GET VOL command sent
        // above.
        assertTrue(awaitEnding(screen.initLog, " <- GET VOL"));

        // SendData carries a plain string rather than a ServiceMessage, yet it must reach both the
        // C12 and the console like the command above.
        tr.SendData("VERSION");
        assertTrue(c12.awaitLine("VERSION"));
        assertTrue(awaitEnding(screen.lines, " <- VERSION"));
    }
}
