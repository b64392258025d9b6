/*
 * Shows and edits the output mix for a set of stereo channel groups: a main volume knob, a table
 * with one column per group, and a detail panel for the selected group's left and right volume,
 * delay, phase inversion, group volume and name. Data arrive in two forms. An OutVolsType snapshot
 * comes through getInitValue, which builds the table and selects group 0. Single-value
 * ServiceMessages come through getServiceMessage. User edits travel the other way through the
 * Transmitter, and both directions end in the same setter methods. In each setter, the
 * fromInterface flag decides whether to send the value to the service or to move the controls,
 * while the shared outVols model and the table cell are updated either way. The setters post their
 * work to uiHandler, so updates run one at a time, in posting order, on the thread that created
 * the view, and the stopRecursion and selectionSet flags mute the listeners while code, not the
 * user, changes a control.
 */
package ru.dalbedor.c12.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sdsmdg.harjot.crollerTest.Croller;

import java.io.Serializable;

import ru.dalbedor.c12.Broadcasts.Transmitter;
import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.ServiceTypes.OutVolsType;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;
import ru.dalbedor.c12.Tools.SeekBarExAppCompact;
import ru.dalbedor.c12.Types.CrollerEx;

/**
 * Serves as the listener for the four detail-panel seek bars; knobs, step buttons, toggles, the
 * name field and the table cells get their own listeners in onCreateView and createChannelGroups.
 */
