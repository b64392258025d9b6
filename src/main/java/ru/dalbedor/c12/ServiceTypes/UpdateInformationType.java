/*
 * Serializable holder for two version strings and a one-byte platform model code. The accessors do
 * no checks, and both strings stay null until set.
 */
package ru.dalbedor.c12.ServiceTypes;

import java.io.Serializable;

public class UpdateInformationType implements Serializable {

    private static final long serialVersionUID = 20200708001L;

    private String mainBoardVersion;
    private String mainSoundVersion;
    /**
     * A Java byte, so the code must fit in -128 to 127.
     */
    private byte platformModel;

    public String getMainBoardVersion() {
        return mainBoardVersion;
    }

    public void setMainBoardVersion(String mainBoardVersion) {
        this.mainBoardVersion = mainBoardVersion;
    }

    public String getMainSoundVersion() {
        return mainSoundVersion;
    }

    public void setMainSoundVersion(String mainSoundVersion) {
        this.mainSoundVersion = mainSoundVersion;
    }

    public byte getPlatformModel() {
        return platformModel;
    }

    public void setPlatformModel(byte platformModel) {
        this.platformModel = platformModel;
    }

}
