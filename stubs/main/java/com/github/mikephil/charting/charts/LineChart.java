// Stand-in for the MPAndroidChart library's line chart, which no registry serves: keeps its data,
// axes and legend, and draws plainly the data set as a polyline scaled to the left axis range, the
// X axis limit lines, the axes' ranges and, with the legend on, the data set's label.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Keeps the data; the caller invalidates. */
    public void setData(LineData data) {
        this.data = data;
    }

    /** This stand-in neither zooms nor pans: the whole data is always in view. */
    public void fitScreen() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float w = getWidth();
        float h = getHeight();
        // A dark plot area: the screens give the axes and lines light colours.
        canvas.drawColor(Color.rgb(32, 32, 40));
        float minY = axisLeft.getAxisMinimum();
        float maxY = axisLeft.getAxisMaximum();
        // The X range spans the entries and the limit lines.
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        LineDataSet set = data == null ? null : data.getDataSet();
        if (set != null) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
            }
        }
        // MPAndroidChart takes the X range from the data or from axis limits set on it. This stub
        // also widens the range to take in every X limit line.
        for (LimitLine l : xAxis.getLimitLines()) {
            minX = Math.min(minX, l.getLimit());
            maxX = Math.max(maxX, l.getLimit());
        }
        // With no data, MPAndroidChart draws its no-data text. This stub instead stops after the
        // dark background whenever X or Y has no span, for instance when there is a single entry
        // and no limit line.
        if (minX >= maxX || minY >= maxY) return;

        for (LimitLine l : xAxis.getLimitLines()) {
            float x = (l.getLimit() - minX) / (maxX - minX) * w;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(l.getLineColor());
            paint.setStrokeWidth(l.getLineWidth() * density);
            canvas.drawLine(x, 0, x, h, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(l.getTextColor());
            paint.setTextSize(l.getTextSize() * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(l.getLabel(), x - 2 * density, l.getTextSize() * density, paint);
        }

        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(axisLeft.getTextColor());
        canvas.drawText(String.valueOf(maxY), 0, 10 * density, paint);
        canvas.drawText(String.valueOf(minY), 0, h, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(axisRight.getTextColor());
        canvas.drawText(String.valueOf(axisRight.getAxisMaximum()), w, 10 * density, paint);
        canvas.drawText(String.valueOf(axisRight.getAxisMinimum()), w, h, paint);

        if (set == null || set.getEntries().isEmpty()) return;
        Path path = new Path();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getColor());
        for (int i = 0; i < set.getEntries().size(); i++) {
            Entry e = set.getEntries().get(i);
            float x = (e.getX() - minX) / (maxX - minX) * w;
            float y = (maxY - e.getY()) / (maxY - minY) * h;
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
            if (set.isDrawCirclesEnabled()) canvas.drawCircle(x, y, 2 * density, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(path, paint);
        if (legend.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(set.getLabel(), w / 2, h - 2 * density, paint);
        }
    }
}
