/*
 * Keeps an EQType model of equalizer settings in step between the device link and the user
 * interfaces. Device text lines are parsed by key into the model, and point and gain changes are
 * forwarded to interfaces under the EQUALIZER key set. Interface messages update the model and go
 * to the device as text commands, a group above zero being written to its two channels and group 0
 * to channel 0 alone. Parse and index errors in both directions are caught and ignored.
 */
package ru.dalbedor.c12.ServiceTypes;

import java.util.Locale;

import ru.dalbedor.c12.Calculations.BiQuadraticFilter;
import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.Service.AbstructUSBHIDService;

public class EQServiceServiceBackClass implements BackClassInterface {
    private AbstructUSBHIDService service;
    private boolean isInitialized;
    private EQType equalizer;
    private final Consts.KeySets keySet = Consts.KeySets.EQUALIZER;

    public EQServiceServiceBackClass(AbstructUSBHIDService service){
        this.service = service;
        equalizer = new EQType();
        isInitialized = false;
    }

    /**
     * Reports false no matter what is passed to setInitialized, which stores nothing.
     */
    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public void setInitialized(boolean isInitialized) {

    }

    @Override
    public void getDataFromStmInString(String key, String value) {
        try {
            if (key.equals(Consts.Keys.GROUP_COUNT.name())) {
                equalizer.groupCount = Integer.parseInt(value);
            } else if (key.equals(Consts.Keys.EQ.name())) {
                // Tokens are read by position: 0 channel, 1 point index, 2 enable flag (only 1 is
                // true), and 4, 5 and 6 passed on to setCHLCfg; token 3 is not read.
                String[] values = value.split(" ");
                int point = Integer.parseInt(values[1]);
                int chl = Integer.parseInt(values[0]);
                equalizer.setCHLCfg(chl, point, Integer.parseInt(values[5]), Float.parseFloat(values[6]), Float.parseFloat(values[4]), values[2].equals("1"));
                // Only channels the model accepts produce a message; its int value is the point
                // index and its second int value the channel's group.
                if(equalizer.isNeedSSendToInterface(chl)){
                    ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.EQ, point);
                    msg.setInValue2(equalizer.getGroupByChl(chl));
                    // A new filter object carrying the six stored fields is sent, so interfaces
                    // never receive the model's own point object.
                    BiQuadraticFilter pointBi = new BiQuadraticFilter();
                    pointBi.gain = equalizer.getPointsByCHNum(chl)[point].gain;
                    pointBi.boost = equalizer.getPointsByCHNum(chl)[point].boost;
                    pointBi.freq = equalizer.getPointsByCHNum(chl)[point].freq;
                    pointBi.Q = equalizer.getPointsByCHNum(chl)[point].Q;
                    pointBi.type = equalizer.getPointsByCHNum(chl)[point].type;
                    pointBi.enableState = equalizer.getPointsByCHNum(chl)[point].enableState;
                    msg.setSerializableValue(pointBi);
                    service.sendServiceMessageToInterfaces(keySet.name(), msg);
                }
            } else if (key.equals(Consts.Keys.EQ_ROUTING.name())) {
                String[] values = value.split(" ");
                // Needs twenty tokens; with fewer, the index error fires before setRouting is
                // called, so no routing flag changes.
                equalizer.setRouting(values[0].equals("1"), values[1].equals("1"), values[2].equals("1"), values[3].equals("1"), values[4].equals("1"), values[5].equals("1"), values[6].equals("1"), values[7].equals("1"),
                        values[8].equals("1"), values[9].equals("1"), values[10].equals("1"), values[11].equals("1"), values[12].equals("1"), values[13].equals("1"), values[14].equals("1"),
                        values[15].equals("1"), values[16].equals("1"), values[17].equals("1"), values[18].equals("1"), values[19].equals("1"));
            } else if (key.equals(Consts.Keys.PRESET_EQ.name())) {
                equalizer.setCurrentPreset(Integer.parseInt(value));
                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.PRESET_EQ, Integer.parseInt(value)));
            } else if (key.equals(Consts.Keys.STATUS_EQ.name())) {
                String[] values = value.split(" ");
                // Channel state is stored but nothing is sent to interfaces.
                equalizer.setCHLState(Integer.parseInt(values[0]), values[1].equals("1"));
            } else if (key.equals(Consts.Keys.GAIN.name())) {
                String[] values = value.split(" ");
                equalizer.setEQGain(Integer.parseInt(values[0]), Float.parseFloat(values[1]));
                // The message carries the gain as its float value and the channel's group, not the
                // channel, as its int value.
                ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.GAIN, Float.parseFloat(values[1]));
                msg.setInValue(equalizer.getGroupByChl(Integer.parseInt(values[0])));
                service.sendServiceMessageToInterfaces(keySet.name(), msg);
            } else if (key.equals(Consts.Keys.GROUP_NAME.name())) {
                // First character is the group key and the rest the name; groups 1 to 7 map to
                // indexes 0 to 6, other keys are ignored, and an empty value's exception is
                // caught.
                String group = value.substring(0, 1);
                String name = value.substring(1);
                if (Consts.AudioOutVolGroup.GROUP1.getGroupNameKey().equals(group)) {
                    equalizer.setGroupName(0, name);
                } else if (Consts.AudioOutVolGroup.GROUP2.getGroupNameKey().equals(group)) {
                    equalizer.setGroupName(1, name);
                } else if (Consts.AudioOutVolGroup.GROUP3.getGroupNameKey().equals(group)) {
                    equalizer.setGroupName(2, name);
                } else if (Consts.AudioOutVolGroup.GROUP4.getGroupNameKey().equals(group)) {
                    equalizer.setGroupName(3, name);
                } else if (Consts.AudioOutVolGroup.GROUP5.getGroupNameKey().equals(group)) {
                    equalizer.setGroupName(4, name);
                } else if (Consts.AudioOutVolGroup.GROUP6.getGroupNameKey().equals(group)) {
                    equalizer.setGroupName(5, name);
                } else if (Consts.AudioOutVolGroup.GROUP7.getGroupNameKey().equals(group)) {
                    equalizer.setGroupName(6, name);
                }
            }
        }catch(Exception e){

        }
    }

    @Override
    public void getDataFromStmInBytes(String key, byte[] value) {

    }

    @Override
    public void getMessageFromInterface(ServiceMessage msg) {
        try {
            switch (msg.getKey()) {
                case PRESET_EQ:
                    equalizer.selectedPreset = msg.getInValue();
                    // After switching presets, point data and gain are requested with argument 0.
                    service.sendData("SET PRESET EQ " + equalizer.selectedPreset);
                    service.sendData("GET ALL POINT EQ 0"); //запрашиваем сразу все настройки
                    service.sendData("GET GAIN 0");
                    break;
                case STATUS_EQ:
                    equalizer.setGroupState(msg.getInValue(), msg.getBooleanValue());
                    // A nonzero index gets an extra trailing 1: index 2 set on sends SET STATUS EQ
                    // 2 1 1, while index 0 sends SET STATUS EQ 0 1.
                    service.sendData("SET STATUS EQ " + msg.getInValue() + " " + (msg.getBooleanValue() ? "1" : "0") + (msg.getInValue() != 0 ? " 1" : ""));
                    break;
                case SAVE_PRESET_EQ:
                    equalizer.setCurrentPreset(msg.getInValue());
                    service.sendData("SAVE PRESET EQ " + msg.getInValue());
                    break;
                case COPY_PRESET_EQ:
                    // Copy goes to the channel in the int value and the next one, then points are
                    // requested for that same int value.
                    service.sendData("SET COPY EQ " + msg.getStringValue() + " " + msg.getInValue());
                    service.sendData("SET COPY EQ " + msg.getStringValue() + " " + (msg.getInValue() + 1));
                    service.sendData("GET ALL POINT EQ " + msg.getInValue());
                    break;
                case EQ: //для групп данные отправляются на оба канала группы
                    int group = msg.getInValue2();
                    // The model's point slot is replaced by the object from the message, and the
                    // commands below read their values back from that slot.
                    equalizer.getPointsByGroupNum(group)[msg.getInValue()] = (BiQuadraticFilter) msg.getSerializableValue();
                    if(group > 0) {
                        // Group 3 point 2 goes to channel 6 and then 5 as SET EQ 6 2 1 1 and SET
                        // EQ 5 2 1 1 when enabled; boost 1.5 and Q 0.7 are written as 1.50 and
                        // 0.70 with a dot because of Locale.US, while freq is appended as is.
                        service.sendData("SET EQ " + (group * 2) + " " + msg.getInValue() + " " + (equalizer.getPointsByGroupNum(group)[msg.getInValue()].enableState ? "1" : "0") + " 1 " +
                                String.format(Locale.US, "%.2f", equalizer.getPointsByGroupNum(group)[msg.getInValue()].boost) + " " + equalizer.getPointsByGroupNum(group)[msg.getInValue()].freq
                                + " " + String.format(Locale.US, "%.2f", equalizer.getPointsByGroupNum(group)[msg.getInValue()].Q));

                        service.sendData("SET EQ " + ((group * 2)-1) + " " + msg.getInValue() + " " + (equalizer.getPointsByGroupNum(group)[msg.getInValue()].enableState ? "1" : "0") + " 1 " +
                                String.format(Locale.US, "%.2f", equalizer.getPointsByGroupNum(group)[msg.getInValue()].boost) + " " + equalizer.getPointsByGroupNum(group)[msg.getInValue()].freq
                                + " " + String.format(Locale.US, "%.2f", equalizer.getPointsByGroupNum(group)[msg.getInValue()].Q));
                    }else{
                        // Group 0 is sent once, to channel 0, with the same layout.
                        service.sendData("SET EQ " + group + " " + msg.getInValue() + " " + (equalizer.getPointsByGroupNum(group)[msg.getInValue()].enableState ? "1" : "0") + " 1 " +
                                String.format(Locale.US, "%.2f", equalizer.getPointsByGroupNum(group)[msg.getInValue()].boost) + " " + equalizer.getPointsByGroupNum(group)[msg.getInValue()].freq
                                + " " + String.format(Locale.US, "%.2f", equalizer.getPointsByGroupNum(group)[msg.getInValue()].Q));
                    }
                    break;
                case GAIN:
                    // Group number comes from the string value, and the gain is kept on point 0 of
                    // that group.
                    group = Integer.parseInt(msg.getStringValue());
                    equalizer.getPointsByGroupNum(group)[0].gain = msg.getFloatValue();
                    if(group > 0){
                        // Group 2 with gain -3 sends SET GAIN 4 -3.00 1 and then SET GAIN 3 -3.00
                        // 1.
                        service.sendData("SET GAIN " + (group*2) + " " + String.format(Locale.US, "%.2f", equalizer.getPointsByGroupNum(group)[0].gain) + " 1");
                        service.sendData("SET GAIN " + ((group*2)-1) + " " + String.format(Locale.US, "%.2f", equalizer.getPointsByGroupNum(group)[0].gain) + " 1");
                    }else {
                        // For group 0 or below the raw string is used as the channel and no
                        // trailing 1 is added.
                        service.sendData("SET GAIN " + msg.getStringValue() + " " + String.format(Locale.US, "%.2f", equalizer.getPointsByGroupNum(group)[0].gain));
                    }
                    break;

            }
        }catch(Exception e){

        }
    }

    /**
     * Returns the live model, not a copy.
     */
    public EQType getEqType() {
        return equalizer;
    }
}
