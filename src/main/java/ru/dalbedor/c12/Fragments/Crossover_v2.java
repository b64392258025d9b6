/*
 * Drives the screen that edits the crossover of each channel group: a high-pass side (the h
 * fields) and a low-pass side (the l fields), each with frequency, Q, filter type and order, plus
 * one on/off state shared by both. onResume asks the transmitter for the model, getInitValue
 * stores it, and setSelectedChannelGroup copies the selected group into the controls, rebuilds its
 * five high and five low filter points and redraws the chart. Each user edit writes the model,
 * rebuilds the points of the side it touched and sends that side through sendConfig, as a
 * CROSSOVER_L_CFG or CROSSOVER_H_CFG message carrying the group number. The shared stopRecursion
 * flag stops programmatic control updates from re-entering the listeners and keeps sendConfig
 * silent, so refreshes that come from the service are not sent back. setTransmitter has to be
 * called before onResume for any data to arrive, and the group editing controls stay inert until
 * getInitValue has run.
 */
package ru.dalbedor.c12.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.io.Serializable;
import java.util.ArrayList;

import ru.dalbedor.c12.Broadcasts.Transmitter;
import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.ServiceTypes.CrossoverType;
import ru.dalbedor.c12.ServiceTypes.CrossoversType;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;
import ru.dalbedor.c12.Tools.ChartUtils;
import ru.dalbedor.c12.Tools.HelpUtils;
import ru.dalbedor.c12.Tools.SeekBarExAppCompact;
import ru.dalbedor.c12.Types.FilterTypes.Type;

/**
 * Also serves as the click listener of the channel stepping buttons, the one-step frequency
 * buttons and the Q step buttons; the other buttons get inner listener classes.
 */
public class Crossover_v2 extends ClientFragment implements View.OnClickListener {

    /**
     * Created in onCreateView on the thread that runs it, so runnables posted here run on that
     * thread. The refreshes posted by setSelectedChannelGroup and getInitValue, and the preset
     * re-enable, all run through it.
     */
    private Handler uiHandler;
    /**
     * Number of samples repaintGraphics computes across the chart's x range.
     */
    private int GSIZE = 100;

    private View mainView;


    private TextView crChlChooser;
    private ImageButton imgBtnPrevChl;
    private ImageButton imgBtnNextChl;
    private ImageButton imBtnSave;
    private ImageButton imBtnCopy;
    private ImageButton imBtnPower;
    private ImageButton imBtnCfg;

    /**
     * Index of the group being edited, 0..groupCount - 1. Every edit, every sendConfig message and
     * every chart redraw targets this group.
     */
    private int selectedGroup = 0;
    private TextView fH;
    private TextView fL;
    private TextView twQHValue;
    private TextView twQLValue;

    /**
     * Two-thumb bar over positions 0..200 on a log scale. The left thumb stands for hFreq and the
     * right thumb for lFreq.
     */
    private CrystalRangeSeekbar fSeekBar;
    /**
     * Last thumb positions seen in valueChanged, used to tell which thumb moved. Programmatic
     * moves of the range bar only update them.
     */
    private int prevFleft;
    private int prevFright;

    private ImageButton hFMinus;
    private ImageButton hFPlus;
    private ImageButton lFMinus;
    private ImageButton lFPlus;

    private NumberPickerView pickerHType;
    private NumberPickerView pickerHOrder;
    private NumberPickerView pickerLType;
    private NumberPickerView pickerLOrder;

    private LineChart chart;
    private ImageButton ibQHUp;
    private ImageButton ibQHDown;
    private ImageButton ibQLUp;
    private ImageButton ibQLDown;
    /**
     * Q bars with positions 0..100; skQH belongs to the high side and skQL to the low side.
     */
    private SeekBarExAppCompact skQH;
    private SeekBarExAppCompact skQL;

    /**
     * Key set named when onResume asks the service for initial data.
     */
    private final Consts.KeySets keySet = Consts.KeySets.CROSSOVER;
    /**
     * Group names indexed by group number. getInitValue rebuilds them from the model, and both
     * crChlChooser and the chooser dialog show them.
     */
    private String[] channels;
    private Transmitter tr;
    /**
     * Model received from the service. It stays null until getInitValue runs and is replaced whole
     * on each later call; edits write straight into its groups.
     */
    private CrossoversType crossovers;
    /**
     * While true, the listeners that react to control changes return early, the range bar only
     * records its thumb positions, and sendConfig sends nothing. It is set around programmatic
     * control updates and around point rebuilds that must not reach the service.
     */
    private boolean stopRecursion;


