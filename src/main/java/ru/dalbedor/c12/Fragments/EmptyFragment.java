/*
 * A placeholder screen: it inflates the empty_fragment layout and accepts every ClientFragment
 * callback without acting on any, so it can stand wherever a ClientFragment is expected.
 */
package ru.dalbedor.c12.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;

public class EmptyFragment extends ClientFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.empty_fragment,container,false);
    }

    @Override
    public void getMessage(String key, String value) {

    }

    @Override
    public void getMessageBytes(String key, byte[] value) {

    }

    /**
     * Initial data and service messages are ignored here, so this screen needs no transmitter.
     */
    @Override
    public void getInitValue(String key, Serializable value) {

    }

    @Override
    public void getServiceMessage(Consts.KeySets key, ServiceMessage msg) {

    }
}
