/*
 * Adds a white labelled limit line to a chart X axis at the frequency's log base 100; for example,
 * freq 1000 gives log(1000)/log(100) = 1.5 with label "1000".
 */
package ru.dalbedor.c12.Tools;

import android.graphics.Color;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;

public class ChartUtils {
    public static void  addLimitLineToChart(XAxis xAxis, int freq){
        LimitLine ll = new LimitLine((float) (Math.log(freq) / Math.log(100)), "" + freq);
        ll.setLineColor(Color.WHITE);
        ll.setLineWidth(1f);
        ll.setTextColor(Color.WHITE);
        ll.setTextSize(10f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        xAxis.addLimitLine(ll);
    }
}
