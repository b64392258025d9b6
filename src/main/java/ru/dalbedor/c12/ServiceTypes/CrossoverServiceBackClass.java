/*
 * Keeps a CrossoversType model of crossover settings in step between the device link and the user
 * interfaces. Text lines from the device are parsed by key into the model, and each parsed cutoff
 * point is pushed to interfaces under the CROSSOVER key set. Messages from interfaces update the
 * same model and become text commands sent through service.sendData. Group indexes are zero-based
 * in the model while device channel numbers are odd and one-based, so each direction converts
 * between them.
 */
package ru.dalbedor.c12.ServiceTypes;

import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.Service.AbstructUSBHIDService;
import ru.dalbedor.c12.Types.FilterTypes;

/**
 * Имплементация слоя получения/передачи данных о кроссоверах, между пользовательскими интерфейсами и стм
 */
public class CrossoverServiceBackClass implements BackClassInterface {
    private AbstructUSBHIDService service;
    private boolean isInitialized;
    /**
     * Single model shared by both directions: device input writes it, interface messages overwrite
     * parts of it, and getCrossoverTypes hands out this same object.
     */
    private CrossoversType crossovers;
    private final Consts.KeySets keySet = Consts.KeySets.CROSSOVER;

    public CrossoverServiceBackClass(AbstructUSBHIDService service){
        this.service = service;
        this.crossovers = new CrossoversType();
        isInitialized = false;
    }

    @Override
    public boolean isInitialized(){
        return isInitialized;
    }

    @Override
    public void setInitialized(boolean isInitialized) {
        this.isInitialized = isInitialized;
    }

