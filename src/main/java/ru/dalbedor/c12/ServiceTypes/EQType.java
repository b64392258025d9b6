/*
 * Holds equalizer settings for fifteen filter banks, which callers reach either by channel index
 * or by group index. Channel index 0 is the 28-point central bank, 1 to 12 are the per-channel
 * banks, and 13 and 14 are the SPDIF left and right banks, each with 15 points. Group index 0 is
 * the central bank alone, 1 to 6 pair channels (1,2) up to (11,12), and 7 pairs the two SPDIF
 * banks. The constructor allocates every bank with PEAK filters and names the groups, then calls
 * setDefaultValues, which writes each point's frequency, Q, boost, gain and per-point enable flag.
 * Per-bank on/off flags, group names, routing flags and the selected preset are public fields
 * beside the banks, and the object can be written out whole through Java serialization.
 */
package ru.dalbedor.c12.ServiceTypes;

import java.io.Serializable;

import ru.dalbedor.c12.Calculations.BiQuadraticFilter;
import ru.dalbedor.c12.Types.FilterTypes;

/**
 * EQ bank: central EQ with 28 points, 12 channels and SPDIF L / R with 15 points each. <br>
 * Channels are paired into groups (1-2, 3-4, ... 11-12, SPDIF L-R).
 */

public class EQType implements Serializable {
    /**
     * Fixed stream version for Java serialization. Changing it makes instances serialized earlier
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 20200720001L;

    /**
     * Maps a channel index (0 central, 1 to 12 channels, 13 SPDIF L, 14 SPDIF R) to its bank and
     * returns the array field itself. Callers that change the returned filters therefore change
     * this object's state directly. The central bank has 28 entries and every other bank has 15.
     */
    public BiQuadraticFilter[] getPointsByCHNum(int position) {
    switch (position){
        case 0:     return central_EQ;
        case 1:     return CHL1_EQ;
        case 2:     return CHL2_EQ;
        case 3:     return CHL3_EQ;
        case 4:     return CHL4_EQ;
        case 5:     return CHL5_EQ;
        case 6:     return CHL6_EQ;
        case 7:     return CHL7_EQ;
        case 8:     return CHL8_EQ;
        case 9:     return CHL9_EQ;
        case 10:    return CHL10_EQ;
        case 11:    return CHL11_EQ;
        case 12:    return CHL12_EQ;
        case 13:    return SPDIF_L_EQ;
        case 14:    return SPDIF_R_EQ;
        // Any other index, negatives included, yields null, so callers must check before
        // iterating. getPointsByGroupNum falls back to the central bank instead of returning null.
        default:    return null;
    }
    }

    /**
     * Writes frequency, Q, boost and the per-point enable flag of one point, using the same
     * channel indexing as getPointsByCHNum. Gain is not touched here; setEQGain sets it
     * separately.
     */
    public void setCHLCfg(int chlSelected, int currentBand, int freloc, float oct, float gainHi, boolean enableState) {
        try {
            // An unmatched channel index matches no case and does nothing. The band index is not
            // checked: central accepts 0 to 27 and the other banks 0 to 14. Example: chlSelected 3
            // with currentBand 15 throws ArrayIndexOutOfBoundsException at the first freq write,
            // before any field changes. The catch below swallows it, so the call returns normally
            // with no point altered.
            switch (chlSelected) {
                case 0: {
                    central_EQ[currentBand].freq = freloc;
                    central_EQ[currentBand].Q = oct;
                    central_EQ[currentBand].boost = gainHi;
                    central_EQ[currentBand].enableState = enableState;
                } break;
                case 1: {
                    CHL1_EQ[currentBand].freq = freloc;
                    CHL1_EQ[currentBand].Q = oct;
                    CHL1_EQ[currentBand].boost = gainHi;
                    CHL1_EQ[currentBand].enableState = enableState;
                } break;
                case 2: {
                    CHL2_EQ[currentBand].freq = freloc;
                    CHL2_EQ[currentBand].Q = oct;
                    CHL2_EQ[currentBand].boost = gainHi;
                    CHL2_EQ[currentBand].enableState = enableState;
                } break;
                case 3: {
                    CHL3_EQ[currentBand].freq = freloc;
                    CHL3_EQ[currentBand].Q = oct;
                    CHL3_EQ[currentBand].boost = gainHi;
                    CHL3_EQ[currentBand].enableState = enableState;
                } break;
                case 4: {
                    CHL4_EQ[currentBand].freq = freloc;
                    CHL4_EQ[currentBand].Q = oct;
                    CHL4_EQ[currentBand].boost = gainHi;
                    CHL4_EQ[currentBand].enableState = enableState;
                } break;
                case 5: {
                    CHL5_EQ[currentBand].freq = freloc;
                    CHL5_EQ[currentBand].Q = oct;
                    CHL5_EQ[currentBand].boost = gainHi;
                    CHL5_EQ[currentBand].enableState = enableState;
                } break;
                case 6: {
                    CHL6_EQ[currentBand].freq = freloc;
                    CHL6_EQ[currentBand].Q = oct;
                    CHL6_EQ[currentBand].boost = gainHi;
                    CHL6_EQ[currentBand].enableState = enableState;
                } break;
                case 7: {
                    CHL7_EQ[currentBand].freq = freloc;
                    CHL7_EQ[currentBand].Q = oct;
                    CHL7_EQ[currentBand].boost = gainHi;
                    CHL7_EQ[currentBand].enableState = enableState;
                } break;
                case 8: {
                    CHL8_EQ[currentBand].freq = freloc;
                    CHL8_EQ[currentBand].Q = oct;
                    CHL8_EQ[currentBand].boost = gainHi;
                    CHL8_EQ[currentBand].enableState = enableState;
                } break;
                case 9: {
                    CHL9_EQ[currentBand].freq = freloc;
                    CHL9_EQ[currentBand].Q = oct;
                    CHL9_EQ[currentBand].boost = gainHi;
                    CHL9_EQ[currentBand].enableState = enableState;
                } break;
                case 10: {
                    CHL10_EQ[currentBand].freq = freloc;
                    CHL10_EQ[currentBand].Q = oct;
                    CHL10_EQ[currentBand].boost = gainHi;
                    CHL10_EQ[currentBand].enableState = enableState;
                } break;
                case 11: {
                    CHL11_EQ[currentBand].freq = freloc;
                    CHL11_EQ[currentBand].Q = oct;
                    CHL11_EQ[currentBand].boost = gainHi;
                    CHL11_EQ[currentBand].enableState = enableState;
                } break;
                case 12: {
                    CHL12_EQ[currentBand].freq = freloc;
                    CHL12_EQ[currentBand].Q = oct;
                    CHL12_EQ[currentBand].boost = gainHi;
                    CHL12_EQ[currentBand].enableState = enableState;
                } break;
                case 13: {
                    SPDIF_L_EQ[currentBand].freq = freloc;
                    SPDIF_L_EQ[currentBand].Q = oct;
                    SPDIF_L_EQ[currentBand].boost = gainHi;
                    SPDIF_L_EQ[currentBand].enableState = enableState;
                } break;
                case 14: {
                    SPDIF_R_EQ[currentBand].freq = freloc;
                    SPDIF_R_EQ[currentBand].Q = oct;
                    SPDIF_R_EQ[currentBand].boost = gainHi;
                    SPDIF_R_EQ[currentBand].enableState = enableState;
                } break;
            }
        } catch (Exception ignored) {}
    }