public class AudioOtput extends ClientFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Knob for the main output volume; its listener sends user changes with sub key "0" and
     * refreshes twMainVolDesc for every change.
     */
    private CrollerEx crlMainVol;
    /**
     * Knob for the selected group's volume only; selectGroup moves it to each newly selected
     * group's stored value, and service updates move it only for that group.
     */
    private CrollerEx channelGroupVol;

    private TextView twMainVolDesc;

    /**
     * Container of the per-group table; createChannelGroups empties and refills it on every
     * snapshot.
     */
    private LinearLayout bottomView;
    /**
     * Column currently highlighted in blue, remembered so the next selection can paint it black
     * again; null until the first selection.
     */
    private LinearLayout linLayoutCurrent;
    /**
     * Name field for the selected group; Enter sends its text, and service updates overwrite it
     * only when they target the selected group.
     */
    private EditText etGroupName;

    private TextView twVolLeftChannel;
    private TextView twVolRightChannel;

    private TextView twDelayLeftChannel;
    private TextView twDelayRightChannel;

    private View mainView;
    /**
     * Model of every group, replaced whole by getInitValue and changed field by field by the
     * setters; until the first snapshot it is null, and setters that read it throw inside their
     * try and do nothing.
     */
    private OutVolsType outVols;
    /**
     * Built with the no-argument constructor in onCreateView, so posted work runs on that thread's
     * looper; setters called from any thread are queued here and run in the order posted.
     */
    private Handler uiHandler;
    /**
     * Index of the group shown in the detail panel; only selectGroup sets it, and it both targets
     * user edits and decides whether a service update must also move the panel's controls.
     */
    private int selctedGroupNum;
    /**
     * Raised around every programmatic change of a seek bar, toggle, knob or name field so the
     * listeners return early instead of sending the value straight back to the service.
     */
    private boolean stopRecursion;
    /**
     * True while selectGroup loads a group into the panel; the seek bar, step button and Enter
     * handlers ignore events then, so switching groups never produces outgoing messages.
     */
    private boolean selectionSet = false;
    /**
     * Phase-invert toggles for the selected group's left and right channel; their clicks go
     * through ClickListenerIb like the step buttons.
     */
    private ToggleButton flipPhaseL;
    private ToggleButton flipPhaseR;

    private TextView twNameLeftChannel;
    private TextView twNameRightChannel;

    /**
     * Volume seek bars for the selected group; their progress is the volume itself, which the step
     * buttons keep between 0 and 60.
     */
    private SeekBarExAppCompact skVolLeftChannel;
    private SeekBarExAppCompact skVolRightChannel;

    /**
     * Delay seek bars for the selected group; their progress counts tenths, so progress 125 stands
     * for a delay of 12.5.
     */
    private SeekBarExAppCompact skDelayLeftChannel;
    private SeekBarExAppCompact skDelayRightChannel;

    /**
     * Step buttons that move a delay by 0.01 or a volume by 1 for the selected group, then move
     * the matching seek bar without a second send.
     */
    private ImageButton skRChannelDelay_up;
    private ImageButton skRChannelDelay_down;

    private ImageButton skLChannelDelay_up;
    private ImageButton skLChannelDelay_down;

    private ImageButton skRChannelVol_up;
    private ImageButton skRChannelVol_down;

    private ImageButton skLChannelVol_up;
    private ImageButton skLChannelVol_down;

    /**
     * Key set stamped on every outgoing ServiceMessage; onResume asks for initial data under the
     * same constant.
     */
    private final Consts.KeySets keySet = Consts.KeySets.AUDIO_OUT_VOL;
    /**
     * Channel to the service for both the initial-data request and every user change; can be
     * replaced through setTransmitter.
     */
    private Transmitter tr;

    /**
     * Инициализация основной вью класс и добавляем обработчики событий
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before any listener or setter can fire, since all of them post to
        // it.
        uiHandler  = new Handler();
        mainView = inflater.inflate(R.layout.output_volume, container, false);
        twMainVolDesc = mainView.findViewById(R.id.twMainVolDesc);
        bottomView = mainView.findViewById(R.id.bottomTable);
        tr = Transmitter.getInstance(getActivity());
        crlMainVol = mainView.findViewById(R.id.crlMainVol);
        crlMainVol.setTag("main_vol_out");
        channelGroupVol = mainView.findViewById(R.id.crlGroupVol);
        twNameLeftChannel = mainView.findViewById(R.id.twLChannelName);
        twNameRightChannel = mainView.findViewById(R.id.twRChannelName);

        // Each detail control starts disabled and is enabled only by selectGroup, once there is a
        // group whose values it can edit.
        skVolLeftChannel = mainView.findViewById(R.id.skLChannelVol);
        skVolLeftChannel.setOnSeekBarChangeListener(this);
        skVolLeftChannel.setEnabled(false);

        skVolRightChannel = mainView.findViewById(R.id.skRChannelVol);
        skVolRightChannel.setOnSeekBarChangeListener(this);
        skVolRightChannel.setEnabled(false);

        skDelayLeftChannel = mainView.findViewById(R.id.skLChannelDelay);
        skDelayLeftChannel.setOnSeekBarChangeListener(this);
        skDelayLeftChannel.setEnabled(false);
        skDelayRightChannel = mainView.findViewById(R.id.skRChannelDelay);
        skDelayRightChannel.setOnSeekBarChangeListener(this);
        skDelayRightChannel.setEnabled(false);
        twVolLeftChannel = mainView.findViewById(R.id.twLChannelVol);
        twVolRightChannel = mainView.findViewById(R.id.twRChannelVol);

        twDelayLeftChannel = mainView.findViewById(R.id.twLChannelDelay);
        twDelayRightChannel = mainView.findViewById(R.id.twRChannelDelay);

        // One listener instance serves both phase toggles and all eight step buttons; it tells
        // them apart by view id.
        ClickListenerIb buttonListener = new ClickListenerIb();
        flipPhaseL = mainView.findViewById(R.id.ibLChannelFlip);
        flipPhaseL.setEnabled(false);
        flipPhaseL.setTag(false);
        flipPhaseL.setOnClickListener(buttonListener);

        flipPhaseR = mainView.findViewById(R.id.ibRChannelFlip);
        flipPhaseR.setEnabled(false);
        flipPhaseR.setTag(false);
        flipPhaseR.setOnClickListener(buttonListener);

        skRChannelDelay_up = mainView.findViewById(R.id.skRChannelDelay_up);
        skRChannelDelay_up.setEnabled(false);
        skRChannelDelay_up.setOnClickListener(buttonListener);

        skRChannelDelay_down = mainView.findViewById(R.id.skRChannelDelay_down);
        skRChannelDelay_down.setEnabled(false);
        skRChannelDelay_down.setOnClickListener(buttonListener);

        skLChannelDelay_up = mainView.findViewById(R.id.skLChannelDelay_up);
        skLChannelDelay_up.setEnabled(false);
        skLChannelDelay_up.setOnClickListener(buttonListener);

        skLChannelDelay_down = mainView.findViewById(R.id.skLChannelDelay_down);
        skLChannelDelay_down.setEnabled(false);
        skLChannelDelay_down.setOnClickListener(buttonListener);

        skRChannelVol_up = mainView.findViewById(R.id.skRChannelVol_up);
        skRChannelVol_up.setEnabled(false);
        skRChannelVol_up.setOnClickListener(buttonListener);

        skRChannelVol_down = mainView.findViewById(R.id.skRChannelVol_down);
        skRChannelVol_down.setEnabled(false);
        skRChannelVol_down.setOnClickListener(buttonListener);

        skLChannelVol_up = mainView.findViewById(R.id.skLChannelVol_up);
        skLChannelVol_up.setEnabled(false);
        skLChannelVol_up.setOnClickListener(buttonListener);

        skLChannelVol_down = mainView.findViewById(R.id.skLChannelVol_down);
        skLChannelVol_down.setEnabled(false);
        skLChannelVol_down.setOnClickListener(buttonListener);

        etGroupName = mainView.findViewById(R.id.etGroupName);
        etGroupName.setEnabled(false);
        etGroupName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter commits the name and is consumed, so the field itself
                // does not handle that press; every other key returns false and edits the text
                // normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER)){
                    // Skipped while a group is being loaded or the field is being set from the
                    // service, so those changes are not sent as user edits.
                    if(!stopRecursion && !selectionSet) {
                        // Sends the field's whole current text as the selected group's name; the
                        // table header updates through the same setter.
                        setChlGroupName(selctedGroupNum, etGroupName.getText().toString(),true);
                    }
                    return true;
                }
                return false;
            }
        });
        // Disabled like the other panel controls until a group is selected.
        channelGroupVol.setEnabled(false);

        channelGroupVol.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                // The first callback after getInitValue raises the create flag is swallowed and
                // the flag cleared, so loading a snapshot does not send the loaded value back.
                if(channelGroupVol.isOnCreateSet()){
                    channelGroupVol.setOnCreateSet(false);
                    return;
                }
                // A change marked as from the interface is sent for the selected group; a change
                // marked otherwise sends nothing and only re-arms the flag, so the next change
                // counts as user input again.
                if(channelGroupVol.isSetFromInterface()) {
                    setChlGroupVol(progress,selctedGroupNum,true);
                }else{
                    channelGroupVol.setSetFromInterface(true);
                }

            }
        });

        crlMainVol.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
            @Override
            public void onProgressChanged(final int progress) {

                // Same create-flag rule as the group knob: the value set while loading a snapshot
                // is dropped here, and getInitValue writes the label itself.
                if(crlMainVol.isOnCreateSet()){
                    crlMainVol.setOnCreateSet(false);
                    return;
                }
                // User changes go to the service with sub key "0"; service-driven changes only
                // reset the flag for the next user turn.
                if(crlMainVol.isSetFromInterface()) {
                    setMainVol(progress,true);
                }else{
                    crlMainVol.setSetFromInterface(true);
                }
                // The label is refreshed for every change that passes the create-flag check,
                // whether from the user or the service; the post keeps the text change on the
                // handler's thread, and any failure is ignored.
                try{
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            twMainVolDesc.setText(
                                    getResources().getString(R.string.outVol_MainVol)+" "+String.valueOf(progress)
                            );
                        }
                    });
                }catch(Exception ex){}
            }
        });
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, asking for the data of this screen's key set.
        if(tr!=null) {
            tr.getInitialDataFromService(Consts.KeySets.AUDIO_OUT_VOL.name());
        }
    }

    /**
     * Создание групп каналов и привязка методов обратного вызова
     * @param numberOfGroups  В зависимости от данного значения
     *                        происходит расчет пропорции ширины
     *                        для группы, которое передается через
     *                        параметр layout_weight. Отсюда для 8 групп
     *                        ширина будет равна 0,125
     * @param parentView      Это контнейнер, который будет хранить группы
     */
    private void createChannelGroups(final int numberOfGroups, final ViewGroup parentView) {
        // Building inside a post places the table after work already queued, such as
        // getInitValue's main-volume update, and before the selectGroup post queued right after
        // this call.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                // Clearing first lets a new snapshot rebuild the table without keeping columns
                // from the previous one.
                parentView.removeAllViews();
                // One shared listener: every cell in a column carries a tag ending in its group
                // number, so a click on any of them selects that group.
                ClickListenerSelection clckLstnr = new ClickListenerSelection();
                for (int groupNum = 0; groupNum < numberOfGroups; groupNum ++){

                    LinearLayout channelGroup = new LinearLayout(parentView.getContext());
                    // The id equals the group index because selectGroup finds the column with
                    // mainView.findViewById(groupNumber); the column with id 0 is group 0.
                    channelGroup.setId(groupNum);
                    channelGroup.setTag("group_layout "+groupNum);
                    // Zero width with weight 1/n makes the columns share the width equally; with 4
                    // groups each gets weight 0.25.
                    channelGroup.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1.0f / numberOfGroups));

                    channelGroup.setOrientation(LinearLayout.VERTICAL);
                    channelGroup.setBackground(getResources().getDrawable(R.drawable.black_rectangte));
                    channelGroup.setOnClickListener(clckLstnr);

                    LinearLayout groupNameAndVol = new LinearLayout(channelGroup.getContext());
                    // Each of the five rows has height 0 and weight 0.25, so the rows split the
                    // column height equally; the header row also gets small margins.
                    LinearLayout.LayoutParams paramsGroup = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0, 0.25f);
                    paramsGroup.setMargins(5,4,5,4);
                    groupNameAndVol.setLayoutParams(paramsGroup);

                    groupNameAndVol.setOrientation(LinearLayout.VERTICAL);
                    groupNameAndVol.setBackground(getResources().getDrawable(R.drawable.table_header));

                    TextView twGroupName = new TextView(groupNameAndVol.getContext());
                    // Tag strings built here, such as "group_name N", "group_vol N", "vol_l N",
                    // "lat_r N" and "invrs_l N", are the same strings the setters pass to
                    // findViewWithTag, so renaming one side without the other leaves that cell
                    // unchanged by updates.
                    twGroupName.setTag("group_name "+groupNum);
                    twGroupName.setGravity(Gravity.CENTER_HORIZONTAL);
                    twGroupName.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.outVolsHeaderName));
                    twGroupName.setText(outVols.getGroupByNumber(groupNum).groupName);
                    twGroupName.setOnClickListener(clckLstnr);
                    groupNameAndVol.addView(twGroupName);

                    TextView twGroupVol = new TextView(groupNameAndVol.getContext());
                    twGroupVol.setTag("group_vol "+groupNum);
                    twGroupVol.setGravity(Gravity.CENTER_HORIZONTAL);
                    twGroupVol.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.outVolsHeaderVol));
                    twGroupVol.setText(""+outVols.getGroupByNumber(groupNum).groupVol);
                    twGroupVol.setOnClickListener(clckLstnr);
                    groupNameAndVol.addView(twGroupVol);

                    channelGroup.addView(groupNameAndVol);

                    LinearLayout groupLR = new LinearLayout(channelGroup.getContext());
                    groupLR.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0, 0.25f));
                    groupLR.setOrientation(LinearLayout.HORIZONTAL);

                    TextView twL = new TextView(groupLR.getContext());
                    twL.setTag("ch_name_l "+groupNum);
                    twL.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,0.5f));
                    twL.setGravity(Gravity.CENTER);
                    twL.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.outVolsHeaderVol));
                    // Channel numbers follow from the group index: group g holds channels 2g+1 and
                    // 2g+2, so group 0 shows CH-1 and CH-2 and group 3 shows CH-7 and CH-8.
                    twL.setText("CH-"+String.valueOf((groupNum*2)+1));
                    twL.setOnClickListener(clckLstnr);

                    groupLR.addView(twL);

                    TextView twR = new TextView(groupLR.getContext());
                    twR.setTag("ch_name_r "+groupNum);
                    twR.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,0.5f));
                    twR.setGravity(Gravity.CENTER);
                    twR.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.outVolsHeaderVol));
                    twR.setText("CH-"+String.valueOf((groupNum*2)+2));
                    twR.setOnClickListener(clckLstnr);
                    groupLR.addView(twR);

                    channelGroup.addView(groupLR);

                    LinearLayout groupVol = new LinearLayout(channelGroup.getContext());
                    groupVol.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0, 0.25f));
                    groupVol.setOrientation(LinearLayout.HORIZONTAL);

                    TextView twVolL = new TextView(groupVol.getContext());
                    twVolL.setTag("vol_l "+groupNum);
                    // Value, icon, value: weights 0.33, 0.34 and 0.33 fill the row across the left
                    // cell, the centered picture and the right cell.
                    twVolL.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,0.33f));

                    twVolL.setGravity(Gravity.CENTER);
                    twVolL.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.outVolsHeaderVol));
                    twVolL.setText(""+outVols.getGroupByNumber(groupNum).lVol);
                    twVolL.setOnClickListener(clckLstnr);
                    groupVol.addView(twVolL);

                    LinearLayout linVolPicture = new LinearLayout(groupVol.getContext());

                    linVolPicture.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,0.34f));
                    linVolPicture.setGravity(Gravity.CENTER);
                    linVolPicture.setOrientation(LinearLayout.VERTICAL);

                    ImageView imgVOLChannel = new ImageView(channelGroup.getContext());
                    imgVOLChannel.setTag("vol_p "+groupNum);
                    LinearLayout.LayoutParams lParamImgVol = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lParamImgVol.gravity = Gravity.CENTER;
                    imgVOLChannel.setLayoutParams(lParamImgVol);

                    imgVOLChannel.setBackground(getResources().getDrawable(R.mipmap.vol_table_ico));
                    imgVOLChannel.setOnClickListener(clckLstnr);

                    linVolPicture.addView(imgVOLChannel);

                    groupVol.addView(linVolPicture);

                    TextView twVolR = new TextView(groupVol.getContext());
                    twVolR.setTag("vol_r "+groupNum);
                    twVolR.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,0.33f));
                    twVolR.setGravity(Gravity.CENTER);
                    twVolR.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.outVolsHeaderVol));
                    twVolR.setText(""+outVols.getGroupByNumber(groupNum).rVol);
                    twVolR.setOnClickListener(clckLstnr);
                    groupVol.addView(twVolR);

                    channelGroup.addView(groupVol);

                    LinearLayout groupLat = new LinearLayout(channelGroup.getContext());
                    groupLat.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0, 0.25f));
                    groupLat.setOrientation(LinearLayout.HORIZONTAL);

                    TextView twLatL = new TextView(groupNameAndVol.getContext());
                    twLatL.setTag("lat_l "+groupNum);
                    twLatL.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,0.33f));
                    twLatL.setGravity(Gravity.CENTER);
                    twLatL.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.outVolsHeaderVol));
                    // The delay is shown as the float's default text, so 12.5 appears as "12.5",
                    // the same form setChlDelay writes later.
                    twLatL.setText(""+outVols.getGroupByNumber(groupNum).lDelay);
                    twLatL.setOnClickListener(clckLstnr);
                    groupLat.addView(twLatL);

                    LinearLayout linLatPicture = new LinearLayout(channelGroup.getContext());
                    linLatPicture.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,0.34f));
                    linLatPicture.setGravity(Gravity.CENTER);
                    linLatPicture.setOrientation(LinearLayout.VERTICAL);

                    ImageView imgLatChannel = new ImageView(channelGroup.getContext());
                    imgLatChannel.setTag("lat_p "+groupNum);
                    LinearLayout.LayoutParams lParamImgLat = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lParamImgLat.gravity = Gravity.CENTER;
                    imgLatChannel.setLayoutParams(lParamImgLat);

                    imgLatChannel.setBackground(getResources().getDrawable(R.mipmap.time_table_ico));
                    imgLatChannel.setOnClickListener(clckLstnr);

                    linLatPicture.addView(imgLatChannel);

                    groupLat.addView(linLatPicture);

                    TextView twLatR = new TextView(groupNameAndVol.getContext());
                    twLatR.setTag("lat_r "+groupNum);
                    twLatR.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,0.33f));
                    twLatR.setGravity(Gravity.CENTER);
                    twLatR.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.outVolsHeaderVol));
                    twLatR.setText(""+outVols.getGroupByNumber(groupNum).rDelay);
                    twLatR.setOnClickListener(clckLstnr);
                    groupLat.addView(twLatR);

                    channelGroup.addView(groupLat);

                    LinearLayout groupInvers = new LinearLayout(channelGroup.getContext());
                    groupInvers.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0, 0.25f));
                    groupInvers.setOrientation(LinearLayout.HORIZONTAL);


                    TextView twInvrsL = new TextView(groupInvers.getContext());
                    twInvrsL.setTag("invrs_l "+groupNum);
                    twInvrsL.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,0.33f));
                    twInvrsL.setGravity(Gravity.CENTER);
                    twInvrsL.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.outVolsHeaderVol));
                    // Phase inversion is shown as "on" or "off"; setChlFlipPhase writes the same
                    // two words.
                    twInvrsL.setText(outVols.getGroupByNumber(groupNum).lFlipPhase ? "on" : "off");
                    twInvrsL.setOnClickListener(clckLstnr);

                    groupInvers.addView(twInvrsL);

                    LinearLayout linInversPicture = new LinearLayout(groupInvers.getContext());
                    linInversPicture.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,0.34f));
                    linInversPicture.setGravity(Gravity.CENTER);
                    linInversPicture.setOrientation(LinearLayout.VERTICAL);

                    ImageView imgInrsChannel = new ImageView(groupInvers.getContext());
                    imgInrsChannel.setTag("invrs_p "+groupNum);

                    LinearLayout.LayoutParams lParamImgInvrs = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lParamImgInvrs.gravity = Gravity.CENTER;
                    imgInrsChannel.setLayoutParams(lParamImgInvrs);
                    imgInrsChannel.setBackground(getResources().getDrawable(R.mipmap.invrs_table_ico));
                    imgInrsChannel.setOnClickListener(clckLstnr);
                    linInversPicture.addView(imgInrsChannel);
                    groupInvers.addView(linInversPicture);


                    TextView twInvrsR = new TextView(groupInvers.getContext());
                    twInvrsR.setTag("invrs_r "+groupNum);
                    twInvrsR.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,0.33f));

                    twInvrsR.setGravity(Gravity.CENTER);
                    twInvrsR.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.outVolsHeaderVol));
                    twInvrsR.setText(outVols.getGroupByNumber(groupNum).rFlipPhase ? "on" : "off");

                    twInvrsR.setOnClickListener(clckLstnr);
                    groupInvers.addView(twInvrsR);

                    channelGroup.addView(groupInvers);

                    // The column is added only after all five rows are filled, so a failure part
                    // way through the loop leaves no half-built column in the table.
                    parentView.addView(channelGroup);
                }
            }
        });

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
        if(stopRecursion || selectionSet){
            return;
        }
        // Delay seek bars count tenths, so progress 125 becomes a delay of 12.5; volume progress
        // passes unchanged. isUpDownButton is false because the seek bar already shows the value.
        float progressF = progress;
        // Only the four detail seek bars are handled; the id decides the side and whether volume
        // or delay changes, always for the selected group.
        switch (seekBar.getId()){
            case R.id.skLChannelDelay:
                setChlDelay(selctedGroupNum,true,progressF/10F,true,false);
                break;
            case R.id.skLChannelVol:
                setChlVol(selctedGroupNum,true,progress,true,false);
                break;
            case R.id.skRChannelDelay:
                setChlDelay(selctedGroupNum, false, progressF / 10F,true,false);
                break;
            case R.id.skRChannelVol:
                setChlVol(selctedGroupNum,false,progress,true,false);
                break;
        }
    }

    /**
     * Touch start and end need no handling: values are sent on each progress change instead.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Handles the eight step buttons and two phase toggles, always for the selected group, with
     * fromInterface set so each change is sent to the service.
     */
    private class ClickListenerIb implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Same guard as the seek bars, so clicks that arrive while a group is loading or code
            // is moving controls send nothing.
            if(stopRecursion || selectionSet){return;}
            try {
                switch (v.getId()) {
                    case R.id.skLChannelVol_down:
                        // Volume steps by 1 and stops at 0 and 60; a press at either bound returns
                        // before anything is sent.
                        if(outVols.getGroupByNumber(selctedGroupNum).lVol == 0){return;}
                        setChlVol(selctedGroupNum,true,outVols.getGroupByNumber(selctedGroupNum).lVol - 1,true,true);
                        break;
                    case R.id.skLChannelVol_up:
                        if(outVols.getGroupByNumber(selctedGroupNum).lVol == 60){return;}
                        setChlVol(selctedGroupNum,true,outVols.getGroupByNumber(selctedGroupNum).lVol + 1,true,true);
                        break;

                    case R.id.skRChannelVol_down:
                        if(outVols.getGroupByNumber(selctedGroupNum).rVol == 0){return;}
                        setChlVol(selctedGroupNum,false,outVols.getGroupByNumber(selctedGroupNum).rVol - 1,true,true);
                        break;
                    case R.id.skRChannelVol_up:
                        if(outVols.getGroupByNumber(selctedGroupNum).rVol == 60){return;}
                        setChlVol(selctedGroupNum,false,outVols.getGroupByNumber(selctedGroupNum).rVol + 1,true,true);
                        break;

                    case R.id.skLChannelDelay_down:
                        if(outVols.getGroupByNumber(selctedGroupNum).lDelay == 0f){return;}
                        // Delay steps by 0.01 and is rounded to two decimals to shed float error:
                        // 12.34 minus 0.01 gives about 12.33, times 100 rounds to 1233, and
                        // dividing by 100 gives 12.33.
                        setChlDelay(selctedGroupNum,true,
                                Math.round(100*(outVols.getGroupByNumber(selctedGroupNum).lDelay - 0.01f))/100f,true,true);
                        break;
                    case R.id.skLChannelDelay_up:
                        // Upward delay steps stop at 30, mirroring the lower bound of 0 checked on
                        // the way down.
                        if(outVols.getGroupByNumber(selctedGroupNum).lDelay == 30f){return;}
                        setChlDelay(selctedGroupNum,true,
                                Math.round(100*(outVols.getGroupByNumber(selctedGroupNum).lDelay + 0.01f))/100f,true,true);
                        break;

                    case R.id.skRChannelDelay_down:
                        if(outVols.getGroupByNumber(selctedGroupNum).rDelay == 0f){return;}
                        setChlDelay(selctedGroupNum,false,
                                Math.round(100*(outVols.getGroupByNumber(selctedGroupNum).rDelay - 0.01f))/100f,true,true);
                        break;
                    case R.id.skRChannelDelay_up:
                        if(outVols.getGroupByNumber(selctedGroupNum).rDelay == 30f){return;}
                        setChlDelay(selctedGroupNum,false,
                                Math.round(100*(outVols.getGroupByNumber(selctedGroupNum).rDelay + 0.01f))/100f,true,true);
                        break;

                    case R.id.ibLChannelFlip:
                        // The toggle has already flipped when onClick runs, so isChecked is the
                        // new state to send.
                        setChlFlipPhase(selctedGroupNum,true,((ToggleButton)v).isChecked(),true);
                        break;
                    case R.id.ibRChannelFlip:
                        setChlFlipPhase(selctedGroupNum, false, ((ToggleButton) v).isChecked(),true);
                        break;
                }
            }catch(Exception ex){}
            // Clears the loading flag after every click that passes the guard, whether or not a
            // case matched.
            selectionSet = false;

        }
    }

    /**
     * Обработчик события нажатия на ячейку на экране
     */
    private class ClickListenerSelection implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            try{
                Object tag = v.getTag();
                // Tags have the form "kind N" and the second space-separated token is the group
                // index, so "lat_r 3" selects group 3; views without a String tag or with a single
                // token are ignored, and a non-numeric token throws and is swallowed.
                if(tag == null || !(tag instanceof String)){return;}
                String[] resArray = ((String)tag).split(" ");
                if(resArray.length < 2){return;}
                selectGroup(Integer.parseInt(resArray[1]));
            }catch(Exception ex){}
        }

    }

    @Override
    public void getInitValue(String key, Serializable value) {
        // Anything other than an OutVolsType is ignored and leaves the current model in place.
        if(!(value instanceof OutVolsType)){return;}

        try {
            // Replaces the whole model; later setters and the table build read from this object.
            outVols = (OutVolsType) value;
            // Both knobs are flagged before they are moved, so the progress callback caused by
            // loading the snapshot is swallowed by their listeners instead of being sent back as a
            // user change.
            crlMainVol.setOnCreateSet(true);
            channelGroupVol.setOnCreateSet(true);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Moves the main knob and writes its label directly, since the knob listener
                    // returns before its own label update on this first callback.
                    crlMainVol.setProgressFromBack(outVols.mainVol);
                    twMainVolDesc.setText(
                            getResources().getString(R.string.outVol_MainVol)+" "+String.valueOf(outVols.mainVol)
                    );
                }
            });
            // Order matters: createChannelGroups and selectGroup both post, so the table is built
            // before selectGroup looks up column 0 by id and fills the panel from group 0.
            createChannelGroups(outVols.groupCount,bottomView);
            selectGroup(0);
        }catch(Exception ex){}

    }

    @Override
    public void getMessage(String key, String value) {

    }

    @Override
    public void getMessageBytes(String key, byte[] value) {

    }

    @Override
    public void getServiceMessage(Consts.KeySets key, ServiceMessage msg) {
        try {
            switch (msg.getKey()) {
                case VOL:
                    // Sub key "0" is the main volume and is checked before any group key.
                    if(msg.getSubKey().equals("0")){setMainVol(msg.getInValue(),false);break;}

                    // Group volume keys are tried first, then left volume keys, then right volume
                    // keys, stopping at the first one equal to the sub key.
                    if (Consts.AudioOutVolGroup.GROUP1.getGroupVolKey().equals(msg.getSubKey())) {
                        setChlGroupVol(msg.getInValue(),0,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP2.getGroupVolKey().equals(msg.getSubKey())) {
                        setChlGroupVol(msg.getInValue(),1,false);
                        break;
                    }

                    if (Consts.AudioOutVolGroup.GROUP3.getGroupVolKey().equals(msg.getSubKey())) {
                        setChlGroupVol(msg.getInValue(),2,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP4.getGroupVolKey().equals(msg.getSubKey())) {
                        setChlGroupVol(msg.getInValue(),3,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP5.getGroupVolKey().equals(msg.getSubKey())) {
                        setChlGroupVol(msg.getInValue(),4,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP6.getGroupVolKey().equals(msg.getSubKey())) {
                        setChlGroupVol(msg.getInValue(),5,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP7.getGroupVolKey().equals(msg.getSubKey())) {
                        setChlGroupVol(msg.getInValue(),6,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP1.getlVolKey().equals(msg.getSubKey())) {
                        setChlVol(0,true,msg.getInValue(),false,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP2.getlVolKey().equals(msg.getSubKey())) {
                        setChlVol(1,true,msg.getInValue(),false,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP3.getlVolKey().equals(msg.getSubKey())) {
                        setChlVol(2,true,msg.getInValue(),false,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP4.getlVolKey().equals(msg.getSubKey())) {
                        setChlVol(3,true,msg.getInValue(),false,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP5.getlVolKey().equals(msg.getSubKey())) {
                        setChlVol(4,true,msg.getInValue(),false,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP6.getlVolKey().equals(msg.getSubKey())) {
                        setChlVol(5,true,msg.getInValue(),false,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP7.getlVolKey().equals(msg.getSubKey())) {
                        setChlVol(6,true,msg.getInValue(),false,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP1.getrVolKey().equals(msg.getSubKey())) {
                        setChlVol(0,false,msg.getInValue(),false,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP2.getrVolKey().equals(msg.getSubKey())) {
                        setChlVol(1,false,msg.getInValue(),false,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP3.getrVolKey().equals(msg.getSubKey())) {
                        setChlVol(2,false,msg.getInValue(),false,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP4.getrVolKey().equals(msg.getSubKey())) {
                        setChlVol(3,false,msg.getInValue(),false,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP5.getrVolKey().equals(msg.getSubKey())) {
                        setChlVol(4,false,msg.getInValue(),false,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP6.getrVolKey().equals(msg.getSubKey())) {
                        setChlVol(5,false,msg.getInValue(),false,false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP7.getrVolKey().equals(msg.getSubKey())) {
                        setChlVol(6,false,msg.getInValue(),false,false);
                        break;
                    }
                    // A sub key that matches no group under this key changes nothing.
                    break;

                // Delay values are read as floats and applied the same way, left-channel keys
                // before right-channel keys.
                case DELAY:
                    if (Consts.AudioOutVolGroup.GROUP1.getlDelayKey().equals(msg.getSubKey())) {
                        setChlDelay(0,true,msg.getFloatValue(),false, false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP2.getlDelayKey().equals(msg.getSubKey())) {
                        setChlDelay(1,true,msg.getFloatValue(),false, false);
                        break;
                    }

                    if (Consts.AudioOutVolGroup.GROUP3.getlDelayKey().equals(msg.getSubKey())) {
                        setChlDelay(2,true,msg.getFloatValue(),false, false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP4.getlDelayKey().equals(msg.getSubKey())) {
                        setChlDelay(3,true,msg.getFloatValue(),false, false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP5.getlDelayKey().equals(msg.getSubKey())) {
                        setChlDelay(4,true,msg.getFloatValue(),false, false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP6.getlDelayKey().equals(msg.getSubKey())) {
                        setChlDelay(5,true,msg.getFloatValue(),false, false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP7.getlDelayKey().equals(msg.getSubKey())) {
                        setChlDelay(6,true,msg.getFloatValue(),false, false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP1.getrDelayKey().equals(msg.getSubKey())) {
                        setChlDelay(0,false,msg.getFloatValue(),false, false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP2.getrDelayKey().equals(msg.getSubKey())) {
                        setChlDelay(1,false,msg.getFloatValue(),false, false);
                        break;
                    }

                    if (Consts.AudioOutVolGroup.GROUP3.getrDelayKey().equals(msg.getSubKey())) {
                        setChlDelay(2,false,msg.getFloatValue(),false, false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP4.getrDelayKey().equals(msg.getSubKey())) {
                        setChlDelay(3,false,msg.getFloatValue(),false, false);
                        break;
                    }

                    if (Consts.AudioOutVolGroup.GROUP5.getrDelayKey().equals(msg.getSubKey())) {
                        setChlDelay(4,false,msg.getFloatValue(),false, false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP6.getrDelayKey().equals(msg.getSubKey())) {
                        setChlDelay(5,false,msg.getFloatValue(),false, false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP7.getrDelayKey().equals(msg.getSubKey())) {
                        setChlDelay(6,false,msg.getFloatValue(),false, false);
                        break;
                    }
                    break;

                // Phase values are read as booleans and go to setChlFlipPhase for the matching
                // group and side.
                case INVERT:
                    if (Consts.AudioOutVolGroup.GROUP1.getlFlipPhaseKey().equals(msg.getSubKey())) {
                        setChlFlipPhase(0,true,msg.getBooleanValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP2.getlFlipPhaseKey().equals(msg.getSubKey())) {
                        setChlFlipPhase(1,true,msg.getBooleanValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP3.getlFlipPhaseKey().equals(msg.getSubKey())) {
                        setChlFlipPhase(2,true,msg.getBooleanValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP4.getlFlipPhaseKey().equals(msg.getSubKey())) {
                        setChlFlipPhase(3,true,msg.getBooleanValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP5.getlFlipPhaseKey().equals(msg.getSubKey())) {
                        setChlFlipPhase(4,true,msg.getBooleanValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP6.getlFlipPhaseKey().equals(msg.getSubKey())) {
                        setChlFlipPhase(5,true,msg.getBooleanValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP7.getlFlipPhaseKey().equals(msg.getSubKey())) {
                        setChlFlipPhase(6,true,msg.getBooleanValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP1.getrFlipPhaseKey().equals(msg.getSubKey())) {
                        setChlFlipPhase(0,false,msg.getBooleanValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP2.getrFlipPhaseKey().equals(msg.getSubKey())) {
                        setChlFlipPhase(1,false,msg.getBooleanValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP3.getrFlipPhaseKey().equals(msg.getSubKey())) {
                        setChlFlipPhase(2,false,msg.getBooleanValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP4.getrFlipPhaseKey().equals(msg.getSubKey())) {
                        setChlFlipPhase(3,false,msg.getBooleanValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP5.getrFlipPhaseKey().equals(msg.getSubKey())) {
                        setChlFlipPhase(4,false,msg.getBooleanValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP6.getrFlipPhaseKey().equals(msg.getSubKey())) {
                        setChlFlipPhase(5,false,msg.getBooleanValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP7.getrFlipPhaseKey().equals(msg.getSubKey())) {
                        setChlFlipPhase(6,false,msg.getBooleanValue(),false);
                        break;
                    }
                    break;
                // Names are read as strings and go to setChlGroupName for the matching group.
                case GROUP_NAME:
                    if (Consts.AudioOutVolGroup.GROUP1.getGroupNameKey().equals(msg.getSubKey())) {
                        setChlGroupName(0,msg.getStringValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP2.getGroupNameKey().equals(msg.getSubKey())) {
                        setChlGroupName(1,msg.getStringValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP3.getGroupNameKey().equals(msg.getSubKey())) {
                        setChlGroupName(2,msg.getStringValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP4.getGroupNameKey().equals(msg.getSubKey())) {
                        setChlGroupName(3,msg.getStringValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP5.getGroupNameKey().equals(msg.getSubKey())) {
                        setChlGroupName(4,msg.getStringValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP6.getGroupNameKey().equals(msg.getSubKey())) {
                        setChlGroupName(5,msg.getStringValue(),false);
                        break;
                    }
                    if (Consts.AudioOutVolGroup.GROUP7.getGroupNameKey().equals(msg.getSubKey())) {
                        setChlGroupName(6,msg.getStringValue(),false);
                        break;
                    }
                    break;
            }
        }catch (Exception ex){}
    }

    /**
     * Метод выделения группы.
     */
    private void selectGroup(final int groupNumber){
        // Posted, so a selection requested by getInitValue runs after the table it needs has been
        // built.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The group knob moves first; its listener's flags decide whether this move is
                    // sent, while the panel below is filled with selectionSet raised.
                    channelGroupVol.setProgressFromBack(outVols.getGroupByNumber(groupNumber).groupVol);
                    LinearLayout linLayout = mainView.findViewById(groupNumber);
                    // Only the previously highlighted column is reset to black before the new one
                    // turns blue.
                    if(linLayoutCurrent!=null){
                        linLayoutCurrent.setBackground(getResources().getDrawable(R.drawable.black_rectangte));
                    }
                    linLayout.setBackground(getResources().getDrawable(R.drawable.blue_rectangle));
                    linLayoutCurrent = linLayout;
                    selctedGroupNum = groupNumber;
                    // Held true while the panel's controls are set, so the seek bar callbacks
                    // fired by setProgress send nothing.
                    selectionSet = true;
                    // Channel labels use the same 2g+1 and 2g+2 rule as the table, so group 1
                    // shows CH-3 and CH-4.
                    twNameLeftChannel.setText("CH-"+String.valueOf((selctedGroupNum*2)+1));
                    twNameRightChannel.setText("CH-"+String.valueOf((selctedGroupNum*2)+2));
                    etGroupName.setText(outVols.getGroupByNumber(selctedGroupNum).groupName);
                    twVolLeftChannel.setText(""+outVols.getGroupByNumber(selctedGroupNum).lVol);
                    skVolLeftChannel.setProgress(outVols.getGroupByNumber(selctedGroupNum).lVol);
                    twVolRightChannel.setText((""+outVols.getGroupByNumber(selctedGroupNum).rVol));
                    skVolRightChannel.setProgress(outVols.getGroupByNumber(selctedGroupNum).rVol);

                    twDelayLeftChannel.setText(""+outVols.getGroupByNumber(selctedGroupNum).lDelay);
                    // Delay seek bars hold tenths: a delay of 12.34 becomes round(123.4) = 123,
                    // while the label keeps the exact value.
                    skDelayLeftChannel.setProgress(Math.round(outVols.getGroupByNumber(selctedGroupNum).lDelay*10));

                    twDelayRightChannel.setText(""+outVols.getGroupByNumber(selctedGroupNum).rDelay);
                    skDelayRightChannel.setProgress(Math.round(outVols.getGroupByNumber(selctedGroupNum).rDelay*10));

                    flipPhaseL.setChecked(outVols.getGroupByNumber(selctedGroupNum).lFlipPhase);
                    flipPhaseR.setChecked(outVols.getGroupByNumber(selctedGroupNum).rFlipPhase);
                    // Cleared before the controls are enabled; from here on, each control acts on
                    // the new selctedGroupNum.
                    selectionSet = false;
                    skVolLeftChannel.setEnabled(true);
                    skVolRightChannel.setEnabled(true);
                    skDelayLeftChannel.setEnabled(true);
                    skDelayRightChannel.setEnabled(true);
                    etGroupName.setEnabled(true);
                    channelGroupVol.setEnabled(true);
                    flipPhaseL.setEnabled(true);
                    flipPhaseR.setEnabled(true);
                    skRChannelDelay_down.setEnabled(true);
                    skRChannelDelay_up.setEnabled(true);
                    skLChannelDelay_down.setEnabled(true);
                    skLChannelDelay_up.setEnabled(true);
                    skLChannelVol_up.setEnabled(true);
                    skLChannelVol_down.setEnabled(true);
                    skRChannelVol_up.setEnabled(true);
                    skRChannelVol_down.setEnabled(true);


                }catch(Exception ex){}

            }
        });
    }

    @Override
    public void onDetach() {
        // Adds nothing to the base class; posts already queued on uiHandler may still run after
        // detaching.
        super.onDetach();
    }

    /**
     * Handles both directions for the main knob. From the service, the knob is moved under
     * stopRecursion. From the user, a VOL message with sub key "0" is sent. No model field is
     * written, and the label is left to the knob's own listener.
     */
    public void setMainVol(final int value, final boolean fromInterface){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!fromInterface) {
                        if (crlMainVol != null) {
                            stopRecursion = true;
                            crlMainVol.setProgressFromBack(value);
                            stopRecursion = false;
                        }
                    }else{
                        ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.VOL,value);
                        msg.setSubKey("0");
                        tr.sendToService(msg);
                    }
                }catch(Exception ex){}
            }
        });
    }

    /**
     * Stores the group volume in the model first for either direction, then either sends it with
     * the group's volume key or mirrors it on the knob, and finally writes the column header's
     * volume cell.
     */
    public void setChlGroupVol(final int value, final int groupNum, final boolean fromInterface){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    outVols.getGroupByNumber(groupNum).groupVol = value;
                    if (fromInterface) {
                        ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.VOL, value);
                        msg.setSubKey(outVols.getGroupByNumber(groupNum).groupKeys.getGroupVolKey());
                        tr.sendToService(msg);

                    } else {
                        // The knob shows only the selected group, so a service update for another
                        // group changes only that group's table cell.
                        if (groupNum == selctedGroupNum) {
                            if (channelGroupVol != null) {
                                stopRecursion = true;
                                channelGroupVol.setProgressFromBack(value);
                                stopRecursion = false;
                            }
                        }
                    }
                    // The volume cell is found by its "group_vol N" tag and written in a further
                    // post queued behind any work already posted; a missing cell is skipped.
                    final TextView  view = (TextView)mainView.findViewWithTag("group_vol " + groupNum);
                    if(view!=null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setText("" + value);
                            }
                        });
                    }
                }catch(Exception ex){}
            }
        });
    }

    /**
     * Stores the channel volume in the model, then either sends it (fromInterface) or mirrors it
     * into the detail panel, and in both cases writes the table cell tagged "vol_l N" or "vol_r
     * N".
     */
    public void setChlVol(final int groupNum, final boolean isLeft, final int value, final boolean fromInterface, final boolean isUpDownButton){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isLeft) {
                        outVols.getGroupByNumber(groupNum).lVol = value;
                    } else {
                        outVols.getGroupByNumber(groupNum).rVol = value;
                    }
                    // For user changes the panel label is written here, because the seek bar and
                    // step-button paths only call this method.
                    if (fromInterface) {
                        if(isLeft){
                            twVolLeftChannel.setText(""+value);
                        }else{
                            twVolRightChannel.setText(""+value);
                        }
                        // The sub key is the group's left or right volume key taken from the
                        // model, so each group and side has its own key.
                        ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.VOL, value);

                        msg.setSubKey(isLeft ? outVols.getGroupByNumber(groupNum).groupKeys.getlVolKey() : outVols.getGroupByNumber(groupNum).groupKeys.getrVolKey());
                        tr.sendToService(msg);
                        // Step buttons change the value without touching the seek bar, so the bar
                        // is moved here under stopRecursion to keep onProgressChanged from sending
                        // a second time; seek bar drags pass false since the bar already holds the
                        // value.
                        if(isUpDownButton){
                            stopRecursion = true;
                            if(isLeft){
                                skVolLeftChannel.setProgress(value);
                            }else{
                                skVolRightChannel.setProgress(value);
                            }
                            stopRecursion = false;
                        }
                    } else {
                        // From the service, the seek bar and its label move only for the selected
                        // group; other groups change only in the table.
                        if (groupNum == selctedGroupNum && skVolLeftChannel!=null && skVolRightChannel!=null) {
                            stopRecursion = true;
                            if(isLeft) {
                                skVolLeftChannel.setProgress(value);
                            }else{
                                skVolRightChannel.setProgress(value);
                            }
                            (isLeft ? twVolLeftChannel : twVolRightChannel).setText(""+value);
                            stopRecursion = false;
                        }
                    }
                    // A missing table cell makes setText throw, which the catch absorbs after the
                    // model and panel are already updated.
                    TextView  view = (TextView)mainView.findViewWithTag((isLeft?"vol_l ":"vol_r ") + groupNum);
                    view.setText("" + value);
                }catch(Exception ex){}
            }
        });
    }

    /**
     * Same flow as setChlVol for delays: model first, then send with the group's delay key or
     * mirror into the panel, then the "lat_l N" or "lat_r N" cell.
     */
    public void setChlDelay(final int groupNum, final boolean isLeft, final float value, final boolean fromInterface, final boolean isUpDownButton){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isLeft) {
                        outVols.getGroupByNumber(groupNum).lDelay = value;
                    } else {
                        outVols.getGroupByNumber(groupNum).rDelay = value;
                    }
                    if (fromInterface) {
                        if(isLeft){
                            twDelayLeftChannel.setText(""+value);
                        }else{
                            twDelayRightChannel.setText(""+value);
                        }
                        // The float delay goes out with the DELAY key; the service side receives
                        // it unrounded from the seek bar path, where progress 125 becomes 12.5.
                        ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.DELAY, value);
                        msg.setSubKey(isLeft ? outVols.getGroupByNumber(groupNum).groupKeys.getlDelayKey() : outVols.getGroupByNumber(groupNum).groupKeys.getrDelayKey());
                        tr.sendToService(msg);
                        if(isUpDownButton){
                            stopRecursion = true;
                            if(isLeft){
                                // The seek bar holds tenths, so a stepped delay of 12.33 moves it
                                // to round(123.3) = 123 while the label shows 12.33.
                                skDelayLeftChannel.setProgress(Math.round(value*10));
                            }else{
                                skDelayRightChannel.setProgress(Math.round(value*10));
                            }
                            stopRecursion = false;
                        }
                    } else {

                        // Only the selected group's delay controls follow service updates; other
                        // groups change only in their table cells.
                        if (groupNum == selctedGroupNum && skDelayLeftChannel!=null && skDelayRightChannel!=null) {
                            stopRecursion = true;
                            if(isLeft) {
                                skDelayLeftChannel.setProgress(Math.round(value*10));
                            }else{
                                skDelayRightChannel.setProgress(Math.round(value*10));
                            }
                            (isLeft ? twDelayLeftChannel : twDelayRightChannel).setText(""+value);
                            stopRecursion = false;
                        }
                    }
                    TextView view = (TextView)mainView.findViewWithTag((isLeft?"lat_l ":"lat_r ") + groupNum);
                    view.setText("" + value);
                }catch(Exception ex){}
            }
        });
    }

    /**
     * From the user, no panel update is needed because the toggle already shows its new state.
     * From the service, the toggle is set under stopRecursion, and setChecked does not trigger its
     * click listener. In both cases, the table cell shows "on" or "off".
     */
    public void setChlFlipPhase(final int groupNum, final boolean isLeft, final boolean value, final boolean fromInterface){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isLeft) {
                        outVols.getGroupByNumber(groupNum).lFlipPhase = value;
                    } else {
                        outVols.getGroupByNumber(groupNum).rFlipPhase = value;
                    }
                    if (fromInterface) {
                        // Sent under the INVERT key with the group's left or right phase key as
                        // sub key.
                        ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.INVERT, value);
                        msg.setSubKey(isLeft ? outVols.getGroupByNumber(groupNum).groupKeys.getlFlipPhaseKey() : outVols.getGroupByNumber(groupNum).groupKeys.getrFlipPhaseKey());
                        tr.sendToService(msg);
                    } else {

                        if (groupNum == selctedGroupNum && flipPhaseL!=null && flipPhaseR!=null) {
                            stopRecursion = true;
                            if(isLeft) {
                                flipPhaseL.setChecked(value);
                            }else{
                                flipPhaseR.setChecked(value);
                            }
                            stopRecursion = false;
                        }
                    }
                    TextView view = (TextView)mainView.findViewWithTag((isLeft?"invrs_l ":"invrs_r ") + groupNum);
                    view.setText(value ? "on" : "off");
                }catch(Exception ex){}
            }
        });
    }

    /**
     * Stores the name in the model, then sends it with the group's name key or, for a service
     * update, writes it into the name field, and finally updates the column header.
     */
    public void setChlGroupName(final int groupNum, final String value, final boolean fromInterface){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    outVols.getGroupByNumber(groupNum).groupName = value;
                    if (fromInterface) {
                        ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.GROUP_NAME, value);
                        msg.setSubKey(outVols.getGroupByNumber(groupNum).groupKeys.getGroupNameKey());
                        tr.sendToService(msg);

                    } else {
                        // The field is overwritten only for the selected group; for other groups
                        // only their header cell changes.
                        if (groupNum == selctedGroupNum && etGroupName!=null) {
                            stopRecursion = true;
                            etGroupName.setText(value);
                            stopRecursion = false;
                        }
                    }
                    TextView view = (TextView)mainView.findViewWithTag("group_name " + groupNum);
                    // A header that is not in the view is skipped, so a name can arrive before the
                    // table exists without error.
                    if(view!=null){view.setText(value);}
                }catch(Exception ex){}
            }
        });
    }


    /**
     * Replaces the Transmitter obtained in onCreateView; every later send and the next onResume
     * request go through the new one.
     */
    public void setTransmitter(Transmitter tr){
        this.tr = tr;
    }

}
