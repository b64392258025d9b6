/*
 * A settings screen edits one ResButtonType: an action for each of click, double click and hold,
 * two intervals and a group name. All edits go to newBtn, the copy made from clone() in
 * setResButton; the btn field is only replaced when Save is tapped, which also hands the copy to
 * buttonsMain. Choosing a press type reads that type's action id, clicks the matching group toggle
 * so the action list is rebuilt, then clicks the matching action button, which writes the id back.
 * setResButton must run with a non-null button before the view is created, because the listeners
 * dereference newBtn.
 */
package ru.dalbedor.c12.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.Serializable;
import java.util.ArrayList;

import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.ServiceTypes.ResButtonType;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;
import ru.dalbedor.c12.Types.ButtonActionGroup;
import ru.dalbedor.c12.Types.ButtonActions;

public class ButtonsConfig extends ClientFragment {

    private View mainView;

    private TextView saveButton, dClickPlus, dClickMinus, holdPlus, holdMinus;
    private EditText groupName;
    private EditText dClickIntervalValue, holdIntervalValue;

    /**
     * btn holds the button as passed in until Save assigns the edited copy; newBtn receives every
     * change made on this screen.
     */
    private ResButtonType btn;
    private ResButtonType newBtn;

    private ToggleButton btnClick, btnDClick, btnHold;

    private LinearLayout llActions;

    private ScrollView svButtonActions;
    private ToggleButton btnGeneral, btnMultiWheel, btnHIDMedia, btnDSPSoundSources,
            btnScreen, btnDSPVolumeControl, btnPresets, btnActions, btnHID, btnMouse;
    /**
     * Each prev*Selected field remembers the checked toggle of one row so the listeners can keep
     * one toggle checked per row.
     */
    private ToggleButton prevGroupTypeSelected;
    private ToggleButton prevActionTypeSelected;
    private ToggleButton prevActionSelected;
    /**
     * actionList holds the action toggles for the group shown now, each tagged with its
     * ButtonActions value; repaintActions rebuilds it and setSelectedAction searches it.
     */
    private ArrayList<ToggleButton> actionList;

    /**
     * Holds a view id (tbClick, tbDClick or tbHold) rather than a type code. Because it is a
     * field, it survives a rebuild of the view while this fragment instance is kept, so
     * onViewCreated can reselect the same press type.
     */
    private int lastSelectedActionType = -1; // last actionType clicked

    private ButtonsMain buttonsMain;

    /**
     * Fallback row height in pixels, used until getInitButtonHeight replaces it in onCreateView.
     */
    private int initSize = 70;

    public ButtonsConfig(){
    }

    /**
     * With a null argument, newBtn keeps whatever it held before, which may still be null.
     */
    public void setResButton (ResButtonType btn) {
        this.btn = btn;
        if (btn != null) {
            this.newBtn = btn.clone();
        }
    }

