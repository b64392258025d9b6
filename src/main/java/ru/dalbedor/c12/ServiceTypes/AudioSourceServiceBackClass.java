/*
 * Keeps a shared audio-source model in step with the device in both directions. Text replies from
 * the device are filtered to the AUDIO_SOURCES key set and update an AudioSourcesType: INIT_SOURCE
 * marks this class initialized, SOURCE_SET picks the active source, SOURCE_ROUTING sets routing
 * flags and VOL sets minimum volumes. Messages from interfaces change the same model first and
 * then send a matching text command to the device through the service. Only a device SOURCE_SET
 * refreshes the notification and is broadcast to interfaces. Selecting a source always writes all
 * six state flags, so at most one is left true.
 */
package ru.dalbedor.c12.ServiceTypes;

import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.Service.AbstructUSBHIDService;

public class AudioSourceServiceBackClass implements BackClassInterface {

    /**
     * Its name is the channel name and its value is the message tag used when broadcasting to
     * interfaces.
     */
    private final Consts.KeySets keySet = Consts.KeySets.AUDIO_SOURCES;
    private AbstructUSBHIDService service;
    private AudioSourcesType sources;
    /**
     * False until the device sends INIT_SOURCE or setInitialized is called.
     */
    private boolean isInitialized;

    public AudioSourceServiceBackClass(AbstructUSBHIDService _service) {
        service = _service;
        // The new model starts with USB active, so getActiveSource returns USB before any device
        // report arrives.
        sources = new AudioSourcesType();
        isInitialized = false;
    }

    @Override
    public boolean isInitialized(){
        return isInitialized;
    }

    @Override
    public void setInitialized(boolean _isInitialized){
        isInitialized = _isInitialized;
    }

    @Override
    public void getDataFromStmInString(String key, String stateString) {
        // Keys outside the AUDIO_SOURCES set are ignored, so every incoming device key can be
        // passed to this method.
        if (!Consts.KeySets.AUDIO_SOURCES.isListiningKey(key)){
            return;
        }
        // Only the flag changes here; stateString is not read for this key.
        if (key.equals(Consts.Keys.INIT_SOURCE.name())){
            isInitialized = true;
            return;
        }
        if (key.equals(Consts.Keys.SOURCE_SET.name())){
            String activeSourceKey = stateString;

            // Stays UNKNOWN when no source key matches. All six setSourceState calls below then
            // pass false, and getactiveSource returns UNKNOWN.
            Consts.AudioSource activeSource = Consts.AudioSource.UNKNOWN;
            if (Consts.AudioSource.USB.getSourceKey().equals(activeSourceKey)){
                activeSource = Consts.AudioSource.USB;
            }
            else if (Consts.AudioSource.BLUETOOTH.getSourceKey().equals(activeSourceKey)){
                activeSource = Consts.AudioSource.BLUETOOTH;
            }
            else if (Consts.AudioSource.AUX.getSourceKey().equals(activeSourceKey)){
                activeSource = Consts.AudioSource.AUX;
            }
            else if (Consts.AudioSource.RADIO.getSourceKey().equals(activeSourceKey)){
                activeSource = Consts.AudioSource.RADIO;
            }
            else if (Consts.AudioSource.SPDIF.getSourceKey().equals(activeSourceKey)){
                activeSource = Consts.AudioSource.SPDIF;
            }
            else if (Consts.AudioSource.MIC.getSourceKey().equals(activeSourceKey)){
                activeSource = Consts.AudioSource.MIC;
            }

            // Every source is written, so a previously active source is cleared. Example: a
            // stateString equal to BLUETOOTH's source key sets bluetooth true and usb false.
            sources.usb.setSourceState(activeSource.equals(Consts.AudioSource.USB));
            sources.bluetooth.setSourceState(activeSource.equals(Consts.AudioSource.BLUETOOTH));
            sources.aux.setSourceState(activeSource.equals(Consts.AudioSource.AUX));
            sources.spdif.setSourceState(activeSource.equals(Consts.AudioSource.SPDIF));
            sources.radio.setSourceState(activeSource.equals(Consts.AudioSource.RADIO));
            sources.mic.setSourceState(activeSource.equals(Consts.AudioSource.MIC));

            // A failed notification refresh is swallowed so that the interface broadcast below
            // still runs.
            try {
                service.updateNotification(1);
            }
            catch (Exception ignored){}

            // The value sent is the enum constant name, for example "BLUETOOTH", not the device
            // key, so getMessageFromInterface can parse it back with valueOf.
            service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.SOURCE_SET, activeSource.name()));

