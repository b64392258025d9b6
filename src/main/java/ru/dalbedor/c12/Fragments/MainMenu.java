/*
 * Shows the main screen of the audio controller: six source toggles that act as a one-of-six
 * selector, six labels with each source's minimum volume, and image buttons that swap in
 * sub-screens. A tap on a toggle goes through setSource, which updates the toggles on the UI
 * thread and sends SOURCE_SET with the enum name to the service through the Transmitter. Source
 * changes coming from the service via getMessage or getServiceMessage reuse setSource without
 * sending anything back. onResume asks the service for the whole AUDIO_SOURCES state, and
 * getInitValue applies such a snapshot to toggles, labels and activeSource. The Transmitter,
 * activity and back button come in through setters, and the back button must be set before any
 * sub-screen is opened.
 */
package ru.dalbedor.c12.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.Serializable;

import ru.dalbedor.c12.Broadcasts.Transmitter;
import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.MainActivity;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.ServiceTypes.AudioSourcesType;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;

/**
 * Handles clicks of all its own buttons itself; toggle state and activeSource are changed only
 * inside runnables posted to uiHandler.
 */
@SuppressLint("ValidFragment")
public class MainMenu extends ClientFragment implements View.OnClickListener {

    private MainActivity activity;

    /**
     * Key set put on every SOURCE_SET message this fragment sends; incoming text and service
     * messages are filtered by the same AUDIO_SOURCES set.
     */
    private final Consts.KeySets keySet = Consts.KeySets.AUDIO_SOURCES;

    /**
     * Each sub-screen opened by openMenu or openRadioFragment makes this button visible without a
     * null check, so it has to be set first.
     */
    public void setBackButton(Button backToMainMenu) {
        this.backToMainMenu = backToMainMenu;
    }

    private Button backToMainMenu;

    /**
     * Without an activity the fragment and its sub-screens are never reported as active, and the
     * radio screen cannot open.
     */
    public void setMainActivity(MainActivity activity) { this.activity = activity; }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout for this fragment
        View resultView = inflater.inflate(R.layout.main_menu_v2, container, false);
        // Created here so it posts to the thread running onCreateView; setSource, getInitValue and
        // getMessage post all view changes through it, so they need the view to exist first.
        uiHandler = new Handler();

        tglBtnUsb = resultView.findViewById(R.id.tglBtnUsb);
        tglBtnBluetooth = resultView.findViewById(R.id.tglBtnBluetooth);
        tglBtnAux = resultView.findViewById(R.id.tglBtnAux);
        tglBtnSpdif = resultView.findViewById(R.id.tglBtnSpdif);
        tglBtnRadio = resultView.findViewById(R.id.tglBtnRadio);
        tglBtnMic = resultView.findViewById(R.id.tglBtnMic);

        twUsb = resultView.findViewById(R.id.twUsb);
        twBt = resultView.findViewById(R.id.twBt);
        twAux= resultView.findViewById(R.id.twAux);
        twSpdif = resultView.findViewById(R.id.twSpdif);
        twRadio = resultView.findViewById(R.id.twRadio);
        twMic = resultView.findViewById(R.id.twMic);

        // All six toggles and seven image buttons share onClick, which tells them apart by view
        // id.
        tglBtnUsb.setOnClickListener(this);
        tglBtnBluetooth.setOnClickListener(this);
        tglBtnAux.setOnClickListener(this);
        tglBtnSpdif.setOnClickListener(this);
        tglBtnRadio.setOnClickListener(this);
        tglBtnMic.setOnClickListener(this);

        menuAudioSources = resultView.findViewById(R.id.menuInputVol);
        menuAudioSources.setOnClickListener(this);
        menuVol = resultView.findViewById(R.id.menuVol);
        menuVol.setOnClickListener(this);
        menuEq = resultView.findViewById(R.id.menuEq);
        menuEq.setOnClickListener(this);
        menuCros = resultView.findViewById(R.id.menuCros);
        menuCros.setOnClickListener(this);
        menuRes = resultView.findViewById(R.id.menuRes);
        menuRes.setOnClickListener(this);
        menuUpdate = resultView.findViewById(R.id.menuUpdate);
        menuUpdate.setOnClickListener(this);
        menuSettings = resultView.findViewById(R.id.menuSettings);
        menuSettings.setOnClickListener(this);

        if (activity != null) activity.setActiveFragment(this);

