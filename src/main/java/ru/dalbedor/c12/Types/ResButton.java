/*
 * Describes one configurable button. It holds the channel and value that identify it, a name,
 * timing intervals, action codes named for click, double click and delay (each with a second
 * variant), four free integer parameters and an id. Instances sort by channel, then by value, and
 * can be copied field by field through clone.
 */
package ru.dalbedor.c12.Types;

import android.support.annotation.NonNull;

public class ResButton implements  Comparable<ResButton>, Cloneable {
    /**
     * Channel and value together form the sort key used by compareTo.
     */
    private int channel;
    private int value;
    private String name;
    private int interval;

    /**
     * The defaults of 500 and 350 apply until a setter changes them; every other int field starts
     * at 0 and name starts at null.
     */
    private int holdInterval = 500;
    private int dClickInterval = 350;

    private int clickAction;
    private int doubleClickAction;
    private int delayAction;
    private int clickAction2;
    private int doubleClickAction2;
    private int delayAction2;


    private int varParam1;
    private int varParam2;
    private int varParam3;
    private int varParam4;

    /**
     * Not part of compareTo, so ids have no effect on ordering.
     */
    private int ButtonId;

    public int getChannel() {
        return channel;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public int getInterval() {
        return interval;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getHoldInterval() {
        return holdInterval;
    }

    public int getdClickInterval() {
        return dClickInterval;
    }

    public int getClickAction() {
        return clickAction;
    }

    public int getDoubleClickAction() {
        return doubleClickAction;
    }

    public int getDelayAction() {
        return delayAction;
    }

    public int getClickAction2() {
        return clickAction2;
    }

    public int getDoubleClickAction2() {
        return doubleClickAction2;
    }

    public int getDelayAction2() {
        return delayAction2;
    }

    public int getVarParam1() {
        return varParam1;
    }

    public int getVarParam2() {
        return varParam2;
    }

    public int getVarParam3() {
        return varParam3;
    }

    public int getVarParam4() {
        return varParam4;
    }

    public void setHoldInterval(int holdInterval) {
        this.holdInterval = holdInterval;
    }

    public void setdClickInterval(int dClickInterval) {
        this.dClickInterval = dClickInterval;
    }

    public void setClickAction(int clickAction) {
        this.clickAction = clickAction;
    }

    public void setDoubleClickAction(int doubleClickAction) {
        this.doubleClickAction = doubleClickAction;
    }

    public void setDelayAction(int delayAction) {
        this.delayAction = delayAction;
    }

    public void setClickAction2(int clickAction2) {
        this.clickAction2 = clickAction2;
    }

    public void setDoubleClickAction2(int doubleClickAction2) {
        this.doubleClickAction2 = doubleClickAction2;
    }

    public void setDelayAction2(int delayAction2) {
        this.delayAction2 = delayAction2;
    }

    public void setVarParam1(int varParam1) {
        this.varParam1 = varParam1;
    }

    public void setVarParam2(int varParam2) {
        this.varParam2 = varParam2;
    }

    public void setVarParam3(int varParam3) {
        this.varParam3 = varParam3;
    }

    public void setVarParam4(int varParam4) {
        this.varParam4 = varParam4;
    }

    /**
     * Orders by channel first, then by value. For example, (1,5) against (1,9) gives -4, so (1,5)
     * sorts first. Name, actions and id are ignored, so two buttons with equal channel and value
     * compare as 0.
     */
    public int compareTo(@NonNull ResButton o) {
        int res = channel - o.channel;
        if (res != 0) return res;
        res = value - o.value;
        return res;
    }

    /**
     * Object.clone makes a field-by-field copy; because the class implements Cloneable, that call
     * does not throw, and the catch returning null is not reached through it.
     */
    public ResButton clone () { try { return (ResButton) super.clone(); } catch (Exception e) { return null; } }

    public int getButtonId() {
        return ButtonId;
    }
    public void setButtonId(int buttonId) {
        ButtonId = buttonId;
    }


}