    public void setButtonsMain (ButtonsMain buttonsMain) {
        this.buttonsMain = buttonsMain;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mainView = inflater.inflate(R.layout.buttons_config, container, false);

        svButtonActions = mainView.findViewById(R.id.svButtonActions);

        // Set group name
        groupName = mainView.findViewById(R.id.etGroupName);
        groupName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field leaves the previous name in newBtn, so the name can't be set
                // to empty here.
                if (s.length() != 0) {
                    newBtn.setName(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Save button, set listener of the 'Save' button
        saveButton = mainView.findViewById(R.id.tvSaveButton);
        saveButton.setOnClickListener(new SaveAction ());

        // set interval for D.Click and Hold
        ActionPlusMinus onPlusMinusAction = new ActionPlusMinus();
        dClickMinus = mainView.findViewById(R.id.tvDClickMinus);
        dClickMinus.setOnClickListener(onPlusMinusAction);
        dClickPlus = mainView.findViewById(R.id.tvDClickPlus);
        dClickPlus.setOnClickListener(onPlusMinusAction);

        dClickIntervalValue = mainView.findViewById(R.id.etDclickValue);
        // Empty text leaves the interval as it was, and text that Integer.parseInt rejects is
        // ignored by the empty catch. For example, typing "12a" keeps the last valid value.
        dClickIntervalValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    try {
                        newBtn.setdClickInterval(Integer.parseInt(s.toString()));
                    } catch (Exception ex) {};
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holdMinus = mainView.findViewById(R.id.tvHoldMinus);
        holdMinus.setOnClickListener(onPlusMinusAction);
        holdPlus = mainView.findViewById(R.id.tvHoldPlus);
        holdPlus.setOnClickListener(onPlusMinusAction);

        holdIntervalValue = mainView.findViewById(R.id.etHoldValue);
        // Works like the double-click watcher: empty or unparsable text leaves the hold interval
        // unchanged.
        holdIntervalValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    try {
                        newBtn.setHoldInterval(Integer.parseInt(s.toString()));
                    } catch (Exception ex) {};
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // set button types (Click, D.Click, Hold)
        ActionType onActionTypeClick = new ActionType();
        btnClick = mainView.findViewById(R.id.tbClick);
        btnClick.setOnClickListener(onActionTypeClick);

        btnDClick = mainView.findViewById(R.id.tbDClick);
        btnDClick.setOnClickListener(onActionTypeClick);

        btnHold = mainView.findViewById(R.id.tbHold);
        btnHold.setOnClickListener(onActionTypeClick);

        // set group type
        GroupTypeListener grTpListener = new GroupTypeListener();
        btnGeneral = mainView.findViewById(R.id.tbGeneral);
        btnGeneral.setOnClickListener(grTpListener);
        btnMultiWheel = mainView.findViewById(R.id.tbMultiWheel);
        btnMultiWheel.setOnClickListener(grTpListener);
        btnHIDMedia = mainView.findViewById(R.id.tbHIDMEdia);
        btnHIDMedia.setOnClickListener(grTpListener);
        btnDSPSoundSources = mainView.findViewById(R.id.tbDSPSoundSources);
        btnDSPSoundSources.setOnClickListener(grTpListener);
        btnScreen = mainView.findViewById(R.id.tbScreen);
        btnScreen.setOnClickListener(grTpListener);
        btnDSPVolumeControl = mainView.findViewById(R.id.tbDSPVolumeControl);
        btnDSPVolumeControl.setOnClickListener(grTpListener);
        btnPresets = mainView.findViewById(R.id.tbPresets);
        btnPresets.setOnClickListener(grTpListener);
        btnActions = mainView.findViewById(R.id.tbActions);
        btnActions.setOnClickListener(grTpListener);
        btnHID = mainView.findViewById(R.id.tbHID);
        btnHID.setOnClickListener(grTpListener);
        btnMouse = mainView.findViewById(R.id.tbMouse);
        btnMouse.setOnClickListener(grTpListener);

        // init ResButton fields
        try {
            // setText fires the watchers registered above, which parse the same numbers back into
            // newBtn. If newBtn is null, the exception is swallowed and the fields stay as the
            // layout set them.
            dClickIntervalValue.setText(""+newBtn.getdClickInterval());
            holdIntervalValue.setText(""+newBtn.getHoldInterval());
            groupName.setText(newBtn.getName());

        } catch (Exception ex) {};

        // calculate initial button height
        initSize = getInitButtonHeight();

        // initSize is already computed at this point. repaintActions can run as early as
        // onViewCreated, before btnGeneral has been measured.
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // performClick runs ActionType.onClick, which shows the action group for that press type
        // and checks its current action. Any other stored id, including the initial -1, falls back
        // to Click.
        switch (lastSelectedActionType) {
            case R.id.tbClick:
                btnClick.performClick();
                break;
            case R.id.tbDClick:
                btnDClick.performClick();
                break;
            case R.id.tbHold:
                btnHold.performClick();
                break;
            default:
                btnClick.performClick(); //default position
        }
    }

    @Override
    public void getInitValue(String key, Serializable value) {

    }
    @Override
    public void getMessage(String key, String value) {

    }
    @Override
    public void getMessageBytes(String key, byte[] value) {
    }
    @Override
    public void getServiceMessage(Consts.KeySets key, ServiceMessage msg) {
    }

    // get button initial height to build button panel
    private int getInitButtonHeight() {
        // Rows are one thirteenth of the screen height. A 1920-pixel-high display gives 1920 / 13
        // = 147 pixels, and 70 is kept if the metrics can't be read.
        int result = 70;
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) svButtonActions.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            result = displayMetrics.heightPixels / 13;
        } catch (Exception ex) {
        }
        return result;
    }

