/*
 * Keeps a serializable list of ResButtonType entries. New buttons are accepted only if no button
 * on the same channel has a value within the deviation window. Names are attached by exact channel
 * and value, while replacement and removal look up the first entry with a matching ButtonId.
 * getButtons returns the list itself.
 */
package ru.dalbedor.c12.ServiceTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResButtonsType implements Serializable{

    private static final long serialVersionUID = 20200708001L;
    /**
     * Half-width of the window inside which two values on one channel count as the same button.
     */
    private static final int deviation = 50;
    private List<ResButtonType> buttons = new ArrayList<>();

    public boolean addButton(ResButtonType addBtn) {
        for(ResButtonType btn : buttons ) {
            if(btn.getChannel() == addBtn.getChannel()) {
                // The bounds are strict: with 500 stored, 540 is refused because 490 < 500 < 590,
                // but 550 is accepted because 500 is not above 500.
                if(btn.getValue() > (addBtn.getValue()-deviation) && btn.getValue() < (addBtn.getValue()+deviation)) {
                    return false;
                }
            }
        }
        buttons.add(addBtn);
        return true;
    }


    /**
     * Needs an exact value match, unlike addButton; only the first match is named, and no match
     * changes nothing.
     */
    public void addNameToButton(int channel, int value, String name) {
        for(ResButtonType btn : buttons ) {
            if(btn.getChannel() == channel) {
                if (btn.getValue() == value) {
                    btn.setName(name);
                    return;
                }
            }
        }
    }

    public void updateButtonById(ResButtonType btn) {
        for(int i=0; i<buttons.size(); i++ ) {
            if (buttons.get(i).getButtonId() == btn.getButtonId()) {
                // Puts the given object itself into the list in place of the old entry; if no id
                // matches, the list is unchanged.
                buttons.set(i, btn);
                return;
            }
        }
    }

    public void removeButtonById(ResButtonType btn) {
        for(int i=0; i<buttons.size(); i++ ) {
            if (buttons.get(i).getButtonId() == btn.getButtonId()) {
                // Only the first entry with that id is removed, even if several share it.
                buttons.remove(i);
                return;
            }
        }
    }

    public List<ResButtonType> getButtons() {
        // Callers get the internal list, so additions made through it bypass the deviation check
        // in addButton.
        return buttons;
    }

}
