/*
 * Robolectric tests of MainActivity's screen switching and of how screens hear from a simulated
 * C12. The first test runs with no device. From the menu it clicks each control in turn, waits for
 * the matching fragment to fill the main fragment area, then presses the back button to return to
 * the menu. The second test starts the activity through C12Host with a C12Device. It opens the
 * console over the radio screen, then goes back and checks that device lines reach the radio
 * screen again. The tests wait on these conditions through C12Device.await rather than checking
 * them once.
 */
package ru.dalbedor.c12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import ru.dalbedor.c12.Fragments.AudioOtput;
import ru.dalbedor.c12.Fragments.AudioSourcesFull;
import ru.dalbedor.c12.Fragments.ButtonsMain;
import ru.dalbedor.c12.Fragments.ConsoleDalbedor;
import ru.dalbedor.c12.Fragments.Crossover_v2;
import ru.dalbedor.c12.Fragments.Equalizer;
import ru.dalbedor.c12.Fragments.MainMenu;
import ru.dalbedor.c12.Fragments.RadioFragment;
import ru.dalbedor.c12.Fragments.Update;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test assigns this before it calls either helper, because both helpers read it.
     */
    private MainActivity activity;

    /** Waits until a fragment of the class is active and shows its layout (the view id in it). */
    private boolean awaitScreen(final Class<?> screen, final int viewId) {
        // The condition is handed to C12Device.await with a 10000 ms limit, and the test asserts
        // on the boolean it returns.
        return C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                // Child 0 of the fragment area is the layout now on screen; it must also be the
                // active fragment's own view, so a view left over from the previous screen does
                // not count.
                View shown = ((ViewGroup) activity.findViewById(R.id.fragment_area_main)).getChildAt(0);
                return screen.isInstance(activity.getActiveFragment()) && shown != null && shown.isShown()
                        && shown == activity.getActiveFragment().getView() && shown.findViewById(viewId) != null;
            }
        }, 10000);
    }

    /**
     * Waits for the radio screen's main frequency picker to hold the given picker value. In the
     * second test, picker value 14 goes with "RADIO SET FREQ 101.0" and picker value 12 goes with
     * the device line for 99.5.
     */
    private boolean awaitMainFreq(final int value) {
        return C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((NumberPickerView) activity.findViewById(R.id.pickerMainFreq)).getValue() == value;
            }
        }, 10000);
    }

    @Test
    public void everyScreenOpensFromItsControlAndBackButtonReturnsToTheMenu() {
        // setup() takes the activity through create, start and resume, so its views and first
        // fragment exist before any lookup.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        View back = activity.findViewById(R.id.buttonBack);
        // Each row holds the control to click, the fragment class that must become active, and a
        // view id looked up inside that screen's layout.
        Object[][] screens = {
                {R.id.menuInputVol, AudioSourcesFull.class, R.id.ibRoutingUsb},
                {R.id.menuVol, AudioOtput.class, R.id.skLChannelVol},
                {R.id.menuEq, Equalizer.class, R.id.seek_q},
                {R.id.menuCros, Crossover_v2.class, R.id.pickerHType},
                {R.id.menuRes, ButtonsMain.class, R.id.buttonsLayoutSV},
                {R.id.menuUpdate, Update.class, R.id.ibUpdateMainBoard},
                {R.id.tglBtnRadio, RadioFragment.class, R.id.pickerMainFreq},
                {R.id.btnConsole, ConsoleDalbedor.class, R.id.consoleId}};
        // Each pass starts on the menu, where the back button is INVISIBLE, and expects it VISIBLE
        // on the opened screen.
        for (Object[] screen : screens) {
            assertTrue(awaitScreen(MainMenu.class, R.id.menuRes));
            assertEquals(View.INVISIBLE, back.getVisibility());
            activity.findViewById((Integer) screen[0]).performClick();
            // The simple class name is the failure message, so a failed run names the screen that
            // did not open.
            assertTrue(((Class<?>) screen[1]).getSimpleName(), awaitScreen((Class<?>) screen[1], (Integer) screen[2]));
            assertEquals(View.VISIBLE, back.getVisibility());
            back.performClick();
        }
        assertTrue(awaitScreen(MainMenu.class, R.id.menuRes));
        assertEquals(View.INVISIBLE, back.getVisibility());
    }

    @Test
    public void backFromTheConsoleGivesTheOpenScreenTheC12sMessagesAgain() {
        C12Device c12 = new C12Device();
        activity = C12Host.start(c12).activity.get();
        activity.findViewById(R.id.tglBtnRadio).performClick();
        assertTrue(awaitScreen(RadioFragment.class, R.id.pickerMainFreq));
        ((NumberPickerView) activity.findViewById(R.id.pickerMainFreq)).smoothScrollToValue(0, 14, true);
        assertTrue(c12.awaitLine("RADIO SET FREQ 101.0"));
        activity.findViewById(R.id.btnConsole).performClick();
        assertTrue(awaitScreen(ConsoleDalbedor.class, R.id.consoleId));

        // Back from the console lands on the radio screen it was opened over, not on the menu.
        activity.onBackPressed();
        assertTrue(awaitScreen(RadioFragment.class, R.id.pickerMainFreq));
        assertTrue(awaitMainFreq(14)); // the radio's state from the service is shown again
        // Only a radio screen that gets device messages again after the console can move the
        // picker from 14 to 12.
        c12.send("RADIO_FREQ 99.5 30");
        assertTrue(awaitMainFreq(12));

        // A second back leaves the radio screen for the menu, where the back button is hidden once
        // more.
        activity.onBackPressed();
        assertTrue(awaitScreen(MainMenu.class, R.id.menuRes));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonBack).getVisibility());
    }
}
