/*
 * Binds a view to the text commands that read and write its value, plus a tag and a class that
 * decides how a value is shown. LoadTask sends "GET " plus getCommand,
 * HelpUtils.searchElementCommandByTag finds setCommand by tag, and HelpUtils.setValueToElement
 * picks its display branch from elementClass.
 */
package ru.dalbedor.c12.Types;

import android.view.View;

public class ElmentDescription {
    private String getCommand;
    private String setCommand;
    /**
     * Set only by the constructors, true when one command serves both read and write; the command
     * setters do not update it.
     */
    private boolean commandsAreEquivalent;
    private String elementTag;
    private View element;
    private Class elementClass;

    /**
     * Tag-only form: element and elementClass stay null, so HelpUtils.setValueToElement does
     * nothing for such an entry.
     */
    public ElmentDescription(String command, String elementTag) {
        this.getCommand = command;
        this.setCommand = command;
        commandsAreEquivalent = true;
        this.elementTag = elementTag;
    }

    /**
     * The tag is taken from the view's own tag via toString, so the view must have a non-null tag.
     */
    public ElmentDescription(String command, View element, Class elementClass) {
        this.getCommand = command;
        this.setCommand = command;
        commandsAreEquivalent = true;
        this.element = element;
        this.elementTag = element.getTag().toString();
        this.elementClass = elementClass;
    }

    /**
     * The only constructor that accepts separate read and write commands, hence the flag is false
     * here.
     */
    public ElmentDescription(String getCommand, String setCommand, String elementTag, View element, Class elementClass) {
        this.getCommand = getCommand;
        this.setCommand = setCommand;
        commandsAreEquivalent = false;
        this.elementTag = elementTag;
        this.element = element;
        this.elementClass = elementClass;
    }

    /**
     * Same as the view constructor above, but with the tag given explicitly instead of read from
     * the view.
     */
    public ElmentDescription(String command, String elementTag, View element, Class elementClass) {
        this.getCommand = command;
        this.setCommand = command;
        this.elementTag = elementTag;
        this.element = element;
        commandsAreEquivalent = true;
        this.elementClass = elementClass;
    }


    public String getGetCommand() {
        return getCommand;
    }

    public String getSetCommand() {
        return setCommand;
    }

    public boolean isCommandsAreEquivalent() {
        return commandsAreEquivalent ;
    }

    public String getElementTag() {
        return elementTag;
    }

    public View getElement() {
        return element;
    }

    public void setGetCommand(String getCommand) {
        this.getCommand = getCommand;
    }

    public void setSetCommand(String setCommand) {
        this.setCommand = setCommand;
    }

    public void setCommandsAreEquivalent(boolean commandsAreEquivalent) {
        this.commandsAreEquivalent = commandsAreEquivalent;
    }

    public void setElementTag(String elementTag) {
        this.elementTag = elementTag;
    }

    public void setElement(View element) {
        this.element = element;
    }

    public Class getElementClass() {
        return elementClass;
    }

    public void setElementClass(Class elementClass) {
        this.elementClass = elementClass;
    }
}
