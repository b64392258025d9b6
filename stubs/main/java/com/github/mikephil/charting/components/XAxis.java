// Stand-in for the MPAndroidChart library's X axis, which no registry serves: keeps its limit lines.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class XAxis {
    private final List<LimitLine> limitLines = new ArrayList<LimitLine>();

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }
}
