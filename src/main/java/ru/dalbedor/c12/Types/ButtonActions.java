/*
 * Defines every action a button can be given as a constant holding three values: the group it is
 * filed under, a numeric action ID and an Android string resource used as its label. The
 * constructor stores these values and the getters return them unchanged. Two static lookups search
 * the constant list. getActionsByGroup collects all actions of one group, and getActionsById turns
 * an ID back into its constant. Both walk values() in declaration order, so moving constants
 * around changes the order of group results, but an ID still resolves to the same constant as long
 * as IDs stay unique.
 */
package ru.dalbedor.c12.Types;

import java.util.ArrayList;

import ru.dalbedor.c12.R;

/**
 * Класс определяет виды действий кнопки. Каждое действие связано с ID, которое отвечает за обработку
 * действия.
 */

public enum ButtonActions {
    /**
     * Action IDs are unique across all constants, which getActionsById relies on. The numbers run
     * in blocks with gaps between them, so an unassigned value such as 2 or 13 resolves to null
     * rather than to a neighbouring action.
     */
    GENERAL_NOTHING(ButtonActionGroup.GENERAL, 0, R.string.generalNothing),         // В кнопке нет действия
    GENERAL_RESTART(ButtonActionGroup.GENERAL, 1, R.string.generalRestart),         // Перезапуск блока
    /**
     * The GENERAL block jumps from 1 to 10, so no constant carries IDs 2 through 9.
     */
    GENERAL_RESTART_BACK_CAMERA(ButtonActionGroup.GENERAL, 10, R.string.generalBackCamera), // перезапуск в режиме камеры
    GENERAL_RIGGER(ButtonActionGroup.GENERAL, 11, R.string.generalRigger),
    GENERAL_PLATFORM_CONFIG(ButtonActionGroup.GENERAL, 12, R.string.generalPlatformConfig),  // запустить настройку платформы

    /**
     * MULTI_WHEEL actions take the consecutive IDs 18 to 26, so getActionsByGroup(MULTI_WHEEL)
     * yields nine constants, from MULTI_WHEEL_SELECT to MULTI_WHEEL_MODE, in this order.
     */
    MULTI_WHEEL_SELECT (ButtonActionGroup.MULTI_WHEEL, 18, R.string.multiWheelOk),
    MULTI_WHEEL_NEXT (ButtonActionGroup.MULTI_WHEEL, 19, R.string.multiWheelNext),
    MULTI_WHEEL_PREVIOUS (ButtonActionGroup.MULTI_WHEEL, 20, R.string.multiWheelPrev),
    MULTI_WHEEL_NEXT2 (ButtonActionGroup.MULTI_WHEEL, 21, R.string.multiWheelNext2),
    MULTI_WHEEL_PREVIOUS2 (ButtonActionGroup.MULTI_WHEEL, 22, R.string.multiWheelPrev2),
    MULTI_WHEEL_VOL_UP (ButtonActionGroup.MULTI_WHEEL, 23, R.string.multiWheelVolUp),
    MULTI_WHEEL_VOL_DOWN (ButtonActionGroup.MULTI_WHEEL, 24, R.string.multiWheelVolDown),
    MULTI_WHEEL_MUTE (ButtonActionGroup.MULTI_WHEEL, 25, R.string.multiWheelMute),
    MULTI_WHEEL_MODE (ButtonActionGroup.MULTI_WHEEL, 26, R.string.multiWheelAtt),

