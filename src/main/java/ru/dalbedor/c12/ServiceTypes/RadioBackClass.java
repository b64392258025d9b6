/*
 * Links the radio part of the board to the app's interfaces. Text lines from the board arrive as
 * key and value pairs in getDataFromStmInString. They are parsed, stored in one RadioType and
 * passed on as ServiceMessage objects under the RADIO key set. Messages from the interfaces come
 * through getMessageFromInterface, update the same RadioType, and are turned into text commands
 * sent through service.sendData. getType returns that same RadioType, so readers see every change
 * made by both paths.
 */
package ru.dalbedor.c12.ServiceTypes;

import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.Service.AbstructUSBHIDService;

public class RadioBackClass implements BackClassInterface {

    /**
     * Every message built here is tagged with RADIO, and the same name is the channel string given
     * to sendServiceMessageToInterfaces.
     */
    private final Consts.KeySets keySet = Consts.KeySets.RADIO;
    private AbstructUSBHIDService service;
    private RadioType radioInfo;
    private boolean isInitialized;

    public RadioBackClass(AbstructUSBHIDService service) {
        this.service = service;
        radioInfo = new RadioType();
        isInitialized = false;
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public void setInitialized(boolean isInitialized) {

    }

    @Override
    public void getDataFromStmInString(String key, String value) {
        // The catch below swallows any failure, such as a missing token, a bad number or a null
        // key, so a bad line is dropped. Steps already done stay done: for RADIO_FREQ "101.5" with
        // no signal token, the frequency is stored and sent, but no signal level is.
        try {
            if (key.equals(Consts.Keys.VOL.name())) {
                // парсим дополнительный параметр
                String[] vol_arr = value.split(" ");
                // The value has the form "channel level", so "0 25" gives vol 25 on channel 0.
                int vol = Integer.parseInt(vol_arr[1]);
                ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.VOL, vol);
                // первый параметр - номер канала Main
                if (vol_arr[0].equals("0")) {
                    // Only channel "0" is stored and passed on; other channels are parsed and then
                    // ignored.
                    radioInfo.setMainVol(vol);
                    service.sendServiceMessageToInterfaces(keySet.name(), msg);
                }
            } else if (key.equals(Consts.Keys.RADIO_CURENT_PRESET.name())) {
                // парсим данные радио
                String[] values = value.split(" ");
                // первое - number точки
                int p = Integer.parseInt(values[0]);
                // второе - частота
                double f = Double.parseDouble(values[1]);
                // For "3 101.5" both the preset number and the frequency are stored, but only the
                // frequency is passed on, as RADIO_FREQ.
                radioInfo.setCurrentPreset(p);
                radioInfo.setCurrentFreq(f);
                ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.RADIO_FREQ, f);
                service.sendServiceMessageToInterfaces(keySet.name(), msg);
            } else if (key.equals(Consts.Keys.RADIO_DEV.name())) {
                // парсим информацию по радио
                String[] values = value.split(" ");
                // Needs three tokens; these values are only stored and no message is sent for
                // them.
                int radio = Integer.parseInt(values[0]);
                int band = Integer.parseInt(values[1]);
                double spase = Double.parseDouble(values[2]);
                radioInfo.setRadioModule(radio);
                radioInfo.setRadioBand(band);
                radioInfo.setRadioSpacing(spase);
            } else if (key.equals(Consts.Keys.RADIO_PRESET.name())) {
                // парсим данные радио
                String[] values = value.split(" ");
                // первое - number точки
                int p = Integer.parseInt(values[0]);
                // второе - частота
                double f = Double.parseDouble(values[1]);
                // если номер точки - от 1 до 8
                if (p > 0 && p < 9) {
                    // The board counts presets from 1 to 8; one is taken away to index the
                    // eight-slot array, so "2 99.1" fills slot 1. Numbers 0 and above 8 never
                    // reach the array.
                    radioInfo.setPresetFreq(p - 1, f);
                    // отправляем информацию о пресете (номера точке радио)
                    ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.RADIO_PRESET, p - 1);
                    // The message carries the preset index in inValue and its frequency in
                    // doubleValue.
                    msg.setDoubleValue(f);
                    service.sendServiceMessageToInterfaces(keySet.name(), msg);
                } else if (p == 0) {
                    // частота для текущей точки
                    radioInfo.setCurrentFreq(f);
                    ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.RADIO_FREQ, f);
                    service.sendServiceMessageToInterfaces(keySet.name(), msg);
                }
            } else if (key.equals(Consts.Keys.RADIO_FREQ.name())) {
                // парсим данные радио
                String[] values = value.split(" ");
                // первое - частота
                double f = Double.parseDouble(values[0]);
                radioInfo.setCurrentFreq(f);
                ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.RADIO_FREQ, f);
                service.sendServiceMessageToInterfaces(keySet.name(), msg);
                // второе - уровень сигнала радио
                int r = Integer.parseInt(values[1]);
                // The signal level is read only after the frequency message has gone out, so a
                // missing second token loses only this part.
                radioInfo.setSignalLevel(r);
                msg = new ServiceMessage(keySet, Consts.Keys.RADIO_SIGNAL_LEVEL, r);
                service.sendServiceMessageToInterfaces(keySet.name(), msg);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void getDataFromStmInBytes(String key, byte[] value) {

    }

    @Override
    public void getMessageFromInterface(ServiceMessage msg) {
        try {
            switch (msg.getKey()) {
                case VOL:
                    // Volume changes are only acted on for sub-key "0"; a null sub-key throws
                    // inside the try and is dropped.
                    if (msg.getSubKey().equals("0")) {
                        // получение общей громкости: in - new volume level
                        radioInfo.setMainVol(msg.getInValue());
                        // For inValue 25 the board gets "SET VOL 0 25".
                        service.sendData("SET VOL 0 " + msg.getInValue());
                    }
                    break;
                case RADIO_FREQ:
                    // отправка частоты на радио
                    radioInfo.setCurrentFreq(msg.getDoubleValue());
                    // The frequency is written with Java's default double text, so 100 becomes
                    // "100.0".
                    service.sendData("RADIO SET FREQ " + msg.getDoubleValue());
                    break;
                case RADIO_PRESET:
                    // отправка пресета на радио: in - preset number
                    int p = msg.getInValue();
                    // The interface sends a zero-based index; an index outside 0..7 throws in
                    // setPresetFreq and is caught, so no command is sent then.
                    radioInfo.setPresetFreq(p,msg.getDoubleValue());
                    // The index is turned back into the board's 1-based number: p 1 and 99.1 give
                    // "RADIO SET PRESET 2 99.1".
                    service.sendData("RADIO SET PRESET " + (p+1) + " " + msg.getDoubleValue());
                    break;
                case RADIO_SEARCH:
                    // попросим сделать автоматическое сканирование
                    service.sendData("RADIO AUTO SEARCH " + msg.getInValue());
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the live object that both handlers change, not a snapshot.
     */
    public RadioType getType() {
        return radioInfo;
    }

}