            return;
        }
        if (key.equals(Consts.Keys.SOURCE_ROUTING.name())){
            // Expects six space-separated flags in the order usb, bluetooth, aux, radio, spdif,
            // mic. "1" routes the source and any other token unroutes it. Example: "1 0 1 1 0 0"
            // routes usb, aux and radio. Fewer than six tokens throws out of this method.
            String[] routingArray = stateString.split(" ");
            sources.usb.setSourceInRouting(routingArray[0].equals("1"));
            sources.bluetooth.setSourceInRouting(routingArray[1].equals("1"));
            sources.aux.setSourceInRouting(routingArray[2].equals("1"));
            sources.radio.setSourceInRouting(routingArray[3].equals("1"));
            sources.spdif.setSourceInRouting(routingArray[4].equals("1"));
            sources.mic.setSourceInRouting(routingArray[5].equals("1"));

            return;
        }
        if (key.equals(Consts.Keys.VOL.name())){
            // Expected form is "<min-volume key> <value>".
            String[] volArray = stateString.split(" ");

            // A message with fewer than two tokens is dropped without changing anything.
            if (volArray == null || volArray.length < 2){
                return;
            }

            // If the second token is not an integer, 0 is kept. Example: "<key> abc" sets that
            // source's minimum volume to 0.
            int volValue = 0;
            try {
                volValue = Integer.parseInt(volArray[1]);
            }
            catch (Exception ignored){}
            // The first token is compared with each source's min-volume get key, and the first
            // match wins. No match leaves the model unchanged. Volume updates are neither
            // broadcast nor shown in the notification.
            if (Consts.AudioSource.USB.getMinVolGetKey().equals(volArray[0])){
                sources.usb.setSourceMinVol(volValue);
                return;
            }
            if (Consts.AudioSource.BLUETOOTH.getMinVolGetKey().equals(volArray[0])){
                sources.bluetooth.setSourceMinVol(volValue);
                return;
            }
            if (Consts.AudioSource.AUX.getMinVolGetKey().equals(volArray[0])){
                sources.aux.setSourceMinVol(volValue);
                return;
            }
            if (Consts.AudioSource.RADIO.getMinVolGetKey().equals(volArray[0])){
                sources.radio.setSourceMinVol(volValue);
                return;
            }
            if (Consts.AudioSource.SPDIF.getMinVolGetKey().equals(volArray[0])){
                sources.spdif.setSourceMinVol(volValue);
                return;
            }
            if (Consts.AudioSource.MIC.getMinVolGetKey().equals(volArray[0])){
                sources.mic.setSourceMinVol(volValue);
                return;
            }
        }
    }

    @Override
    public void getDataFromStmInBytes(String key, byte[] bResp) {
        //STM в нашем случае по данному устройству ничего не пришлет в байтах
    }

    @Override
    public void getMessageFromInterface(ServiceMessage serviceMsg) {
        // Any exception aborts the rest of the handling silently. This includes valueOf on an
        // unknown name, a null key or value, or a failed send.
        try {
            switch (serviceMsg.getKey()) {
                case SOURCE_SET: {
                    // The value must be an enum constant name, as broadcast from SOURCE_SET above.
                    // Otherwise valueOf throws before any state changes.
                    Consts.AudioSource setSource = Consts.AudioSource.valueOf(serviceMsg.getStringValue());
                    sources.usb.setSourceState(setSource.equals(Consts.AudioSource.USB));
                    sources.bluetooth.setSourceState(setSource.equals(Consts.AudioSource.BLUETOOTH));
                    sources.aux.setSourceState(setSource.equals(Consts.AudioSource.AUX));
                    sources.spdif.setSourceState(setSource.equals(Consts.AudioSource.SPDIF));
                    sources.radio.setSourceState(setSource.equals(Consts.AudioSource.RADIO));
                    sources.mic.setSourceState(setSource.equals(Consts.AudioSource.MIC));
                    // The model is updated before the command is sent. Nothing is echoed back to
                    // interfaces.
                    service.sendData("SET SOURCE " + setSource.getSourceKey());
                    break;
                }
                case SOURCE_ROUTING: {
                    // The sub key names the source. A value of "1" routes it and any other text
                    // unroutes it, and the value text is forwarded unchanged. Example: sub key
                    // "AUX" with value "1" marks aux routed and sends "SET SETTINGS <aux routing
                    // key> 1".
                    Consts.AudioSource sourceToRouting = Consts.AudioSource.valueOf(serviceMsg.getSubKey());
                    if (sourceToRouting.equals(Consts.AudioSource.USB)){
                        sources.usb.setSourceInRouting(serviceMsg.getStringValue().equals("1"));
                    }
                    else if (sourceToRouting.equals(Consts.AudioSource.BLUETOOTH)){
                        sources.bluetooth.setSourceInRouting(serviceMsg.getStringValue().equals("1"));
                    }
                    else if (sourceToRouting.equals(Consts.AudioSource.AUX)){
                        sources.aux.setSourceInRouting(serviceMsg.getStringValue().equals("1"));
                    }
                    else if (sourceToRouting.equals(Consts.AudioSource.SPDIF)){
                        sources.spdif.setSourceInRouting(serviceMsg.getStringValue().equals("1"));
                    }
                    else if (sourceToRouting.equals(Consts.AudioSource.RADIO)){
                        sources.radio.setSourceInRouting(serviceMsg.getStringValue().equals("1"));
                    }
                    else if (sourceToRouting.equals(Consts.AudioSource.MIC)){
                        sources.mic.setSourceInRouting(serviceMsg.getStringValue().equals("1"));
                    }
                    service.sendData("SET SETTINGS " + sourceToRouting.getRoutingKey() + " " + serviceMsg.getStringValue());
                    break;
                }
                case VOL: {
                    // The same int is written to the model and into the command. Example: 12 for
                    // USB sends "SET VOL <USB min-volume set key> 12".
                    Consts.AudioSource sourceToVol = Consts.AudioSource.valueOf(serviceMsg.getSubKey());
                    if (sourceToVol.equals(Consts.AudioSource.USB)){
                        sources.usb.setSourceMinVol(serviceMsg.getInValue());
                    }
                    else if (sourceToVol.equals(Consts.AudioSource.BLUETOOTH)){
                        sources.bluetooth.setSourceMinVol(serviceMsg.getInValue());
                    }
                    else if (sourceToVol.equals(Consts.AudioSource.AUX)){
                        sources.aux.setSourceMinVol(serviceMsg.getInValue());
                    }
                    else if (sourceToVol.equals(Consts.AudioSource.SPDIF)){
                        sources.spdif.setSourceMinVol(serviceMsg.getInValue());
                    }
                    else if (sourceToVol.equals(Consts.AudioSource.RADIO)){
                        sources.radio.setSourceMinVol(serviceMsg.getInValue());
                    }
                    else if (sourceToVol.equals(Consts.AudioSource.MIC)){
                        sources.mic.setSourceMinVol(serviceMsg.getInValue());
                    }
                    service.sendData("SET VOL " + sourceToVol.getMinVolSetKey() + " " + serviceMsg.getInValue());
                    break;
                }
                default:{
                    break;
                }
            }
        }
        catch (Exception ignored){}
    }

    /**
     * Returns the same instance this class mutates, not a snapshot.
     */
    public AudioSourcesType getSources() {
        return sources;
    }

    /**
     * Delegates to the model's fixed scan order, so the first source whose flag is true is
     * reported.
     */
    public Consts.AudioSource getActiveSource(){
        return sources.getactiveSource();
    }
}
