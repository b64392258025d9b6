// Stand-in for the MPAndroidChart library's Y axis, which no registry serves: keeps its range and
// text colour.
package com.github.mikephil.charting.components;

public class YAxis {
    private float axisMinimum;
    private float axisMaximum;
    private int textColor = 0xFF000000;

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public int getTextColor() {
        return textColor;
    }
}
