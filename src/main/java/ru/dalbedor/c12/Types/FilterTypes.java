package ru.dalbedor.c12.Types;

/**
 * Класс, содержащий описание перечисления с типами фильтров.
 */
public final class FilterTypes {

    /**
     * Inserting or reordering constants shifts their ordinal() and values() positions.
     */
    public enum Type {
        PEAK,               //Пик-образный фильтр
        LOWPASS,            //ФНЧ
        HIGHPASS,           //ФВЧ
        BUTTERWORTH_LP,     //ФНЧ Баттерворта
        BUTTERWORTH_HP,     //ФВЧ Баттерворта
        BESSEL_LP,          //ФНЧ Бесселя
        BESSEL_HP,          //ФВЧ Бесселя
        LOWPASS_FIRST,      //Фильтр первого порядка НЧ
        HIGHPASS_FIRST,     //Фильтр первого порядка ВЧ
        OFF
    }

}
