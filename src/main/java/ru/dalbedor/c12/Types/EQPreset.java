/*
 * Holds one equalizer preset's display data: its name, whether it takes part in rotation, whether
 * it is selected, and an icon resource id. Every field can be changed through its setter.
 */
package ru.dalbedor.c12.Types;

public class EQPreset {

    private String presetName; //имя пресета
    private boolean inRotation; //пресет циклический
    /**
     * Nothing in this class keeps selection exclusive across presets; any rule that only one
     * preset is selected lies with callers.
     */
    private boolean isSelected; //пресет выбран
    private int iconResourceId; //иконка пресета


    public EQPreset( String presetName, boolean inRotation, boolean isSelected, int iconResourceId) {
        this.presetName = presetName;
        this.inRotation = inRotation;
        this.isSelected = isSelected;
        this.iconResourceId = iconResourceId;
    }

    public String getPresetName() {
        return presetName;
    }

    public boolean isInRotation() {
        return inRotation;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    public void setInRotation(boolean inRotation) {
        this.inRotation = inRotation;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }
}