    // repaint actions according to selected action group
    private void repaintActions(ButtonActionGroup group) {
        // Every call discards the previous list and builds fresh toggles, so no checked state
        // carries over from one group to another.
        ButtonActions [] actions = ButtonActions.getActionsByGroup(group);

        svButtonActions.removeAllViews();
        LinearLayout.LayoutParams paramsMain = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llActions = new LinearLayout(svButtonActions.getContext());
        llActions.setLayoutParams(paramsMain);
        llActions.setOrientation(LinearLayout.VERTICAL);

        // Rows match the measured height of a group toggle once layout has happened; before that
        // btnGeneral.getHeight() is 0 and initSize is used. All rows share this one params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                btnGeneral.getHeight() == 0 ? initSize : btnGeneral.getHeight());

        params.setMargins(2,3,2,3);

        ToggleButton btn;

        ResultAction actionListener = new ResultAction();

        // The list object is reused and only its contents are replaced, which keeps the list in
        // step with the views just added.
        if (actionList == null) {
            actionList = new ArrayList<>();
        } else {
            actionList.clear();
        }
        for (ButtonActions actionValue : actions) {
            btn = new ToggleButton(new ContextThemeWrapper (svButtonActions.getContext(), R.style.ResButtonBtns),null,0);
            btn.setText(getResources().getText(actionValue.getActionResId()));
            btn.setTextOn(getResources().getText(actionValue.getActionResId()));
            btn.setTextOff(getResources().getText(actionValue.getActionResId()));
            // The tag carries the enum value that ResultAction reads the action id from and that
            // setSelectedAction compares against.
            btn.setTag(actionValue);

            btn.setLayoutParams(params);
            btn.setOnClickListener(actionListener);
            actionList.add(btn);
            llActions.addView(btn);
        }

        svButtonActions.addView(llActions);
        svButtonActions.invalidate();
    }

    // selecting corresponding button group
    private void setSelectedGroup (ButtonActionGroup group) {
        // Each case clicks the group toggle so GroupTypeListener both repaints the list and
        // updates the group checks. A group with no case here leaves the list as it was.
        switch (group) {
            case GENERAL:
                btnGeneral.performClick();
                break;

            case MULTI_WHEEL:
                btnMultiWheel.performClick();
                break;

            case HID_MEDIA:
                btnHIDMedia.performClick();
                break;

            case DSP_VOL_SOURCES:
                btnDSPSoundSources.performClick();
                break;

            case DISPLAY:
                btnScreen.performClick();
                break;

            case DSP_VOLUME_CONTROL:
                btnDSPVolumeControl.performClick();
                break;

            case PRESETS:
                btnPresets.performClick();
                break;

            case ACTION:
                btnActions.performClick();
                break;

            case HID:
                btnHID.performClick();
                break;

            case MOUSE:
                btnMouse.performClick();
                break;
        }
    }

    // selecting corresponding action
    private void setSelectedAction (ButtonActions actionValue) {
        // equals on the tag finds the first toggle for this action. If the current group has none,
        // nothing is clicked and no id is written back.
        for (ToggleButton btn : actionList) {
            if (btn.getTag().equals(actionValue)) {
                // The button sits inside llActions, so the scroll view is asked to bring it into
                // view before it is checked.
                svButtonActions.requestChildFocus(btn, btn);
                btn.performClick();
                break;
            }
        }
    }

    private class SaveAction implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // From here on btn and newBtn are the same object, so any further edits made before
            // leaving would also change the saved value.
            btn = newBtn;

            try {
                if (buttonsMain != null) {
                    buttonsMain.updateBackClassValue(btn);
                }
            } catch (Exception ex) {};

