/*
 * Mirrors console traffic into a ConsoleLogInfoType and out to interfaces. Every device string key
 * except null, empty, "SI" and "LD" is logged with "-> " and the newest line is broadcast under
 * CNSL. There is no key-set filter here, unlike the other back classes. An interface message's
 * string value is sent to the device unchanged and is not logged by that call.
 * addMessageToLogFromInterface records it with "<- " and broadcasts it.
 */
package ru.dalbedor.c12.ServiceTypes;

import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.Service.AbstructUSBHIDService;

public class ConsoleServiceBackClass implements BackClassInterface {

    private final Consts.KeySets keySet = Consts.KeySets.CONSOLE;
    private AbstructUSBHIDService service;
    private ConsoleLogInfoType log;
    /**
     * Never set here, so it stays false unless setInitialized is called.
     */
    private boolean isInitialized;

    public ConsoleServiceBackClass(AbstructUSBHIDService _service){
        service = _service;
        log = new ConsoleLogInfoType();
    }

    @Override
    public boolean isInitialized(){
        return isInitialized;
    }

    @Override
    public void setInitialized(boolean _isInitialized){
        isInitialized = _isInitialized;
    }


    //Console не требует обработки появившего в STM запроса, поэтому по умолчанию
    //почти все StringKey уходят на обработку
    //Кроме "SI", "LD" у которых нет смысла попадать в консоль
    @Override
    public void getDataFromStmInString(String key, String stateString) {
        if (key == null
                || key.isEmpty()
                || key.equals("SI")
                || key.equals("LD")) {
            return;
        }
        // Example: key "VOL" with state "USB 10" is stored as "<time> -> VOL USB 10".
        log.addCommandToLog(key + " " + stateString, false);
        // The stored line is read back so that the broadcast carries the same timestamped text
        // that was logged.
        String lastCommand = log.getLastCommand();

        if (lastCommand != null && !lastCommand.isEmpty()) {
            service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.CNSL, lastCommand));
        }
    }

    @Override
    public void getDataFromStmInBytes(String key, byte[] value) {
        //STM в нашем случае по данному устройству ничего не пришлет в байтах
    }

    @Override
    public void getMessageFromInterface(ServiceMessage serviceMsg) {
        // Only sends; logging and broadcasting happen in addMessageToLogFromInterface.
        service.sendData(serviceMsg.getStringValue());
    }

    public void addMessageToLogFromInterface(String command) {
        log.addCommandToLog(command, true);
        String lastCommand = log.getLastCommand();
        if (lastCommand != null && !lastCommand.isEmpty()) {
            service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.CNSL, lastCommand));
        }
    }

    /**
     * Returns the live log this class appends to.
     */
    public ConsoleLogInfoType getLog() {
        return log;
    }
}