    // Central EQ
    public boolean central_EQ_state = true;
    /**
     * The only bank with a field initializer; the constructor fills its 28 slots and allocates the
     * other fourteen banks. Point 0 of each bank also carries the bank gain that setEQGain writes.
     */
    private BiQuadraticFilter[] central_EQ = new BiQuadraticFilter[28];     //28 point
    // Group 1
    public boolean CHL1_EQ_state = true;
    /**
     * Each *_EQ_state flag switches a whole bank on or off, separately from the enableState held
     * in every filter point. All the flags start true, and setCHLState or setGroupState change
     * them.
     */
    public boolean CHL2_EQ_state = true;
    /**
     * The odd channel of each pair (1, 3, 5, 7, 9, 11, then SPDIF L) is the one the group-level
     * getters read. getGroupState and getPointsByGroupNum return this first bank, never its
     * partner.
     */
    private BiQuadraticFilter[] CHL1_EQ;
    private BiQuadraticFilter[] CHL2_EQ;
    // Group 2
    public boolean CHL3_EQ_state = true;
    public boolean CHL4_EQ_state = true;
    private BiQuadraticFilter[] CHL3_EQ;
    private BiQuadraticFilter[] CHL4_EQ;
    // Group 3
    public boolean CHL5_EQ_state = true;
    public boolean CHL6_EQ_state = true;
    private BiQuadraticFilter[] CHL5_EQ;
    private BiQuadraticFilter[] CHL6_EQ;
    // Group 4
    public boolean CHL7_EQ_state = true;
    public boolean CHL8_EQ_state = true;
    private BiQuadraticFilter[] CHL7_EQ;
    private BiQuadraticFilter[] CHL8_EQ;
    // Group 5
    public boolean CHL9_EQ_state = true;
    public boolean CHL10_EQ_state = true;
    private BiQuadraticFilter[] CHL9_EQ;
    private BiQuadraticFilter[] CHL10_EQ;
    // Group 6
    public boolean CHL11_EQ_state = true;
    public boolean CHL12_EQ_state = true;
    private BiQuadraticFilter[] CHL11_EQ;
    private BiQuadraticFilter[] CHL12_EQ;
    // SPDIF L / R
    public boolean SPDIF_L_EQ_state = true;
    public boolean SPDIF_R_EQ_state = true;
    private BiQuadraticFilter[] SPDIF_L_EQ;
    private BiQuadraticFilter[] SPDIF_R_EQ;

