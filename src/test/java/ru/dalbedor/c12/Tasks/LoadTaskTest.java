/*
 * Robolectric tests of LoadTask, which sends one "GET <command>" line per entry of the element
 * map. It moves to the next entry only once the current element is marked ready, or once that
 * element's wait times out. The anonymous subclass replaces the task's hooks: connection comes
 * from a fixed flag, readiness from the replied set, the request hook does nothing, and onPostExec
 * raises finished. The tests assert the task's result: 1 when only the first of two elements was
 * answered, and 0 when nothing was sent.
 */
package ru.dalbedor.c12.Tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import ru.dalbedor.c12.C12Device;
import ru.dalbedor.c12.C12Host;
import ru.dalbedor.c12.MainActivity;
import ru.dalbedor.c12.Types.ElmentDescription;

@RunWith(RobolectricTestRunner.class)
public class LoadTaskTest {
    private final C12Device c12 = new C12Device();
    /**
     * The task's worker thread reads this set while the test thread adds to it, hence a concurrent
     * set; finished is volatile for the same cross-thread read.
     */
    private final Set<String> replied = ConcurrentHashMap.newKeySet();
    private volatile boolean finished;

    private LoadTask task(HashMap<String, ElmentDescription> map, MainActivity activity, final boolean connected) {
        return new LoadTask(map, activity) {
            protected boolean isPlatformConnected() {
                return connected;
            }

            // A key in replied stands for the device's reply to that element's GET.
            protected boolean isReadyForNextMessage(String elementKey) {
                return replied.contains(elementKey);
            }

            protected void setRequestElmentMessage(String elementKey) {
            }

            protected void onPostExec() {
                finished = true;
            }
        };
    }

    private boolean awaitFinished() {
        return C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return finished;
            }
        }, 5000);
    }

    /**
     * Unlike c12.awaitLine, this takes its own limit, so it can show that a line has not been sent
     * within 500 ms.
     */
    private boolean awaitLine(final String line, long millis) {
        return C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return c12.lines().contains(line);
            }
        }, millis);
    }

    @Test
    public void sendsEachGetInTurnAfterTheReply() throws Exception {
        MainActivity activity = C12Host.start(c12).activity.get();
        HashMap<String, ElmentDescription> map = new HashMap<String, ElmentDescription>();
        map.put("vol", new ElmentDescription("VOL", "vol"));
        map.put("src", new ElmentDescription("SOURCE_SET", "src"));
        // The expected order is this map's keySet order; the test relies on the task walking the
        // same map in that order.
        List<String> keys = new ArrayList<String>(map.keySet());
        String first = "GET " + map.get(keys.get(0)).getGetCommand();
        String second = "GET " + map.get(keys.get(1)).getGetCommand();

        LoadTask task = task(map, activity, true);
        task.execute();
        assertTrue(c12.awaitLine(first));
        // Within the 1.5 s timeout the next GET waits for the reply.
        assertFalse(awaitLine(second, 500));
        replied.add(keys.get(0));
        assertTrue(c12.awaitLine(second));
        // No reply to the second: the wait times out and the task ends.
        assertTrue(awaitFinished());
        // Only the first element was answered, and the result is 1.
        assertEquals(1, (int) task.get());
    }

    @Test
    public void sendsNothingWhenNotConnected() throws Exception {
        MainActivity activity = C12Host.start(c12).activity.get();
        HashMap<String, ElmentDescription> map = new HashMap<String, ElmentDescription>();
        map.put("vol", new ElmentDescription("VOL", "vol"));
        // With connected false the task must finish with result 0 and send no line starting with
        // "GET".
        LoadTask task = task(map, activity, false);
        task.execute();
        assertTrue(awaitFinished());
        assertEquals(0, (int) task.get());
        for (String line : c12.lines())
            assertFalse(line, line.startsWith("GET"));
    }
}