        return resultView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the full AUDIO_SOURCES state on every resume, including returns from a
        // sub-screen, so toggles and labels can be rebuilt from the service's current state.
        if (tr != null) tr.getInitialDataFromService(Consts.KeySets.AUDIO_SOURCES.name());
    }

    @Override
    public void onClick(View v) {
        // Only ImageButtons (menus) and ToggleButtons (sources) are handled; other views are
        // ignored.
        if(!(v instanceof ImageButton) && !(v instanceof ToggleButton))
            return;
        // While stopRecursion is true, toggles are being changed in code, so toggle clicks are
        // dropped and cannot send a source back to the service.
        if(v instanceof ToggleButton && stopRecursion == true)
            return;
        // A tapped source toggle stays checked, also when its source is already active and
        // setSource changes nothing.
        if(v instanceof ToggleButton)
            ((ToggleButton) v).setChecked(true);
        switch (v.getId()) {
            case R.id.tglBtnUsb:
                setSource(Consts.AudioSource.USB, true);
                break;
            case R.id.tglBtnBluetooth:
                setSource(Consts.AudioSource.BLUETOOTH, true);
                break;
            case R.id.tglBtnAux:
                setSource(Consts.AudioSource.AUX, true);
                break;
            // The source is set first, then the radio screen opens; any exception while opening it
            // is ignored and the source change still stands.
            case R.id.tglBtnRadio:
                setSource(Consts.AudioSource.RADIO, true);
                try{
                    openRadioFragment();
                }catch(Exception e){

                }
                break;
            case R.id.tglBtnSpdif:
                setSource(Consts.AudioSource.SPDIF, true);
                break;
            case R.id.tglBtnMic:
                setSource(Consts.AudioSource.MIC, true);
                break;
            // Menu buttons map to openMenu codes 0 to 6; code 6 opens nothing.
            case R.id.menuInputVol:
                openMenu(0);
                break;
            case R.id.menuVol:
                openMenu(1);
                break;
            case R.id.menuEq:
                openMenu(2);
                break;
            case R.id.menuCros:
                openMenu(3);
                break;
            case R.id.menuRes:
                openMenu(4);
                break;
            case R.id.menuUpdate:
                openMenu(5);
                break;
            case R.id.menuSettings:
                openMenu(6);
                break;
        }
    }

    /**
     * Makes sourceType the only checked toggle and records it as activeSource. toService is true
     * for user taps and false when the change came from the service, so incoming changes are not
     * echoed back. Example: with activeSource USB, setSource(AUX, true) unchecks USB, checks AUX
     * and sends SOURCE_SET "AUX"; once that runnable has run, another setSource(AUX, true) returns
     * at once.
     */
    public void setSource(final Consts.AudioSource sourceType, final boolean toService){
        // The check reads activeSource before the posted runnable updates it. activeSource starts
        // null, so the first call goes on; UNKNOWN also goes on unless already active, and then
        // every toggle ends up unchecked.
        if(sourceType.equals(activeSource))
            return;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Held true across the setChecked calls below so onClick ignores toggles while
                // they are changed in code.
                stopRecursion = true;
                tglBtnUsb.setChecked(sourceType.equals(Consts.AudioSource.USB));
                tglBtnBluetooth.setChecked(sourceType.equals(Consts.AudioSource.BLUETOOTH));
                tglBtnAux.setChecked(sourceType.equals(Consts.AudioSource.AUX));
                tglBtnSpdif.setChecked(sourceType.equals(Consts.AudioSource.SPDIF));
                tglBtnRadio.setChecked(sourceType.equals(Consts.AudioSource.RADIO));
                tglBtnMic.setChecked(sourceType.equals(Consts.AudioSource.MIC));
                if(toService == true){ //Если взаимодействие не из сервиса
                    // The enum name is sent, which is the form getServiceMessage turns back into a
                    // source with valueOf.
                    tr.sendToService(new ServiceMessage(keySet, Consts.Keys.SOURCE_SET, sourceType.name()));
                }
                activeSource = sourceType;
                stopRecursion = false;
            }
        });
    }

    /**
     * Replaces fragment_area_main with the sub-screen for code and hands it the same Transmitter.
     * The transaction goes on the back stack so Back returns here, then the back button is shown
     * and the new screen is reported as active. Codes outside 0 to 5 change nothing.
     */
    public void openMenu(int code){
        switch (code){
            case 0://Audio sources full
                AudioSourcesFull audioSourcesFull = new AudioSourcesFull();
                audioSourcesFull.setTransmitter(tr);
                getFragmentManager().beginTransaction().replace(R.id.fragment_area_main, audioSourcesFull).addToBackStack(audioSourcesFull.getTag()).commit();
                backToMainMenu.setVisibility(View.VISIBLE);
                if(activity != null) activity.setActiveFragment(audioSourcesFull);
                break;
            case 1://Vol
                AudioOtput audioOtput = new AudioOtput();
                audioOtput.setTransmitter(tr);
                getFragmentManager().beginTransaction().replace(R.id.fragment_area_main, audioOtput).addToBackStack(audioOtput.getTag()).commit();
                backToMainMenu.setVisibility(View.VISIBLE);
                if(activity != null) activity.setActiveFragment(audioOtput);
                break;
            case 2://Eq
                Equalizer equalizer = new Equalizer();
                equalizer.setTransmitter(tr);
                getFragmentManager().beginTransaction().replace(R.id.fragment_area_main, equalizer).addToBackStack(equalizer.getTag()).commit();
                backToMainMenu.setVisibility(View.VISIBLE);
                if(activity != null) activity.setActiveFragment(equalizer);
                break;
            case 3://Cros
                Crossover_v2 crossover = new Crossover_v2();
                crossover.setTransmitter(tr);
                getFragmentManager().beginTransaction().replace(R.id.fragment_area_main, crossover).addToBackStack(crossover.getTag()).commit();
                backToMainMenu.setVisibility(View.VISIBLE);
                if(activity != null) activity.setActiveFragment(crossover);
                break;
            case 4://Res
                ButtonsMain buttons = new ButtonsMain();
                buttons.setTransmitter(tr);
                getFragmentManager().beginTransaction().replace(R.id.fragment_area_main, buttons).addToBackStack(buttons.getTag()).commit();
                backToMainMenu.setVisibility(View.VISIBLE);
                if(activity != null) activity.setActiveFragment(buttons);
                break;
            case 5: //Update
                Update updt = new Update();
                updt.setTransmitter(tr);
                getFragmentManager().beginTransaction().replace(R.id.fragment_area_main, updt).addToBackStack(updt.getTag()).commit();
                backToMainMenu.setVisibility(View.VISIBLE);
                if(activity != null) activity.setActiveFragment(updt);
                break;
            case 6: //Settings
                break;
        }
    }
    /**
     * Same steps as openMenu, plus icon paths read from activity; if activity is not set, that
     * read throws before any transaction and onClick's catch ignores it.
     */
    private void openRadioFragment(){
        RadioFragment radio = new RadioFragment();
        radio.setIconPaths(this.activity.getIconsPaths());
        radio.setTransmitter(tr);
        getFragmentManager().beginTransaction().replace(R.id.fragment_area_main, radio).addToBackStack(radio.getTag()).commit();
        backToMainMenu.setVisibility(View.VISIBLE);
        if(activity != null) activity.setActiveFragment(radio);
    }

    @Override
    public void getInitValue(String key, Serializable value) {
        if(!(value instanceof AudioSourcesType))
            return; //на всякий случай
        final AudioSourcesType initialValues = (AudioSourcesType)value;

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                stopRecursion = true;
                tglBtnUsb.setChecked(initialValues.usb.isSourceState());
                tglBtnBluetooth.setChecked(initialValues.bluetooth.isSourceState());
                tglBtnAux.setChecked(initialValues.aux.isSourceState());
                tglBtnRadio.setChecked(initialValues.radio.isSourceState());
                tglBtnSpdif.setChecked(initialValues.spdif.isSourceState());
                tglBtnMic.setChecked(initialValues.mic.isSourceState());
                activeSource = initialValues.getactiveSource();

                // Concatenation turns each minimum volume into text before setText.
                twUsb.setText("" + initialValues.usb.getSourceMinVol());
                twBt.setText("" + initialValues.bluetooth.getSourceMinVol());
                twAux.setText("" + initialValues.aux.getSourceMinVol());
                twRadio.setText("" + initialValues.radio.getSourceMinVol());
                twSpdif.setText("" + initialValues.spdif.getSourceMinVol());
                twMic.setText("" + initialValues.mic.getSourceMinVol());

                stopRecursion = false;
            }
        });
    }

    @Override
    public void getMessage(String key, String value) {
        if(!Consts.KeySets.AUDIO_SOURCES.isListiningKey(key))
            return;
        Consts.AudioSource sourceType = Consts.AudioSource.UNKNOWN;
        if(key.equals("SOURCE_SET")){
            if (Consts.AudioSource.USB.getSourceKey().equals(value)) { //На случай если получение от сервиса
                sourceType = Consts.AudioSource.USB;
            } else if (Consts.AudioSource.BLUETOOTH.getSourceKey().equals(value)) {
                sourceType = Consts.AudioSource.BLUETOOTH;
            } else if (Consts.AudioSource.AUX.getSourceKey().equals(value)) {
                sourceType = Consts.AudioSource.AUX;
            } else if (Consts.AudioSource.RADIO.getSourceKey().equals(value)) {
                sourceType = Consts.AudioSource.RADIO;
            } else if (Consts.AudioSource.SPDIF.getSourceKey().equals(value)) {
                sourceType = Consts.AudioSource.SPDIF;
            } else if (Consts.AudioSource.MIC.getSourceKey().equals(value)) {
                sourceType = Consts.AudioSource.MIC;
            }
            setSource(sourceType, false);
        }else if(key.equals("VOL")){
            // Example: a value "K 12" gives parceKey "K" and parcevalue "12"; a value without a
            // space gives one token and is dropped, and tokens after the second are ignored.
            final String[] volArr = value.split(" ");
            if(volArr == null || volArr.length < 2)
                return;
            final String parceKey = volArr[0];
            final String parcevalue = volArr[1];
            uiHandler.post(new Runnable() { //получение значений для гридов
                @Override
                public void run() {
                    // A key that matches no source leaves every label unchanged; exceptions while
                    // updating a label are caught so they do not leave the posted runnable.
                    try {
                        if (Consts.AudioSource.USB.getMinVolGetKey().equals(parceKey)) {
                            twUsb.setText(parcevalue);
                        } else if (Consts.AudioSource.BLUETOOTH.getMinVolGetKey().equals(parceKey)) {
                            twBt.setText(parcevalue);
                        } else if (Consts.AudioSource.AUX.getMinVolGetKey().equals(parceKey)) {
                            twAux.setText(parcevalue);
                        } else if (Consts.AudioSource.RADIO.getMinVolGetKey().equals(parceKey)) {
                            twRadio.setText(parcevalue);
                        } else if (Consts.AudioSource.SPDIF.getMinVolGetKey().equals(parceKey)) {
                            twSpdif.setText(parcevalue);
                        } else if (Consts.AudioSource.MIC.getMinVolGetKey().equals(parceKey)) {
                            twMic.setText(parcevalue);
                        }
                    }catch (Exception e) {

                    }
                }
            });
        }
    }

    @Override
    public void getMessageBytes(String key, byte[] value) {

    }

    @Override
    public void getServiceMessage(Consts.KeySets key, ServiceMessage msg) {
        if(!Consts.KeySets.AUDIO_SOURCES.equals(key))
            return;
        try {
            switch (msg.getKey()) {
                case SOURCE_SET: //Если приходит смена источника
                    setSource(Consts.AudioSource.valueOf(msg.getStringValue()), false);
                    break;
            }
        } catch (Exception e) {

        }

    }
    /**
     * The same Transmitter is handed to every sub-screen opened from here; onResume skips its
     * request while it is null.
     */
    public void setTransmitter(Transmitter tr) {
        this.tr = tr;
    }

    /**
     * True only while a posted runnable changes toggles in code; read by onClick.
     */
    private boolean stopRecursion;

    /**
     * Last source applied by setSource or reported by getInitValue; null until one of them runs,
     * and used to skip repeated setSource calls.
     */
    private Consts.AudioSource activeSource;

    private ToggleButton tglBtnUsb;
    private ToggleButton tglBtnBluetooth;
    private ToggleButton tglBtnAux;
    private ToggleButton tglBtnSpdif;
    private ToggleButton tglBtnRadio;
    private ToggleButton tglBtnMic;

    /**
     * Labels showing each source's minimum volume, filled by getInitValue and by VOL messages.
     */
    private TextView twUsb;
    private TextView twBt;
    private TextView twAux;
    private TextView twSpdif;
    private TextView twRadio;
    private TextView twMic;

    private ImageButton menuAudioSources;
    private ImageButton menuVol;
    private ImageButton menuEq;
    private ImageButton menuCros;
    private ImageButton menuRes;
    private ImageButton menuUpdate;
    private ImageButton menuSettings;

    private Handler uiHandler;

    private Transmitter tr;
}
