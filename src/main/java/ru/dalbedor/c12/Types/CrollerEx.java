/*
 * Extends the Croller dial so that each progress change records whether it came from the interface
 * or from code, and each change also copies the value into the dial label.
 */
package ru.dalbedor.c12.Types;

import android.content.Context;
import android.util.AttributeSet;

import com.sdsmdg.harjot.crollerTest.Croller;

public class CrollerEx extends Croller {
    /**
     * True after setProgress and false after setProgressFromBack; callers read it through
     * isSetFromInterface to tell the two kinds of change apart.
     */
    private boolean isInterfaceSet = true;
    /**
     * Starts true and changes only through setOnCreateSet.
     */
    private boolean isOnCreateSet = true;

    public  CrollerEx(Context context) {
        super(context);
    }

    public  CrollerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public  CrollerEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The flag is cleared before super.setProgress, so any code that runs inside that call already
     * sees false.
     */
    public void setProgressFromBack(int x) {
        isInterfaceSet = false;
        super.setProgress(x);
        try {
            // A failure while setting the label is ignored; the progress has already been applied.
            setLabel(""+x);
        } catch (Exception e){ }
    }
    @Override
    public void setProgress(int x) {
        isInterfaceSet =true;
        super.setProgress(x);
        try {
            setLabel(""+x);
        } catch (Exception e){ }
    }

    public boolean isSetFromInterface() {return isInterfaceSet;}
    public void setSetFromInterface(boolean setFromInterface) {isInterfaceSet = setFromInterface;}

    public boolean isOnCreateSet() {
        return isOnCreateSet;
    }

    public void setOnCreateSet(boolean onCreateSet) {
        isOnCreateSet = onCreateSet;
    }

}
