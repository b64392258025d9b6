// Stand-in for the CrystalRangeSeekbar library, which no registry serves: keeps two staged thumb
// values, makes them the selection on apply() and draws the range plainly as a line with two marks.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {

    // The screen maps frequencies onto 0..200; the marks are drawn on that scale.
    private static final float DRAW_MAX = 200f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int minStartValue;
    private int maxStartValue;
    private int selectedMinValue;
    private int selectedMaxValue;
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context) {
        super(context);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMinStartValue(int minStartValue) {
        this.minStartValue = minStartValue;
    }

    public void setMaxStartValue(int maxStartValue) {
        this.maxStartValue = maxStartValue;
    }

    /** Makes the staged values the selection and tells the listener. */
    public void apply() {
        selectedMinValue = minStartValue;
        selectedMaxValue = maxStartValue;
        invalidate();
        if (listener != null) {
            listener.valueChanged(selectedMinValue, selectedMaxValue);
        }
    }

    public Number getSelectedMinValue() {
        return selectedMinValue;
    }

    public Number getSelectedMaxValue() {
        return selectedMaxValue;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float y = getHeight() / 2f;
        float pad = 8 * density;
        float len = getWidth() - 2 * pad;
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(pad, y, pad + len, y, paint);
        canvas.drawCircle(pad + len * selectedMinValue / DRAW_MAX, y, pad, paint);
        canvas.drawCircle(pad + len * selectedMaxValue / DRAW_MAX, y, pad, paint);
    }
}