    /**
     * HID_MEDIA covers 42 to 52, eleven constants. These IDs are separate from the HID group's 400
     * range, so HID_MEDIA_ALT_TAB (51) and HID_ALT_TAB (400) are distinct actions in different
     * groups despite their similar names.
     */
    HID_MEDIA_PLAY_PAUSE (ButtonActionGroup.HID_MEDIA, 42, R.string.hidMediaPlayPause),
    HID_MEDIA_PLAY (ButtonActionGroup.HID_MEDIA, 43, R.string.hidMediaPlay),
    HID_MEDIA_PAUSE (ButtonActionGroup.HID_MEDIA, 44, R.string.hidMediaPause),
    HID_MEDIA_STOP (ButtonActionGroup.HID_MEDIA, 45, R.string.hidMediaStop),
    HID_MEDIA_MUTE (ButtonActionGroup.HID_MEDIA, 46, R.string.hidMediaMute),
    HID_MEDIA_NEXT (ButtonActionGroup.HID_MEDIA, 47, R.string.hidMediaNext),
    HID_MEDIA_PREV (ButtonActionGroup.HID_MEDIA, 48, R.string.hidMediaPrev),
    HID_MEDIA_FORWARD (ButtonActionGroup.HID_MEDIA, 49, R.string.hidMediaForward),
    HID_MEDIA_BACKWARD (ButtonActionGroup.HID_MEDIA, 50, R.string.hidMediaBackward),
    HID_MEDIA_ALT_TAB (ButtonActionGroup.HID_MEDIA, 51, R.string.hidMediaAltTab),
    HID_MEDIA_SLEEP (ButtonActionGroup.HID_MEDIA, 52, R.string.hidMediaSleep),

    /**
     * Source selection uses 60 to 67 and the on/off constants use 75 to 80, all under
     * DSP_VOL_SOURCES. A query for that group therefore returns all fourteen in this order, while
     * IDs 68 to 74 map to nothing.
     */
    DSP_VOL_SOURCES_NEXT (ButtonActionGroup.DSP_VOL_SOURCES, 60, R.string.dspVolSourcesNext),
    DSP_VOL_SOURCES_PREV (ButtonActionGroup.DSP_VOL_SOURCES, 61, R.string.dspVolSourcesPrev),
    DSP_VOL_SOURCES_USB (ButtonActionGroup.DSP_VOL_SOURCES, 62, R.string.dspVolSourcesSelUsb),
    DSP_VOL_SOURCES_BLTH (ButtonActionGroup.DSP_VOL_SOURCES, 63, R.string.dspVolSourcesSelBl),
    DSP_VOL_SOURCES_AUX (ButtonActionGroup.DSP_VOL_SOURCES, 64, R.string.dspVolSourcesSelAux),
    DSP_VOL_SOURCES_RADIO (ButtonActionGroup.DSP_VOL_SOURCES, 65, R.string.dspVolSourcesSelRadio),
    DSP_VOL_SOURCES_SPDIF (ButtonActionGroup.DSP_VOL_SOURCES, 66, R.string.dspVolSourcesSelSpdif),
    DSP_VOL_SOURCES_MIC (ButtonActionGroup.DSP_VOL_SOURCES, 67, R.string.dspVolSourcesSelMic),

    /**
     * The on/off constants list the same six sources in the same order as the selection constants
     * 62 to 67. Each on/off ID is that source's selection ID plus 13: USB 62 becomes 75 and MIC 67
     * becomes 80.
     */
    DSP_VOL_SOURCES_USB_ONOFF (ButtonActionGroup.DSP_VOL_SOURCES, 75, R.string.dspVolSourcesOnOffUsb),
    DSP_VOL_SOURCES_BL_ONOFF (ButtonActionGroup.DSP_VOL_SOURCES, 76, R.string.dspVolSourcesOnOffBl),
    DSP_VOL_SOURCES_AUX_ONOFF (ButtonActionGroup.DSP_VOL_SOURCES, 77, R.string.dspVolSourcesOnOffAux),
    DSP_VOL_SOURCES_RADIO_ONOFF (ButtonActionGroup.DSP_VOL_SOURCES, 78, R.string.dspVolSourcesOnOffRadio),
    DSP_VOL_SOURCES_SPDIF_ONOFF (ButtonActionGroup.DSP_VOL_SOURCES, 79, R.string.dspVolSourcesOnOffSpdif),
    DSP_VOL_SOURCES_MIC_ONOFF (ButtonActionGroup.DSP_VOL_SOURCES, 80, R.string.dspVolSourcesOnOffMic),