    /**
     * Asks the service for the crossover data each time the screen comes back; the answer arrives
     * through getInitValue. If setTransmitter has not been called yet, no request is made.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tr != null)
            tr.getInitialDataFromService(keySet.name());
    }


    /**
     * Inflates the layout, binds each control to its listener, and sets the fixed picker ranges
     * and chart axes. No model exists yet, so the controls show layout defaults until getInitValue
     * posts a refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new Handler();


        mainView = inflater.inflate(R.layout.crossover_v2, container, false);

        PowerChlListenr pwrListener = new PowerChlListenr();
        imBtnPower = mainView.findViewById(R.id.crPower);
        imBtnPower.setOnClickListener(pwrListener);

        imBtnCfg = mainView.findViewById(R.id.crCfg);

        ChannelChooserListener channelSelection = new ChannelChooserListener();
        imgBtnPrevChl = mainView.findViewById(R.id.crPrevChl);
        // Stepping needs groupCount, so getInitValue enables these buttons only once the model has
        // arrived.
        imgBtnPrevChl.setEnabled(false);
        imgBtnPrevChl.setOnClickListener(this);
        crChlChooser = mainView.findViewById(R.id.crChlChooser);
        crChlChooser.setOnClickListener(channelSelection);
        imgBtnNextChl = mainView.findViewById(R.id.crNextChl);
        imgBtnNextChl.setEnabled(false);
        imgBtnNextChl.setOnClickListener(this);

        PresetSaveListener savePresetListener = new PresetSaveListener();
        imBtnSave = mainView.findViewById(R.id.crSave);
        imBtnSave.setOnClickListener(savePresetListener);
        ChlCopyListener copyListener = new ChlCopyListener();
        imBtnCopy = mainView.findViewById(R.id.crCopy);
        imBtnCopy.setOnClickListener(copyListener);


        // Picker Init
        PickerChangeListener pickerListener = new PickerChangeListener();
        pickerHType = mainView.findViewById(R.id.pickerHType);
        pickerHType.setOnValueChangedListener(pickerListener);
        // The type pickers take 0..3, and getTypeByNum decodes them as 0 off, 1 Butterworth, 2
        // Bessel and 3 the plain pass filter.
        pickerHType.setMinValue(0);
        pickerHType.setMaxValue(3);
        pickerHOrder = mainView.findViewById(R.id.pickerHOrder);
        pickerHOrder.setOnValueChangedListener(pickerListener);
        // The order pickers take 0..9 and stand for orders 1..10. PickerChangeListener adds 1, and
        // setSelectedChannelGroup subtracts 1.
        pickerHOrder.setMinValue(0);
        pickerHOrder.setMaxValue(9);
        pickerLType = mainView.findViewById(R.id.pickerLType);
        pickerLType.setOnValueChangedListener(pickerListener);
        pickerLType.setMinValue(0);
        pickerLType.setMaxValue(3);
        pickerLOrder = mainView.findViewById(R.id.pickerLOrder);
        pickerLOrder.setOnValueChangedListener(pickerListener);
        pickerLOrder.setMinValue(0);
        pickerLOrder.setMaxValue(9);

        ibQHUp = mainView.findViewById(R.id.ibQHUp);
        ibQHUp.setOnClickListener(this);
        ibQHDown = mainView.findViewById(R.id.ibQHDown);
        ibQHDown.setOnClickListener(this);
        ibQLUp = mainView.findViewById(R.id.ibQLUp);
        ibQLUp.setOnClickListener(this);
        ibQLDown = mainView.findViewById(R.id.ibQLDown);
        ibQLDown.setOnClickListener(this);

        skQH = mainView.findViewById(R.id.skQH);
        // High-pass Q bar. A user move goes through setQ, which converts the 0..100 position into
        // hQ, then rebuilds and sends the high side. A programmatic setProgress under
        // stopRecursion stops at the first check. Before the data exists, the null model throws
        // inside setQ and the catch swallows it.
        skQH.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stopRecursion) return;
                try {
                    setQ(progress, false);// rebuild Q
                    twQHValue.setText(String.format("%.2f", crossovers.getGroupByNumber(selectedGroup).hQ));//update view
                    repaintGraphics();
                } catch (Exception e) {
                    // ignored
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        skQL = mainView.findViewById(R.id.skQL);
        // Mirror of the high-pass Q bar, working on lQ and the low side.
        skQL.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stopRecursion) return;
                try {
                    setQ(progress, true);// rebuild Q
                    twQLValue.setText(String.format("%.2f", crossovers.getGroupByNumber(selectedGroup).lQ));//update view
                    repaintGraphics();
                } catch (Exception e) {
                    // ignored
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        twQHValue = mainView.findViewById(R.id.twQHValue);
        twQLValue = mainView.findViewById(R.id.twQLValue);

        chart = mainView.findViewById(R.id.crossoverChart);

        // Fixes both y axes to -40..40, so the scale does not follow the curve.
        chart.getAxisLeft().setAxisMaximum(40);
        chart.getAxisLeft().setAxisMinimum(-40);
        chart.getAxisRight().setAxisMaximum(40);
        chart.getAxisRight().setAxisMinimum(-40);


        chart.getAxisLeft().setTextColor(Color.WHITE); // left y-axis
        chart.getAxisRight().setTextColor(Color.WHITE);

        chart.getLegend().setEnabled(true);

        XAxis xAxis = chart.getXAxis();
        ChartUtils.addLimitLineToChart(xAxis, 100);
        ChartUtils.addLimitLineToChart(xAxis, 1000);
        ChartUtils.addLimitLineToChart(xAxis, 10000);
        ChartUtils.addLimitLineToChart(xAxis, 22000);

        fSeekBar = mainView.findViewById(R.id.range_seekbar);//for F range
        // Each thumb's value is compared with the last one seen, which shows which thumb moved, so
        // only that side is converted and sent. If both values changed in one callback, both sides
        // are sent, the high side first. Under stopRecursion the positions are only recorded.
        fSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                if (stopRecursion) {
                    prevFleft = minValue.intValue();
                    prevFright = maxValue.intValue();
                    return;
                }
                try {
                    if (minValue.intValue() != prevFleft) {
                        prevFleft = minValue.intValue();
                        setF(prevFleft, false);
                        // Shows the hertz that setF derived from the position, not the position
                        // itself.
                        fH.setText("" + (crossovers.getGroupByNumber(selectedGroup).hFreq));
                    }
                    if (maxValue.intValue() != prevFright) {
                        prevFright = maxValue.intValue();
                        setF(prevFright, true);

                        fL.setText("" + (crossovers.getGroupByNumber(selectedGroup).lFreq));
                    }
                    repaintGraphics();
                } catch (Exception e) {
                    // ignored
                }
            }
        });
        hFMinus = mainView.findViewById(R.id.crHFMinus);
        hFMinus.setOnClickListener(this);
        hFPlus = mainView.findViewById(R.id.crHFPlus);
        hFPlus.setOnClickListener(this);
        lFMinus = mainView.findViewById(R.id.crLFMinus);
        lFMinus.setOnClickListener(this);
        lFPlus = mainView.findViewById(R.id.crLFPlus);
        lFPlus.setOnClickListener(this);

        fH = mainView.findViewById(R.id.twHF);
        fL = mainView.findViewById(R.id.twLF);

        PresetCrosSelectionListener presetSelectionListener = new PresetCrosSelectionListener();
        // The five preset toggles share one listener; currentSelectedPreset records which one
        // shows as checked.
        userPreset1 = mainView.findViewById(R.id.cr_preset_1);
        userPreset1.setOnClickListener(presetSelectionListener);
        userPreset2 = mainView.findViewById(R.id.cr_preset_2);
        userPreset2.setOnClickListener(presetSelectionListener);
        userPreset3 = mainView.findViewById(R.id.cr_preset_3);
        userPreset3.setOnClickListener(presetSelectionListener);
        userPreset4 = mainView.findViewById(R.id.cr_preset_4);
        userPreset4.setOnClickListener(presetSelectionListener);
        userPreset5 = mainView.findViewById(R.id.cr_preset_5);
        userPreset5.setOnClickListener(presetSelectionListener);

        RoutingListener routingListener = new RoutingListener();
        // One routing toggle per preset slot; each click sends only its own checked state.
        userPreset1Routing = mainView.findViewById(R.id.cr_preset_1_routing);
        userPreset1Routing.setOnClickListener(routingListener);
        userPreset2Routing = mainView.findViewById(R.id.cr_preset_2_routing);
        userPreset2Routing.setOnClickListener(routingListener);
        userPreset3Routing = mainView.findViewById(R.id.cr_preset_3_routing);
        userPreset3Routing.setOnClickListener(routingListener);
        userPreset4Routing = mainView.findViewById(R.id.cr_preset_4_routing);
        userPreset4Routing.setOnClickListener(routingListener);
        userPreset5Routing = mainView.findViewById(R.id.cr_preset_5_routing);
        userPreset5Routing.setOnClickListener(routingListener);


        return mainView;
    }


    /**
     * Sends one CROSS_ROUTING message per click, with the slot index 0..4 as the int value and the
     * toggle's checked state as the boolean. The constructor's int value of 0 is overwritten in
     * each case.
     */
    private class RoutingListener implements ToggleButton.OnClickListener {

        public RoutingListener() {

        }

