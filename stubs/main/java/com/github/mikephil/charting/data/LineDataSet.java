// Stand-in for the MPAndroidChart library's line data set, which no registry serves: keeps the
// entries, label and look it is given.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Holds its entries, label and look; the value text colour is stored but never read, while
 * MPAndroidChart draws the value labels in it.
 */
public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = 0xFFFFFFFF;
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private int valueTextColor;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }
}