    /**
     * Allocation must come before setDefaultValues, which writes into every element of every bank
     * and would hit a NullPointerException on an empty slot. Every filter is created as PEAK, and
     * no code in this class changes that type.
     */
    public EQType() {
        // 28 points - central EQ
        for (int i = 0; i < 28; i++)
            central_EQ[i] = new BiQuadraticFilter(FilterTypes.Type.PEAK);

        // Each 15-point bank gets its own new array and new filter objects, so no two channels
        // share a filter and editing one bank never changes another.
        CHL1_EQ = new BiQuadraticFilter[15];
        for (int i = 0; i < 15; i++)
            CHL1_EQ[i] = new BiQuadraticFilter(FilterTypes.Type.PEAK);

        CHL2_EQ = new BiQuadraticFilter[15];
        for (int i = 0; i < 15; i++)
            CHL2_EQ[i] = new BiQuadraticFilter(FilterTypes.Type.PEAK);

        CHL3_EQ = new BiQuadraticFilter[15];
        for (int i = 0; i < 15; i++)
            CHL3_EQ[i] = new BiQuadraticFilter(FilterTypes.Type.PEAK);

        CHL4_EQ = new BiQuadraticFilter[15];
        for (int i = 0; i < 15; i++)
            CHL4_EQ[i] = new BiQuadraticFilter(FilterTypes.Type.PEAK);

        CHL5_EQ = new BiQuadraticFilter[15];
        for (int i = 0; i < 15; i++)
            CHL5_EQ[i] = new BiQuadraticFilter(FilterTypes.Type.PEAK);

        CHL6_EQ = new BiQuadraticFilter[15];
        for (int i = 0; i < 15; i++)
            CHL6_EQ[i] = new BiQuadraticFilter(FilterTypes.Type.PEAK);

        CHL7_EQ = new BiQuadraticFilter[15];
        for (int i = 0; i < 15; i++)
            CHL7_EQ[i] = new BiQuadraticFilter(FilterTypes.Type.PEAK);

        CHL8_EQ = new BiQuadraticFilter[15];
        for (int i = 0; i < 15; i++)
            CHL8_EQ[i] = new BiQuadraticFilter(FilterTypes.Type.PEAK);

        CHL9_EQ = new BiQuadraticFilter[15];
        for (int i = 0; i < 15; i++)
            CHL9_EQ[i] = new BiQuadraticFilter(FilterTypes.Type.PEAK);

        CHL10_EQ = new BiQuadraticFilter[15];
        for (int i = 0; i < 15; i++)
            CHL10_EQ[i] = new BiQuadraticFilter(FilterTypes.Type.PEAK);

        CHL11_EQ = new BiQuadraticFilter[15];
        for (int i = 0; i < 15; i++)
            CHL11_EQ[i] = new BiQuadraticFilter(FilterTypes.Type.PEAK);

        CHL12_EQ = new BiQuadraticFilter[15];
        for (int i = 0; i < 15; i++)
            CHL12_EQ[i] = new BiQuadraticFilter(FilterTypes.Type.PEAK);

        SPDIF_L_EQ = new BiQuadraticFilter[15];
        for (int i = 0; i < 15; i++)
            SPDIF_L_EQ[i] = new BiQuadraticFilter(FilterTypes.Type.PEAK);

        SPDIF_R_EQ = new BiQuadraticFilter[15];
        for (int i = 0; i < 15; i++)
            SPDIF_R_EQ[i] = new BiQuadraticFilter(FilterTypes.Type.PEAK);

        // Group names use indices 0 to 6 in getGroupName and setGroupName and start as GROUP 1 to
        // GROUP 7. setDefaultValues does not reset them, so a reset keeps user-set names.
        group1Name = "GROUP 1";
        group2Name = "GROUP 2";
        group3Name = "GROUP 3";
        group4Name = "GROUP 4";
        group5Name = "GROUP 5";
        group6Name = "GROUP 6";
        group7Name = "GROUP 7";

        // Fill default frequencies, Q, boost, gain and state
        setDefaultValues();
    }

    /**
     * Set through setCurrentPreset with no range check. setDefaultValues leaves it as it is.
     */
    public int selectedPreset;
    public void setCurrentPreset(int presetNum) { this.selectedPreset = presetNum; }

    /**
     * Each flag marks whether a user preset (1 to 5) or one of the fifteen named presets is in
     * routing. As Java boolean fields they all start false, and setRouting writes them together.
     */
    public boolean userPreset1InRouting,
                    userPreset2InRouting,
                    userPreset3InRouting,
                    userPreset4InRouting,
                    userPreset5InRouting,
                    flatInRouting, bassInRouting, bass_extremeInRouting, bass_and_hightInRouting,
                    hightInRouting, classicInRouting, dancingInRouting, rockInRouting, technoInRouting,
                    speakeInRouting, liveInRouting, mediumInRouting, softInRouting, softBassInRouting,
                    softHightInRouting;
    /**
     * Copies twenty arguments into the routing flags strictly by position: first the five
     * user-preset flags, then the fifteen named-preset flags in the order the fields are declared.
     * Every parameter is a boolean, so swapping two arguments at a call site compiles and quietly
     * swaps their flags.
     */
    public void setRouting( boolean IN_1, boolean IN_2, boolean IN_3, boolean IN_4, boolean IN_5,
                            boolean flatIN,
                            boolean bassIN,
                            boolean bass_extr_IN,
                            boolean bass_and_hight_IN,
                            boolean hightIN,
                            boolean classicIN,
                            boolean dancingIN,
                            boolean rockIN,
                            boolean techno_IN,
                            boolean speake_IN,
                            boolean liveIN,
                            boolean mediumIN,
                            boolean softIN,
                            boolean soft_bass_IN,
                            boolean soft_hight_IN
                            ) {
        this.userPreset1InRouting = IN_1;
        this.userPreset2InRouting = IN_2;
        this.userPreset3InRouting = IN_3;
        this.userPreset4InRouting = IN_4;
        this.userPreset5InRouting = IN_5;
        this.flatInRouting = flatIN;
        this.bassInRouting = bassIN;
        this.bass_extremeInRouting = bass_extr_IN;
        this.bass_and_hightInRouting = bass_and_hight_IN;
        this.hightInRouting = hightIN;
        this.classicInRouting = classicIN;
        this.dancingInRouting = dancingIN;
        this.rockInRouting = rockIN;
        this.technoInRouting = techno_IN;
        this.speakeInRouting = speake_IN;
        this.liveInRouting = liveIN;
        this.mediumInRouting = mediumIN;
        this.softInRouting = softIN;
        this.softBassInRouting = soft_bass_IN;
        this.softHightInRouting = soft_hight_IN;
    }

