/*
 * Holds one group's crossover settings: a low and a high cutoff, each with filter type, frequency,
 * order and Q, plus one on/off state shared by both. The constructor fills these from Consts
 * defaults and preallocates five filter objects per side, leaving only groupName null.
 */
package ru.dalbedor.c12.ServiceTypes;

import java.io.Serializable;

import ru.dalbedor.c12.Calculations.BiQuadraticFilter;
import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.Types.FilterTypes;

/**
 * Тип для передачи данных из сервиса кроссов о настройке кроссовера в группе
 */
public class CrossoverType implements Serializable {
    private final static long serialVersionUID = 20200511001L;
    public String groupName;
    public BiQuadraticFilter[] lPoints = new BiQuadraticFilter[5];
    public BiQuadraticFilter[] hPoints = new BiQuadraticFilter[5];
    public boolean state = true;
    public FilterTypes.Type lFilterType;
    public FilterTypes.Type hFilterType;
    public int lFreq;
    public int lOrder;
    public float lQ;
    public int hFreq;
    public int hOrder;
    public float hQ;

    public CrossoverType(){
        for(int i = 0; i < 5; i++){
            lPoints[i] = new BiQuadraticFilter();
            hPoints[i] = new BiQuadraticFilter();
        }
        lFilterType = FilterTypes.Type.OFF;
        hFilterType = FilterTypes.Type.OFF;
        lFreq = Consts.DEF_FREQL;
        lOrder = Consts.DEF_ORDER;
        lQ = Consts.DEF_Q;
        hFreq = Consts.DEF_FREQH;
        hOrder = Consts.DEF_ORDER;
        hQ = Consts.DEF_Q;
    }
}
