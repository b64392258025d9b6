package ru.dalbedor.c12.Tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar used in the layouts of the source, output volume and crossover screens.
 */
public class SeekBarExAppCompact extends SeekBar {
    public SeekBarExAppCompact(Context context) {
        super(context);
    }

    public SeekBarExAppCompact(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarExAppCompact(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