    /**
     * Starts at 0; neither the constructor nor setDefaultValues sets it.
     */
    public int groupCount;
    public String group1Name,
                  group2Name,
                  group3Name,
                  group4Name,
                  group5Name,
                  group6Name,
                  group7Name;
    /**
     * Switches one bank on or off by channel index, using the indexing of getPointsByCHNum;
     * indices outside 0 to 14 are ignored. This can leave the two channels of a pair in different
     * states, and getGroupState then reports only the first of them.
     */
    public void setCHLState(int chlSelected, boolean enableState) {
        switch (chlSelected) {
            case 0:     central_EQ_state    = enableState; break;
            case 1:     CHL1_EQ_state       = enableState; break;
            case 2:     CHL2_EQ_state       = enableState; break;
            case 3:     CHL3_EQ_state       = enableState; break;
            case 4:     CHL4_EQ_state       = enableState; break;
            case 5:     CHL5_EQ_state       = enableState; break;
            case 6:     CHL6_EQ_state       = enableState; break;
            case 7:     CHL7_EQ_state       = enableState; break;
            case 8:     CHL8_EQ_state       = enableState; break;
            case 9:     CHL9_EQ_state       = enableState; break;
            case 10:    CHL10_EQ_state      = enableState; break;
            case 11:    CHL11_EQ_state      = enableState; break;
            case 12:    CHL12_EQ_state      = enableState; break;
            case 13:    SPDIF_L_EQ_state    = enableState; break;
            case 14:    SPDIF_R_EQ_state    = enableState; break;
        }
    }
    /**
     * Switches both banks of a group together: 0 is the central bank alone, 1 to 6 are the channel
     * pairs (2n-1, 2n), and 7 is SPDIF L with SPDIF R. Example: group 3 sets CHL5 and CHL6. Any
     * other value does nothing.
     */
    public void setGroupState(int groupSelected, boolean enableState) {
        switch (groupSelected) {
            case 0:
                central_EQ_state    = enableState;
                break;
            case 1:
                CHL1_EQ_state       = enableState;
                CHL2_EQ_state       = enableState;
                break;
            case 2:
                CHL3_EQ_state       = enableState;
                CHL4_EQ_state       = enableState;
                break;
            case 3:
                CHL5_EQ_state       = enableState;
                CHL6_EQ_state       = enableState;
                break;
            case 4:
                CHL7_EQ_state       = enableState;
                CHL8_EQ_state       = enableState;
                break;
            case 5:
                CHL9_EQ_state       = enableState;
                CHL10_EQ_state      = enableState;
                break;
            case 6:
                CHL11_EQ_state      = enableState;
                CHL12_EQ_state      = enableState;
                break;
            case 7:
                SPDIF_L_EQ_state    = enableState;
                SPDIF_R_EQ_state    = enableState;
                break;
        }
    }
    /**
     * Converts a channel index into the group index used by setGroupState, getGroupState and
     * getPointsByGroupNum.
     */
    public int getGroupByChl(int chlSelected) {
        // Math.round rounds halves up, which puts both members of a pair in one group. Trace: 0
        // gives 0, 1 gives round(0.5) = 1, 2 gives 1, 3 gives round(1.5) = 2, 4 gives 2, and 13
        // and 14 both give 7. Negative input is not rejected: -1 gives round(-0.5) = 0.
        return Math.round((float) chlSelected / 2);
    }