            // Leaving through back navigation returns to the previous screen. This step runs even
            // when buttonsMain is null or its update threw.
            getActivity().onBackPressed();
        }
    }

    // Action group selectors
    private class GroupTypeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // An id with no case here does not repaint, but the toggle bookkeeping below still
            // runs.
            switch (v.getId()) {
                case R.id.tbGeneral:
                    repaintActions(ButtonActionGroup.GENERAL);
                    break;
                case R.id.tbMultiWheel:
                    repaintActions(ButtonActionGroup.MULTI_WHEEL);
                    break;
                case R.id.tbHIDMEdia:
                    repaintActions(ButtonActionGroup.HID_MEDIA);
                    break;
                case R.id.tbDSPSoundSources:
                    repaintActions(ButtonActionGroup.DSP_VOL_SOURCES);
                    break;
                case R.id.tbScreen:
                    repaintActions(ButtonActionGroup.DISPLAY);
                    break;
                case R.id.tbDSPVolumeControl:
                    repaintActions(ButtonActionGroup.DSP_VOLUME_CONTROL);
                    break;
                case R.id.tbPresets:
                    repaintActions(ButtonActionGroup.PRESETS);
                    break;
                case R.id.tbActions:
                    repaintActions(ButtonActionGroup.ACTION);
                    break;
                case R.id.tbHID:
                    repaintActions(ButtonActionGroup.HID);
                    break;
                case R.id.tbMouse:
                    repaintActions(ButtonActionGroup.MOUSE);
                    break;
            }

            // A ToggleButton flips its own state before this listener runs. Tapping the checked
            // group therefore unchecks it: prev.isChecked() is false, the first branch is skipped,
            // and the second re-checks it.
            if (prevGroupTypeSelected != null && prevGroupTypeSelected.isChecked()){
                prevGroupTypeSelected.setChecked(false);
            }
            prevGroupTypeSelected = (ToggleButton) v;
            if (!prevGroupTypeSelected.isChecked()){
                prevGroupTypeSelected.setChecked(true);
            }
        }
    }

    // Choosing the result action
    private class ResultAction implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The press type decides which setter receives the id, so a tap is ignored until a
            // type has been chosen.
            if (prevActionTypeSelected == null) {
                // action type (HOLD, CLICK, DCLICK) didn't set
                return;
            }

            // The id goes to the action of the press type checked now: click, double click, or
            // hold through setDelayAction.
            switch (prevActionTypeSelected.getId()) {
                case R.id.tbClick:
                    newBtn.setClickAction(((ButtonActions) v.getTag()).getActionID());
                    break;

                case R.id.tbDClick:
                    newBtn.setDoubleClickAction(((ButtonActions) v.getTag()).getActionID());
                    break;

                case R.id.tbHold:
                    newBtn.setDelayAction(((ButtonActions) v.getTag()).getActionID());
                    break;

            }
            // Same single-selection rule as the group row: uncheck the old toggle, and re-check
            // the tapped one even if its own toggle just unchecked it.
            if (prevActionSelected != null && prevActionSelected.isChecked()){
                prevActionSelected.setChecked(false);
            }
            prevActionSelected = (ToggleButton) v;
            if (!prevActionSelected.isChecked()){
                prevActionSelected.setChecked(true);
            }
        }
    }

    // Click, DoubleClick and Hold selectors
    private class ActionType implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            ButtonActions action;
            int actionId = -1;

            // The order below matters. The group click rebuilds actionList, and
            // prevActionTypeSelected must point at this toggle before the action is clicked,
            // because ResultAction writes to the setter of that type. Reversed, the action would
            // be saved under the previous press type.
            switch (v.getId()) {
                case R.id.tbClick:
                    actionId = newBtn.getClickAction();
                    lastSelectedActionType = R.id.tbClick;
                    break;

                case R.id.tbDClick:
                    actionId = newBtn.getDoubleClickAction();
                    lastSelectedActionType = R.id.tbDClick;
                    break;

                case R.id.tbHold:
                    actionId = newBtn.getDelayAction();
                    lastSelectedActionType = R.id.tbHold;
                    break;
            }

            // setSelectedAction clicks the found action, and that click writes its id back into
            // newBtn. An unknown id therefore becomes GENERAL_NOTHING's id for this press type if
            // its toggle is in the list.
            action = ButtonActions.getActionsById(actionId);
            // An id with no action, which ButtonsMain lists as "nothing", selects GENERAL_NOTHING.
            if (action == null) action = ButtonActions.GENERAL_NOTHING;
            // select parent button
            setSelectedGroup(action.getActionGroup());

            // deselect previous type action
            if (prevActionTypeSelected != null && prevActionTypeSelected.isChecked()){
                prevActionTypeSelected.setChecked(false);
            }

            // set button selected
            prevActionTypeSelected = (ToggleButton) v;
            // Re-tapping the checked type unchecks it first, and this line checks it again, so a
            // type stays selected.
            if (!prevActionTypeSelected.isChecked()){
                prevActionTypeSelected.setChecked(true);
            }

            // then select action
            setSelectedAction(action);
        }
    }

    private class ActionPlusMinus implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both intervals are read and both are written back below, although each tap changes
            // only one of them.
            int clickInterval = newBtn.getdClickInterval();
            int holdInterval = newBtn.getHoldInterval();
            switch (v.getId()) {
                case R.id.tvDClickPlus:
                    clickInterval++;
                    dClickIntervalValue.setText(""+clickInterval);
                    break;

                case R.id.tvDClickMinus:
                    // Decrements stop at zero: 0 gives -1, which is below 0, so 0 is kept. A value
                    // of 5 becomes 4. Increments have no upper bound here.
                    clickInterval = clickInterval - 1 >= 0 ? clickInterval - 1 : 0;
                    dClickIntervalValue.setText(""+clickInterval);
                    break;

                case R.id.tvHoldPlus:
                    holdInterval++;
                    holdIntervalValue.setText(""+holdInterval);
                    break;

                case R.id.tvHoldMinus:
                    holdInterval = holdInterval - 1 >= 0 ? holdInterval - 1 : 0;
                    holdIntervalValue.setText(""+holdInterval);
                    break;
            }
            // setText above already fired the watcher with the same number, so these writes store
            // a value that is already in newBtn.
            newBtn.setdClickInterval(clickInterval);
            newBtn.setHoldInterval(holdInterval);
        }
    }
}
