/*
 * Carries one output group's volumes, delays, phase flips and name between the audio output
 * service and interfaces; new instances start at volume 60 for both sides and the group, zero
 * delay, no phase flip, an empty name and the UNKNOWN group key.
 */
package ru.dalbedor.c12.ServiceTypes;

import java.io.Serializable;

import ru.dalbedor.c12.Consts;

/**
 * Тип для передачи данных из сервиса аудиовыходов
 */
public class OutVolType implements Serializable {
    private final static long serialVersionUID = 20200510001L;
    public int lVol;
    public int rVol;
    public int groupVol;
    public float lDelay;
    public float rDelay;
    public boolean lFlipPhase;
    public boolean rFlipPhase;
    public String groupName;
    public Consts.AudioOutVolGroup groupKeys;

    public OutVolType(){
        lVol = 60;
        rVol = 60;
        groupVol = 60;
        lDelay = 0f;
        rDelay = 0f;
        lFlipPhase = false;
        rFlipPhase = false;
        groupName = "";
        groupKeys = Consts.AudioOutVolGroup.UNKNOWN;
    }
}
