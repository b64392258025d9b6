/*
 * Holds the audio output volume settings as one serializable object: a main volume, a group count
 * and nine fixed group slots. The constructor fills every slot with a new OutVolType whose name
 * and keys come from the matching Consts.AudioOutVolGroup constant, so no slot is null after
 * construction. getGroupByNumber turns a zero-based index into one of those slots, so callers can
 * walk the groups in a loop.
 */
package ru.dalbedor.c12.ServiceTypes;

import java.io.Serializable;

import ru.dalbedor.c12.Consts;

// настройки громкости для авто (можно много разных добавить)
public class OutVolsType implements Serializable {

    /**
     * A fixed serialVersionUID lets saved instances load again while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 20200510001L;

    /**
     * A plain default that neither the constructor nor getGroupByNumber reads, so indexes 7 and 8
     * still return group8 and group9.
     */
    public int groupCount = 7;
    public int mainVol = 20;

    // 9 стандартных групп аудио-выходов
    public OutVolType group1;
    public OutVolType group2;
    public OutVolType group3;
    public OutVolType group4;
    public OutVolType group5;
    public OutVolType group6;
    public OutVolType group7;
    public OutVolType group8;
    public OutVolType group9;

    // Конструктор - заполняем все параметры
    public OutVolsType() {
        // 1
        group1 = new OutVolType();
        group1.groupName = Consts.AudioOutVolGroup.GROUP1.getGroupName();
        group1.groupKeys = Consts.AudioOutVolGroup.GROUP1;
        // 2
        group2 = new OutVolType();
        group2.groupName = Consts.AudioOutVolGroup.GROUP2.getGroupName();
        group2.groupKeys = Consts.AudioOutVolGroup.GROUP2;
        // 3
        group3 = new OutVolType();
        group3.groupName = Consts.AudioOutVolGroup.GROUP3.getGroupName();
        group3.groupKeys = Consts.AudioOutVolGroup.GROUP3;
        // 4
        group4 = new OutVolType();
        group4.groupName = Consts.AudioOutVolGroup.GROUP4.getGroupName();
        group4.groupKeys = Consts.AudioOutVolGroup.GROUP4;
        // 5
        group5 = new OutVolType();
        group5.groupName = Consts.AudioOutVolGroup.GROUP5.getGroupName();
        group5.groupKeys = Consts.AudioOutVolGroup.GROUP5;
        // 6
        group6 = new OutVolType();
        group6.groupName = Consts.AudioOutVolGroup.GROUP6.getGroupName();
        group6.groupKeys = Consts.AudioOutVolGroup.GROUP6;
        // 7
        group7 = new OutVolType();
        group7.groupName = Consts.AudioOutVolGroup.GROUP7.getGroupName();
        group7.groupKeys = Consts.AudioOutVolGroup.GROUP7;
        // 8
        group8 = new OutVolType();
        group8.groupName = Consts.AudioOutVolGroup.GROUP8.getGroupName();
        group8.groupKeys = Consts.AudioOutVolGroup.GROUP8;
        // 9
        group9 = new OutVolType();
        group9.groupName = Consts.AudioOutVolGroup.GROUP9.getGroupName();
        group9.groupKeys = Consts.AudioOutVolGroup.GROUP9;
    }

    // ну не очень красивая функция
    public OutVolType getGroupByNumber(int number) {
        // Adding one maps the zero-based index onto the cases, so 0 gives group1 and 8 gives
        // group9.
        switch (number+1) {
            case 1:
                return group1;
            case 2:
                return group2;
            case 3:
                return group3;
            case 4:
                return group4;
            case 5:
                return group5;
            case 6:
                return group6;
            case 7:
                return group7;
            case 8:
                return group8;
            case 9:
                return group9;
            default:
                // Any index below 0 or above 8 falls here, so callers must be ready for null.
                return null;

        }
    }
}
