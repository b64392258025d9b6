/*
 * Serializable record of one audio source: whether it is the active source, whether it is in
 * routing (true by default) and its minimum volume (0 by default). AudioSourcesType holds one
 * record for each source. The back class writes them from device replies and from interface
 * messages.
 */
package ru.dalbedor.c12.ServiceTypes;

import java.io.Serializable;

public class AudioSourceType  implements Serializable {

    /**
     * Used to check the serialized form when a record is passed between the service and its
     * interfaces.
     */
    private static final long serialVersionUID = 20200504001L;

    @SuppressWarnings("FieldMayBeFinal")
    private boolean sourceState;
    @SuppressWarnings("FieldMayBeFinal")
    private boolean sourceInRouting = true;
    @SuppressWarnings("FieldMayBeFinal")
    private int sourceMinVol = 0;

    public boolean isSourceState() {
        return sourceState;
    }

    public void setSourceState(boolean sourceState) {
        this.sourceState = sourceState;
    }

    public boolean isSourceInRouting() {
        return sourceInRouting;
    }

    public void setSourceInRouting(boolean sourceInRouting) {
        this.sourceInRouting = sourceInRouting;
    }

    public int getSourceMinVol() {
        return sourceMinVol;
    }

    public void setSourceMinVol(int sourceMinVol) {
        this.sourceMinVol = sourceMinVol;
    }
}
