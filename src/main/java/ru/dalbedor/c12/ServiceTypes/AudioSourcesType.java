/*
 * Serializable group of six AudioSourceType records held in public fields, one for each source.
 * The constructor marks USB active and leaves the other sources inactive. getactiveSource turns
 * the per-source flags into a single Consts.AudioSource value.
 */
package ru.dalbedor.c12.ServiceTypes;

import java.io.Serializable;

import ru.dalbedor.c12.Consts;

public class AudioSourcesType implements Serializable {

    private static final long serialVersionUID = 20200504001L;

    public AudioSourceType usb;
    public AudioSourceType bluetooth;
    public AudioSourceType aux;
    public AudioSourceType spdif;
    public AudioSourceType radio;
    public AudioSourceType mic;

    public AudioSourcesType(){
        usb = new AudioSourceType();
        //По умолчанию - считаем что первоначально активен USB
        usb.setSourceState(true);
        bluetooth = new AudioSourceType();
        aux = new AudioSourceType();
        spdif = new AudioSourceType();
        radio = new AudioSourceType();
        mic = new AudioSourceType();
    }

    /**
     * Scans usb, bluetooth, aux, spdif, radio, mic in that order and returns the first source
     * whose state is true, or UNKNOWN if none is. The fields are public, so more than one flag can
     * be true; the earlier source in the scan then wins. Example: usb and radio both true gives
     * USB.
     */
    public Consts.AudioSource getactiveSource(){
        if (usb.isSourceState()){
            return Consts.AudioSource.USB;
        }
        if (bluetooth.isSourceState()){
            return Consts.AudioSource.BLUETOOTH;
        }
        if (aux.isSourceState()){
            return Consts.AudioSource.AUX;
        }
        if (spdif.isSourceState()){
            return Consts.AudioSource.SPDIF;
        }
        if (radio.isSourceState()){
            return Consts.AudioSource.RADIO;
        }
        if (mic.isSourceState()){
            return Consts.AudioSource.MIC;
        }

        return Consts.AudioSource.UNKNOWN;
    }

}