    @Override
    public void getDataFromStmInString(String key, String value) {
        // Group count is parsed outside any try block, so a non-numeric value throws to the caller
        // instead of being ignored.
        if(key.equals(Consts.Keys.GROUP_COUNT.name())){
            crossovers.groupCount = Integer.parseInt(value);
        }else if(key.equals(Consts.Keys.CROSS.name())){
            try{
                // Seven space-separated numbers are expected: channel, point, state, type,
                // frequency, order and Q; all are parsed before any write, so too few tokens or a
                // bad number end in the catch below with the model unchanged.
                String[] values = value.split(" ");
                int chl = Integer.parseInt(values[0]);
                if(chl%2 == 0){ //обрабатываем только нечетные каналы
                    return;
                }
                // Odd channel c becomes group index c/2 by integer division: channel 1 gives 0
                // (group1), channel 3 gives 1 (group2); getMessageFromInterface maps back with
                // (index+1)*2-1.
                chl /= 2;
                int chlPoint = Integer.parseInt(values[1]);
                int chlState = Integer.parseInt(values[2]);
                int chlType = Integer.parseInt(values[3]);
                int chlFreq = Integer.parseInt(values[4]);
                int chlOrder = Integer.parseInt(values[5]);
                float chlQ = Float.parseFloat(values[6]);
                // Point 1 is the low cutoff; every other point number is treated as the high one.
                if(chlPoint == 1) { //имеем дело с нижней точкой
                    crossovers.getGroupByNumber(chl).lFreq = chlFreq;
                    crossovers.getGroupByNumber(chl).lQ = chlQ;
                    crossovers.getGroupByNumber(chl).lOrder = chlOrder;
                    crossovers.getGroupByNumber(chl).state = chlState != 0;
                    // A zero state forces the type to OFF whatever type number arrived, and the
                    // state flag is shared by both points of the group.
                    crossovers.getGroupByNumber(chl).lFilterType = chlState == 0 ? FilterTypes.Type.OFF : getTypeByNum(chlType);
                    ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.CROSSOVER_L_CFG, chl);
                    // The whole group object, with both low and high settings, is attached, not
                    // only the changed point.
                    msg.setSerializableValue(crossovers.getGroupByNumber(chl));
                    service.sendServiceMessageToInterfaces(keySet.name(), msg);
                }else{ //имеем дело с верхней точкой
                    crossovers.getGroupByNumber(chl).hFreq = chlFreq;
                    crossovers.getGroupByNumber(chl).hQ = chlQ;
                    crossovers.getGroupByNumber(chl).hOrder = chlOrder;
                    crossovers.getGroupByNumber(chl).state = chlState != 0;
                    crossovers.getGroupByNumber(chl).hFilterType = chlState == 0 ? FilterTypes.Type.OFF : getTypeByNum(chlType);
                    ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.CROSSOVER_H_CFG, chl);
                    msg.setSerializableValue(crossovers.getGroupByNumber(chl));
                    service.sendServiceMessageToInterfaces(keySet.name(), msg);
                }

            }catch(Exception e){

            }
        }else if(key.equals(Consts.Keys.PRESET_CROSS.name())){
            try {
                crossovers.selectedPreset = Integer.parseInt(value);
                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.PRESET_CROSS, crossovers.selectedPreset));
            }catch (Exception e){}
        }else if(key.equals(Consts.Keys.CROSS_ROUTING.name())){
            try {
                // One token per user preset; only the exact token 1 sets a flag true, and with
                // fewer than five tokens the flags before the missing one are already updated when
                // the index error is caught.
                String[] values = value.split(" ");
                crossovers.userPreset1InRouting = values[0].equals("1");
                crossovers.userPreset2InRouting = values[1].equals("1");
                crossovers.userPreset3InRouting = values[2].equals("1");
                crossovers.userPreset4InRouting = values[3].equals("1");
                crossovers.userPreset5InRouting = values[4].equals("1");
            }catch (Exception e){}
        }else if(key.equals(Consts.Keys.GROUP_NAME.name())){
            // First character selects the group and the rest is its name; only keys of groups 1 to
            // 7 are matched, other keys change nothing, and an empty value throws
            // StringIndexOutOfBoundsException to the caller since this branch has no catch.
            String group = value.substring(0, 1);
            String name = value.substring(1);
            if(Consts.AudioOutVolGroup.GROUP1.getGroupNameKey().equals(group)) {
                crossovers.group1.groupName = name;
            }else if(Consts.AudioOutVolGroup.GROUP2.getGroupNameKey().equals(group)) {
                crossovers.group2.groupName = name;
            }else if(Consts.AudioOutVolGroup.GROUP3.getGroupNameKey().equals(group)) {
                crossovers.group3.groupName = name;
            }else if(Consts.AudioOutVolGroup.GROUP4.getGroupNameKey().equals(group)) {
                crossovers.group4.groupName = name;
            }else if(Consts.AudioOutVolGroup.GROUP5.getGroupNameKey().equals(group)) {
                crossovers.group5.groupName = name;
            }else if(Consts.AudioOutVolGroup.GROUP6.getGroupNameKey().equals(group)) {
                crossovers.group6.groupName = name;
            }else if(Consts.AudioOutVolGroup.GROUP7.getGroupNameKey().equals(group)) {
                crossovers.group7.groupName = name;
            }
        }
    }

    /**
     * Maps the device type code to a filter type; codes 2 to 7 are known and everything else,
     * including 0, becomes OFF.
     */
    private FilterTypes.Type getTypeByNum(int numVal){
        switch (numVal){
            case 2: return FilterTypes.Type.LOWPASS;
            case 3: return FilterTypes.Type.HIGHPASS;
            case 4: return FilterTypes.Type.BUTTERWORTH_LP;
            case 5: return FilterTypes.Type.BUTTERWORTH_HP;
            case 6: return FilterTypes.Type.BESSEL_LP;
            case 7: return FilterTypes.Type.BESSEL_HP;
            default: return FilterTypes.Type.OFF;
        }
    }

    /**
     * Inverse of getTypeByNum for codes 2 to 7; OFF and any other type give 0, which getTypeByNum
     * turns back into OFF.
     */
    private int getNumByType(FilterTypes.Type type){
        switch (type){
            case LOWPASS: return 2;
            case HIGHPASS: return 3;
            case BUTTERWORTH_LP: return 4;
            case BUTTERWORTH_HP: return 5;
            case BESSEL_LP: return 6;
            case BESSEL_HP: return 7;
            default: return 0;
        }
    }

    @Override
    public void getDataFromStmInBytes(String key, byte[] value) {

    }

    @Override
    public void getMessageFromInterface(ServiceMessage msg) {
        try {
            // A wrong payload type in a cast or a group index with no group throws, and the catch
            // below ends handling without sending that case's command.
            switch (msg.getKey()) {
                case CROSSOVER_H_CFG:
                    CrossoverType cross = (CrossoverType) msg.getSerializableValue();
                    crossovers.setCrossByNumber(msg.getInValue(), cross, false);
                    // Example: index 1, state on, HIGHPASS at 120 Hz, order 2, Q 0.7 gives SET
                    // CROSS 3 0 1 3 120 2 0.7 0; point 0 marks the high cutoff, matching the
                    // parser.
                    service.sendData("SET CROSS " + ((msg.getInValue() + 1) * 2 - 1) + " 0 " + (cross.state ? "1 " : "0 ") + getNumByType(cross.hFilterType) + " " + cross.hFreq + " " + cross.hOrder + " " + cross.hQ + " 0");
                    break;
                case CROSSOVER_L_CFG:
                    cross = (CrossoverType) msg.getSerializableValue();
                    crossovers.setCrossByNumber(msg.getInValue(), cross, true);
                    // Same layout with point 1 and the low fields, so index 0 with BESSEL_LP sends
                    // channel 1 and type code 6.
                    service.sendData("SET CROSS " + ((msg.getInValue() + 1) * 2 - 1) + " 1 " + (cross.state ? "1 " : "0 ") + getNumByType(cross.lFilterType) + " " + cross.lFreq + " " + cross.lOrder + " " + cross.lQ + " 0");
                    break;
                case CROSSOVER_COPY_ACTION:
                    // Copy is issued for the channel in the int value and for the next channel,
                    // then all crossover data for the string argument is requested.
                    service.sendData("SET COPY CROSS " + msg.getStringValue() + " " + msg.getInValue());
                    service.sendData("SET COPY CROSS " + msg.getStringValue() + " " + (msg.getInValue() + 1));
                    service.sendData("GET ALL CROSS " + msg.getStringValue());
                    break;
                case CROSSOVER_SAVE:
                    service.sendData("SAVE PRESET CROSS " + msg.getInValue());
                    break;
                case PRESET_CROSS:
                    crossovers.selectedPreset = msg.getInValue();
                    service.sendData("SET PRESET CROSS " + crossovers.selectedPreset);
                    service.sendData("GET ALL CROSS"); //запрашиваем сразу все настройки
                    break;
                case CROSS_ROUTING:
                    // Index 0 to 4 picks a flag; any other index sets none, but the command below
                    // is still sent.
                    switch (msg.getInValue()){
                        case 0: crossovers.userPreset1InRouting = msg.getBooleanValue(); break;
                        case 1: crossovers.userPreset2InRouting = msg.getBooleanValue(); break;
                        case 2: crossovers.userPreset3InRouting = msg.getBooleanValue(); break;
                        case 3: crossovers.userPreset4InRouting = msg.getBooleanValue(); break;
                        case 4: crossovers.userPreset5InRouting = msg.getBooleanValue(); break;
                    }
                    // Setting number is the index plus 59, so index 0 sends SET SETTINGS 59 and
                    // index 4 sends 63.
                    service.sendData("SET SETTINGS " +(msg.getInValue()+59) + " " + (msg.getBooleanValue() ? "1" : "0"));
                    break;
            }
        }catch(Exception e){

        }
    }
    /**
     * Returns the live model, not a copy, so callers see later updates and their changes reach it.
     */
    public CrossoversType getCrossoverTypes() {
        return crossovers;
    }
}