    /**
     * DISPLAY uses IDs 100 to 107, eight constants. DISPLAY_NOTHING (105) is a different constant
     * from GENERAL_NOTHING (0), so looking up 0 always gives the GENERAL one.
     */
    DISPLAY_RIGHT (ButtonActionGroup.DISPLAY, 100, R.string.displayRight),
    DISPLAY_UP(ButtonActionGroup.DISPLAY, 101, R.string.displayUp),
    DISPLAY_DOWN(ButtonActionGroup.DISPLAY, 102, R.string.displayDown),
    DISPLAY_LEFT(ButtonActionGroup.DISPLAY, 103, R.string.displayLeft),
    DISPLAY_SELECT(ButtonActionGroup.DISPLAY, 104, R.string.displaySelect),
    DISPLAY_NOTHING(ButtonActionGroup.DISPLAY, 105, R.string.displayNothing),
    DISPLAY_BACK(ButtonActionGroup.DISPLAY, 106, R.string.displayBack),
    DISPLAY_OPEN_MENU(ButtonActionGroup.DISPLAY, 107, R.string.displayOpenMenu),

    /**
     * Volume steps come in up/down pairs, with an even ID for up and the next odd ID for down,
     * from 130 to 143. The same pairing holds in the channel-group block starting at 150 and the
     * single-channel block starting at 170.
     */
    DSP_VOLUME_CONTROL_USB_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 130, R.string.dspVolumeControlUsbUp),
    DSP_VOLUME_CONTROL_USB_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 131, R.string.dspVolumeControlUsbDown),
    DSP_VOLUME_CONTROL_BL_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 132, R.string.dspVolumeControlBlUp),
    DSP_VOLUME_CONTROL_BL_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 133, R.string.dspVolumeControlBlDown),
    DSP_VOLUME_CONTROL_AUX_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 134, R.string.dspVolumeControlAuxUp),
    DSP_VOLUME_CONTROL_AUX_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 135, R.string.dspVolumeControlAuxDown),
    DSP_VOLUME_CONTROL_RADIO_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 136, R.string.dspVolumeControlRadioUp),
    DSP_VOLUME_CONTROL_RADIO_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 137, R.string.dspVolumeControlRadioDown),
    DSP_VOLUME_CONTROL_SPDIF_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 138, R.string.dspVolumeControlSpdifUp),
    DSP_VOLUME_CONTROL_SPDIF_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 139, R.string.dspVolumeControlSpdifDown),
    DSP_VOLUME_CONTROL_MIC_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 140, R.string.dspVolumeControlMicUp),
    DSP_VOLUME_CONTROL_MIC_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 141, R.string.dspVolumeControlMicDown),
    DSP_VOLUME_CONTROL_BEEP_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 142, R.string.dspVolumeControlBeepUp),
    DSP_VOLUME_CONTROL_BEEP_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 143, R.string.dspVolumeControlBeepDown),

    /**
     * The channel-group block fills 150 to 163, which leaves 144 to 149 unassigned. GR12 up is 150
     * and GRSPDIF down is 163.
     */
    DSP_VOLUME_CONTROL_CHL_GR12_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 150, R.string.dspVolumeControlGr12Up),
    DSP_VOLUME_CONTROL_CHL_GR12_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 151, R.string.dspVolumeControlGr12Down),
    DSP_VOLUME_CONTROL_CHL_GR34_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 152, R.string.dspVolumeControlGr34Up),
    DSP_VOLUME_CONTROL_CHL_GR34_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 153, R.string.dspVolumeControlGr34Down),
    DSP_VOLUME_CONTROL_CHL_GR56_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 154, R.string.dspVolumeControlGr56Up),
    DSP_VOLUME_CONTROL_CHL_GR56_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 155, R.string.dspVolumeControlGr56Down),
    DSP_VOLUME_CONTROL_CHL_GR78_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 156, R.string.dspVolumeControlGr78Up),
    DSP_VOLUME_CONTROL_CHL_GR78_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 157, R.string.dspVolumeControlGr78Down),
    DSP_VOLUME_CONTROL_CHL_GR910_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 158, R.string.dspVolumeControlGr910Up),
    DSP_VOLUME_CONTROL_CHL_GR910_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 159, R.string.dspVolumeControlGr910Down),
    DSP_VOLUME_CONTROL_CHL_GR1112_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 160, R.string.dspVolumeControlGr1112Up),
    DSP_VOLUME_CONTROL_CHL_GR1112_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 161, R.string.dspVolumeControlGr1112Down),
    DSP_VOLUME_CONTROL_CHL_GRSPDIF_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 162, R.string.dspVolumeControlGrSPDIFUp),
    DSP_VOLUME_CONTROL_CHL_GRSPDIF_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 163, R.string.dspVolumeControlGrSPDIFDown),

    /**
     * For channels 1 to 12 the up ID is 168 plus twice the channel number, and down is one more.
     * For example, channel 5 gives 178 up and 179 down, and channel 12 gives 192 and 193. The
     * SPDIF left and right pairs continue the sequence at 194 and 196.
     */
    DSP_VOLUME_CONTROL_CHL_1_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 170, R.string.dspVolumeControlCHL1Up),
    DSP_VOLUME_CONTROL_CHL_1_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 171, R.string.dspVolumeControlCHL1Down),
    DSP_VOLUME_CONTROL_CHL_2_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 172, R.string.dspVolumeControlCHL2Up),
    DSP_VOLUME_CONTROL_CHL_2_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 173, R.string.dspVolumeControlCHL2Down),
    DSP_VOLUME_CONTROL_CHL_3_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 174, R.string.dspVolumeControlCHL3Up),
    DSP_VOLUME_CONTROL_CHL_3_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 175, R.string.dspVolumeControlCHL3Down),
    DSP_VOLUME_CONTROL_CHL_4_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 176, R.string.dspVolumeControlCHL4Up),
    DSP_VOLUME_CONTROL_CHL_4_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 177, R.string.dspVolumeControlCHL4Down),
    DSP_VOLUME_CONTROL_CHL_5_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 178, R.string.dspVolumeControlCHL5Up),
    DSP_VOLUME_CONTROL_CHL_5_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 179, R.string.dspVolumeControlCHL5Down),
    DSP_VOLUME_CONTROL_CHL_6_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 180, R.string.dspVolumeControlCHL6Up),
    DSP_VOLUME_CONTROL_CHL_6_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 181, R.string.dspVolumeControlCHL6Down),
    DSP_VOLUME_CONTROL_CHL_7_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 182, R.string.dspVolumeControlCHL7Up),
    DSP_VOLUME_CONTROL_CHL_7_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 183, R.string.dspVolumeControlCHL7Down),
    DSP_VOLUME_CONTROL_CHL_8_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 184, R.string.dspVolumeControlCHL8Up),
    DSP_VOLUME_CONTROL_CHL_8_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 185, R.string.dspVolumeControlCHL8Down),
    DSP_VOLUME_CONTROL_CHL_9_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 186, R.string.dspVolumeControlCHL9Up),
    DSP_VOLUME_CONTROL_CHL_9_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 187, R.string.dspVolumeControlCHL9Down),
    DSP_VOLUME_CONTROL_CHL_10_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 188, R.string.dspVolumeControlCHL10Up),
    DSP_VOLUME_CONTROL_CHL_10_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 189, R.string.dspVolumeControlCHL10Down),
    DSP_VOLUME_CONTROL_CHL_11_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 190, R.string.dspVolumeControlCHL11Up),
    DSP_VOLUME_CONTROL_CHL_11_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 191, R.string.dspVolumeControlCHL11Down),
    DSP_VOLUME_CONTROL_CHL_12_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 192, R.string.dspVolumeControlCHL12Up),
    DSP_VOLUME_CONTROL_CHL_12_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 193, R.string.dspVolumeControlCHL12Down),
    DSP_VOLUME_CONTROL_SPDIF_L_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 194, R.string.dspVolumeControlSPDIFLUp),
    DSP_VOLUME_CONTROL_SPDIF_L_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 195, R.string.dspVolumeControlSPDIFLDown),
    DSP_VOLUME_CONTROL_SPDIF_R_UP(ButtonActionGroup.DSP_VOLUME_CONTROL, 196, R.string.dspVolumeControlSPDIFRUp),
    DSP_VOLUME_CONTROL_SPDIF_R_DOWN(ButtonActionGroup.DSP_VOLUME_CONTROL, 197, R.string.dspVolumeControlSPDIFRDown),

    /**
     * The EQ, EQ crossover, CR and radio presets all share the single PRESETS group.
     * getActionsByGroup(PRESETS) therefore returns 58 constants spanning 230 to 311, with gaps at
     * 252 to 257, 265 to 269 and 277 to 289.
     */
    PRESETS_EQ_NEXT(ButtonActionGroup.PRESETS, 230, R.string.presetsEQNext),
    PRESETS_EQ_PREV(ButtonActionGroup.PRESETS, 231, R.string.presetsEQPrev),

    PRESETS_EQ_USER1(ButtonActionGroup.PRESETS, 232, R.string.presetsEQUser1),
    PRESETS_EQ_USER2(ButtonActionGroup.PRESETS, 233, R.string.presetsEQUser2),
    PRESETS_EQ_USER3(ButtonActionGroup.PRESETS, 234, R.string.presetsEQUser3),
    PRESETS_EQ_USER4(ButtonActionGroup.PRESETS, 235, R.string.presetsEQUser4),
    PRESETS_EQ_USER5(ButtonActionGroup.PRESETS, 236, R.string.presetsEQUser5),

    /**
     * The fifteen named EQ presets occupy the continuous run 237 to 251, directly after the five
     * user slots 232 to 236.
     */
    PRESETS_EQ_FLAT(ButtonActionGroup.PRESETS, 237, R.string.presetsEQFlat),
    PRESETS_EQ_BASS(ButtonActionGroup.PRESETS, 238, R.string.presetsEQBass),
    PRESETS_EQ_BASS_EXTREM(ButtonActionGroup.PRESETS, 239, R.string.presetsEQBassExtrem),
    PRESETS_EQ_BASS_AND_HIGHT(ButtonActionGroup.PRESETS, 240, R.string.presetsEQBassAndHigh),
    PRESETS_EQ_HIGHT(ButtonActionGroup.PRESETS, 241, R.string.presetsEQHigh),
    PRESETS_EQ_CLASSIC(ButtonActionGroup.PRESETS, 242, R.string.presetsEQClassic),
    PRESETS_EQ_DANSING(ButtonActionGroup.PRESETS, 243, R.string.presetsEQDansing),
    PRESETS_EQ_ROCK(ButtonActionGroup.PRESETS, 244, R.string.presetsEQRock),
    PRESETS_EQ_TECHNO(ButtonActionGroup.PRESETS, 245, R.string.presetsEQTechno),
    PRESETS_EQ_SPEAKER(ButtonActionGroup.PRESETS, 246, R.string.presetsEQSpeaker),
    PRESETS_EQ_LIVE(ButtonActionGroup.PRESETS, 247, R.string.presetsEQLive),
    PRESETS_EQ_MEDIUM(ButtonActionGroup.PRESETS, 248, R.string.presetsEQMedium),
    PRESETS_EQ_SOFT(ButtonActionGroup.PRESETS, 249, R.string.presetsEQSoft),
    PRESETS_EQ_SOFT_BASS(ButtonActionGroup.PRESETS, 250, R.string.presetsEQSoftBass),
    PRESETS_EQ_SOFT_HIGHT(ButtonActionGroup.PRESETS, 251, R.string.presetsEQSoftHigh),

    /**
     * The EQ crossover and CR blocks each have next, previous and five user slots. Their IDs
     * follow the same layout, one starting at 258 and the other at 270.
     */
    PRESETS_EQ_CROSSOVER_NEXT(ButtonActionGroup.PRESETS, 258, R.string.presetsEQCrossoverNext),
    PRESETS_EQ_CROSSOVER_PREV(ButtonActionGroup.PRESETS, 259, R.string.presetsEQCrossoverPrev),
    PRESETS_EQ_CROSSOVER_USER1(ButtonActionGroup.PRESETS, 260, R.string.presetsEQCrossoverUser1),
    PRESETS_EQ_CROSSOVER_USER2(ButtonActionGroup.PRESETS, 261, R.string.presetsEQCrossoverUser2),
    PRESETS_EQ_CROSSOVER_USER3(ButtonActionGroup.PRESETS, 262, R.string.presetsEQCrossoverUser3),
    PRESETS_EQ_CROSSOVER_USER4(ButtonActionGroup.PRESETS, 263, R.string.presetsEQCrossoverUser4),
    PRESETS_EQ_CROSSOVER_USER5(ButtonActionGroup.PRESETS, 264, R.string.presetsEQCrossoverUser5),

    PRESETS_CR_NEXT(ButtonActionGroup.PRESETS, 270, R.string.presetsCrossNext),
    PRESETS_CR_PREV(ButtonActionGroup.PRESETS, 271, R.string.presetsCrossPrev),
    PRESETS_CR_USER1(ButtonActionGroup.PRESETS, 272, R.string.presetsCrossUser1),
    PRESETS_CR_USER2(ButtonActionGroup.PRESETS, 273, R.string.presetsCrossUser2),
    PRESETS_CR_USER3(ButtonActionGroup.PRESETS, 274, R.string.presetsCrossUser3),
    PRESETS_CR_USER4(ButtonActionGroup.PRESETS, 275, R.string.presetsCrossUser4),
    PRESETS_CR_USER5(ButtonActionGroup.PRESETS, 276, R.string.presetsCrossUser5),

    /**
     * Radio slot n has ID 291 plus n. For example, PRESETS_RADIO_1 is 292 and PRESETS_RADIO_20 is
     * 311.
     */
    PRESETS_RADIO_NEXT(ButtonActionGroup.PRESETS, 290, R.string.presetsRadioNext),
    PRESETS_RADIO_PREV(ButtonActionGroup.PRESETS, 291, R.string.presetsRadioPrev),
    PRESETS_RADIO_1(ButtonActionGroup.PRESETS, 292, R.string.presetsRadio1),
    PRESETS_RADIO_2(ButtonActionGroup.PRESETS, 293, R.string.presetsRadio2),
    PRESETS_RADIO_3(ButtonActionGroup.PRESETS, 294, R.string.presetsRadio3),
    PRESETS_RADIO_4(ButtonActionGroup.PRESETS, 295, R.string.presetsRadio4),
    PRESETS_RADIO_5(ButtonActionGroup.PRESETS, 296, R.string.presetsRadio5),
    PRESETS_RADIO_6(ButtonActionGroup.PRESETS, 297, R.string.presetsRadio6),
    PRESETS_RADIO_7(ButtonActionGroup.PRESETS, 298, R.string.presetsRadio7),
    PRESETS_RADIO_8(ButtonActionGroup.PRESETS, 299, R.string.presetsRadio8),
    PRESETS_RADIO_9(ButtonActionGroup.PRESETS, 300, R.string.presetsRadio9),
    PRESETS_RADIO_10(ButtonActionGroup.PRESETS, 301, R.string.presetsRadio10),
    PRESETS_RADIO_11(ButtonActionGroup.PRESETS, 302, R.string.presetsRadio11),
    PRESETS_RADIO_12(ButtonActionGroup.PRESETS, 303, R.string.presetsRadio12),
    PRESETS_RADIO_13(ButtonActionGroup.PRESETS, 304, R.string.presetsRadio13),
    PRESETS_RADIO_14(ButtonActionGroup.PRESETS, 305, R.string.presetsRadio14),
    PRESETS_RADIO_15(ButtonActionGroup.PRESETS, 306, R.string.presetsRadio15),
    PRESETS_RADIO_16(ButtonActionGroup.PRESETS, 307, R.string.presetsRadio16),
    PRESETS_RADIO_17(ButtonActionGroup.PRESETS, 308, R.string.presetsRadio17),
    PRESETS_RADIO_18(ButtonActionGroup.PRESETS, 309, R.string.presetsRadio18),
    PRESETS_RADIO_19(ButtonActionGroup.PRESETS, 310, R.string.presetsRadio19),
    PRESETS_RADIO_20(ButtonActionGroup.PRESETS, 311, R.string.presetsRadio20),


    // Обеспечивает управление режимом активности кнопки. Если кнопка работает, то работать перестаёт и
    // наоборот. Выбор режима осуществляется через краткое или долгое нажатие кнопки
    ACTION_MULTI_WHEEL(ButtonActionGroup.ACTION, 331, R.string.actionMultiWheel),
    // Обеспечивает управление режимом активности кнопки. Если кнопка работает, то работать перестаёт и
    // наоборот. Выбор режима осуществляется через краткое или долгое нажатие кнопки
    ACTION_HID_KEYBOARD(ButtonActionGroup.ACTION, 332, R.string.actionHIDKeyboard),
    // Обеспечивает управление режимом активности кнопки. Если кнопка работает, то работать перестаёт и
    // наоборот. Выбор режима осуществляется через краткое или долгое нажатие кнопки
    ACTION_HID_MEDIA_KEYS(ButtonActionGroup.ACTION, 333, R.string.actionHIDmediaKeys),
    // Обеспечивает управление режимом активности кнопки. Если кнопка работает, то работать перестаёт и
    // наоборот. Выбор режима осуществляется через краткое или долгое нажатие кнопки
    ACTION_HID_MOUSE(ButtonActionGroup.ACTION, 334, R.string.actionHIDMouse),
    // Обеспечивает управление режимом активности кнопки. Если кнопка работает, то работать перестаёт и
    // наоборот. Выбор режима осуществляется через краткое или долгое нажатие кнопки
    ACTION_HID_FN(ButtonActionGroup.ACTION, 335, R.string.actionHIDfn),
    // Обеспечивает управление режимом активности кнопки. Если кнопка работает, то работать перестаёт и
    // наоборот. Выбор режима осуществляется через краткое или долгое нажатие кнопки
    ACTION_DSP_VOLUME_CONTROL(ButtonActionGroup.ACTION, 336, R.string.actionDSPVolControl),
    // Обеспечивает управление режимом активности кнопки. Если кнопка работает, то работать перестаёт и
    // наоборот. Выбор режима осуществляется через краткое или долгое нажатие кнопки
    ACTION_DSP_SOURCE_CONTROL(ButtonActionGroup.ACTION, 337, R.string.actionDSPSourceControl),
    // Обеспечивает активацию/отключение режима отображения меню на экране.
    ACTION_DISPLAY_MENU(ButtonActionGroup.ACTION, 338, R.string.actionDisplayMenu),
    // Запуск задачи на планшете или на блоке управления
    ACTION_START_TASK(ButtonActionGroup.ACTION, 339, R.string.actionProgrammStart),

    /**
     * MOUSE has four IDs, 390 to 393. No constant sits between the ACTION block's last ID, 339,
     * and 390.
     */
    MOUSE_LEFT_BUTTON(ButtonActionGroup.MOUSE, 390, R.string.mouseLeftButton),
    MOUSE_RIGHT_BUTTON(ButtonActionGroup.MOUSE, 391, R.string.mouseRightButton),
    MOUSE_CENTRAL_BUTTON(ButtonActionGroup.MOUSE, 392, R.string.mouseCentralButton),
    MOUSE_SCROLLING(ButtonActionGroup.MOUSE, 393, R.string.mouseScrollButton),

    /**
     * HID uses 400 to 416, seventeen constants. Constant names are what name() returns and valueOf
     * accepts, so renaming one, such as HID_Sleep, changes those strings even though its ID stays
     * 402.
     */
    HID_ALT_TAB(ButtonActionGroup.HID, 400, R.string.hidAltTab),
    HID_ESC(ButtonActionGroup.HID, 401, R.string.hidEsc),
    HID_Sleep(ButtonActionGroup.HID, 402, R.string.hidSleep),
    HID_POWER_DOWN(ButtonActionGroup.HID, 403, R.string.hidPowerDown),
    HID_WAKE_UP(ButtonActionGroup.HID, 404, R.string.hidWakeUp),
    HID_UP(ButtonActionGroup.HID, 405, R.string.hidUp),
    HID_DOWN(ButtonActionGroup.HID, 406, R.string.hidDown),
    HID_LEFT(ButtonActionGroup.HID, 407, R.string.hidLeft),
    HID_RIGHT(ButtonActionGroup.HID, 408, R.string.hidRight),
    HID_BACKSPACE(ButtonActionGroup.HID, 409, R.string.hidBackspace),
    HID_ENTER(ButtonActionGroup.HID, 410, R.string.hidEnter),
    HID_HOME(ButtonActionGroup.HID, 411, R.string.hidHome),
    HID_PAGE_UP(ButtonActionGroup.HID, 412, R.string.hidPageUp),
    HID_PAGE_DOWN(ButtonActionGroup.HID, 413, R.string.hidPageDown),
    HID_PAGE_TAB(ButtonActionGroup.HID, 414, R.string.hidTab),
    HID_HUI(ButtonActionGroup.HID, 415, R.string.hidHui),
    /**
     * The semicolon ends the constant list. A new action needs an ID not used above; with a
     * duplicate, getActionsById returns whichever of the two is declared first.
     */
    HID_SPACE(ButtonActionGroup.HID, 416, R.string.hidSpace);



    /**
     * Compared with equals in getActionsByGroup. Every constant passes a non-null group, so this
     * field is never null.
     */
    private ButtonActionGroup actionGroup;
    /**
     * The key getActionsById matches with ==. Unlike ordinal(), it does not shift when constants
     * are inserted or reordered, so it identifies an action independently of its position in
     * values().
     */
    private int actionID;
    /**
     * An R.string resource ID, not text. Turning it into a readable label needs an Android
     * Resources or Context lookup.
     */
    private int actionResId;

    /**
     *
     * @param actionGroup - тип группы действий
     * @param actionID - id действия, которое будет вызываться при определении ID действия кнопки
     * @param actionResId - id ресурса действия. Отображается на кнопке
     */
    ButtonActions(ButtonActionGroup actionGroup, int actionID, int actionResId){
        // In the shown code the fields are written only here. Each constant is built once when the
        // enum class initializes and is shared by all callers.
        this.actionGroup = actionGroup;
        this.actionID = actionID;
        this.actionResId = actionResId;
    }

    public ButtonActionGroup getActionGroup() {
        return actionGroup;
    }

    /**
     * Returns the resource number, for example R.string.hidEsc for HID_ESC, not the resolved
     * string.
     */
    public int getActionResId() {
        return actionResId;
    }

    /**
     * This value, not the ordinal, is what getActionsById accepts back to recover the same
     * constant.
     */
    public int getActionID() {
        return actionID;
    }

    // предоставляет действия кнопки, принадлежащие к указанной группе действий
    public static ButtonActions[] getActionsByGroup (ButtonActionGroup actionGroup){
        // An ArrayList is used because the number of matching constants is only known after the
        // scan.
        ArrayList<ButtonActions> result = new ArrayList<>();
        // values() hands back the constants in declaration order, so the result keeps that order.
        // For example, MOUSE yields left, right, central and scrolling.
        for (ButtonActions action : ButtonActions.values()) {
            // A null argument matches nothing, because equals(null) is false, so the result is an
            // empty array rather than an exception. A group with no constants also yields an empty
            // array.
            if(action.actionGroup.equals(actionGroup)){
                result.add(action);
            }
        }

        // Copies the matches into an array of exact length. Each call builds a new array, so a
        // caller changing its contents does not affect later calls.
        return result.toArray(new ButtonActions[result.size()]);
    }

    /**
     * A linear scan over all 191 constants on every call. For example, 47 returns HID_MEDIA_NEXT
     * and 402 returns HID_Sleep.
     */
    public static ButtonActions getActionsById(int actionId){
        for (ButtonActions action : ButtonActions.values()) {
            // Returns at the first match; because IDs are unique, that is the only match.
            if(action.actionID == actionId){
                return action;
            }
        }
        // Reached for any ID no constant carries, such as a negative value or a gap like 120.
        // Callers must check for null before calling a getter on the result.
        return null;
    }
}
