/*
 * Aggregates the crossover settings of nine groups with the selected preset and five routing flags
 * in one serializable object passed between the device side and interfaces. The constructor names
 * each group from its matching Consts group entry, and the two methods give zero-based access to a
 * group and partial updates of it.
 */
package ru.dalbedor.c12.ServiceTypes;

import java.io.Serializable;

import ru.dalbedor.c12.Consts;

/**
 * Тип для передачи данных кроссоверов между стм и пользовательскими интерфейсами
 */
public class CrossoversType implements Serializable {
    private final static long serialVersionUID = 20200512001L;
    /**
     * Defaults to 7 while nine groups exist; the crossover service overwrites it from the device's
     * group count.
     */
    public int groupCount = 7;
    public CrossoverType group1 = new CrossoverType();
    public CrossoverType group2;
    public CrossoverType group3;
    public CrossoverType group4;
    public CrossoverType group5;
    public CrossoverType group6;
    public CrossoverType group7;
    public CrossoverType group8;
    public CrossoverType group9;
    public int selectedPreset;
    public boolean userPreset1InRouting;
    public boolean userPreset2InRouting;
    public boolean userPreset3InRouting;
    public boolean userPreset4InRouting;
    public boolean userPreset5InRouting;

    public CrossoversType(){
        group1.groupName = Consts.AudioOutVolGroup.GROUP1.getGroupName();
        group2 = new CrossoverType();
        group2.groupName = Consts.AudioOutVolGroup.GROUP2.getGroupName();
        group3 = new CrossoverType();
        group3.groupName = Consts.AudioOutVolGroup.GROUP3.getGroupName();
        group4 = new CrossoverType();
        group4.groupName = Consts.AudioOutVolGroup.GROUP4.getGroupName();
        group5 = new CrossoverType();
        group5.groupName = Consts.AudioOutVolGroup.GROUP5.getGroupName();
        group6 = new CrossoverType();
        group6.groupName = Consts.AudioOutVolGroup.GROUP6.getGroupName();
        group7 = new CrossoverType();
        group7.groupName = Consts.AudioOutVolGroup.GROUP7.getGroupName();
        group8 = new CrossoverType();
        group8.groupName = Consts.AudioOutVolGroup.GROUP8.getGroupName();
        group9 = new CrossoverType();
        group9.groupName = Consts.AudioOutVolGroup.GROUP9.getGroupName();
    }

    /**
     * Index is zero-based: 0 returns group1 and 8 returns group9; any other index returns null.
     */
    public CrossoverType getGroupByNumber(int number){
        switch (number + 1){
            case 1: return group1;
            case 2: return group2;
            case 3: return group3;
            case 4: return group4;
            case 5: return group5;
            case 6: return group6;
            case 7: return group7;
            case 8: return group8;
            case 9: return group9;
            default: return null;
        }
    }

    /**
     * Copies only the low or the high fields of cross into the chosen group, leaving the other
     * side unchanged, but always takes cross.state, which both sides share; an index outside 0 to
     * 8 gives a null group and a NullPointerException.
     */
    public void setCrossByNumber(int number, CrossoverType cross, boolean isLowPass){
        CrossoverType selected = getGroupByNumber(number);
        if(isLowPass) {
            selected.lFilterType = cross.lFilterType;
            selected.lFreq = cross.lFreq;
            selected.lOrder = cross.lOrder;
            selected.lQ = cross.lQ;
        }else {
            selected.hFilterType = cross.hFilterType;
            selected.hFreq = cross.hFreq;
            selected.hOrder = cross.hOrder;
            selected.hQ = cross.hQ;
        }
        selected.state = cross.state;
    }
}
