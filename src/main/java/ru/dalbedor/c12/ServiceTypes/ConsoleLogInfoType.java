/*
 * Bounded, serializable log of console lines. Each line is prefixed with a formatted time and an
 * arrow: "<- " when fromInterface is true and "-> " otherwise. addCommandToLog drops the oldest
 * entry once the list is over the limit. getLastCommand returns the newest line, or null when the
 * log is empty.
 */
package ru.dalbedor.c12.ServiceTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import ru.dalbedor.c12.Consts;

public class ConsoleLogInfoType implements Serializable {

    private static final long serialVersionUID = 20200710001L;
    private final int MAX_COMMAND_COUNT = 300;

    @SuppressWarnings("FieldMayBeFinal")
    private ArrayList<String> lastCommands;

    public ConsoleLogInfoType(){
        lastCommands = new ArrayList<>();
    }

    public void ClearAll(){
        lastCommands.clear();
    }

    public ArrayList<String> getLastCommands() {
        return lastCommands;
    }

    /**
     * Replaces the backing list, so later additions go into the list passed in.
     */
    public void setLastCommands(ArrayList<String> lastCommands) {
        this.lastCommands = lastCommands;
    }

    public void addCommandToLog(String command, boolean fromInterface){
        // The check runs before the add, so the list can hold up to 301 entries. At 300 nothing is
        // removed and the add makes 301; at 301 one is removed and one added.
        if (lastCommands.size() > MAX_COMMAND_COUNT){
            lastCommands.remove(0);
        }
        Date dt = Calendar.getInstance().getTime();
        lastCommands.add(Consts.simpleDateFormat.format(dt) + " " + (fromInterface ? "<- " : "-> ") + command);
    }

    public String getLastCommand(){
        try{
            // On an empty list get(-1) throws, which is caught and returned as null.
            return lastCommands.get(lastCommands.size()-1);
        }
        catch (Exception ignored){
            return null;
        }
    }
}
