/*
 * Base type for screens fed from the service side: string and byte messages, an initial
 * serializable value for a key, and typed service messages for a key set.
 */
package ru.dalbedor.c12.Fragments;

import android.support.v4.app.Fragment;

import java.io.Serializable;

import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;

public abstract class ClientFragment extends Fragment {
    public abstract void getMessage(String key, String value);
    public abstract void getMessageBytes(String key, byte[] value);
    public abstract void getInitValue(String key, Serializable value);
    public abstract void getServiceMessage(Consts.KeySets key, ServiceMessage msg);
}
