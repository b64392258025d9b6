/*
 * Keeps a ResButtonsType collection in step with device button reports and interface edits. Device
 * BTN lines are parsed into new ResButtonType objects, each with a fresh sequential id, and are
 * broadcast to interfaces when the collection accepts them. Device NAME_BTN lines attach a name to
 * the button found by channel and value. An interface BTN message updates the stored button, sends
 * its settings as a text command, then sends its name as a byte command on a separate thread 100
 * ms later. REMOVE_BTN removes the button and sends the same settings line with every field after
 * the interval set to zero.
 */
package ru.dalbedor.c12.ServiceTypes;

import java.nio.charset.Charset;

import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.Service.AbstructUSBHIDService;

public class ButtonsServiceBackClass implements BackClassInterface {
    private final Consts.KeySets keySet = Consts.KeySets.BUTTONS;
    private AbstructUSBHIDService service;
    private ResButtonsType buttons;
    /**
     * Incremented before parsing, so the first id is 1. An id is used up even when parsing then
     * fails, so gaps in the ids are possible.
     */
    private int seqButtonId;
    /**
     * Not set in the constructor, so it stays false until setInitialized is called. This class
     * never sets it true itself.
     */
    private boolean isInitialized;

    public ButtonsServiceBackClass(AbstructUSBHIDService _service){
        service = _service;

        buttons = new ResButtonsType();
        seqButtonId = 0;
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
        if (!Consts.KeySets.BUTTONS.isListiningKey(key)){
            return;
        }
        if (key.equals(Consts.Keys.BTN.name())){
            try {
                // Token positions: 0 channel, 1 or 2 value, 3 interval, 4 click action, 5 delay
                // action, 6 double-click action, 7 hold interval, 8 double-click interval, 9 to 11
                // the second actions, 12 to 15 var params. Any non-integer token throws, is caught
                // below and drops the button without a broadcast.
                String[] mArray = stateString.split(" ");
                ResButtonType newButton = new ResButtonType();
                ++seqButtonId;
                newButton.setButtonId(seqButtonId);
                newButton.setChannel(Integer.parseInt(mArray[0]));
                //Задаем значение в зависимости от того, что нам прислали
                //Возможно 3 варианта. В каждом из них позиция значения будет разная
                //1. Размер массива > 2 - значение на третьей позиции
                //2. Размер массива == 2 - прислали только канал и значение
                //3. Иначе значение равно 0
                int dValue;
                if (mArray.length > 2){
                    dValue = Integer.parseInt(mArray[2]);
                }
                else if (mArray.length == 2){
                    dValue = Integer.parseInt(mArray[1]);
                }
                else{
                    dValue = 0;
                }
                newButton.setValue(dValue);
                newButton.setInterval(mArray.length > 3 ? Integer.parseInt(mArray[3]) : 0);
                // Missing trailing tokens get defaults of 350 for the double-click interval, 500
                // for the hold interval and 0 for everything else. Example: "3 120" gives channel
                // 3, value 120, interval 0, double-click 350, hold 500.
                newButton.setdClickInterval(mArray.length > 8 ? Integer.parseInt(mArray[8]) : 350);
                newButton.setHoldInterval(mArray.length > 7 ? Integer.parseInt(mArray[7]) : 500);
                newButton.setClickAction(mArray.length > 4 ? Integer.parseInt(mArray[4]) : 0);
                newButton.setDoubleClickAction(mArray.length > 6 ? Integer.parseInt(mArray[6]) : 0);
                newButton.setDelayAction(mArray.length > 5 ? Integer.parseInt(mArray[5]) : 0);
                newButton.setClickAction2(mArray.length > 9 ? Integer.parseInt(mArray[9]) : 0);
                newButton.setDelayAction2(mArray.length > 10 ? Integer.parseInt(mArray[10]) : 0);
                newButton.setDoubleClickAction2(mArray.length > 11 ? Integer.parseInt(mArray[11]) : 0);
                newButton.setVarParam1(mArray.length > 12 ? Integer.parseInt(mArray[12]) : 0);
                newButton.setVarParam2(mArray.length > 13 ? Integer.parseInt(mArray[13]) : 0);
                newButton.setVarParam3(mArray.length > 14 ? Integer.parseInt(mArray[14]) : 0);
                newButton.setVarParam4(mArray.length > 15 ? Integer.parseInt(mArray[15]) : 0);

                // Interfaces are told only when addButton returns true.
                if (buttons.addButton(newButton)){
                    service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.BTN, newButton));
                }
            }
            catch (Exception ignored){

            }
            return;
        }

        if (key.equals(Consts.Keys.NAME_BTN.name())){
            try {
                String[] mArray = stateString.split(" ");
                // Expected form is "<channel> <value> <name words...>". Words after the third
                // token are joined with no spaces, so "2 100 Vol Up" stores "VolUp". Fewer than
                // three tokens throws and the line is ignored.
                StringBuilder fullName = new StringBuilder(mArray[2]);

                if (mArray.length > 3) {
                    for (int i = 3; i < mArray.length; ++i) {
                        fullName.append(mArray[i]);
                    }
                }

                // The channel and value identify which stored button gets the name.
                buttons.addNameToButton(Integer.parseInt(mArray[0]), Integer.parseInt(mArray[1]), fullName.toString());
            }
            catch (Exception ignored){}
        }
    }

    @Override
    public void getDataFromStmInBytes(String key, byte[] value) {
        //STM в нашем случае по данному устройству ничего не пришлет в байтах
    }

    @Override
    public void getMessageFromInterface(ServiceMessage serviceMsg) {
        try {
            // The cast runs before the switch. A message whose value is not a ResButtonType
            // therefore throws and is ignored, whatever its key.
            final ResButtonType btn = (ResButtonType)serviceMsg.getSerializableValue();

            switch (serviceMsg.getKey()) {
                case BTN: {
                    // The stored button is replaced before the settings command is sent.
                    buttons.updateButtonById(btn);

                    //Первым делом отсылаем настройки кнопки, без имени
                    service.sendData("SET BTN " + btn.getChannel() + " "
                            + btn.getValue() + " "
                            + btn.getInterval() + " "
                            + btn.getClickAction() + " "
                            + btn.getDelayAction() + " "
                            + btn.getDoubleClickAction() + " "
                            + btn.getHoldInterval() + " "
                            + btn.getdClickInterval() + " "
                            + btn.getClickAction2() + " "
                            + btn.getDelayAction2() + " "
                            + btn.getDoubleClickAction2() + " "
                            + btn.getVarParam1() + " "
                            + btn.getVarParam2() + " "
                            + btn.getVarParam3() + " "
                            + btn.getVarParam4()
                    );

                    //В отдельном потоке, с задержкой 100 мс, отсылаем Имя для него.
                    new Thread(new Runnable() {
                        // The delay makes the name command follow the settings command. Any
                        // failure, such as a null name, is swallowed on this thread.
                        public void run() {
                            try {
                                Thread.sleep(100);

                                byte[] bName = btn.getName().getBytes(Charset.forName("UTF-8"));
                                // Layout: a 13-byte ASCII prefix "SET NAME BTN ", the channel byte
                                // at 13, a space, the value as 4 little-endian bytes at 15 to 18,
                                // a space at 19, then the UTF-8 name from 20. Example: value 300
                                // (0x12C) becomes 0x2C, 0x01, 0, 0.
                                byte[] resultBytes = new byte[20 + bName.length];
                                resultBytes[0] = (byte)'S';
                                resultBytes[1] = (byte)'E';
                                resultBytes[2] = (byte)'T';
                                resultBytes[3] = (byte)' ';
                                resultBytes[4] = (byte)'N';
                                resultBytes[5] = (byte)'A';
                                resultBytes[6] = (byte)'M';
                                resultBytes[7] = (byte)'E';
                                resultBytes[8] = (byte)' ';
                                resultBytes[9] = (byte)'B';
                                resultBytes[10] = (byte)'T';
                                resultBytes[11] = (byte)'N';
                                resultBytes[12] = (byte)' ';
                                // The cast keeps only the low 8 bits, so channel 257 is sent as 1.
                                resultBytes[13] = (byte)btn.getChannel();
                                resultBytes[14] = (byte)' ';
                                resultBytes[15] = (byte)(btn.getValue());
                                resultBytes[16] = (byte)(btn.getValue() >> 8);
                                resultBytes[17] = (byte)(btn.getValue() >> 16);
                                resultBytes[18] = (byte)(btn.getValue() >> 24);
                                resultBytes[19] = (byte)' ';

                                for (int i = 0; i < bName.length; ++i) {
                                    resultBytes[20+i] = bName[i];
                                }

                                service.sendDataByte(resultBytes);
                            }
                            catch (Exception ignored){

                            }
                        }
                    }).start();
                    break;
                }
                case REMOVE_BTN: {
                    // Channel, value and interval are kept and the following twelve fields are
                    // sent as zeros. No name command is sent.
                    buttons.removeButtonById(btn);

                    //Отсылаем нулевые настройки кнопки
                    service.sendData("SET BTN " + btn.getChannel() + " "
                            + btn.getValue() + " "
                            + btn.getInterval() + " "
                            + 0 + " " + 0 + " " + 0 + " "
                            + 0 + " " + 0 + " " + 0 + " "
                            + 0 + " " + 0 + " " + 0 + " "
                            + 0 + " " + 0 + " " + 0
                    );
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
     * Returns the live collection this class mutates.
     */
    public ResButtonsType getButtons() {
        return buttons;
    }
}
