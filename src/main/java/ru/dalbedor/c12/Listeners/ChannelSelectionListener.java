/*
 * Click listener for channel views that keeps the main view passed at construction and a field for
 * the previously selected channel's text view.
 */
package ru.dalbedor.c12.Listeners;

import android.view.View;
import android.widget.TextView;

public class ChannelSelectionListener implements View.OnClickListener {
    private TextView prevSelectedChannel;
    private View mainView;

    public ChannelSelectionListener(View _mainView){
        mainView = _mainView;
    }

    @Override
    public void onClick(View v) {
    }
}
