/*
 * TextView subclass with no added behavior; its class is used as a marker in ElmentDescription so
 * that HelpUtils.setValueToElement shows "1" as "on" and any other value as "off".
 */
package ru.dalbedor.c12.Types;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Класс для вывода сообщения on/off в текст
 */

public class TextViewBolean extends TextView {

    /**
     * The four constructors only forward to TextView, matching the forms Android uses when
     * inflating views from layout XML.
     */
    public TextViewBolean(Context context) {
        super(context);
    }

    public TextViewBolean(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewBolean(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextViewBolean(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
