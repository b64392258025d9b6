/*
 * Pairs a string key with a boolean state in public, mutable fields.
 */
package ru.dalbedor.c12.Types;

public class InclzStackQue {

    public String key;
    public boolean state;
    public InclzStackQue(String key, boolean state){
        this.key = key;
        this.state = state;

    }

}
