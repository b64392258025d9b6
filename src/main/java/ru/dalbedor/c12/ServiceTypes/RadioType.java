/*
 * Serializable state of the radio: main volume, eight preset frequencies, the current frequency
 * and preset, the module, band and spacing codes, and the signal level. Every accessor reads or
 * writes its field directly with no range checks.
 */
package ru.dalbedor.c12.ServiceTypes;

import java.io.Serializable;

public class RadioType implements Serializable {

    private static final long serialVersionUID = 20200708001L;

    /**
     * Exposes the class's serialization version as a plain static value.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    private int mainVol = 20;
    /**
     * Eight slots, indexed 0 to 7; unset presets read as 0.0, and any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private double[] presetFreq = new double[8];
    private double currentFreq;
    private int currentPreset;
    private int radioModule;
    /**
     * Stored as long, though RadioBackClass fills it from an int that widens on assignment.
     */
    private long radioBand;
    private double radioSpacing;
    private int signalLevel;


    public double getPresetFreq(int index) {
        return presetFreq[index];
    }

    public void setPresetFreq(int index, double presetFreq) {
        this.presetFreq[index] = presetFreq;
    }

    public double getCurrentFreq() {
        return currentFreq;
    }

    public void setCurrentFreq(double currentFreq) {
        this.currentFreq = currentFreq;
    }

    public int getCurrentPreset() {
        return currentPreset;
    }

    public void setCurrentPreset(int currentPreset) {
        this.currentPreset = currentPreset;
    }

    public int getRadioModule() {
        return radioModule;
    }

    public void setRadioModule(int radioModule) {
        this.radioModule = radioModule;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public long getRadioBand() {
        return radioBand;
    }

    public void setRadioBand(long radioBand) {
        this.radioBand = radioBand;
    }

    public double getRadioSpacing() {
        return radioSpacing;
    }

    public void setRadioSpacing(double radioSpacing) {
        this.radioSpacing = radioSpacing;
    }

    public int getMainVol() {
        return mainVol;
    }

    public void setMainVol(int mainVol) {
        this.mainVol = mainVol;
    }

}