    /**
     * Reads only the flag of the group's first bank, so after setCHLState gives a pair different
     * states, the result follows the odd channel or SPDIF L. An unknown group index reports false.
     */
    public boolean getGroupState(int groupSelected) {
        switch (groupSelected) {
            case 0:     return central_EQ_state;
            case 1:     return CHL1_EQ_state;
            case 2:     return CHL3_EQ_state;
            case 3:     return CHL5_EQ_state;
            case 4:     return CHL7_EQ_state;
            case 5:     return CHL9_EQ_state;
            case 6:     return CHL11_EQ_state;
            case 7:     return SPDIF_L_EQ_state;
            default:    return false;
        }
    }
    // True for the central EQ and the first channel of each group
    public boolean isNeedSSendToInterface(int chlSelected) {
        // The result is true exactly when chlSelected is 0 or an odd value from 1 to 13, the same
        // banks that getPointsByGroupNum hands out. Example: getGroupByChl(5) is 3 and
        // getPointsByGroupNum(3) is the CHL5 bank, so channel 5 answers true and channel 6 answers
        // false; 15 and negatives answer false.
        switch (chlSelected) {
            case 0:     return true;
            case 1:     return true;
            case 3:     return true;
            case 5:     return true;
            case 7:     return true;
            case 9:     return true;
            case 11:    return true;
            case 13:    return true;
            default:    return false;
        }
    }
    // To set GAIN of a channel (kept in its first point)
    public void setEQGain(int chlSelected, float value) {
        // Writes only the gain field of point 0; the other points keep their own gain, which
        // setDefaultValues zeroes. There is no try block here, but index 0 exists in every bank
        // once the constructor has run, and an unknown channel index does nothing.
        switch (chlSelected) {
            case 0:     central_EQ[0].gain = value; break;
            case 1:     CHL1_EQ[0].gain = value; break;
            case 2:     CHL2_EQ[0].gain = value; break;
            case 3:     CHL3_EQ[0].gain = value; break;
            case 4:     CHL4_EQ[0].gain = value; break;
            case 5:     CHL5_EQ[0].gain = value; break;
            case 6:     CHL6_EQ[0].gain = value; break;
            case 7:     CHL7_EQ[0].gain = value; break;
            case 8:     CHL8_EQ[0].gain = value; break;
            case 9:     CHL9_EQ[0].gain = value; break;
            case 10:    CHL10_EQ[0].gain = value; break;
            case 11:    CHL11_EQ[0].gain = value; break;
            case 12:    CHL12_EQ[0].gain = value; break;
            case 13:    SPDIF_L_EQ[0].gain = value; break;
            case 14:    SPDIF_R_EQ[0].gain = value; break;
        }
    }
    /**
     * Returns the bank of the group's first channel, so changing the returned filters changes that
     * channel only, not its partner. Example: group 2 returns the CHL3 bank, not the CHL4 bank.
     */
    public BiQuadraticFilter[] getPointsByGroupNum(int position) {
        switch (position){
            case 0:     return central_EQ;
            case 1:     return CHL1_EQ;
            case 2:     return CHL3_EQ;
            case 3:     return CHL5_EQ;
            case 4:     return CHL7_EQ;
            case 5:     return CHL9_EQ;
            case 6:     return CHL11_EQ;
            case 7:     return SPDIF_L_EQ;
            // An out-of-range group index falls back to the central bank, never to null. A bad
            // index therefore still yields a usable array, but it is the 28-point bank.
            default:    return central_EQ;
        }
    }

