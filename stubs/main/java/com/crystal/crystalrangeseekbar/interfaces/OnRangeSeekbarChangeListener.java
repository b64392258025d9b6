// Stand-in for the CrystalRangeSeekbar library's listener, which no registry serves: hears the
// selected range after apply().
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
