/*
 * Plain record of two integer frequencies and an icon path, all public.
 */
package ru.dalbedor.c12.Types;

public class PreservedRadioHistory {
    public int mainFreq;
    public int exactFreq;
    public String iconPath;
}
