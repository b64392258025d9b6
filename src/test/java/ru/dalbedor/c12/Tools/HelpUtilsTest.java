/*
 * Robolectric tests of HelpUtils. setValueToElement puts a string value into the view held by an
 * ElmentDescription, handled by the view class recorded with it: a TextView takes the text as is,
 * a Croller gets the number as progress, and a TextViewBolean shows "on" for "1" and "off" for
 * "0". searchElementCommandByTag finds the element with a given tag and returns its set command,
 * or null when no element has that tag.
 */
package ru.dalbedor.c12.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.TextView;

import com.sdsmdg.harjot.crollerTest.Croller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.dalbedor.c12.Types.ElmentDescription;
import ru.dalbedor.c12.Types.TextViewBolean;

@RunWith(RobolectricTestRunner.class)
public class HelpUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setValueToElementFillsEachKindOfView() {
        TextView text = new TextView(context);
        HelpUtils.setValueToElement(new ElmentDescription("VOL", "vol", text, TextView.class), "25");
        assertEquals("25", text.getText().toString());

        Croller croller = new Croller(context);
        final List<Integer> progress = new ArrayList<Integer>();
        // Progress is checked through the listener; "[40]" proves exactly one change, with value
        // 40.
        croller.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
            public void onProgressChanged(int p) {
                progress.add(p);
            }
        });
        HelpUtils.setValueToElement(new ElmentDescription("VOL", "vol", croller, Croller.class), "40");
        assertEquals("[40]", progress.toString());

        TextViewBolean onOff = new TextViewBolean(context);
        ElmentDescription flag = new ElmentDescription("MUTE", "mute", onOff, TextViewBolean.class);
        HelpUtils.setValueToElement(flag, "1");
        assertEquals("on", onOff.getText().toString());
        HelpUtils.setValueToElement(flag, "0");
        assertEquals("off", onOff.getText().toString());
    }

    @Test
    public void searchElementCommandByTagGivesTheSetCommand() {
        HashMap<String, ElmentDescription> map = new HashMap<String, ElmentDescription>();
        // An entry with a null tag sits in the map, so the lookup must pass over it without
        // matching or failing.
        map.put("untagged", new ElmentDescription("SRC", null));
        // The five-argument form gives separate get and set commands, and the lookup must return
        // the set one.
        map.put("vol", new ElmentDescription("GET_VOL", "SET_VOL", "vol", null, null));
        assertEquals("SET_VOL", HelpUtils.searchElementCommandByTag(map, "vol"));
        assertNull(HelpUtils.searchElementCommandByTag(map, "bass"));
    }
}
