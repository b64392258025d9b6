/*
 * Describes one configurable button. The button is identified by a channel and a value, and also
 * carries a display name, a hold repeat delay, a double-click delay, two sets of click,
 * double-click and hold action codes, and four spare integer parameters. ButtonId is a separate
 * number that ResButtonsType uses to find an entry to replace or remove. Buttons sort by channel,
 * then by value, and clone gives a field-by-field copy. Because every field is a primitive or a
 * String, a clone can be changed without affecting the original.
 */
package ru.dalbedor.c12.ServiceTypes;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class ResButtonType implements Comparable<ResButtonType>, Cloneable, Serializable {

    private static final long serialVersionUID = 20200708001L;

    private String name;
    private int channel;
    /**
     * Together with channel this locates the button; ResButtonsType treats values less than 50
     * apart on one channel as the same button.
     */
    private int value;
    private int interval;
    // задержка между коммандами при нажатии на кнопку
    private int holdInterval = 500;
    // задержка между кликами кнопки (double click)
    private int dClickInterval = 350;
    //основное действие
    private int clickAction;
    //действие при двойном нажатии на кнопку
    private int doubleClickAction;
    // действие при удержании кнопки
    private int delayAction;
    //основное действие2
    private int clickAction2;
    //действие для двойного нажатия2
    private int doubleClickAction2;
    //действие при удержании2
    private int delayAction2;

    private int varParam1;
    private int varParam2;
    private int varParam3;
    private int varParam4;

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

    @Override
    public int compareTo(@NonNull ResButtonType o) {
        // Orders by channel first: (2,0) against (1,900) gives 1, so channel 2 sorts later
        // whatever the value.
        int res = this.channel - o.channel;
        if (res != 0) return res;
        // On the same channel the value decides: (1,300) against (1,500) gives -200, so the first
        // sorts earlier.
        return this.value - o.value;
    }

    @Override
    public ResButtonType clone() {
        try {
            // Object.clone copies each field; since this class implements Cloneable, the null
            // branch is not reached by that call.
            return (ResButtonType) super.clone();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Defaults to 0, so buttons that were never given an id all match each other when searched by
     * id.
     */
    private int ButtonId;

    public int getButtonId() {
        return ButtonId;
    }

    public void setButtonId(int buttonId) {
        ButtonId = buttonId;
    }
}
