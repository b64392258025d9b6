/*
 * Drives a screen for six audio inputs (USB, Bluetooth, AUX, SPDIF, radio and mic), each with a
 * select toggle, a routing toggle, a minimum-volume seek bar with step buttons and a text readout.
 * User input goes through the listeners to setSource, setRouting and setMinVol. These post work to
 * the UI handler and, when fromInterface is true, send a ServiceMessage through the Transmitter.
 * Values from the service arrive in getInitValue, getMessage and getServiceMessage, and pass
 * through the same setters with fromInterface false, which only update widgets. The stopRecursion
 * flag is raised around every programmatic widget change so the listeners ignore the callbacks
 * those changes fire.
 */
package ru.dalbedor.c12.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.Serializable;

import ru.dalbedor.c12.Broadcasts.Transmitter;
import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.Consts.AudioSource;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.ServiceTypes.AudioSourcesType;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;
import ru.dalbedor.c12.Tools.SeekBarExAppCompact;

/**
 * Acts as the seek-bar listener and the click listener for the six source toggles. Routing toggles
 * and step buttons use the inner listener classes instead.
 */
public class AudioSourcesFull extends ClientFragment
        implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * True only inside a posted runnable while widgets are being changed by code. Every listener
     * returns at once while it is set, so a value applied from the service is not sent back to it.
     */
    private boolean stopRecursion;
    private ToggleButton tglBtnUsb, tglBtnBluetooth, tglBtnAux, tglBtnSpdif, tglBtnRadio, tglBtnMic;
    private TextView twUsb, twBt, twAux, twSpdif,twRadio, twMic;
    private ToggleButton ibRoutingUsb, ibRoutingBt, ibRoutingAux, ibRoutingSpdf, ibRoutingRadio, ibRoutingMic;
    private ImageButton ibSeekUsb_down, ibSeekUsb_up, ibSeekBt_down, ibSeekBt_up,
            ibSeekAux_down, ibSeekAux_up, ibSeekRadio_down, ibSeekRadio_up, ibSeekSpdif_down, ibSeekSpdif_up,
    ibSeekMic_down, ibSeekMic_up;
    private SeekBarExAppCompact seekUsb, seekBt, seekAux, seekSpdf, seekRadio,seekMic;
    /**
     * Source last applied to the toggles, or null before any data arrives. setSource compares
     * against it and skips a repeat of the same source.
     */
    private Consts.AudioSource activeSource;
    /**
     * Key set stamped on every outgoing ServiceMessage and used to request initial data in
     * onResume.
     */
    private final Consts.KeySets keySet=Consts.KeySets.AUDIO_SOURCES;
    /**
     * Must be set through setTransmitter before the user touches any control, since every send
     * path calls it without a check.
     */
    private Transmitter tr;
    /**
     * Created in onCreateView, so it is tied to the main thread's looper and every posted runnable
     * touches the views on that thread, whatever thread the service callback came from.
     */
    private Handler uiHandler;

    @Override
    public void onResume() {
        super.onResume();
        // Asks the service for a full snapshot on each resume. The answer is expected back through
        // getInitValue; nothing is requested while no transmitter has been set.
        if(tr!=null)
            tr.getInitialDataFromService(keySet.name());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler=new Handler();
        View res=inflater.inflate(R.layout.audio_source_f_v2, container,false);

        // One instance serves all six routing toggles and tells them apart by view id.
        ClickListenerRoutingButton clickListener=new ClickListenerRoutingButton();

        tglBtnUsb=res.findViewById(R.id.tglBtnUsb);
        tglBtnBluetooth=res.findViewById(R.id.tglBtnBluetooth);
        tglBtnAux=res.findViewById(R.id.tglBtnAux);
        tglBtnSpdif=res.findViewById(R.id.tglBtnSpdif);
        tglBtnRadio= res.findViewById(R.id.tglBtnRadio);
        tglBtnMic= res.findViewById(R.id.tglBtnMic);

        twUsb=res.findViewById(R.id.twUsb);
        twBt=res.findViewById(R.id.twBt);
        twAux=res.findViewById(R.id.twAux);
        twSpdif=res.findViewById(R.id.twSpdif);
        twRadio=res.findViewById(R.id.twRadio);
        twMic=res.findViewById(R.id.twMic);

        ibRoutingUsb=res.findViewById(R.id.ibRoutingUsb);
        ibRoutingBt=res.findViewById(R.id.ibRoutingBt);
        ibRoutingAux=res.findViewById(R.id.ibRoutingAux);
        ibRoutingSpdf=res.findViewById(R.id.ibRoutingSpdif);
        ibRoutingRadio=res.findViewById(R.id.ibRoutingRadio);
        ibRoutingMic=res.findViewById(R.id.ibRoutingMic);

        // One instance serves all twelve step buttons, dispatching on view id.
        ClickListenerUpDownButtons clickListenerUpDown=new ClickListenerUpDownButtons();

        ibSeekUsb_up=res.findViewById(R.id.ibSeekUsb_up);
        ibSeekUsb_up.setOnClickListener(clickListenerUpDown);
        ibSeekUsb_down=res.findViewById(R.id.ibSeekUsb_down);
        ibSeekUsb_down.setOnClickListener(clickListenerUpDown);
        ibSeekBt_up=res.findViewById(R.id.ibSeekBluetooth_up);
        ibSeekBt_up.setOnClickListener(clickListenerUpDown);
        ibSeekBt_down=res.findViewById(R.id.ibSeekBluetooth_down);
        ibSeekBt_down.setOnClickListener(clickListenerUpDown);
        ibSeekAux_up=res.findViewById(R.id.ibSeekAux_up);
        ibSeekAux_up.setOnClickListener(clickListenerUpDown);
        ibSeekAux_down=res.findViewById(R.id.ibSeekAux_down);
        ibSeekAux_down.setOnClickListener(clickListenerUpDown);
        ibSeekRadio_up=res.findViewById(R.id.ibSeekRadio_up);
        ibSeekRadio_up.setOnClickListener(clickListenerUpDown);
        ibSeekRadio_down=res.findViewById(R.id.ibSeekRadio_down);
        ibSeekRadio_down.setOnClickListener(clickListenerUpDown);
        ibSeekSpdif_up=res.findViewById(R.id.ibSeekSpdif_up);
        ibSeekSpdif_up.setOnClickListener(clickListenerUpDown);
        ibSeekSpdif_down=res.findViewById(R.id.ibSeekSpdif_down);
        ibSeekSpdif_down.setOnClickListener(clickListenerUpDown);
        ibSeekMic_up=res.findViewById(R.id.ibSeekMic_up);
        ibSeekMic_up.setOnClickListener(clickListenerUpDown);
        ibSeekMic_down=res.findViewById(R.id.ibSeekMic_down);
        ibSeekMic_down.setOnClickListener(clickListenerUpDown);

        seekUsb=res.findViewById(R.id.seekUsb);
        seekBt=res.findViewById(R.id.seekBluetooth);
        seekAux=res.findViewById(R.id.seekAux);
        seekSpdf=res.findViewById(R.id.seekSpdif);
        seekRadio=res.findViewById(R.id.seekRadio);
        seekMic=res.findViewById(R.id.seekMic);

        // Source toggles use this fragment's own onClick.
        tglBtnUsb.setOnClickListener(this);
        tglBtnBluetooth.setOnClickListener(this);
        tglBtnAux.setOnClickListener(this);
        tglBtnSpdif.setOnClickListener(this);
        tglBtnRadio.setOnClickListener(this);
        tglBtnMic.setOnClickListener(this);

        ibRoutingUsb.setOnClickListener(clickListener);
        ibRoutingBt.setOnClickListener(clickListener);
        ibRoutingAux.setOnClickListener(clickListener);
        ibRoutingSpdf.setOnClickListener(clickListener);
        ibRoutingRadio.setOnClickListener(clickListener);
        ibRoutingMic.setOnClickListener(clickListener);

        // Every seek bar reports here, and onProgressChanged maps the bar back to its source by
        // id.
        seekUsb.setOnSeekBarChangeListener(this);
        seekBt.setOnSeekBarChangeListener(this);
        seekAux.setOnSeekBarChangeListener(this);
        seekSpdf.setOnSeekBarChangeListener(this);
        seekRadio.setOnSeekBarChangeListener(this);
        seekMic.setOnSeekBarChangeListener(this);

        return res;}

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is never checked, so a setProgress from a step button also reaches setMinVol
        // and is sent to the service. Only stopRecursion stops changes made while applying service
        // data.
        if(stopRecursion)
            return;
        switch (seekBar.getId()) {
            // Each case passes the source, its text readout and its seek bar so setMinVol can
            // update the matching widgets.
            case R.id.seekAux: setMinVol(AudioSource.AUX, progress, true, twAux, seekAux); break;
            case R.id.seekBluetooth: setMinVol(AudioSource.BLUETOOTH, progress, true, twBt, seekBt); break;
            case R.id.seekSpdif: setMinVol(AudioSource.SPDIF, progress, true, twSpdif, seekSpdf); break;
            case R.id.seekUsb: setMinVol(AudioSource.USB, progress, true, twUsb, seekUsb); break;
            case R.id.seekRadio: setMinVol(AudioSource.RADIO, progress, true, twRadio, seekRadio); break;
            case R.id.seekMic: setMinVol(AudioSource.MIC, progress, true, twMic, seekMic); break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private class ClickListenerRoutingButton implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Skips clicks that arrive while code is setting toggle states.
            if(stopRecursion)
                return;
            switch (v.getId()){
                // A ToggleButton flips its own checked state before calling its click listener, so
                // isChecked here is the new state the user chose. setRouting then only sends it
                // and leaves the button as it is.
                case R.id.ibRoutingUsb: setRouting(AudioSource.USB, ((ToggleButton)v).isChecked(), true, (ToggleButton)v); break;
                case R.id.ibRoutingBt: setRouting(AudioSource.BLUETOOTH, ((ToggleButton)v).isChecked(), true, (ToggleButton)v); break;
                case R.id.ibRoutingAux: setRouting(AudioSource.AUX, ((ToggleButton)v).isChecked(), true, (ToggleButton)v); break;
                case R.id.ibRoutingRadio: setRouting(AudioSource.RADIO, ((ToggleButton)v).isChecked(), true, (ToggleButton)v); break;
                case R.id.ibRoutingSpdif: setRouting(AudioSource.SPDIF, ((ToggleButton)v).isChecked(), true, (ToggleButton)v); break;
                case R.id.ibRoutingMic: setRouting(AudioSource.MIC, ((ToggleButton)v).isChecked(), true, (ToggleButton)v); break;

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Guards the casts below, since this listener is only meant for the source toggles.
        if(!(v instanceof ToggleButton))
            return;
        if(stopRecursion)
            return;
        // A tapped source toggle stays checked, also when its source is already active and
        // setSource changes nothing.
        ((ToggleButton)v).setChecked(true);
        switch (v.getId()){
            case R.id.tglBtnUsb: setSource(AudioSource.USB, true); break;
            case R.id.tglBtnBluetooth: setSource(AudioSource.BLUETOOTH, true); break;
            case R.id.tglBtnSpdif: setSource(AudioSource.SPDIF, true); break;
            case R.id.tglBtnAux: setSource(AudioSource.AUX, true); break;
            case R.id.tglBtnRadio: setSource(AudioSource.RADIO, true); break;
            case R.id.tglBtnMic: setSource(AudioSource.MIC, true); break;
        }
    }


    private class ClickListenerUpDownButtons implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(stopRecursion)
                return;
            switch (v.getId()){
                // Step buttons move the bar by one and clamp to 0..60. For example, 60 plus one
                // gives 61, which fails the test, so the bar stays at 60; 0 minus one stays at 0.
                // The resulting progress change goes on through onProgressChanged.
                case R.id.ibSeekUsb_down: seekUsb.setProgress((seekUsb.getProgress()-1)>=0? seekUsb.getProgress()-1:0); break;
                case R.id.ibSeekUsb_up: seekUsb.setProgress((seekUsb.getProgress()+1)<=60? seekUsb.getProgress()+1:60); break;
                case R.id.ibSeekBluetooth_down: seekBt.setProgress((seekBt.getProgress()-1)>=0? seekBt.getProgress()-1:0); break;
                case R.id.ibSeekBluetooth_up: seekBt.setProgress((seekBt.getProgress()+1)<=60? seekBt.getProgress()+1:60); break;
                case R.id.ibSeekAux_down: seekAux.setProgress((seekAux.getProgress()-1)>=0? seekAux.getProgress()-1:0); break;
                case R.id.ibSeekAux_up: seekAux.setProgress((seekAux.getProgress()+1)<=60? seekAux.getProgress()+1:60); break;
                case R.id.ibSeekRadio_down: seekRadio.setProgress((seekRadio.getProgress()-1)>=0? seekRadio.getProgress()-1:0); break;
                case R.id.ibSeekRadio_up: seekRadio.setProgress((seekRadio.getProgress()+1)<=60? seekRadio.getProgress()+1:60); break;
                case R.id.ibSeekSpdif_down: seekSpdf.setProgress((seekSpdf.getProgress()-1)>=0? seekSpdf.getProgress()-1:0); break;
                case R.id.ibSeekSpdif_up: seekSpdf.setProgress((seekSpdf.getProgress()+1)<=60? seekSpdf.getProgress()+1:60); break;
                case R.id.ibSeekMic_down: seekMic.setProgress((seekMic.getProgress()-1)>=0? seekMic.getProgress()-1:0); break;
                case R.id.ibSeekMic_up: seekMic.setProgress((seekMic.getProgress()+1)<=60? seekMic.getProgress()+1:60); break;
            }
        }
    }

    public void setSource(final Consts.AudioSource sourceType, final boolean fromInterface){
        // The check runs on the caller's thread before the post, against the value last stored by
        // an earlier runnable. A source equal to the active one does nothing, not even a send.
        if(sourceType.equals(activeSource))
            return;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Raised before the setChecked calls so the click listener ignores any callback
                // they cause.
                stopRecursion=true;
                // Exactly one toggle ends up checked. If sourceType is UNKNOWN, none of the six
                // match and all are cleared.
                tglBtnUsb.setChecked(sourceType.equals(AudioSource.USB));
                tglBtnBluetooth.setChecked(sourceType.equals(AudioSource.BLUETOOTH));
                tglBtnAux.setChecked(sourceType.equals(AudioSource.AUX));
                tglBtnSpdif.setChecked(sourceType.equals(AudioSource.SPDIF));
                tglBtnRadio.setChecked(sourceType.equals(AudioSource.RADIO));
                tglBtnMic.setChecked(sourceType.equals(AudioSource.MIC));
                // Only user choices are sent. A source reported by the service is just shown, so
                // it is not echoed back.
                if(fromInterface)
                    tr.sendToService(new ServiceMessage(keySet, Consts.Keys.SOURCE_SET, sourceType.name()));
                // Stored inside the runnable, after the toggles change, so the early-return test
                // sees it only once this has run.
                activeSource=sourceType;
                stopRecursion=false;
            }
        });
    }

    public void setRouting(final Consts.AudioSource sourceType, final boolean state,
                           final boolean fromInterface, final ToggleButton tglBtn){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                stopRecursion=true;
                // From the service, the toggle is set to the reported state. From the user, the
                // toggle has already flipped, so only the message is needed.
                if(!fromInterface)
                    tglBtn.setChecked(state);
                else{
                    // The state travels as "1" or "0", with the source name as sub key, for
                    // example USB switched on sends value "1" with sub key "USB".
                    ServiceMessage msg=new ServiceMessage(keySet, Consts.Keys.SOURCE_ROUTING, state?"1":"0");
                    msg.setSubKey(sourceType.name());
                    tr.sendToService(msg);
                }
                stopRecursion=false;
            }
        });
    }

    public void setMinVol(final Consts.AudioSource sourceType, final int minVol,
                          final boolean fromInterface, final TextView tw, final SeekBarExAppCompact seek){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                stopRecursion=true;
                if(fromInterface) {
                    // A user change sends the new minimum volume as an int, with the source name
                    // as sub key.
                    ServiceMessage msg=new ServiceMessage(keySet, Consts.Keys.VOL, minVol);
                    msg.setSubKey(sourceType.name());
                    tr.sendToService(msg);
                } else
                    seek.setProgress(minVol);
                // The readout is updated on both paths, so it always follows the last value
                // applied.
                tw.setText(""+minVol);
                stopRecursion=false;
            }
        });
    }

    /**
     * Fills every widget from an AudioSourcesType snapshot and ignores any other payload.
     */
    @Override
    public void getInitValue(String key, Serializable object) {
        // Any other payload type is ignored.
        if(!(object instanceof AudioSourcesType))
            return;
        final AudioSourcesType initialValues=(AudioSourcesType)object;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // One runnable sets all widgets under a single raised stopRecursion. None of the
                // setChecked or setProgress calls below reach the listeners or send anything.
                stopRecursion=true;
                tglBtnUsb.setChecked(initialValues.usb.isSourceState());
                tglBtnBluetooth.setChecked(initialValues.bluetooth.isSourceState());
                tglBtnAux.setChecked(initialValues.aux.isSourceState());
                tglBtnRadio.setChecked(initialValues.radio.isSourceState());
                tglBtnSpdif.setChecked(initialValues.spdif.isSourceState());
                tglBtnMic.setChecked(initialValues.mic.isSourceState());
                // Taken from the snapshot rather than from the toggles, so a later setSource for
                // the same source is skipped.
                activeSource=initialValues.getactiveSource();

                // Readouts are filled from the same values as the seek bars below, so both agree
                // before any user input.
                twUsb.setText(""+initialValues.usb.getSourceMinVol());
                twBt.setText(""+initialValues.bluetooth.getSourceMinVol());
                twAux.setText(""+initialValues.aux.getSourceMinVol());
                twRadio.setText(""+initialValues.radio.getSourceMinVol());
                twSpdif.setText(""+ initialValues.spdif.getSourceMinVol());
                twMic.setText(""+initialValues.mic.getSourceMinVol());

                ibRoutingUsb.setChecked(initialValues.usb.isSourceInRouting());
                ibRoutingBt.setChecked(initialValues.bluetooth.isSourceInRouting());
                ibRoutingAux.setChecked(initialValues.aux.isSourceInRouting());
                ibRoutingRadio.setChecked(initialValues.radio.isSourceInRouting());
                ibRoutingSpdf.setChecked(initialValues.spdif.isSourceInRouting());
                ibRoutingMic.setChecked(initialValues.mic.isSourceInRouting());

                seekUsb.setProgress(initialValues.usb.getSourceMinVol());
                seekBt.setProgress(initialValues.bluetooth.getSourceMinVol());
                seekAux.setProgress(initialValues.aux.getSourceMinVol());
                seekRadio.setProgress(initialValues.radio.getSourceMinVol());
                seekSpdf.setProgress(initialValues.spdif.getSourceMinVol());
                seekMic.setProgress(initialValues.mic.getSourceMinVol());

                stopRecursion=false;
            }
        });
    }

    @Override
    public void getMessage(String key, String value) {
        // Drops keys this key set does not listen to before any parsing.
        if(!Consts.KeySets.AUDIO_SOURCES.isListiningKey(key))
            return;
        // Stays UNKNOWN when the value matches no source key. setSource then clears every toggle
        // unless the active source is already UNKNOWN.
        AudioSource temSource= AudioSource.UNKNOWN;
        if(key.equals(Consts.Keys.SOURCE_SET.name())){

            if(AudioSource.USB.getSourceKey().equals(value))
                temSource=AudioSource.USB;
            else if(AudioSource.BLUETOOTH.getSourceKey().equals(value))
                temSource=AudioSource.BLUETOOTH;
            else if(AudioSource.AUX.getSourceKey().equals(value))
                temSource=AudioSource.AUX;
            else if(AudioSource.RADIO.getSourceKey().equals(value))
                temSource=AudioSource.RADIO;
            else if(AudioSource.SPDIF.getSourceKey().equals(value))
                temSource=AudioSource.SPDIF;
            else if(AudioSource.MIC.getSourceKey().equals(value))
                temSource=AudioSource.MIC;

            // Applied with fromInterface false, so the source is shown and not sent back.
            setSource(temSource, false);

        } else if(key.equals("SOURCE_ROUTING")){

            // space-separated routing flags in order: USB, BT, AUX, RADIO, SPDIF, MIC
            String[] routingStates=value.split(" ");
            // The value is read by position, e.g. "1 0 0 1 0 1" turns USB, radio and mic on and
            // the rest off. With fewer than six tokens, the missing index throws and is swallowed:
            // "1 0 1" updates USB, Bluetooth and AUX and leaves radio, SPDIF and mic unchanged.
            try {
                setRouting(AudioSource.USB, routingStates[0].equals("1"), false, ibRoutingUsb);
                setRouting(AudioSource.BLUETOOTH, routingStates[1].equals("1"), false, ibRoutingBt);
                setRouting(AudioSource.AUX, routingStates[2].equals("1"), false, ibRoutingAux);
                setRouting(AudioSource.RADIO, routingStates[3].equals("1"), false, ibRoutingRadio);
                setRouting(AudioSource.SPDIF, routingStates[4].equals("1"), false, ibRoutingSpdf);
                setRouting(AudioSource.MIC, routingStates[5].equals("1"), false, ibRoutingMic);
            } catch (Exception e){

            }

        } else if(key.equals("VOL")){

            // Expected as "<min-volume key> <number>". The first token picks the source through
            // getMinVolGetKey and the second is the volume.
            String[] minVol=value.split(" ");
            // A value with fewer than two tokens is dropped without changing anything.
            if(minVol==null || minVol.length<2)
                return;
            try {
                // A non-numeric second token throws NumberFormatException here and the catch
                // ignores the message. A key matching no source also changes nothing.
                int vol=Integer.parseInt(minVol[1]);

                if(AudioSource.USB.getMinVolGetKey().equals(minVol[0]))
                    setMinVol(AudioSource.USB, vol, false, twUsb, seekUsb);
                else if(AudioSource.BLUETOOTH.getMinVolGetKey().equals(minVol[0]))
                    setMinVol(AudioSource.BLUETOOTH, vol, false, twBt, seekBt);
                else if(AudioSource.AUX.getMinVolGetKey().equals(minVol[0]))
                    setMinVol(AudioSource.AUX, vol, false, twAux, seekAux);
                else if(AudioSource.RADIO.getMinVolGetKey().equals(minVol[0]))
                    setMinVol(AudioSource.RADIO, vol, false, twRadio, seekRadio);
                else if(AudioSource.SPDIF.getMinVolGetKey().equals(minVol[0]))
                    setMinVol(AudioSource.SPDIF, vol, false, twSpdif, seekSpdf);
                else if(AudioSource.MIC.getMinVolGetKey().equals(minVol[0]))
                    setMinVol(AudioSource.MIC, vol, false, twMic, seekMic);

            } catch (Exception e){

            }
        }
    }

    /**
     * Byte messages carry nothing this screen uses and are ignored.
     */
    @Override
    public void getMessageBytes(String key, byte[] message) {

    }

    @Override
    public void getServiceMessage(Consts.KeySets keySet, ServiceMessage message) {
        // Only messages of the audio-sources key set are handled, and of those only SOURCE_SET.
        if(!Consts.KeySets.AUDIO_SOURCES.equals(keySet))
            return;
        try {
            switch (message.getKey()){
                case SOURCE_SET: {
                    // The value must be an exact enum constant name such as "USB". Any other
                    // string makes valueOf throw, and the catch drops the message.
                    setSource(AudioSource.valueOf(message.getStringValue()), false);
                    break;
                }
                default:
                    break;
            }

        } catch (Exception e){
        }
    }

    /**
     * Must be called before the user can send anything and before onResume if initial data is to
     * be requested.
     */
    public void setTransmitter(Transmitter tr){
        this.tr=tr;
    }
}
