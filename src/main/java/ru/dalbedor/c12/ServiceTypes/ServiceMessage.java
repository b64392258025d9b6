/*
 * A serializable envelope passed between the service and its interfaces: a key set, a key, an
 * optional sub-key, and slots for text, bytes, long, int, a second int, double, float, boolean and
 * any Serializable payload. The full constructor sets every slot except the sub-key and the second
 * int. Each short constructor fills one payload slot and puts -1 in the numeric slots, false in
 * the boolean and null in the references. The receiver chooses which slot to read from the key.
 * Setters let a sender add further values after construction, as RadioBackClass does when it adds
 * a frequency to a preset index.
 */
package ru.dalbedor.c12.ServiceTypes;

import java.io.Serializable;

import ru.dalbedor.c12.Consts.KeySets;
import ru.dalbedor.c12.Consts.Keys;

public class ServiceMessage implements Serializable {

    private static final long serialVersionUID = 20200724002L;

    private KeySets keySet;
    private Keys key;
    /**
     * No constructor sets it, so it stays null until setSubKey; readers that call equals on it
     * must allow for that.
     */
    private String subKey;
    private String stringValue;
    private byte[] bytesValue;
    private long longValue;
    private int inValue;
    /**
     * Also set by no constructor, so it defaults to 0 rather than the -1 used for the other
     * numeric slots.
     */
    private int inValue2;
    private double doubleValue;
    private float floatValue;
    private boolean booleanValue;
    private Serializable serializableValue;

    public ServiceMessage(KeySets keySet, Keys key, String stringValue, byte[] bytesValue, long longValue, int inValue, double doubleValue, float floatValue, boolean booleanValue, Serializable serializableValue) {
        this.keySet = keySet;
        this.key = key;
        this.stringValue = stringValue;
        this.bytesValue = bytesValue;
        this.longValue = longValue;
        this.inValue = inValue;
        this.doubleValue = doubleValue;
        this.floatValue = floatValue;
        this.booleanValue = booleanValue;
        this.serializableValue = serializableValue;
    }

    public ServiceMessage(KeySets keySet, Keys key, String stringValue) {
        // Java picks the overload from the argument's static type: an int variable fills inValue,
        // not longValue, and a short or char would widen into that int slot too.
        this(keySet, key, stringValue, null, -1, -1, -1.0, -1.0f, false, null);
    }

    /**
     * Arrays are Serializable, but this overload is more specific, so a byte[] argument lands in
     * bytesValue.
     */
    public ServiceMessage(KeySets keySet, Keys key, byte[] bytesValue) {
        this(keySet, key, null, bytesValue, -1, -1, -1.0, -1.0f, false, null);
    }

    public ServiceMessage(KeySets keySet, Keys key, long longValue) {
        this(keySet, key, null, null, longValue, -1, -1.0, -1.0f, false, null);
    }

    public ServiceMessage(KeySets keySet, Keys key, int inValue) {
        this(keySet, key, null, null, -1, inValue, -1.0, -1.0f, false, null);
    }

    public ServiceMessage(KeySets keySet, Keys key, double doubleValue) {
        this(keySet, key, null, null, -1, -1, doubleValue, -1.0f, false, null);
    }

    public ServiceMessage(KeySets keySet, Keys key, float floatValue) {
        this(keySet, key, null, null, -1, -1, -1.0, floatValue, false, null);
    }

    public ServiceMessage(KeySets keySet, Keys key, boolean booleanValue) {
        this(keySet, key, null, null, -1, -1, -1.0, -1.0f, booleanValue, null);
    }

    /**
     * String and byte[] arguments go to their own, more specific constructors, so only other
     * Serializable types arrive here.
     */
    public ServiceMessage(KeySets keySet, Keys key, Serializable serializableValue) {
        this(keySet, key, null, null, -1, -1, -1.0, -1.0f, false, serializableValue);
    }

    public KeySets getKeySet() {
        return keySet;
    }

    public void setKeySet(KeySets keySet) {
        this.keySet = keySet;
    }

    public Keys getKey() {
        return key;
    }

    public void setKey(Keys key) {
        this.key = key;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public byte[] getBytesValue() {
        // Returns the stored array reference, so changes to it show in the message.
        return bytesValue;
    }

    public void setBytesValue(byte[] bytesValue) {
        this.bytesValue = bytesValue;
    }

    public long getLongValue() {
        return longValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }

    public int getInValue() {
        return inValue;
    }

    public void setInValue(int inValue) {
        this.inValue = inValue;
    }

    public double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public String getSubKey() {
        return subKey;
    }

    public void setSubKey(String subKey) {
        this.subKey = subKey;
    }

    public float getFloatValue() {
        return floatValue;
    }

    public void setFloatValue(float floatValue) {
        this.floatValue = floatValue;
    }

    public boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public Serializable getSerializableValue() {
        return serializableValue;
    }

    public void setSerializableValue(Serializable serializableValue) {
        this.serializableValue = serializableValue;
    }

    public int getInValue2() {
        return inValue2;
    }

    public void setInValue2(int inValue2) {
        this.inValue2 = inValue2;
    }

}
