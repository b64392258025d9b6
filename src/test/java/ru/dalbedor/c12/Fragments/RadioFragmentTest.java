/*
 * Robolectric test of the radio screen against a simulated C12. A preset icon is placed in
 * external storage before start. The test checks tuning through two pickers, auto search, the
 * volume knob, and pickers following incoming frequency lines. It then saves an icon and frequency
 * into preset slot 3 by a long press and the icon chooser, and checks that the slot survives
 * reopening the screen and follows a RADIO_PRESET line from the C12. longPress drives real touch
 * events while moving the main looper's clock.
 */
package ru.dalbedor.c12.Fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import ru.dalbedor.c12.C12Device;
import ru.dalbedor.c12.C12Host;
import ru.dalbedor.c12.MainActivity;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.Types.CrollerEx;

@RunWith(RobolectricTestRunner.class)
public class RadioFragmentTest {
    private MainActivity activity;

    private NumberPickerView picker(int id) {
        return (NumberPickerView) activity.findViewById(id);
    }

    private boolean await(Callable<Boolean> condition) {
        return C12Device.await(condition, 10000);
    }

    /**
     * The asserts fit main = MHz - 87 and exact = tenths. For example, 99.5 gives 12 and 5, 104.2
     * gives 17 and 2, and index 14 gives 101.0.
     */
    private boolean awaitPickers(final int main, final int exact) {
        return await(new Callable<Boolean>() {
            public Boolean call() {
                return picker(R.id.pickerMainFreq).getValue() == main && picker(R.id.pickerFreq).getValue() == exact;
            }
        });
    }

    private boolean awaitSlot3(final String text) {
        return await(new Callable<Boolean>() {
            public Boolean call() {
                // The slot is null until the radio screen is inflated.
                TextView slot = (TextView) activity.findViewById(R.id.Preserved3_text);
                return slot != null && text.equals(slot.getText().toString());
            }
        });
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // idleFor moves the main looper past the long-press and tap timeouts, so the long-press
        // callback runs before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout()));
        // Uses the same downTime, so the UP belongs to the same gesture as the DOWN.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private AlertDialog awaitChooser(final AlertDialog previous) {
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                // Compares by identity with the previous dialog, so an older chooser does not
                // count. With null, any first dialog passes.
                return ShadowAlertDialog.getLatestAlertDialog() != previous;
            }
        }));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void radioTunesSearchesSetsVolumeAndKeepsPresets() throws Exception {
        // The host's part: an icon in external storage before the app starts.
        File icons = new File(Environment.getExternalStorageDirectory(), "Android/data/ru.dalbedor.radio");
        icons.mkdirs();
        // The chooser later finds this entry by its file name, "rock.png", used as a view tag.
        Files.copy(new File("src/main/res/mipmap/preset_rock.png").toPath(), new File(icons, "rock.png").toPath());
        C12Device c12 = new C12Device();
        activity = C12Host.start(c12).activity.get();
        activity.findViewById(R.id.tglBtnRadio).performClick();
        // Slot 3 shows "-" while it holds no preset.
        assertTrue(awaitSlot3("-"));
        final CrollerEx knob = (CrollerEx) activity.findViewById(R.id.mainVolRadio);
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return !knob.isOnCreateSet(); // the radio state from the service has been shown
            }
        }));

        // Main picker index 14 tunes to 101.0.
        picker(R.id.pickerMainFreq).smoothScrollToValue(0, 14, true);
        assertTrue(c12.awaitLine("RADIO SET FREQ 101.0"));
        // Exact picker 7 with 101 gives 101.7.
        picker(R.id.pickerFreq).smoothScrollToValue(0, 7, true);
        assertTrue(c12.awaitLine("RADIO SET FREQ 101.7"));
        // Backward search sends 0 and forward search sends 1.
        activity.findViewById(R.id.backSearch).performClick();
        assertTrue(c12.awaitLine("RADIO AUTO SEARCH 0"));
        activity.findViewById(R.id.forwardSearch).performClick();
        assertTrue(c12.awaitLine("RADIO AUTO SEARCH 1"));
        // The knob's progress goes out unchanged as SET VOL 0 33.
        knob.setProgress(33);
        assertTrue(c12.awaitLine("SET VOL 0 33"));

        c12.send("RADIO_FREQ 99.5 30");
        assertTrue(awaitPickers(12, 5));
        // The current-preset line also moves the pickers to its frequency.
        c12.send("RADIO_CURENT_PRESET 3 104.2");
        assertTrue(awaitPickers(17, 2));

        // Kept to prove the background changes once an icon is chosen.
        Drawable noIcon = activity.findViewById(R.id.Preserved3_image).getBackground();
        longPress(activity.findViewById(R.id.Preserved3_image));
        AlertDialog chooser = awaitChooser(null);
        chooser.findViewById(R.id.icon_chooser_sv).findViewWithTag("rock.png").performClick();
        // Ok with an icon chosen stores the tuned 104.2 into slot 3.
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(awaitSlot3("104.2"));
        assertNotSame(noIcon, activity.findViewById(R.id.Preserved3_image).getBackground());
        // Ok with no icon chosen leaves the stored preset as it is.
        longPress(activity.findViewById(R.id.Preserved3_image));
        final AlertDialog noChoice = awaitChooser(chooser);
        noChoice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return !noChoice.isShowing();
            }
        }));

        activity.onBackPressed();
        // Going back and reopening builds the screen again, so the slot text now comes from the
        // stored presets.
        activity.findViewById(R.id.tglBtnRadio).performClick();
        assertTrue(awaitSlot3("104.2"));
        // A short tap on a filled slot tunes to its frequency.
        activity.findViewById(R.id.Preserved3_image).performClick();
        assertTrue(c12.awaitLine("RADIO SET FREQ 104.2"));
        assertFalse(c12.lines().contains("RADIO SET FREQ 0.0")); // the long presses did not tune to the empty slot

        // The C12 changes preset 3; the tuned frequency that follows shows it was handled.
        c12.send("RADIO_PRESET 3 89.9");
        // Lines are handled in order, so once the pickers show 95.1 the preset line before it has
        // been processed.
        c12.send("RADIO_FREQ 95.1 30");
        assertTrue(awaitPickers(8, 1));
        activity.onBackPressed();
        activity.findViewById(R.id.tglBtnRadio).performClick();
        assertTrue(awaitSlot3("89.9"));
        activity.findViewById(R.id.Preserved3_image).performClick();
        assertTrue(c12.awaitLine("RADIO SET FREQ 89.9"));
    }
}