        @Override
        public void onClick(View v) {
            try {
                ServiceMessage msg = new ServiceMessage(Consts.KeySets.CROSSOVER, Consts.Keys.CROSS_ROUTING, 0);

                switch (v.getId()) {
                    case R.id.cr_preset_1_routing:
                        msg.setInValue(0);
                        msg.setBooleanValue(userPreset1Routing.isChecked());
                        break;
                    case R.id.cr_preset_2_routing:
                        msg.setInValue(1);
                        msg.setBooleanValue(userPreset2Routing.isChecked());
                        break;
                    case R.id.cr_preset_3_routing:
                        msg.setInValue(2);
                        msg.setBooleanValue(userPreset3Routing.isChecked());
                        break;
                    case R.id.cr_preset_4_routing:
                        msg.setInValue(3);
                        msg.setBooleanValue(userPreset4Routing.isChecked());
                        break;
                    case R.id.cr_preset_5_routing:
                        msg.setInValue(4);
                        msg.setBooleanValue(userPreset5Routing.isChecked());
                        break;
                }
                // If no transmitter has been set, this call throws and the catch drops the click.
                tr.sendToService(msg);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Offers one dialog entry per group and sends a copy action that names the chosen group in the
     * int value and the selected group in the string value. Both are odd channel numbers, 2 *
     * group + 1: with group 1 selected and the first entry chosen, the int value is 1 and the
     * string is "3".
     */
    private class ChlCopyListener implements View.OnClickListener {

        public ChlCopyListener() {
        }

        @Override
        public void onClick(View v) {
            // The copy button stays inert until getInitValue has supplied data.
            if (crossovers == null) return;

            String[] chls = new String[crossovers.groupCount];
            for (int i = 0; i < chls.length; i++) {
                // Entries are numbered from 1, while which counts from 0.
                chls[i] = "GROUP CHL - " + (i + 1);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(Crossover_v2.this.getContext());

            builder.setTitle(getResources().getString(R.string.chanelChoserTitle)).setItems(chls, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item

                    int selected_chl = (selectedGroup * 2) + 1;
                    ServiceMessage msg = new ServiceMessage(Consts.KeySets.CROSSOVER, Consts.Keys.CROSSOVER_COPY_ACTION, which * 2 + 1);
                    msg.setStringValue("" + selected_chl);
                    tr.sendToService(msg);
                }
            }).setCancelable(true);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }


    /**
     * Lets the user pick one of five slots, sends CROSSOVER_SAVE with the slot number 1..5 and
     * moves the check mark to that slot's toggle. Unlike a preset selection, it sends no
     * PRESET_CROSS and leaves crossovers.selectedPreset unchanged.
     */
    private class PresetSaveListener implements View.OnClickListener {

        public PresetSaveListener() {

        }

        @Override
        public void onClick(View v) {

            String[] presets = new String[]{"USER PRESET 1", "USER PRESET 2", "USER PRESET 3", "USER PRESET 4", "USER PRESET 5"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Crossover_v2.this.getContext());

            builder.setTitle(getResources().getString(R.string.presetChoserTitle)).setItems(presets, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item

                    int selectedPreset = which + 1;
                    tr.sendToService(new ServiceMessage(Consts.KeySets.CROSSOVER, Consts.Keys.CROSSOVER_SAVE, selectedPreset));

                    // Unchecks the previous slot first, so only one toggle shows as current.
                    if (currentSelectedPreset != null) {
                        currentSelectedPreset.setChecked(false);
                    }

                    switch (selectedPreset) {
                        case 1:
                            currentSelectedPreset = userPreset1;
                            currentSelectedPreset.setChecked(true);
                            break;
                        case 2:
                            currentSelectedPreset = userPreset2;
                            currentSelectedPreset.setChecked(true);
                            break;
                        case 3:
                            currentSelectedPreset = userPreset3;
                            currentSelectedPreset.setChecked(true);
                            break;
                        case 4:
                            currentSelectedPreset = userPreset4;
                            currentSelectedPreset.setChecked(true);
                            break;
                        case 5:
                            currentSelectedPreset = userPreset5;
                            currentSelectedPreset.setChecked(true);
                            break;
                    }
                }
            }).setCancelable(true);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Preset toggle currently shown as checked. It is null until a preset is loaded, saved or
     * selected.
     */
    private ToggleButton currentSelectedPreset;

    private ToggleButton userPreset1;
    private ToggleButton userPreset2;
    private ToggleButton userPreset3;
    private ToggleButton userPreset4;
    private ToggleButton userPreset5;

    private ToggleButton userPreset1Routing;
    private ToggleButton userPreset2Routing;
    private ToggleButton userPreset3Routing;
    private ToggleButton userPreset4Routing;
    private ToggleButton userPreset5Routing;

    /**
     * Selects one of five presets: it stores the number 1..5 in crossovers.selectedPreset, sends
     * PRESET_CROSS and moves the check mark. A toggle unchecks itself on click, so a click on the
     * current preset only checks it again and sends nothing.
     */
    public class PresetCrosSelectionListener implements ToggleButton.OnClickListener {

        @Override
        public void onClick(View v) {

            if (v.equals(currentSelectedPreset)) {
                ((ToggleButton) v).setChecked(true);
                return;
            }
            // The presets stay inert, and unchecked, until getInitValue has supplied data.
            if (crossovers == null) {
                ((ToggleButton) v).setChecked(false);
                return;
            }

            switch (v.getId()) {
                case R.id.cr_preset_1:
                    crossovers.selectedPreset = 1;
                    break;
                case R.id.cr_preset_2:
                    crossovers.selectedPreset = 2;
                    break;
                case R.id.cr_preset_3:
                    crossovers.selectedPreset = 3;
                    break;
                case R.id.cr_preset_4:
                    crossovers.selectedPreset = 4;
                    break;
                case R.id.cr_preset_5:
                    crossovers.selectedPreset = 5;
                    break;
            }

            // A view outside the five ids leaves selectedPreset unchanged, and the old number is
            // sent again.
            tr.sendToService(new ServiceMessage(Consts.KeySets.CROSSOVER, Consts.Keys.PRESET_CROSS, crossovers.selectedPreset));

            if (currentSelectedPreset != null) {
                currentSelectedPreset.setChecked(false);
            }

            currentSelectedPreset = (ToggleButton) v;

            // All five preset buttons stay disabled until the runnable re-enables them a second
            // later; the UI thread goes on meanwhile.
            userPreset1.setEnabled(false);
            userPreset2.setEnabled(false);
            userPreset3.setEnabled(false);
            userPreset4.setEnabled(false);
            userPreset5.setEnabled(false);

            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        userPreset1.setEnabled(true);
                        userPreset2.setEnabled(true);
                        userPreset3.setEnabled(true);
                        userPreset4.setEnabled(true);
                        userPreset5.setEnabled(true);
                    } catch (Exception e) {
                        //ignored
                    }
                }
            }, 1000);
        }
    }

    /**
     * Toggles the selected group's on/off state, which every point of both sides copies as
     * enableState. Both sides are rebuilt under stopRecursion, so their own sendConfig calls stay
     * silent. Each side is then sent exactly once, the low side first, and the chart is redrawn.
     * With no model, the first line throws and the click does nothing.
     */
    private class PowerChlListenr implements View.OnClickListener {

        public PowerChlListenr() {

        }

        @Override
        public void onClick(View v) {
            try {
                crossovers.getGroupByNumber(selectedGroup).state = !crossovers.getGroupByNumber(selectedGroup).state;

                imBtnPower.setBackground(getResources().getDrawable(crossovers.getGroupByNumber(selectedGroup).state ? R.drawable.element_selected : R.drawable.white_rectangle));
                stopRecursion = true;
                resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), true);
                resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), false);
                resetCrossoverHPointsOrder(crossovers.getGroupByNumber(selectedGroup));
                resetCrossoverLPointsOrder(crossovers.getGroupByNumber(selectedGroup));
                // The flag must be cleared here, or the two sendConfig calls below would return
                // without sending.
                stopRecursion = false;
                sendConfig(true);
                sendConfig(false);

                repaintGraphics();
            } catch (Exception e) {
                // ignored
            }

        }
    }

    /**
     * Shows the selected group on every control and on the chart. The work is posted to uiHandler,
     * so it runs after the caller returns, and it runs under stopRecursion: setValue, setProgress
     * and apply do not write back, and the point rebuilds refresh the points without sending
     * anything. Each picker and the power button sit in their own try, so one bad value does not
     * stop the rest.
     */
    private void setSelectedChannelGroup() {
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                stopRecursion = true;


                try {
                    crChlChooser.setText(channels[selectedGroup]);

                    // Crossover F Freq

                    int fMinSeekValue = getFreqSeekValue(true);
                    int fMaxSeekValue = getFreqSeekValue(false);

                    fH.setText("" + (crossovers.getGroupByNumber(selectedGroup).hFreq));
                    fL.setText("" + (crossovers.getGroupByNumber(selectedGroup).lFreq));
                    fSeekBar.setMinStartValue(fMinSeekValue);
                    fSeekBar.setMaxStartValue(fMaxSeekValue);
                    fSeekBar.apply();

                    // Crossover F type & order

                    try {
                        pickerHType.setValue(getNumByType(crossovers.getGroupByNumber(selectedGroup).hFilterType));
                    } catch (Exception e) {
                        //ignored
                    }
                    try {
                        pickerLType.setValue(getNumByType(crossovers.getGroupByNumber(selectedGroup).lFilterType));
                    } catch (Exception e) {
                        //ignored
                    }
                    try {
                        // An order of 1..10 shows as picker value 0..9.
                        pickerHOrder.setValue(crossovers.getGroupByNumber(selectedGroup).hOrder - 1);
                    } catch (Exception e) {
                        //ignored
                    }
                    try {
                        pickerLOrder.setValue(crossovers.getGroupByNumber(selectedGroup).lOrder - 1);
                    } catch (Exception e) {
                        //ignored
                    }

                    try {
                        imBtnPower.setBackground(getResources().getDrawable(crossovers.getGroupByNumber(selectedGroup).state ? R.drawable.element_selected : R.drawable.white_rectangle));
                    } catch (Exception e) {
                        //ignored
                    }

                    // Crossover Q

                    skQH.setProgress(getQSeekValue(false));
                    // false reads hQ and true reads lQ, which matches the two bars.
                    skQL.setProgress(getQSeekValue(true));

                    twQHValue.setText(String.format("%.2f", crossovers.getGroupByNumber(selectedGroup).hQ));
                    twQLValue.setText(String.format("%.2f", crossovers.getGroupByNumber(selectedGroup).lQ));

                    // Rebuild points
                    resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), true);
                    resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), false);
                    resetCrossoverHPointsOrder(crossovers.getGroupByNumber(selectedGroup));
                    resetCrossoverLPointsOrder(crossovers.getGroupByNumber(selectedGroup));

                    repaintGraphics();
                } catch (Exception e) {

                }

                // Runs after the catch, so a failed refresh cannot leave the listeners and
                // sendConfig silenced.
                stopRecursion = false;
            }
        });
    }

    private class ChannelChooserListener implements View.OnClickListener {

        public ChannelChooserListener() {

        }

        /**
         * Shows the group names; choosing one sets selectedGroup to its index and refreshes the
         * screen. A plain switch sends nothing to the service.
         */
        @Override
        public void onClick(View v) {
            if (crossovers == null || channels == null || channels.length == 0) return;

            AlertDialog.Builder builder = new AlertDialog.Builder(Crossover_v2.this.getContext());

            builder.setTitle(getResources().getString(R.string.chanelChoserTitle)).setItems(channels, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item

                    selectedGroup = which;
                    setSelectedChannelGroup();
                }
            }).setCancelable(true);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Draws the combined response of the selected group. For each of GSIZE samples it adds the
     * results of every enabled point of both sides and plots the sum. Without a model, a group or
     * a low-point array it returns before setting data, so the chart keeps its previous curve.
     */
    public void repaintGraphics() {
        ArrayList<Entry> lEntries = new ArrayList<Entry>();
        for (int i = 0; i < GSIZE; i++) {
            // The points are evaluated at 100 raised to x, so x acts as a base-100 exponent of the
            // frequency: x = 1.5 evaluates at 1000 and x = 2 at 10000.
            double x = HelpUtils.interpolate(i, 0, GSIZE, Consts.X_START_FREQ, Consts.X_END_FREQ);
            double y = 0;
            if (crossovers == null || crossovers.getGroupByNumber(selectedGroup) == null || crossovers.getGroupByNumber(selectedGroup).lPoints == null)
                return;
            for (int j = 0; j < 5; j++) {

                // enableState alone decides whether a point is added; the point's type is left to
                // log_result.
                if (crossovers.getGroupByNumber(selectedGroup).lPoints[j].enableState)
                    y += crossovers.getGroupByNumber(selectedGroup).lPoints[j].log_result(Math.pow(100, (x)));
                if (crossovers.getGroupByNumber(selectedGroup).hPoints[j].enableState)
                    y += crossovers.getGroupByNumber(selectedGroup).hPoints[j].log_result(Math.pow(100, (x)));
            }

            lEntries.add(new Entry((float) x, (float) y));
        }
        LineDataSet dataSetL = new LineDataSet(lEntries, "Signal");
        dataSetL.setDrawCircles(false);
        dataSetL.setColor(Color.BLUE);
        dataSetL.setLineWidth(2f);
        dataSetL.setValueTextColor(Color.WHITE);
        LineData data = new LineData(dataSetL);
        chart.setData(data);

        // Refresh the chart
        chart.invalidate();
        // fitScreen resets any zoom, so the whole curve is in view.
        chart.fitScreen();
    }

    /**
     * Handles the channel stepping buttons and the one-step frequency and Q buttons. A frequency
     * button moves its value by 1 Hz and a Q button by 0.01, each within its bounds. The range bar
     * only moves when the new hertz lands on a different position.
     */
    @Override
    public void onClick(View v) {
        // The buttons stay inert until getInitValue has supplied data.
        if (!(v instanceof ImageButton) || stopRecursion || crossovers == null)
            return;


        // Held while each case sets its controls. setProgress and fSeekBar.apply() below then do
        // not re-enter their listeners, so each case updates the text, the points and the chart
        // itself; it is released before the points are rebuilt, so the side is sent.
        stopRecursion = true;


        switch (v.getId()) {
            case R.id.crPrevChl:
                // Stepping back from group 0 wraps to the last group: with 4 groups, 0 becomes 4
                // and then 3.
                if (selectedGroup - 1 < 0) selectedGroup = crossovers.groupCount;
                selectedGroup--;
                setSelectedChannelGroup();
                break;

            case R.id.crNextChl:
                selectedGroup++;
                // Stepping past the last group wraps to group 0.
                if (selectedGroup >= crossovers.groupCount) selectedGroup = 0;
                setSelectedChannelGroup();
                break;

            case R.id.crHFMinus:

                // hFreq stops at Consts.MIN_FREQ.
                if ((crossovers.getGroupByNumber(selectedGroup).hFreq - 1) < Consts.MIN_FREQ)
                    break;
                crossovers.getGroupByNumber(selectedGroup).hFreq--;
                fH.setText("" + (crossovers.getGroupByNumber(selectedGroup).hFreq));
                // One hertz seldom changes the position: 1000 and 999 both map to 108, so the bar
                // stays put. The max thumb is applied again at its current value, so only the min
                // thumb moves.
                int minFreqSeekValue = getFreqSeekValue(true);
                if (fSeekBar.getSelectedMinValue().intValue() != minFreqSeekValue) {
                    fSeekBar.setMinStartValue(minFreqSeekValue);
                    fSeekBar.setMaxStartValue(fSeekBar.getSelectedMaxValue().intValue());
                    fSeekBar.apply();
                }
                stopRecursion = false;
                resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), false);
                repaintGraphics();
                break;

            case R.id.crHFPlus:

                // hFreq stays below lFreq: with lFreq at 1000, hFreq can reach 999 but go no
                // further.
                if (((crossovers.getGroupByNumber(selectedGroup).hFreq + 1) >= crossovers.getGroupByNumber(selectedGroup).lFreq))
                    break;
                crossovers.getGroupByNumber(selectedGroup).hFreq++;
                fH.setText("" + (crossovers.getGroupByNumber(selectedGroup).hFreq));
                minFreqSeekValue = getFreqSeekValue(true);
                if (fSeekBar.getSelectedMinValue().intValue() != minFreqSeekValue) {
                    fSeekBar.setMinStartValue(minFreqSeekValue);
                    fSeekBar.setMaxStartValue(fSeekBar.getSelectedMaxValue().intValue());
                    fSeekBar.apply();
                }
                stopRecursion = false;
                resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), false);
                repaintGraphics();
                break;

            case R.id.crLFMinus:

                // lFreq stays above hFreq: with hFreq at 999, lFreq can come down to 1000 but go
                // no further.
                if ((crossovers.getGroupByNumber(selectedGroup).lFreq - 1) <= crossovers.getGroupByNumber(selectedGroup).hFreq)
                    break;
                crossovers.getGroupByNumber(selectedGroup).lFreq--;
                fL.setText("" + (crossovers.getGroupByNumber(selectedGroup).lFreq));
                int maxFreqSeekValue = getFreqSeekValue(false);
                if (fSeekBar.getSelectedMaxValue().intValue() != maxFreqSeekValue) {
                    fSeekBar.setMinStartValue(fSeekBar.getSelectedMinValue().intValue());
                    fSeekBar.setMaxStartValue(maxFreqSeekValue);
                    fSeekBar.apply();
                }
                stopRecursion = false;
                resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), true);
                repaintGraphics();
                break;
            case R.id.crLFPlus:

                // lFreq stops at Consts.MAX_FREQ.
                if ((crossovers.getGroupByNumber(selectedGroup).lFreq + 1) > Consts.MAX_FREQ)
                    break;
                crossovers.getGroupByNumber(selectedGroup).lFreq++;
                fL.setText("" + (crossovers.getGroupByNumber(selectedGroup).lFreq));
                maxFreqSeekValue = getFreqSeekValue(false);
                if (fSeekBar.getSelectedMaxValue().intValue() != maxFreqSeekValue) {
                    fSeekBar.setMinStartValue(fSeekBar.getSelectedMinValue().intValue());
                    fSeekBar.setMaxStartValue(maxFreqSeekValue);
                    fSeekBar.apply();
                }
                stopRecursion = false;
                resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), true);
                repaintGraphics();
                break;

            case R.id.ibQLUp:
                // A value already at or above MAX_Q is set to MAX_Q; otherwise 0.01 is added.
                crossovers.getGroupByNumber(selectedGroup).lQ = crossovers.getGroupByNumber(selectedGroup).lQ >= Consts.MAX_Q ? Consts.MAX_Q : crossovers.getGroupByNumber(selectedGroup).lQ + 0.01f;
                skQL.setProgress(getQSeekValue(true));
                twQLValue.setText(String.format("%.2f", crossovers.getGroupByNumber(selectedGroup).lQ));
                stopRecursion = false;
                resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), true);
                repaintGraphics();
                break;

            case R.id.ibQLDown:
                // A value already at or below MIN_Q is set to MIN_Q; otherwise 0.01 is taken off.
                crossovers.getGroupByNumber(selectedGroup).lQ = crossovers.getGroupByNumber(selectedGroup).lQ <= Consts.MIN_Q ? Consts.MIN_Q : crossovers.getGroupByNumber(selectedGroup).lQ - 0.01f;
                skQL.setProgress(getQSeekValue(true));
                twQLValue.setText(String.format("%.2f", crossovers.getGroupByNumber(selectedGroup).lQ));
                stopRecursion = false;
                resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), true);
                repaintGraphics();
                break;

            case R.id.ibQHUp:
                crossovers.getGroupByNumber(selectedGroup).hQ = crossovers.getGroupByNumber(selectedGroup).hQ >= Consts.MAX_Q ? Consts.MAX_Q : crossovers.getGroupByNumber(selectedGroup).hQ + 0.01f;
                skQH.setProgress(getQSeekValue(false));
                twQHValue.setText(String.format("%.2f", crossovers.getGroupByNumber(selectedGroup).hQ));
                stopRecursion = false;
                resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), false);
                repaintGraphics();
                break;

            case R.id.ibQHDown:
                crossovers.getGroupByNumber(selectedGroup).hQ = crossovers.getGroupByNumber(selectedGroup).hQ <= Consts.MIN_Q ? Consts.MIN_Q : crossovers.getGroupByNumber(selectedGroup).hQ - 0.01f;
                skQH.setProgress(getQSeekValue(false));
                twQHValue.setText(String.format("%.2f", crossovers.getGroupByNumber(selectedGroup).hQ));
                stopRecursion = false;
                resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), false);
                repaintGraphics();
                break;
            default:
                break;
        }
        // Covers the channel cases and the early breaks, which never clear the flag themselves.
        stopRecursion = false;
    }


    /**
     * Takes the full model from the service and resets the screen to group 0. Any value that is
     * not a CrossoversType, null included, is ignored and leaves the old model in place. The
     * posted work enables channel stepping, checks the toggle matching selectedPreset 1..5 and
     * then calls setSelectedChannelGroup, which posts the actual refresh. Any other preset value
     * leaves the toggles as they were.
     */
    @Override
    public void getInitValue(String key, Serializable value) {
        if (!(value instanceof CrossoversType)) return;
        crossovers = (CrossoversType) value;

        if (crossovers == null) return;

        channels = new String[crossovers.groupCount];
        for (int i = 0; i < crossovers.groupCount; i++) {
            channels[i] = crossovers.getGroupByNumber(i).groupName;
        }
        // A new model always starts on the first group, even if another group was being edited.
        selectedGroup = 0;

        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                stopRecursion = true;
                imgBtnPrevChl.setEnabled(true);
                imgBtnNextChl.setEnabled(true);

                switch (crossovers.selectedPreset) {
                    case 1:
                        currentSelectedPreset = userPreset1;
                        currentSelectedPreset.setChecked(true);
                        break;
                    case 2:
                        currentSelectedPreset = userPreset2;
                        currentSelectedPreset.setChecked(true);
                        break;
                    case 3:
                        currentSelectedPreset = userPreset3;
                        currentSelectedPreset.setChecked(true);
                        break;
                    case 4:
                        currentSelectedPreset = userPreset4;
                        currentSelectedPreset.setChecked(true);
                        break;
                    case 5:
                        currentSelectedPreset = userPreset5;
                        currentSelectedPreset.setChecked(true);
                        break;
                }
                // Cleared before setSelectedChannelGroup, whose posted runnable sets the flag
                // again for its own run.
                stopRecursion = false;
                setSelectedChannelGroup();
            }
        });

    }

    /**
     * Accepts only CROSSOVER messages. A CFG message hands the CrossoverType it carries, and the
     * group in msg.getInValue(), to setCrossByNumber, with true for the low-side key and false for
     * the high-side key. A CFG message that arrives before getInitValue finds no model, throws,
     * and the catch drops it.
     */
    @Override
    public void getServiceMessage(Consts.KeySets key, ServiceMessage msg) {
        if (!Consts.KeySets.CROSSOVER.equals(key)) return;
        try {
            switch (msg.getKey()) {
                case CROSSOVER_L_CFG: {
                    int group = msg.getInValue();
                    CrossoverType chl = (CrossoverType) msg.getSerializableValue();
                    crossovers.setCrossByNumber(group, chl, true);
                }
                break;

                case CROSSOVER_H_CFG: {
                    int group = msg.getInValue();
                    CrossoverType chl = (CrossoverType) msg.getSerializableValue();
                    crossovers.setCrossByNumber(group, chl, false);
                }
                break;
                default:
                    break;
            }
            // Every key of this set reaches this point, not only the two CFG keys. The selected
            // group is shown again, its controls, points and chart, without echoing it back to the
            // service.
            setSelectedChannelGroup();
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Text and byte messages carry nothing for this screen.
     */
    @Override
    public void getMessage(String key, String message) {

    }

    @Override
    public void getMessageBytes(String key, byte[] message) {

    }

    /**
     * Must be set before onResume for the initial request to go out, and before any edit for
     * sendConfig and the listeners to reach the service.
     */
    public void setTransmitter(Transmitter tr) {
        this.tr = tr;
    }

    /**
     * Copies one side's frequency, Q and on/off state into all five of its points, reconfigures
     * them and sends that side. Point types are left alone, so a point the order rebuild set to
     * OFF stays OFF. isLowPass = true works on lPoints with lFreq and lQ; false works on hPoints
     * with hFreq and hQ.
     */
    public void resetCrossoverPointsFQState(CrossoverType chl, boolean isLowPass) {
        for (short i = 0; i < 5; i++) {
            if (isLowPass) {
                chl.lPoints[i].freq = chl.lFreq;
                chl.lPoints[i].enableState = chl.state;
                chl.lPoints[i].Q = chl.lQ;
                chl.lPoints[i].reconfigure();
            } else {
                chl.hPoints[i].freq = chl.hFreq;
                chl.hPoints[i].enableState = chl.state;
                chl.hPoints[i].Q = chl.hQ;
                chl.hPoints[i].reconfigure();
            }

        }
        sendConfig(isLowPass);
    }

    /**
     * Lays out the low-side order 1..10 over its five points. Order n fills (n + 1) / 2 points: n
     * / 2 of them of lFilterType, then, for odd n, one LOWPASS_FIRST point; the rest become OFF.
     * Order 7 gives three lFilterType points, LOWPASS_FIRST in point 3 and point 4 OFF; order 1
     * gives a single LOWPASS_FIRST whatever lFilterType is. An order outside 1..10 leaves the
     * types as they were. All five points are then reconfigured and the low side is sent.
     */
    public void resetCrossoverLPointsOrder(CrossoverType chl) {

        switch (chl.lOrder) {
            case 1:
                chl.lPoints[0].type = Type.LOWPASS_FIRST;
                chl.lPoints[0].freq = chl.lFreq;
                chl.lPoints[0].enableState = chl.state;
                chl.lPoints[0].Q = chl.lQ;

                chl.lPoints[1].type = Type.OFF;
                chl.lPoints[2].type = Type.OFF;
                chl.lPoints[3].type = Type.OFF;
                chl.lPoints[4].type = Type.OFF;
                break;
            case 2:
                chl.lPoints[0].type = chl.lFilterType;
                chl.lPoints[0].freq = chl.lFreq;
                chl.lPoints[0].enableState = chl.state;
                chl.lPoints[0].Q = chl.lQ;

                chl.lPoints[1].type = Type.OFF;
                chl.lPoints[2].type = Type.OFF;
                chl.lPoints[3].type = Type.OFF;
                chl.lPoints[4].type = Type.OFF;

                break;
            case 3:
                chl.lPoints[0].type = chl.lFilterType;
                chl.lPoints[0].freq = chl.lFreq;
                chl.lPoints[0].enableState = chl.state;
                chl.lPoints[0].Q = chl.lQ;

                chl.lPoints[1].type = Type.LOWPASS_FIRST;
                chl.lPoints[1].freq = chl.lFreq;
                chl.lPoints[1].enableState = chl.state;
                chl.lPoints[1].Q = chl.lQ;


                chl.lPoints[2].type = Type.OFF;
                chl.lPoints[3].type = Type.OFF;
                chl.lPoints[4].type = Type.OFF;
                break;
            case 4:
                chl.lPoints[0].type = chl.lFilterType;
                chl.lPoints[0].freq = chl.lFreq;
                chl.lPoints[0].enableState = chl.state;
                chl.lPoints[0].Q = chl.lQ;

                chl.lPoints[1].type = chl.lFilterType;
                chl.lPoints[1].freq = chl.lFreq;
                chl.lPoints[1].enableState = chl.state;
                chl.lPoints[1].Q = chl.lQ;


                chl.lPoints[2].type = Type.OFF;
                chl.lPoints[3].type = Type.OFF;
                chl.lPoints[4].type = Type.OFF;
                break;
            case 5:
                chl.lPoints[0].type = chl.lFilterType;
                chl.lPoints[0].freq = chl.lFreq;
                chl.lPoints[0].enableState = chl.state;
                chl.lPoints[0].Q = chl.lQ;

                chl.lPoints[1].type = chl.lFilterType;
                chl.lPoints[1].freq = chl.lFreq;
                chl.lPoints[1].enableState = chl.state;
                chl.lPoints[1].Q = chl.lQ;

                chl.lPoints[2].type = Type.LOWPASS_FIRST;
                chl.lPoints[2].freq = chl.lFreq;
                chl.lPoints[2].enableState = chl.state;
                chl.lPoints[2].Q = chl.lQ;
                chl.lPoints[3].type = Type.OFF;
                chl.lPoints[4].type = Type.OFF;
                break;
            case 6:
                chl.lPoints[0].type = chl.lFilterType;
                chl.lPoints[0].freq = chl.lFreq;
                chl.lPoints[0].enableState = chl.state;
                chl.lPoints[0].Q = chl.lQ;

                chl.lPoints[1].type = chl.lFilterType;
                chl.lPoints[1].freq = chl.lFreq;
                chl.lPoints[1].enableState = chl.state;
                chl.lPoints[1].Q = chl.lQ;

                chl.lPoints[2].type = chl.lFilterType;
                chl.lPoints[2].freq = chl.lFreq;
                chl.lPoints[2].enableState = chl.state;
                chl.lPoints[2].Q = chl.lQ;
                chl.lPoints[3].type = Type.OFF;
                chl.lPoints[4].type = Type.OFF;
                break;
            case 7:
                chl.lPoints[0].type = chl.lFilterType;
                chl.lPoints[0].freq = chl.lFreq;
                chl.lPoints[0].enableState = chl.state;
                chl.lPoints[0].Q = chl.lQ;

                chl.lPoints[1].type = chl.lFilterType;
                chl.lPoints[1].freq = chl.lFreq;
                chl.lPoints[1].enableState = chl.state;
                chl.lPoints[1].Q = chl.lQ;

                chl.lPoints[2].type = chl.lFilterType;
                chl.lPoints[2].freq = chl.lFreq;
                chl.lPoints[2].enableState = chl.state;
                chl.lPoints[2].Q = chl.lQ;

                chl.lPoints[3].type = Type.LOWPASS_FIRST;
                chl.lPoints[3].freq = chl.lFreq;
                chl.lPoints[3].enableState = chl.state;
                chl.lPoints[3].Q = chl.lQ;

                chl.lPoints[4].type = Type.OFF;
                break;
            case 8:
                chl.lPoints[0].type = chl.lFilterType;
                chl.lPoints[0].freq = chl.lFreq;
                chl.lPoints[0].enableState = chl.state;
                chl.lPoints[0].Q = chl.lQ;

                chl.lPoints[1].type = chl.lFilterType;
                chl.lPoints[1].freq = chl.lFreq;
                chl.lPoints[1].enableState = chl.state;
                chl.lPoints[1].Q = chl.lQ;

                chl.lPoints[2].type = chl.lFilterType;
                chl.lPoints[2].freq = chl.lFreq;
                chl.lPoints[2].enableState = chl.state;
                chl.lPoints[2].Q = chl.lQ;

                chl.lPoints[3].type = chl.lFilterType;
                chl.lPoints[3].freq = chl.lFreq;
                chl.lPoints[3].enableState = chl.state;
                chl.lPoints[3].Q = chl.lQ;

                chl.lPoints[4].type = Type.OFF;
                break;
            case 9:
                chl.lPoints[0].type = chl.lFilterType;
                chl.lPoints[0].freq = chl.lFreq;
                chl.lPoints[0].enableState = chl.state;
                chl.lPoints[0].Q = chl.lQ;

                chl.lPoints[1].type = chl.lFilterType;
                chl.lPoints[1].freq = chl.lFreq;
                chl.lPoints[1].enableState = chl.state;
                chl.lPoints[1].Q = chl.lQ;

                chl.lPoints[2].type = chl.lFilterType;
                chl.lPoints[2].freq = chl.lFreq;
                chl.lPoints[2].enableState = chl.state;
                chl.lPoints[2].Q = chl.lQ;

                chl.lPoints[3].type = chl.lFilterType;
                chl.lPoints[3].freq = chl.lFreq;
                chl.lPoints[3].enableState = chl.state;
                chl.lPoints[3].Q = chl.lQ;

                chl.lPoints[4].type = Type.LOWPASS_FIRST;
                chl.lPoints[4].freq = chl.lFreq;
                chl.lPoints[4].enableState = chl.state;
                chl.lPoints[4].Q = chl.lQ;
                break;
            case 10:
                chl.lPoints[0].type = chl.lFilterType;
                chl.lPoints[0].freq = chl.lFreq;
                chl.lPoints[0].enableState = chl.state;
                chl.lPoints[0].Q = chl.lQ;

                chl.lPoints[1].type = chl.lFilterType;
                chl.lPoints[1].freq = chl.lFreq;
                chl.lPoints[1].enableState = chl.state;
                chl.lPoints[1].Q = chl.lQ;

                chl.lPoints[2].type = chl.lFilterType;
                chl.lPoints[2].freq = chl.lFreq;
                chl.lPoints[2].enableState = chl.state;
                chl.lPoints[2].Q = chl.lQ;

                chl.lPoints[3].type = chl.lFilterType;
                chl.lPoints[3].freq = chl.lFreq;
                chl.lPoints[3].enableState = chl.state;
                chl.lPoints[3].Q = chl.lQ;

                chl.lPoints[4].type = chl.lFilterType;
                chl.lPoints[4].freq = chl.lFreq;
                chl.lPoints[4].enableState = chl.state;
                chl.lPoints[4].Q = chl.lQ;
                break;
            default:
                break;

        }
        chl.lPoints[0].reconfigure();
        chl.lPoints[1].reconfigure();
        chl.lPoints[2].reconfigure();
        chl.lPoints[3].reconfigure();
        chl.lPoints[4].reconfigure();

        sendConfig(true);
    }

    /**
     * Same layout as resetCrossoverLPointsOrder, for the high side, using hOrder, hFilterType and
     * HIGHPASS_FIRST. Order 4 gives two hFilterType points and three OFF; order 5 adds
     * HIGHPASS_FIRST in point 2.
     */
    public void resetCrossoverHPointsOrder(CrossoverType chl) {

        switch (chl.hOrder) {
            case 1:
                chl.hPoints[0].type = Type.HIGHPASS_FIRST;
                chl.hPoints[0].freq = chl.hFreq;
                chl.hPoints[0].enableState = chl.state;
                chl.hPoints[0].Q = chl.hQ;

                chl.hPoints[1].type = Type.OFF;
                chl.hPoints[2].type = Type.OFF;
                chl.hPoints[3].type = Type.OFF;
                chl.hPoints[4].type = Type.OFF;
                break;
            case 2:
                chl.hPoints[0].type = chl.hFilterType;
                chl.hPoints[0].freq = chl.hFreq;
                chl.hPoints[0].enableState = chl.state;
                chl.hPoints[0].Q = chl.hQ;

                chl.hPoints[1].type = Type.OFF;
                chl.hPoints[2].type = Type.OFF;
                chl.hPoints[3].type = Type.OFF;
                chl.hPoints[4].type = Type.OFF;
                break;
            case 3:
                chl.hPoints[0].type = chl.hFilterType;
                chl.hPoints[0].freq = chl.hFreq;
                chl.hPoints[0].enableState = chl.state;
                chl.hPoints[0].Q = chl.hQ;

                chl.hPoints[1].type = Type.HIGHPASS_FIRST;
                chl.hPoints[1].freq = chl.hFreq;
                chl.hPoints[1].enableState = chl.state;
                chl.hPoints[1].Q = chl.hQ;


                chl.hPoints[2].type = Type.OFF;
                chl.hPoints[3].type = Type.OFF;
                chl.hPoints[4].type = Type.OFF;
                break;
            case 4:
                chl.hPoints[0].type = chl.hFilterType;
                chl.hPoints[0].freq = chl.hFreq;
                chl.hPoints[0].enableState = chl.state;
                chl.hPoints[0].Q = chl.hQ;

                chl.hPoints[1].type = chl.hFilterType;
                chl.hPoints[1].freq = chl.hFreq;
                chl.hPoints[1].enableState = chl.state;
                chl.hPoints[1].Q = chl.hQ;


                chl.hPoints[2].type = Type.OFF;
                chl.hPoints[3].type = Type.OFF;
                chl.hPoints[4].type = Type.OFF;
                break;
            case 5:
                chl.hPoints[0].type = chl.hFilterType;
                chl.hPoints[0].freq = chl.hFreq;
                chl.hPoints[0].enableState = chl.state;
                chl.hPoints[0].Q = chl.hQ;

                chl.hPoints[1].type = chl.hFilterType;
                chl.hPoints[1].freq = chl.hFreq;
                chl.hPoints[1].enableState = chl.state;
                chl.hPoints[1].Q = chl.hQ;

                chl.hPoints[2].type = Type.HIGHPASS_FIRST;
                chl.hPoints[2].freq = chl.hFreq;
                chl.hPoints[2].enableState = chl.state;
                chl.hPoints[2].Q = chl.hQ;
                chl.hPoints[3].type = Type.OFF;
                chl.hPoints[4].type = Type.OFF;
                break;
            case 6:
                chl.hPoints[0].type = chl.hFilterType;
                chl.hPoints[0].freq = chl.hFreq;
                chl.hPoints[0].enableState = chl.state;
                chl.hPoints[0].Q = chl.hQ;

                chl.hPoints[1].type = chl.hFilterType;
                chl.hPoints[1].freq = chl.hFreq;
                chl.hPoints[1].enableState = chl.state;
                chl.hPoints[1].Q = chl.hQ;

                chl.hPoints[2].type = chl.hFilterType;
                chl.hPoints[2].freq = chl.hFreq;
                chl.hPoints[2].enableState = chl.state;
                chl.hPoints[2].Q = chl.hQ;
                chl.hPoints[3].type = Type.OFF;
                chl.hPoints[4].type = Type.OFF;
                break;
            case 7:
                chl.hPoints[0].type = chl.hFilterType;
                chl.hPoints[0].freq = chl.hFreq;
                chl.hPoints[0].enableState = chl.state;
                chl.hPoints[0].Q = chl.hQ;

                chl.hPoints[1].type = chl.hFilterType;
                chl.hPoints[1].freq = chl.hFreq;
                chl.hPoints[1].enableState = chl.state;
                chl.hPoints[1].Q = chl.hQ;

                chl.hPoints[2].type = chl.hFilterType;
                chl.hPoints[2].freq = chl.hFreq;
                chl.hPoints[2].enableState = chl.state;
                chl.hPoints[2].Q = chl.hQ;

                chl.hPoints[3].type = Type.HIGHPASS_FIRST;
                chl.hPoints[3].freq = chl.hFreq;
                chl.hPoints[3].enableState = chl.state;
                chl.hPoints[3].Q = chl.hQ;

                chl.hPoints[4].type = Type.OFF;
                break;
            case 8:
                chl.hPoints[0].type = chl.hFilterType;
                chl.hPoints[0].freq = chl.hFreq;
                chl.hPoints[0].enableState = chl.state;
                chl.hPoints[0].Q = chl.hQ;

                chl.hPoints[1].type = chl.hFilterType;
                chl.hPoints[1].freq = chl.hFreq;
                chl.hPoints[1].enableState = chl.state;
                chl.hPoints[1].Q = chl.hQ;

                chl.hPoints[2].type = chl.hFilterType;
                chl.hPoints[2].freq = chl.hFreq;
                chl.hPoints[2].enableState = chl.state;
                chl.hPoints[2].Q = chl.hQ;

                chl.hPoints[3].type = chl.hFilterType;
                chl.hPoints[3].freq = chl.hFreq;
                chl.hPoints[3].enableState = chl.state;
                chl.hPoints[3].Q = chl.hQ;

                chl.hPoints[4].type = Type.OFF;
                break;
            case 9:
                chl.hPoints[0].type = chl.hFilterType;
                chl.hPoints[0].freq = chl.hFreq;
                chl.hPoints[0].enableState = chl.state;
                chl.hPoints[0].Q = chl.hQ;

                chl.hPoints[1].type = chl.hFilterType;
                chl.hPoints[1].freq = chl.hFreq;
                chl.hPoints[1].enableState = chl.state;
                chl.hPoints[1].Q = chl.hQ;

                chl.hPoints[2].type = chl.hFilterType;
                chl.hPoints[2].freq = chl.hFreq;
                chl.hPoints[2].enableState = chl.state;
                chl.hPoints[2].Q = chl.hQ;

                chl.hPoints[3].type = chl.hFilterType;
                chl.hPoints[3].freq = chl.hFreq;
                chl.hPoints[3].enableState = chl.state;
                chl.hPoints[3].Q = chl.hQ;

                chl.hPoints[4].type = Type.HIGHPASS_FIRST;
                chl.hPoints[4].freq = chl.hFreq;
                chl.hPoints[4].enableState = chl.state;
                chl.hPoints[4].Q = chl.hQ;
                break;
            case 10:
                chl.hPoints[0].type = chl.hFilterType;
                chl.hPoints[0].freq = chl.hFreq;
                chl.hPoints[0].enableState = chl.state;
                chl.hPoints[0].Q = chl.hQ;

                chl.hPoints[1].type = chl.hFilterType;
                chl.hPoints[1].freq = chl.hFreq;
                chl.hPoints[1].enableState = chl.state;
                chl.hPoints[1].Q = chl.hQ;

                chl.hPoints[2].type = chl.hFilterType;
                chl.hPoints[2].freq = chl.hFreq;
                chl.hPoints[2].enableState = chl.state;
                chl.hPoints[2].Q = chl.hQ;

                chl.hPoints[3].type = chl.hFilterType;
                chl.hPoints[3].freq = chl.hFreq;
                chl.hPoints[3].enableState = chl.state;
                chl.hPoints[3].Q = chl.hQ;

                chl.hPoints[4].type = chl.hFilterType;
                chl.hPoints[4].freq = chl.hFreq;
                chl.hPoints[4].enableState = chl.state;
                chl.hPoints[4].Q = chl.hQ;
                break;
            default:
                break;

        }
        chl.hPoints[0].reconfigure();
        chl.hPoints[1].reconfigure();
        chl.hPoints[2].reconfigure();
        chl.hPoints[3].reconfigure();
        chl.hPoints[4].reconfigure();

        sendConfig(false);
    }

    /**
     * Turns a picker change into a model edit for the selected group. The type pickers go through
     * getTypeByNum, the order pickers add 1, and the chart is redrawn after either.
     */
    private class PickerChangeListener implements NumberPickerView.OnValueChangeListener {

        @Override
        public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            // Programmatic setValue calls made under stopRecursion end here, so switching groups
            // does not rewrite the model. Before getInitValue has supplied data there is none.
            if (stopRecursion || crossovers == null) return;

            switch (picker.getId()) {
                case R.id.pickerHType:
                    setType(getTypeByNum(newVal, false), false);
                    break;
                case R.id.pickerLType:
                    setType(getTypeByNum(newVal, true), true);
                    break;
                case R.id.pickerHOrder:
                    setOrder(newVal + 1, false);
                    break;
                case R.id.pickerLOrder:
                    setOrder(newVal + 1, true);
                    break;
            }

            repaintGraphics();
        }

    }

    /**
     * Converts the selected group's hFreq (isLeft) or lFreq into a range bar position: round((ln f
     * - 3.1871) / 0.0344). For example, 1000 Hz gives (6.9078 - 3.1871) / 0.0344 = 108.2, so 108,
     * and 20 Hz gives -5.6, which is raised to 0. A null model or group lands in the catch and
     * gives 0.
     */
    public int getFreqSeekValue(boolean isLeft) {
        int freq = 0;
        int val;
        try {
            if (isLeft) freq = crossovers.getGroupByNumber(selectedGroup).hFreq;
            else freq = crossovers.getGroupByNumber(selectedGroup).lFreq;

            // Math.log(Math.E) is 1, so the division leaves the natural logarithm unchanged.
            val = (int) Math.round((Math.log(freq) / Math.log(Math.E) - 3.1871) / 0.0344);
        } catch (Exception e) {
            return 0;
        }
        // Clamped to the bar's 0..200 range: frequencies below about 24 Hz give 0, and those above
        // about 23,500 Hz give 200.
        if (val < 0) val = 0;
        else if (val > 200) val = 200;

        return val;
    }

    /**
     * Inverse of getFreqSeekValue: exp(0.0344 * progress + 3.1871), rounded to whole hertz.
     * Position 100 gives exp(6.6271) = 755 Hz, and position 0 gives 24 before the clamp. The two
     * mappings are not exact inverses: 1000 Hz maps to position 108, and 108 maps back to about
     * 995.
     */
    public int getFreqValueFromProgress(int progress) {
        int val = 0;
        try {
            val = (int) Math.round(Math.exp(0.0344 * progress + 3.1871));
        } catch (Exception e) {
            return 0;
        }
        // MIN_FREQ and MAX_FREQ bound the result whatever the position.
        if (val < Consts.MIN_FREQ) val = Consts.MIN_FREQ;
        else if (val > Consts.MAX_FREQ) val = Consts.MAX_FREQ;
        return val;
    }

    public int getQSeekValue(boolean isLowPass) {
        long q = 0;
        int val;
        try {
            // Maps Q onto the 0..100 seek bar as round(ln(1 + Q) / 0.0344). For example, Q = 0.707
            // gives 0.5347 / 0.0344 = 15.5, so 16. Q = 30 gives 99.8, so 100. Q = 0.05 gives 1.
            // Here isLowPass = true reads lQ and false reads hQ.
            if (isLowPass) q = Math.round((Math.log(1 + crossovers.getGroupByNumber(selectedGroup).lQ) / Math.log(Math.E) / 0.0344f));
            else q = Math.round((Math.log(1 + crossovers.getGroupByNumber(selectedGroup).hQ) / Math.log(Math.E) / 0.0344f));

            val = (int) (q);
        } catch (Exception e) {
            return 0;
        }
        // The clamp keeps the position within the bar's 0..100 range for Q above about 30.19,
        // where ln(1 + Q) / 0.0344 passes 100.
        if (val < 0) val = 0;
        else if (val > 100) val = 100;
        return val;
    }

    /**
     * Inverse of getQSeekValue: exp(0.0344 * progress) - 1, rounded to two decimals and clamped to
     * MIN_Q..MAX_Q. Position 16 gives exp(0.5504) - 1 = 0.734, so 0.73; a Q of 0.707 therefore
     * reads back as 0.73 once the bar moves. Position 100 gives 30.19 before the clamp, and
     * position 0 gives 0, which is raised to MIN_Q.
     */
    public float getQValueFromProgress(int progress) {
        float val = 0;
        float rounded = 0;

        try {
            rounded = Math.round((Math.exp(0.0344 * progress) - 1) * 100.0);
            val = rounded / 100.0f;
        } catch (Exception e) {
            return 0;
        }
        if (val < Consts.MIN_Q) val = Consts.MIN_Q;
        else if (val > Consts.MAX_Q) val = Consts.MAX_Q;

        return val;
    }

    /**
     * Decodes a type picker value for one side: 1 Butterworth, 2 Bessel, 3 the plain LOWPASS or
     * HIGHPASS, and any other value, 0 included, OFF.
     */
    private Type getTypeByNum(int numVal, boolean isLowPass) {
        if (isLowPass)
            switch (numVal) {
                case 1:
                    return Type.BUTTERWORTH_LP;
                case 2:
                    return Type.BESSEL_LP;
                case 3:
                    return Type.LOWPASS;
                default:
                    return Type.OFF;
            }
        else switch (numVal) {
            case 1:
                return Type.BUTTERWORTH_HP;
            case 2:
                return Type.BESSEL_HP;
            case 3:
                return Type.HIGHPASS;
            default:
                return Type.OFF;
        }
    }

    /**
     * Encodes a type back into a picker value for either side, the reverse of getTypeByNum. OFF
     * and every type not listed, the first-order ones included, give 0. A null type throws, and
     * setSelectedChannelGroup catches that per picker.
     */
    private int getNumByType(Type type) {
        switch (type) {
            case LOWPASS:
            case HIGHPASS:
                return 3;
            case BUTTERWORTH_LP:
            case BUTTERWORTH_HP:
                return 1;
            case BESSEL_LP:
            case BESSEL_HP:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Stores the new type on one side of the selected group, then rebuilds that side twice: first
     * the shared frequency, Q and state, then the order layout. Each rebuild sends the side, so a
     * type change sends two messages.
     */
    public void setType(Type tp, boolean isLowPass) {
        if (isLowPass) {
            crossovers.getGroupByNumber(selectedGroup).lFilterType = tp;
            crossovers.getGroupByNumber(selectedGroup).lPoints[0].type = tp;
            resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), true);
            resetCrossoverLPointsOrder(crossovers.getGroupByNumber(selectedGroup));
        } else {
            crossovers.getGroupByNumber(selectedGroup).hFilterType = tp;
            crossovers.getGroupByNumber(selectedGroup).hPoints[0].type = tp;
            resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), false);
            resetCrossoverHPointsOrder(crossovers.getGroupByNumber(selectedGroup));
        }
    }

    /**
     * Stores an order of 1..10 for one side and rebuilds that side's layout, which sends it once.
     */
    public void setOrder(int order, boolean isLowPass) {
        if (isLowPass) {
            crossovers.getGroupByNumber(selectedGroup).lOrder = order;
            resetCrossoverLPointsOrder(crossovers.getGroupByNumber(selectedGroup));
        } else {
            crossovers.getGroupByNumber(selectedGroup).hOrder = order;
            resetCrossoverHPointsOrder(crossovers.getGroupByNumber(selectedGroup));
        }
    }

    /**
     * progress is a 0..200 range bar position, not hertz.
     */
    public void setF(int progress, boolean isLowPass) {
        // true writes lFreq, the right thumb's side; false writes hFreq, the left thumb's side.
        if (isLowPass) {
            crossovers.getGroupByNumber(selectedGroup).lFreq = getFreqValueFromProgress(progress);
            resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), true);
        } else {
            crossovers.getGroupByNumber(selectedGroup).hFreq = getFreqValueFromProgress(progress);
            resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), false);
        }
    }

    /**
     * progress is a 0..100 seek bar position, converted by getQValueFromProgress.
     */
    public void setQ(int progress, boolean isLowPass) {
        // true writes lQ and false writes hQ; only that side is rebuilt and sent.
        if (isLowPass) {
            crossovers.getGroupByNumber(selectedGroup).lQ = getQValueFromProgress(progress);
            resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), true);
        } else {
            crossovers.getGroupByNumber(selectedGroup).hQ = getQValueFromProgress(progress);
            resetCrossoverPointsFQState(crossovers.getGroupByNumber(selectedGroup), false);
        }
    }

    /**
     * Sends one side of the selected group as a fresh CrossoverType, holding only the state and
     * that side's type, Q, frequency and order, keyed CROSSOVER_L_CFG for true and CROSSOVER_H_CFG
     * for false. The other side's fields stay as a new CrossoverType has them. Returns early under
     * stopRecursion, and a null model or transmitter ends in the catch with nothing sent.
     */
    public void sendConfig(boolean isLowPass) {
        if (stopRecursion) return;

        try {
            CrossoverType cross = new CrossoverType();
            cross.state = crossovers.getGroupByNumber(selectedGroup).state;

            ServiceMessage msg;
            if (isLowPass) {
                cross.lFilterType = crossovers.getGroupByNumber(selectedGroup).lFilterType;
                cross.lQ = crossovers.getGroupByNumber(selectedGroup).lQ;
                cross.lFreq = crossovers.getGroupByNumber(selectedGroup).lFreq;
                cross.lOrder = crossovers.getGroupByNumber(selectedGroup).lOrder;

                msg = new ServiceMessage(Consts.KeySets.CROSSOVER, Consts.Keys.CROSSOVER_L_CFG, cross);
            } else {
                cross.hFilterType = crossovers.getGroupByNumber(selectedGroup).hFilterType;
                cross.hQ = crossovers.getGroupByNumber(selectedGroup).hQ;
                cross.hFreq = crossovers.getGroupByNumber(selectedGroup).hFreq;
                cross.hOrder = crossovers.getGroupByNumber(selectedGroup).hOrder;

                msg = new ServiceMessage(Consts.KeySets.CROSSOVER, Consts.Keys.CROSSOVER_H_CFG, cross);
            }
            // The group number travels as the int value, which matches what getServiceMessage
            // reads from incoming CFG messages.
            msg.setInValue(selectedGroup);
            tr.sendToService(msg);
        } catch (Exception e) {
            //ignored
        }
    }
}