    /**
     * Takes indices 0 to 6, one per stored name, and returns the literal UNKNOWN for anything
     * else. A name is returned exactly as stored, which can be null if setGroupName was given
     * null.
     */
    public String getGroupName(int position) {
        switch (position){
            case 0:     return group1Name;
            case 1:     return group2Name;
            case 2:     return group3Name;
            case 3:     return group4Name;
            case 4:     return group5Name;
            case 5:     return group6Name;
            case 6:     return group7Name;
            default:    return "UNKNOWN";
        }
    }
    /**
     * Stores the name as given, with no null or length check; indices outside 0 to 6 are ignored.
     */
    public void setGroupName(int groupSelected, String name) {
        switch (groupSelected) {
            case 0:     group1Name  = name; break;
            case 1:     group2Name  = name; break;
            case 2:     group3Name  = name; break;
            case 3:     group4Name  = name; break;
            case 4:     group5Name  = name; break;
            case 5:     group6Name  = name; break;
            case 6:     group7Name  = name; break;
        }
    }
    /**
     * qDefault is written to Q and boostDefault to boost. freq is left as the caller set it.
     * Resetting gain on every point also clears the channel gain kept in point 0 by setEQGain.
     * Only per-point enableState is set; the channel-level *_EQ_state flags are untouched.
     */
    private void setQBoostStateGainDefault(BiQuadraticFilter[] bank, float qDefault, float boostDefault) {
        // Needs every element of the bank to be non-null, which the constructor ensures. In
        // setDefaultValues the caller writes freq before this call, but the order makes no
        // difference because the two steps write different fields.
        for (BiQuadraticFilter biQuadraticFilter : bank) {
            biQuadraticFilter.Q = qDefault;
            biQuadraticFilter.boost = boostDefault;
            biQuadraticFilter.gain = 0;      // Always 0
            biQuadraticFilter.enableState = true;
        }
    }
    /**
     * To reset EQ to default state
     */
    public void setDefaultValues() {
        // Default central ladder of 28 ascending frequencies from 20 to 18000, one assignment per
        // point index. If the central array is made shorter in the constructor, this block throws
        // ArrayIndexOutOfBoundsException. If it is made longer, the extra points keep their
        // previous frequency.
        central_EQ[0].freq = 20;
        central_EQ[1].freq = 35;
        central_EQ[2].freq = 48;
        central_EQ[3].freq = 50;
        central_EQ[4].freq = 63;
        central_EQ[5].freq = 80;
        central_EQ[6].freq = 100;
        central_EQ[7].freq = 125;
        central_EQ[8].freq = 160;
        central_EQ[9].freq = 200;
        central_EQ[10].freq = 250;
        central_EQ[11].freq = 315;
        central_EQ[12].freq = 400;
        central_EQ[13].freq = 630;
        central_EQ[14].freq = 800;
        central_EQ[15].freq = 1000;
        central_EQ[16].freq = 1250;
        central_EQ[17].freq = 1600;
        central_EQ[18].freq = 2000;
        central_EQ[19].freq = 2500;
        central_EQ[20].freq = 3150;
        central_EQ[21].freq = 4000;
        central_EQ[22].freq = 6300;
        central_EQ[23].freq = 8000;
        central_EQ[24].freq = 10000;
        central_EQ[25].freq = 12500;
        central_EQ[26].freq = 16000;
        central_EQ[27].freq = 18000;

        // Fill Q, boost, gain and state for each point of the central EQ
        setQBoostStateGainDefault(central_EQ, 4.41f, 0.0f);

        // Channel 1 => from 50Hz, Q default: 3.51
        CHL1_EQ[0].freq  =    50;
        // Every 15-point bank, SPDIF included, gets this same 50 to 16000 ladder with Q 3.51,
        // boost 0 and gain 0, so after a reset all channels start identical. Only the central bank
        // differs, with Q 4.41.
        CHL1_EQ[1].freq  =    100;
        CHL1_EQ[2].freq  =    156;
        CHL1_EQ[3].freq  =    220;
        CHL1_EQ[4].freq  =    311;
        CHL1_EQ[5].freq  =    440;
        CHL1_EQ[6].freq  =    622;
        CHL1_EQ[7].freq  =    880;
        CHL1_EQ[8].freq  =    1250;
        CHL1_EQ[9].freq  =    1750;
        CHL1_EQ[10].freq =    2500;
        CHL1_EQ[11].freq =    3500;
        CHL1_EQ[12].freq =    5000;
        CHL1_EQ[13].freq =    10000;
        // Index 14 is the last valid point, so setCHLCfg band numbers for these banks must stay
        // within 0 to 14.
        CHL1_EQ[14].freq =    16000;
        // Initialize others for Channel 1
        setQBoostStateGainDefault(CHL1_EQ, 3.51f, 0.0f);


        // Channel 2 => from 50Hz, Q default: 3.51
        CHL2_EQ[0].freq  =    50;
        CHL2_EQ[1].freq  =    100;
        CHL2_EQ[2].freq  =    156;
        CHL2_EQ[3].freq  =    220;
        CHL2_EQ[4].freq  =    311;
        CHL2_EQ[5].freq  =    440;
        CHL2_EQ[6].freq  =    622;
        CHL2_EQ[7].freq  =    880;
        CHL2_EQ[8].freq  =    1250;
        CHL2_EQ[9].freq  =    1750;
        CHL2_EQ[10].freq =    2500;
        CHL2_EQ[11].freq =    3500;
        CHL2_EQ[12].freq =    5000;
        CHL2_EQ[13].freq =    10000;
        // Same values as channel 1, written separately because each channel owns its own filter
        // objects. Pointing two bank fields at one array instead would make those channels share
        // every filter.
        CHL2_EQ[14].freq =    16000;
        // Initialize others for Channel 2
        setQBoostStateGainDefault(CHL2_EQ, 3.51f, 0.0f);

        // Channel 3 => from 50Hz, Q default: 3.51
        CHL3_EQ[0].freq  =    50;
        CHL3_EQ[1].freq  =    100;
        CHL3_EQ[2].freq  =    156;
        CHL3_EQ[3].freq  =    220;
        CHL3_EQ[4].freq  =    311;
        CHL3_EQ[5].freq  =    440;
        CHL3_EQ[6].freq  =    622;
        CHL3_EQ[7].freq  =    880;
        CHL3_EQ[8].freq  =    1250;
        CHL3_EQ[9].freq  =    1750;
        CHL3_EQ[10].freq =    2500;
        CHL3_EQ[11].freq =    3500;
        CHL3_EQ[12].freq =    5000;
        CHL3_EQ[13].freq =    10000;
        CHL3_EQ[14].freq =    16000;
        // Initialize others for Channel 3
        setQBoostStateGainDefault(CHL3_EQ, 3.51f, 0.0f);

        // Channel 4 => from 50Hz, Q default: 3.51
        CHL4_EQ[0].freq  =    50;
        CHL4_EQ[1].freq  =    100;
        CHL4_EQ[2].freq  =    156;
        CHL4_EQ[3].freq  =    220;
        CHL4_EQ[4].freq  =    311;
        CHL4_EQ[5].freq  =    440;
        CHL4_EQ[6].freq  =    622;
        CHL4_EQ[7].freq  =    880;
        CHL4_EQ[8].freq  =    1250;
        CHL4_EQ[9].freq  =    1750;
        CHL4_EQ[10].freq =    2500;
        CHL4_EQ[11].freq =    3500;
        CHL4_EQ[12].freq =    5000;
        CHL4_EQ[13].freq =    10000;
        CHL4_EQ[14].freq =    16000;
        // Initialize others for Channel 4
        setQBoostStateGainDefault(CHL4_EQ, 3.51f, 0.0f);

        // Channel 5 => from 50Hz, Q default: 3.51
        CHL5_EQ[0].freq  =    50;
        CHL5_EQ[1].freq  =    100;
        CHL5_EQ[2].freq  =    156;
        CHL5_EQ[3].freq  =    220;
        CHL5_EQ[4].freq  =    311;
        CHL5_EQ[5].freq  =    440;
        CHL5_EQ[6].freq  =    622;
        CHL5_EQ[7].freq  =    880;
        CHL5_EQ[8].freq  =    1250;
        CHL5_EQ[9].freq  =    1750;
        CHL5_EQ[10].freq =    2500;
        CHL5_EQ[11].freq =    3500;
        CHL5_EQ[12].freq =    5000;
        CHL5_EQ[13].freq =    10000;
        // Channels 5 and 6 form group 3, so a caller that reads this group through
        // getPointsByGroupNum after a reset sees these CHL5 values.
        CHL5_EQ[14].freq =    16000;
        // Initialize others for Channel 5
        setQBoostStateGainDefault(CHL5_EQ, 3.51f, 0.0f);

        // Channel 6 => from 50Hz, Q default: 3.51
        CHL6_EQ[0].freq  =    50;
        CHL6_EQ[1].freq  =    100;
        CHL6_EQ[2].freq  =    156;
        CHL6_EQ[3].freq  =    220;
        CHL6_EQ[4].freq  =    311;
        CHL6_EQ[5].freq  =    440;
        CHL6_EQ[6].freq  =    622;
        CHL6_EQ[7].freq  =    880;
        CHL6_EQ[8].freq  =    1250;
        CHL6_EQ[9].freq  =    1750;
        CHL6_EQ[10].freq =    2500;
        CHL6_EQ[11].freq =    3500;
        CHL6_EQ[12].freq =    5000;
        CHL6_EQ[13].freq =    10000;
        CHL6_EQ[14].freq =    16000;
        // Initialize others for Channel 6
        setQBoostStateGainDefault(CHL6_EQ, 3.51f, 0.0f);

        // Channel 7 => from 50Hz, Q default: 3.51
        CHL7_EQ[0].freq  =    50;
        CHL7_EQ[1].freq  =    100;
        CHL7_EQ[2].freq  =    156;
        CHL7_EQ[3].freq  =    220;
        CHL7_EQ[4].freq  =    311;
        CHL7_EQ[5].freq  =    440;
        CHL7_EQ[6].freq  =    622;
        CHL7_EQ[7].freq  =    880;
        CHL7_EQ[8].freq  =    1250;
        CHL7_EQ[9].freq  =    1750;
        CHL7_EQ[10].freq =    2500;
        CHL7_EQ[11].freq =    3500;
        CHL7_EQ[12].freq =    5000;
        CHL7_EQ[13].freq =    10000;
        CHL7_EQ[14].freq =    16000;
        // Initialize others for Channel 7
        setQBoostStateGainDefault(CHL7_EQ, 3.51f, 0.0f);

        // Channel 8 => from 50Hz, Q default: 3.51
        CHL8_EQ[0].freq  =    50;
        CHL8_EQ[1].freq  =    100;
        CHL8_EQ[2].freq  =    156;
        CHL8_EQ[3].freq  =    220;
        CHL8_EQ[4].freq  =    311;
        CHL8_EQ[5].freq  =    440;
        CHL8_EQ[6].freq  =    622;
        CHL8_EQ[7].freq  =    880;
        CHL8_EQ[8].freq  =    1250;
        CHL8_EQ[9].freq  =    1750;
        CHL8_EQ[10].freq =    2500;
        CHL8_EQ[11].freq =    3500;
        CHL8_EQ[12].freq =    5000;
        CHL8_EQ[13].freq =    10000;
        CHL8_EQ[14].freq =    16000;
        // Initialize others for Channel 8
        setQBoostStateGainDefault(CHL8_EQ, 3.51f, 0.0f);

        // Channel 9 => from 50Hz, Q default: 3.51
        CHL9_EQ[0].freq  =    50;
        CHL9_EQ[1].freq  =    100;
        CHL9_EQ[2].freq  =    156;
        CHL9_EQ[3].freq  =    220;
        CHL9_EQ[4].freq  =    311;
        CHL9_EQ[5].freq  =    440;
        CHL9_EQ[6].freq  =    622;
        CHL9_EQ[7].freq  =    880;
        CHL9_EQ[8].freq  =    1250;
        CHL9_EQ[9].freq  =    1750;
        CHL9_EQ[10].freq =    2500;
        CHL9_EQ[11].freq =    3500;
        CHL9_EQ[12].freq =    5000;
        CHL9_EQ[13].freq =    10000;
        CHL9_EQ[14].freq =    16000;
        // Initialize others for Channel 9
        setQBoostStateGainDefault(CHL9_EQ, 3.51f, 0.0f);

        // Channel 10 => from 50Hz, Q default: 3.51
        CHL10_EQ[0].freq  =    50;
        CHL10_EQ[1].freq  =    100;
        CHL10_EQ[2].freq  =    156;
        CHL10_EQ[3].freq  =    220;
        CHL10_EQ[4].freq  =    311;
        CHL10_EQ[5].freq  =    440;
        CHL10_EQ[6].freq  =    622;
        CHL10_EQ[7].freq  =    880;
        CHL10_EQ[8].freq  =    1250;
        CHL10_EQ[9].freq  =    1750;
        CHL10_EQ[10].freq =    2500;
        CHL10_EQ[11].freq =    3500;
        CHL10_EQ[12].freq =    5000;
        CHL10_EQ[13].freq =    10000;
        CHL10_EQ[14].freq =    16000;
        // Initialize others for Channel 10
        setQBoostStateGainDefault(CHL10_EQ, 3.51f, 0.0f);

        // Channel 11 => from 50Hz, Q default: 3.51
        CHL11_EQ[0].freq  =    50;
        CHL11_EQ[1].freq  =    100;
        CHL11_EQ[2].freq  =    156;
        CHL11_EQ[3].freq  =    220;
        CHL11_EQ[4].freq  =    311;
        CHL11_EQ[5].freq  =    440;
        CHL11_EQ[6].freq  =    622;
        CHL11_EQ[7].freq  =    880;
        CHL11_EQ[8].freq  =    1250;
        CHL11_EQ[9].freq  =    1750;
        CHL11_EQ[10].freq =    2500;
        CHL11_EQ[11].freq =    3500;
        CHL11_EQ[12].freq =    5000;
        CHL11_EQ[13].freq =    10000;
        CHL11_EQ[14].freq =    16000;
        // Initialize others for Channel 11
        setQBoostStateGainDefault(CHL11_EQ, 3.51f, 0.0f);

        // Channel 12 => from 50Hz, Q default: 3.51
        CHL12_EQ[0].freq  =     50;
        CHL12_EQ[1].freq  =     100;
        CHL12_EQ[2].freq  =     156;
        CHL12_EQ[3].freq  =     220;
        CHL12_EQ[4].freq  =     311;
        CHL12_EQ[5].freq  =     440;
        CHL12_EQ[6].freq  =     622;
        CHL12_EQ[7].freq  =     880;
        CHL12_EQ[8].freq  =     1250;
        CHL12_EQ[9].freq  =     1750;
        CHL12_EQ[10].freq =     2500;
        CHL12_EQ[11].freq =     3500;
        CHL12_EQ[12].freq =     5000;
        CHL12_EQ[13].freq =     10000;
        // Last numbered channel; CHL11 and CHL12 form group 6 in setGroupState and getGroupByChl.
        CHL12_EQ[14].freq =     16000;
        // Initialize others for Channel 12
        setQBoostStateGainDefault(CHL12_EQ, 3.51f, 0.0f);

        /* SPDIF_L */
        SPDIF_L_EQ[0].freq  =    50;
        // SPDIF L and R are reset like the numbered channels. They are channel indices 13 and 14
        // for the per-channel methods and group 7 for setGroupState.
        SPDIF_L_EQ[1].freq  =    100;
        SPDIF_L_EQ[2].freq  =    156;
        SPDIF_L_EQ[3].freq  =    220;
        SPDIF_L_EQ[4].freq  =    311;
        SPDIF_L_EQ[5].freq  =    440;
        SPDIF_L_EQ[6].freq  =    622;
        SPDIF_L_EQ[7].freq  =    880;
        SPDIF_L_EQ[8].freq  =    1250;
        SPDIF_L_EQ[9].freq  =    1750;
        SPDIF_L_EQ[10].freq =    2500;
        SPDIF_L_EQ[11].freq =    3500;
        SPDIF_L_EQ[12].freq =    5000;
        SPDIF_L_EQ[13].freq =    10000;
        SPDIF_L_EQ[14].freq =    16000;
        // Initialize others for SPDIF L
        setQBoostStateGainDefault(SPDIF_L_EQ, 3.51f, 0.0f);


        /* SPDIF_R */
        SPDIF_R_EQ[0].freq  =    50;
        SPDIF_R_EQ[1].freq  =    100;
        SPDIF_R_EQ[2].freq  =    156;
        SPDIF_R_EQ[3].freq  =    220;
        SPDIF_R_EQ[4].freq  =    311;
        SPDIF_R_EQ[5].freq  =    440;
        SPDIF_R_EQ[6].freq  =    622;
        SPDIF_R_EQ[7].freq  =    880;
        SPDIF_R_EQ[8].freq  =    1250;
        SPDIF_R_EQ[9].freq  =    1750;
        SPDIF_R_EQ[10].freq =    2500;
        SPDIF_R_EQ[11].freq =    3500;
        SPDIF_R_EQ[12].freq =    5000;
        SPDIF_R_EQ[13].freq =    10000;
        // Last write of the reset. selectedPreset, the routing flags, group names, groupCount and
        // the *_EQ_state flags all keep their values, so a full reset of this object needs those
        // fields set separately.
        SPDIF_R_EQ[14].freq =    16000;
        // Initialize others for SPDIF R
        setQBoostStateGainDefault(SPDIF_R_EQ, 3.51f, 0.0f);
    }
}
