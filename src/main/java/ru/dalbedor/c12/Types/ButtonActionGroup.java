/*
 * Lists ten button action groups, each pairing a group number with the string resource for its
 * displayed name.
 */
package ru.dalbedor.c12.Types;

import ru.dalbedor.c12.R;

public enum ButtonActionGroup {
    GENERAL (0, R.string.general),
    MULTI_WHEEL (1, R.string.multiWheel),
    HID_MEDIA (2, R.string.hidMedia),
    DSP_VOL_SOURCES (3, R.string.dspVolSources),
    DISPLAY (4, R.string.display),
    DSP_VOLUME_CONTROL (5, R.string.dspVolumeControl),
    PRESETS (6, R.string.presets),
    ACTION (7, R.string.action),
    HID (8, R.string.hid),
    MOUSE (9, R.string.mouse);



    /**
     * Equals ordinal() for every constant here (0 to 9), but it is a separate field, so reordering
     * the constants changes ordinal() and not groupNum.
     */
    private int groupNum;
    private int groupResId;

    ButtonActionGroup(int groupNum, int groupResId){
        this.groupNum = groupNum;
        this.groupResId = groupResId;

    }
    public int getGroupNum(){
        return groupNum;
    }

    public int getGroupResId(){
        return groupResId;
    }

}
