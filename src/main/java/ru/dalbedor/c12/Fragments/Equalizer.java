/*
 * Drives the equalizer screen: once the service delivers an EQType through getInitValue, it builds
 * one column of controls per filter point of the shown group, a preset panel and a chart of the
 * group's summed filter response. User edits to boost, frequency, Q, gain, point or group state,
 * or preset are written into the model, sent to the service as ServiceMessages through the
 * Transmitter, and then the affected filters are recomputed and the chart redrawn. Changes pushed
 * by the service arrive in getServiceMessage, update the model and reach the views through
 * runnables posted to the UI handler. The stopRecursion flag is raised while the code moves seek
 * bars itself, so those moves are not treated as user edits. Views are looked up by string tags
 * that end in the point index or preset key.
 */
package ru.dalbedor.c12.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.dalbedor.c12.Broadcasts.Transmitter;
import ru.dalbedor.c12.Calculations.BiQuadraticFilter;
import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.ServiceTypes.EQType;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;
import ru.dalbedor.c12.Tools.ChartUtils;
import ru.dalbedor.c12.Tools.HelpUtils;
import ru.dalbedor.c12.Tools.SeekBarEx;
import ru.dalbedor.c12.Types.EQPreset;

/**
 * Acts as its own listener for the channel arrows and for every point's boost seek bar; the other
 * controls get inner listener classes.
 */
public class Equalizer extends ClientFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private View mainView;

    private TextView crChlChooser;
    private TextView presetDesc;

    private ImageButton imBtnPower;
    private ImageButton imBtnCfg;
    private ImageButton imBtnSave;
    private ImageButton imBtnCopy;
    private ImageButton imgBtnNextChl;
    private ImageButton imgBtnPrevChl;

    private LinearLayout layoutPresetMenu;
    private LinearLayout layoutPoints;

    private SeekBar skF;
    private SeekBar skQ;
    private SeekBar skGain;
    private TextView gainDesc;

    private ImageButton ibFplus;
    private ImageButton ibFminus;
    private ImageButton ibQplus;
    private ImageButton ibQminus;

    /**
     * Set while the code moves seek bars itself, so the seek listeners skip model writes and
     * service sends; each setter clears it right afterwards.
     */
    private boolean stopRecursion;

    /**
     * Link to the service, set through setTransmitter and used for the initial-data request and
     * for every change the user makes.
     */
    private Transmitter tr;

    /**
     * Created in onCreateView, so posted runnables run on the thread that owns the views; service
     * callbacks route their view changes through it.
     */
    private Handler uiHandler;

    /**
     * Model supplied by getInitValue; null until then, which several handlers test before acting.
     */
    private EQType equlizer;

    /**
     * Index into channels and into getPointsByGroupNum alike: 0 is the central equalizer,
     * 1..groupCount follow getGroupName(index - 1). Only group 0 enables the preset panel.
     */
    private int selectedGroup = 0;

    /**
     * Header and dialog labels, one more than groupCount; null until getInitValue runs.
     */
    private String[] channels;

    /**
     * Point column whose F and Q the side controls edit, or -1 when none is selected.
     */
    private int currentSelectedPointIdx;
    private final Consts.KeySets keySet = Consts.KeySets.EQUALIZER;

    /**
     * Highlighted column and the boost seek bar that selected it; a move on a different seek bar
     * triggers selectPoint.
     */
    private LinearLayout currentSelectedPointLl;
    private SeekBar currentSelectedPointSb;

    /**
     * Highlighted preset row, read and written from runnables posted to uiHandler.
     */
    private LinearLayout currentSelectedPreset;
    /**
     * Preset number to preset; a TreeMap, so the panel lists rows in key order, and the keys are
     * the numbers sent to the service as the preset.
     */
    private Map<Integer, EQPreset> presetMap;

    //chart
    private LineChart chart;

    /**
     * Requests the equalizer data each time the fragment resumes; the reply arrives in
     * getInitValue. While setTransmitter has not run, nothing is requested.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tr != null) tr.getInitialDataFromService(keySet.name());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uiHandler = new Handler();

        mainView = inflater.inflate(R.layout.equalizer_v2, container, false);

        presetDesc = mainView.findViewById(R.id.twPresetDesc);

        gainDesc = mainView.findViewById(R.id.gainDesc) ;

        //power button
        PowerChlListenr pwrListener = new PowerChlListenr();
        imBtnPower = mainView.findViewById(R.id.crPower);
        imBtnPower.setOnClickListener(pwrListener);

        //config button
        imBtnCfg = mainView.findViewById(R.id.crCfg);

        //channel navigation
        ChannelChooserListener channelSelection = new ChannelChooserListener();
        imgBtnPrevChl = mainView.findViewById(R.id.crPrevChl);
        // The arrows stay disabled until selectGroupPerform runs, because onClick takes a
        // remainder by channels.length and channels is null before data arrives.
        imgBtnPrevChl.setEnabled(false);
        imgBtnPrevChl.setOnClickListener(this);

        crChlChooser = mainView.findViewById(R.id.crChlChooser);
        crChlChooser.setOnClickListener(channelSelection);

        imgBtnNextChl = mainView.findViewById(R.id.crNextChl);
        imgBtnNextChl.setEnabled(false);
        imgBtnNextChl.setOnClickListener(this);

        //save preset button
        PresetSaveListener savePresetListener = new PresetSaveListener();
        imBtnSave = mainView.findViewById(R.id.crSave);
        imBtnSave.setOnClickListener(savePresetListener);

        ChlCopyListener copyListener = new ChlCopyListener();
        imBtnCopy = mainView.findViewById(R.id.crCopy);
        imBtnCopy.setOnClickListener(copyListener);

        // presets character panel
        layoutPresetMenu = mainView.findViewById(R.id.loutPressetMenu);

        // point character panel
        layoutPoints = mainView.findViewById(R.id.loutPoints);

        //main vertical gain seek
        skGain = mainView.findViewById(R.id.skGain);
        skGain.setOnSeekBarChangeListener(new GainChangeListener());

        // frequence and quolity seek
        ChangeListenerFQSeek fqSeekListener = new ChangeListenerFQSeek();

        skQ = mainView.findViewById(R.id.seek_q);
        skQ.setOnSeekBarChangeListener(fqSeekListener);

        skF = mainView.findViewById(R.id.seek_f);
        skF.setOnSeekBarChangeListener(fqSeekListener);

        // frequence and quolity buttons
        ClickListenerFQButtons fqListenerr = new ClickListenerFQButtons();
        ibFminus = mainView.findViewById(R.id.f_minus);
        ibFminus.setOnClickListener(fqListenerr);

        ibQminus = mainView.findViewById(R.id.q_minus);
        ibQminus.setOnClickListener(fqListenerr);

        ibFplus = mainView.findViewById(R.id.f_plus);
        ibFplus.setOnClickListener(fqListenerr);

        ibQplus = mainView.findViewById(R.id.q_plus);
        ibQplus.setOnClickListener(fqListenerr);

        // F and Q controls stay off until a boost seek bar selects a point.
        setEnableFQseeks(false);

        // add presets to container
        fillPresetMap();
        // Rows are built from presetMap, so fillPresetMap has to run first.
        createPresetPanel(layoutPresetMenu);

        currentSelectedPointIdx = -1;

        // Chart preparations
        chart = mainView.findViewById(R.id.chart);

        // Both gain axes span -30 to +30, giving the response curve from repaintGraphics a fixed
        // vertical scale.
        chart.getAxisLeft().setAxisMaximum(30f);
        chart.getAxisLeft().setAxisMinimum(-30f);

        chart.getAxisRight().setAxisMaximum(30f);
        chart.getAxisRight().setAxisMinimum(-30f);

        chart.getAxisLeft().setTextColor(Color.WHITE);
        chart.getAxisRight().setTextColor(Color.WHITE);

        XAxis xAxis = chart.getXAxis();

        chart.getLegend().setEnabled(false);

        ChartUtils.addLimitLineToChart(xAxis, 100);
        ChartUtils.addLimitLineToChart(xAxis, 1000);
        ChartUtils.addLimitLineToChart(xAxis, 10000);
        ChartUtils.addLimitLineToChart(xAxis, 22000);

        return mainView;
    }

    /**
     * Builds one row per preset: a routing image, the name and the icon. Tags "prst_ll N",
     * "prst_tw N" and "prst_iv N" carry the preset key N after a space; PresetSelectionListener,
     * selectPreset and setPresetPanelState all find or parse rows by that format. Only the name
     * and the icon take clicks.
     */
    private void createPresetPanel(ViewGroup parentView) {
        PresetSelectionListener presetListener = new PresetSelectionListener();
        for (Map.Entry<Integer, EQPreset> entry : presetMap.entrySet()) {
            LinearLayout llPreset = new LinearLayout(parentView.getContext());

            llPreset.setTag("prst_ll " + String.valueOf(entry.getKey()));

            LinearLayout.LayoutParams layoutParamsMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsMain.setMargins(2, 4, 2, 2);
            llPreset.setLayoutParams(layoutParamsMain);
            llPreset.setOrientation(LinearLayout.HORIZONTAL);

            llPreset.setBackground(getResources().getDrawable(R.drawable.white_rectangle));

            ImageView routing = new ImageView(parentView.getContext());
            LinearLayout.LayoutParams layoutParamsPresetLed = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.07f);
            layoutParamsPresetLed.setMargins(5, 5, 5, 5);
            routing.setLayoutParams(layoutParamsPresetLed);

            routing.setBackground(getResources().getDrawable(R.drawable.routing_include));

            llPreset.addView(routing);

            LinearLayout.LayoutParams layoutParamsPresetName = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f);
            layoutParamsPresetName.setMargins(2, 10, 2, 10);

            TextView twPresetName = new TextView(parentView.getContext());
            twPresetName.setTag("prst_tw " + String.valueOf(entry.getKey()));
            twPresetName.setLayoutParams(layoutParamsPresetName);
            twPresetName.setTextAppearance(parentView.getContext(), R.style.EqChannelText);
            twPresetName.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            twPresetName.setText(entry.getValue().getPresetName());

            twPresetName.setGravity(Gravity.CENTER);

            twPresetName.setOnClickListener(presetListener);

            llPreset.addView(twPresetName);

            ImageView presetIcon = new ImageView(parentView.getContext());
            presetIcon.setTag("prst_iv " + String.valueOf(entry.getKey()));
            LinearLayout.LayoutParams layoutParamsPresetIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsPresetIcon.setMargins(8, 5, 5, 5);
            layoutParamsPresetIcon.gravity = Gravity.CENTER;
            presetIcon.setLayoutParams(layoutParamsPresetIcon);
            presetIcon.setBackground(getResources().getDrawable(entry.getValue().getIconResourceId()));

            presetIcon.setOnClickListener(presetListener);

            llPreset.addView(presetIcon);

            parentView.addView(llPreset);
        }
    }

    /**
     * Rebuilds the point columns for selectedGroup, one per filter in its array. Each column
     * holds, top to bottom, the Q label, the boost seek bar, the boost label and the frequency
     * label, which is highlighted when the point is on and toggles it when clicked. Every tag ends
     * in "_i", which getIndexFromTag and the service handlers rely on.
     */
    private void createEQPoints(){
        layoutPoints.removeAllViews();
        // The selected point goes with its column; F and Q wait for a new selection.
        currentSelectedPointIdx = -1;
        setEnableFQseeks(false);

        // With no model, or no points for the group, the panel stays empty.
        if(equlizer==null) return;
        if(equlizer.getPointsByGroupNum(selectedGroup)==null) return;

        final int POINT_WIDTH = 70;

        ClickListenerPointOnOff onOffPointListener = new ClickListenerPointOnOff();

        for (int i = 0; i < equlizer.getPointsByGroupNum(selectedGroup).length; i++) {
            LinearLayout llPoint = new LinearLayout(layoutPoints.getContext());
            llPoint.setLayoutParams(new LinearLayout.LayoutParams(POINT_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT));
            llPoint.setOrientation(LinearLayout.VERTICAL);

            llPoint.setTag("ll_p_" + i);

            // first TextView for Q value
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.1f);
            // One LayoutParams object is shared by the three labels of the column.
            layoutParams.setMargins(0, 2, 4, 2);

            addTextViewToParent( llPoint, layoutParams,Gravity.CENTER, TextView.TEXT_ALIGNMENT_CENTER, R.style.EqChannelText, R.drawable.white_rectangle, equlizer.getPointsByGroupNum(selectedGroup)[i].getQAsString(),"tv_q_" + i);

            // SeekBar for boost
            LinearLayout.LayoutParams layoutParamsSeek = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.68f);
            layoutParamsSeek.setMargins(0, 2, 4, 2);

            SeekBarEx seek = new SeekBarEx(llPoint.getContext());
            seek.setProgressDrawable(getResources().getDrawable(R.drawable.seek_eq));
            seek.setPadding(10, 0, 10, 0);
            // Boost maps to progress as boost × 10 + 200 over 0..400, which covers -20..+20 in
            // steps of 0.1; onProgressChanged applies the inverse. Example: boost 3.5 gives 235,
            // and boost -25 gives -50, which is clamped to 0.
            seek.setMax(400);
            seek.incrementProgressBy(1);
            try {
                int resBoost = (int) (equlizer.getPointsByGroupNum(selectedGroup)[i].boost * 10f + 200f);
                resBoost = resBoost <= 400 ? (resBoost < 0 ? 0 : resBoost) : 400;
                seek.setProgress(resBoost);
            }
            catch(Exception e)
            {
                // 200 is the midpoint, a boost of 0.
                seek.setProgress(200);
            }

            seek.setThumb(getResources().getDrawable(R.drawable.seek_eq_thumb));
            seek.setThumbOffset(0);

            // Attached only after the initial progress is set, so building a column fires no boost
            // change.
            seek.setOnSeekBarChangeListener(this);

            seek.setTag("sk_boost_" + i);
            seek.setLayoutParams(layoutParamsSeek);
            seek.setBackground(getResources().getDrawable(R.drawable.white_rectangle));
            llPoint.addView(seek);

            // third TextView for boost value
            addTextViewToParent( llPoint, layoutParams,Gravity.CENTER, TextView.TEXT_ALIGNMENT_CENTER, R.style.EqChannelText, R.drawable.white_rectangle, equlizer.getPointsByGroupNum(selectedGroup)[i].getBoostAsString(),"tw_boost_" + i);

            // 4 TextView for frequency
            addTextViewToParent( llPoint, layoutParams,Gravity.CENTER, TextView.TEXT_ALIGNMENT_CENTER, R.style.EqChannelText, equlizer.getPointsByGroupNum(selectedGroup)[i].enableState ? R.drawable.point_on : R.drawable.white_rectangle, equlizer.getPointsByGroupNum(selectedGroup)[i].getFreqAsString(),"tv_freq_" + i,onOffPointListener);

            layoutPoints.addView(llPoint);
        }
    }

    /**
     * Overload for labels that take no clicks.
     */
    private void addTextViewToParent(ViewGroup parentView, LinearLayout.LayoutParams layoutParams, int Gravity,  int TextAlignment,  int TextStyle, int Background,  String Text, String tag){
        addTextViewToParent(parentView,layoutParams,Gravity,TextAlignment,TextStyle,Background,Text,tag,null);
    }

    private void addTextViewToParent(ViewGroup parentView, LinearLayout.LayoutParams layoutParams, int Gravity,  int TextAlignment,  int TextStyle, int Background,  String Text, String tag,View.OnClickListener clickListener ){
        TextView tv = new TextView(parentView.getContext());
        tv.setTag(tag);

        tv.setLayoutParams(layoutParams);
        tv.setTextAppearance(parentView.getContext(), TextStyle);
        tv.setTextAlignment(TextAlignment);
        tv.setText(Text);
        // A Background of -1 leaves the default background.
        if(Background!=-1)tv.setBackground(getResources().getDrawable(Background));
        tv.setGravity(Gravity);

        parentView.addView(tv);
        if(clickListener!=null)
            tv.setOnClickListener(clickListener);

    }

    /**
     * Keys 1..5 are user presets and 6..20 built-in ones; PresetSaveListener's five dialog items
     * map onto keys 1..5.
     */
    private void fillPresetMap() {
        presetMap = new TreeMap<>();

        presetMap.put(1, new EQPreset("USER 1", false, false, R.mipmap.preset_user));
        presetMap.put(2, new EQPreset("USER 2", false, false, R.mipmap.preset_user));
        presetMap.put(3, new EQPreset("USER 3", false, false, R.mipmap.preset_user));
        presetMap.put(4, new EQPreset("USER 4", false, false, R.mipmap.preset_user));
        presetMap.put(5, new EQPreset("USER 5", false, false, R.mipmap.preset_user));

        presetMap.put(6, new EQPreset("FLAT", false, false, R.mipmap.preset_flat));
        presetMap.put(7, new EQPreset("BASS", false, false, R.mipmap.preset_bass));
        presetMap.put(8, new EQPreset("BASS EXTREME", false, false, R.mipmap.preset_bass_extrim));
        presetMap.put(9, new EQPreset("BASS AND HIGH", false, false, R.mipmap.preset_bass_hight));
        presetMap.put(10, new EQPreset("HIGH", false, false, R.mipmap.preset_hight));
        presetMap.put(11, new EQPreset("CLASSIC", false, false, R.mipmap.preset_classic));
        presetMap.put(12, new EQPreset("DANCING", false, false, R.mipmap.preset_dancing));
        presetMap.put(13, new EQPreset("ROCK", false, false, R.mipmap.preset_rock));
        presetMap.put(14, new EQPreset("TEHNO", false, false, R.mipmap.preset_techno));
        presetMap.put(15, new EQPreset("SPEAKE", false, false, R.mipmap.preset_speaker));
        presetMap.put(16, new EQPreset("LIVE", false, false, R.mipmap.preset_live));
        presetMap.put(17, new EQPreset("MEDIUM", false, false, R.mipmap.preset_middle));
        presetMap.put(18, new EQPreset("SOFT", false, false, R.mipmap.preset_soft));
        presetMap.put(19, new EQPreset("SOFT BASS", false, false, R.mipmap.preset_bass));
        presetMap.put(20, new EQPreset("SOFT HIGH", false, false, R.mipmap.preset_soft_hight));
    }


    /**
     * Takes the full model from the service and ignores anything that is not an EQType. Builds
     * channels, resets to group 0, then rebuilds the view for it.
     */
    @Override
    public void getInitValue(String key, Serializable value) {
        int i;
        if (!(value instanceof EQType)) return;

        equlizer = (EQType) value;

        if(equlizer==null)
            return;

        channels = new String[equlizer.groupCount + 1];
        // Index 0 is the central equalizer; the group names fill 1..groupCount.
        channels[0] = "CENTRAL EQUALIZER";

        // If getGroupName throws, the loop stops and the later entries stay null.
        try {
            for (i = 1; i < equlizer.groupCount + 1; i++) {
                channels[i] = equlizer.getGroupName(i - 1);
            }
        } catch (Exception e) {
        }

        // Each delivery of data returns to the central equalizer, so the preset panel is enabled
        // and the stored preset highlighted.
        selectedGroup = 0;

        if (selectedGroup != 0) {
            setPresetPanelState(false);
        } else {
            setPresetPanelState(true);
            selectPreset("" + equlizer.selectedPreset);
        }

        selectGroupPerform();

    }

    /**
     * Redraws everything for selectedGroup on the UI thread: header text, point columns, power
     * button, gain bar, filter coefficients and chart. Because the work is posted, it can be
     * called from any thread.
     */
    private void selectGroupPerform(){

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Enabled here because channels now exists for the arrows' wrap-around.
                imgBtnPrevChl.setEnabled(true);
                imgBtnNextChl.setEnabled(true);
                crChlChooser.setText(channels[selectedGroup]);
                // Held through the gain bar update, so GainChangeListener only refreshes its label
                // and does not write or send the gain.
                stopRecursion = true;
                createEQPoints();

                try {
                    imBtnPower.setBackground(getResources().getDrawable(equlizer.getGroupState(selectedGroup)  ? R.drawable.element_selected : R.drawable.white_rectangle));
                } catch (Exception e) {
                }

                try {
                    // A group's gain is kept on its first point, and progress is gain + 20, so
                    // gain -5 gives 15. An empty group throws and leaves the bar as it was.
                    skGain.setProgress((int) (equlizer.getPointsByGroupNum(selectedGroup)[0].gain) + 20);
                }
                catch(Exception e)
                {}

                // Coefficients are recomputed for the whole group before the chart samples them.
                reconfigureGroupPoints(selectedGroup);
                repaintGraphics();

                stopRecursion = false;

            }
        });
    }

    @Override
    public void getMessage(String key, String value) {

    }

    @Override
    public void getMessageBytes(String key, byte[] value) {

    }

    /**
     * Applies changes pushed by the service, for the equalizer only and only once a model exists.
     * The outer try covers only work done before a runnable is posted; exceptions inside the
     * runnables run later and are not caught by it.
     */
    @Override
    public void getServiceMessage(final Consts.KeySets key, ServiceMessage msg) {
        if (!Consts.KeySets.EQUALIZER.equals(key)) return;
        if(equlizer==null) return;

        try {
            switch (msg.getKey()) {
                // Highlights the preset, stores it, and sends the stored number back with
                // PRESET_EQ.
                case PRESET_EQ:
                    int presetNum = msg.getInValue();
                    selectPreset("" + presetNum);
                    equlizer.setCurrentPreset(presetNum);
                    tr.sendToService(new ServiceMessage(Consts.KeySets.EQUALIZER, Consts.Keys.PRESET_EQ, equlizer.selectedPreset));
                    break;
                case EQ:
                    // In EQ messages the second int value is the group and the first is the point,
                    // matching sendPointMessage.
                    final int group = msg.getInValue2();
                    final int point = msg.getInValue();

                    // The filter object from the message replaces the model's entry for any group
                    // before the view is touched.
                    equlizer.getPointsByGroupNum(group)[point] = (BiQuadraticFilter) msg.getSerializableValue();

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the shown group's points have views here.
                            if (group != selectedGroup) return;
                            // Set so the boost seek bar update below does not count as a user
                            // change.
                            stopRecursion = true;

                            TextView tvBoostdesc = (TextView) layoutPoints.findViewWithTag("tw_boost_" + point);
                            tvBoostdesc.setText(equlizer.getPointsByGroupNum(selectedGroup)[point].getBoostAsString());

                            TextView tvQdesc = (TextView) layoutPoints.findViewWithTag("tv_q_" + point);
                            tvQdesc.setText(equlizer.getPointsByGroupNum(selectedGroup)[point].getQAsString());

                            TextView tvFreqdesc = (TextView) layoutPoints.findViewWithTag("tv_freq_" + point);
                            tvFreqdesc.setText(equlizer.getPointsByGroupNum(selectedGroup)[point].getFreqAsString());
                            tvFreqdesc.setBackground(getResources().getDrawable(equlizer.getPointsByGroupNum(selectedGroup)[point].enableState ? R.drawable.point_on : R.drawable.white_rectangle));

                            SeekBarEx sk = (SeekBarEx) layoutPoints.findViewWithTag("sk_boost_" + point);

                            try {
                                int resBoost = (int) (equlizer.getPointsByGroupNum(selectedGroup)[point].boost * 10f + 200f);
                                resBoost = resBoost <= 400 ? (resBoost < 0 ? 0 : resBoost) : 400;
                                sk.setProgress(resBoost);
                            }
                            catch(Exception e)
                            {
                                sk.setProgress(200);
                            }

                            // Cleared before reconfigure and repaint, which move no seek bar.
                            stopRecursion = false;

                            reconfigureGroupPoints(group);
                            repaintGraphics();
                        }
                    });

                    break;
                case GAIN:
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopRecursion = true;

                            // In GAIN messages the first int value is the group. Its gain is
                            // stored on that group's first point, but the bar shows the gain of
                            // the selected group.
                            int group = msg.getInValue();
                            equlizer.getPointsByGroupNum(group)[0].gain = msg.getFloatValue();

                            try {
                                skGain.setProgress((int) (equlizer.getPointsByGroupNum(selectedGroup)[0].gain) + 20);
                            }
                            catch(Exception e)
                            {}

                            stopRecursion = false;

                            reconfigureGroupPoints(group);
                            repaintGraphics();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Example with groupCount 2, which gives three channels: prev from 0 gives (0 + 3 - 1) % 3 =
     * 2, and next from 2 gives 0.
     */
    @Override
    public void onClick(View view) {
        // The channel arrows wrap around channels, the central equalizer included.
        if (view.getId() == R.id.crPrevChl) selectedGroup = (selectedGroup + channels.length - 1) % channels.length;
        if (view.getId() == R.id.crNextChl) selectedGroup = (selectedGroup + 1) % channels.length;
        // The preset panel can be used only on the central equalizer.
        setPresetPanelState(selectedGroup == 0);
        selectGroupPerform();
    }

    /**
     * Shared by every boost seek bar. The fromUser flag is not read; programmatic moves are
     * filtered through stopRecursion instead.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        if (stopRecursion) return;

        try {
            // No row carries "prst_ll -1", so selectPreset takes its failure branch: the model's
            // preset becomes -1 and the highlight clears. Any manual boost change therefore drops
            // the active preset.
            selectPreset("-1");

            int index = getIndexFromTag(seekBar.getTag().toString());
            // Tags without a numeric suffix give -1 and are ignored.
            if (index == -1) return;

            // The first move on a different bar selects its column and loads its F and Q into the
            // side controls.
            if (currentSelectedPointSb != seekBar) {
                currentSelectedPointSb = seekBar;
                selectPoint(index);
             }

            // Inverse of the mapping in createEQPoints: progress 235 gives 3.5, 0 gives -20 and
            // 400 gives +20.
            equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].boost = ((float) seekBar.getProgress()) / 10 - 20;

            TextView tvBoostdesc = (TextView) layoutPoints.findViewWithTag("tw_boost_" + currentSelectedPointIdx);
            tvBoostdesc.setText(equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].getBoostAsString());

            // The service gets a copy of the point before the local filter is reconfigured and
            // drawn.
            sendPointMessage(currentSelectedPointIdx);

            equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].reconfigure();
            repaintGraphics();
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Highlights column index, clears the previous column's background, and loads the point's Q
     * and frequency into the side bars. The F/Q controls are off during loading and on afterwards,
     * so ClickListenerFQButtons and ChangeListenerFQSeek act only while a point is selected.
     */
    private void selectPoint(int index)
    {
        setEnableFQseeks(false);

        LinearLayout linLayout = (LinearLayout) mainView.findViewWithTag("ll_p_" + index);
        linLayout.setBackground(getResources().getDrawable(R.drawable.point_selected));

        if (currentSelectedPointLl != null)
            currentSelectedPointLl.setBackground(null);

        currentSelectedPointLl = linLayout;
        currentSelectedPointIdx = index;

        setQseekValue(equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].Q);
        setFreqSeekValue(equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].freq);

        setEnableFQseeks(true);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Parses the text after the last underscore, so "sk_boost_12" gives 12. A tag with no
     * underscore is parsed whole, and any text that is not a number gives -1.
     */
    private int getIndexFromTag(String tag) {
        int res = -1;
        try {
            res = Integer.parseInt(tag.substring(tag.lastIndexOf("_") + 1, tag.length()));
        } catch (Exception e) {
        }

        return res;
    }

    private void setEnableFQseeks(boolean state) {
        skQ.setEnabled(state);
        skF.setEnabled(state);
        ibFminus.setEnabled(state);
        ibQminus.setEnabled(state);
        ibFplus.setEnabled(state);
        ibQplus.setEnabled(state);
    }

    /**
     * Log scale: progress = round(ln(1 + q) / 0.0344), clamped to 0..100; Math.log(Math.E) is 1,
     * so dividing by it changes nothing. Example: q 0.7 gives ln 1.7 / 0.0344 ≈ 15.4, so 15, and
     * getQValueFromProgress maps 15 back to 0.68, so the bar quantizes Q.
     */
    private void setQseekValue(float q) {
        try {
            int progress = (int) Math.round(Math.log(1 + q) / Math.log(Math.E) / 0.0344f);
            progress = progress < 0 ? 0 : progress <= 100 ? progress : 100;

            // Keeps ChangeListenerFQSeek from overwriting Q with the bar's quantized value and
            // sending it.
            stopRecursion = true;
            skQ.setProgress(progress);
            stopRecursion = false;
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * progress = round((ln f - 3.1871) / 0.0344), clamped to 0..200. Example: 1000 Hz gives
     * (6.9078 - 3.1871) / 0.0344 ≈ 108.2, so 108. A frequency of 0 gives negative infinity, which
     * Math.round turns into Long.MIN_VALUE and the clamp turns into 0.
     */
    public void setFreqSeekValue(int freq) {
        try {
            long progress = Math.round((Math.log(freq) / Math.log(Math.E) - 3.1871) / 0.0344);
            progress = progress < 0 ? 0 : progress <= 200 ? progress : 200;

            stopRecursion = true;
            skF.setProgress((int) progress);
            stopRecursion = false;
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Inverse of setFreqSeekValue: exp(progress × 0.0344 + 3.1871), rounded, then clamped to
     * MIN_FREQ..MAX_FREQ. Progress 108 gives about 994.6, so 995; progress 0 gives 24 before
     * clamping.
     */
    public static int getFreqValueFromProgress(int progress) {

        try {
            long round = Math.round(Math.exp(progress * 0.0344 + 3.1871));
            int result = (int) round;
            result = result < Consts.MIN_FREQ ? Consts.MIN_FREQ : result > Consts.MAX_FREQ ? Consts.MAX_FREQ : result;
            return result;
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Inverse of setQseekValue: exp(progress × 0.0344) - 1, rounded to two decimals, then clamped
     * to MIN_Q..MAX_Q. Progress 15 gives 1.6753 - 1, so 0.68; progress 0 gives 0 before clamping.
     */
    public static float getQValueFromProgress(int progress) {
        try{
            long round = Math.round((Math.exp(progress * 0.0344) - 1) * 100);
            float result = round / 100f;

            result = result < Consts.MIN_Q ? Consts.MIN_Q : (result > Consts.MAX_Q ? Consts.MAX_Q : result);
            return result;
        }
        catch (Exception e)
        {
            return 0f;
        }
    }

    /**
     * Plots the shown group's combined response: 800 samples whose x runs from X_START_FREQ to
     * X_END_FREQ through HelpUtils.interpolate. Each y is the sum of log_result at 100 to the
     * power x over enabled points only, so with every point off the curve lies flat at 0. Callers
     * reconfigure changed filters before calling this.
     */
    public void repaintGraphics() {
        List<Entry> entries = new ArrayList<Entry>();
        final int gsize = 800;

        for (int i = 0; i < gsize; i++) {
            double x = HelpUtils.interpolate(i, 0, gsize, Consts.X_START_FREQ, Consts.X_END_FREQ);
            double y = 0;

            for (int iMain = 0; iMain < equlizer.getPointsByGroupNum(selectedGroup).length; iMain++) {
                if (equlizer.getPointsByGroupNum(selectedGroup)[iMain].enableState)
                    y += equlizer.getPointsByGroupNum(selectedGroup)[iMain].log_result(Math.pow(100, x));
            }
            entries.add(new Entry((float) x, (float) y));
        }

        LineDataSet dataSet = new LineDataSet(entries, "EQ"); // add entries to dataset
        dataSet.setDrawCircles(false);
        dataSet.setColor(Color.WHITE);
        dataSet.setLineWidth(3f);
        dataSet.setValueTextColor(Color.WHITE);
        // A new data set replaces the old one on each call, and fitScreen resets any zoom before
        // the redraw.
        LineData lineData = new LineData(dataSet);
        chart.setData(lineData);
        chart.fitScreen();
        chart.invalidate();
    }

    /**
     * Has to be set before edits can reach the service; onResume skips its request while tr is
     * null.
     */
    public void setTransmitter(Transmitter tr) {
        this.tr = tr;
    }

    /**
     * Handles clicks on a preset's name or icon. The key is the part of the tag after the space,
     * so "prst_iv 7" gives "7".
     */
    public class PresetSelectionListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null || !(tag instanceof String)) return;
            String[] resArray = ((String) tag).split(" ");
            if (resArray.length < 2) return;

            // The highlight is posted first; storing and sending the preset follow inside the try,
            // so a failed parse or a missing model sends nothing.
            selectPreset(resArray[1]);

            try {
                equlizer.setCurrentPreset(Integer.parseInt(resArray[1]));
                tr.sendToService(new ServiceMessage(Consts.KeySets.EQUALIZER, Consts.Keys.PRESET_EQ, equlizer.selectedPreset));
            }
            catch(Exception e)
            {}
        }
    }

    /**
     * Highlights the row for the key and unhighlights the previous one, on the UI thread. With a
     * key that has no row, findViewWithTag returns null, equals then throws, and the catch sets
     * the model's preset to -1 and clears the highlight; onProgressChanged passes "-1" to reach
     * exactly that branch.
     */
    private void selectPreset(String presenKeyNum)
    {
        try {
            final LinearLayout newSelectionPreset = (LinearLayout) mainView.findViewWithTag("prst_ll " + presenKeyNum);
            // The row is already highlighted, so nothing is posted.
            if (newSelectionPreset.equals(currentSelectedPreset)) return;

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    newSelectionPreset.setBackground(mainView.getResources().getDrawable(R.drawable.element_selected));

                    if (currentSelectedPreset != null)
                        currentSelectedPreset.setBackground(mainView.getResources().getDrawable(R.drawable.white_rectangle));

                    // The field changes inside the runnable, so a second call made before it runs
                    // still compares against the old row.
                    currentSelectedPreset = newSelectionPreset;
                }
            });
        }
        catch(Exception e)
        {
            equlizer.setCurrentPreset(-1);

            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (currentSelectedPreset != null)
                        currentSelectedPreset.setBackground(mainView.getResources().getDrawable(R.drawable.white_rectangle));

                    currentSelectedPreset = null;
                }
            });
        }
    }

    /**
     * Resets every preset row to unhighlighted, marks the description label as active or inactive,
     * and enables or disables each name and icon. The work is posted, so a highlight that
     * selectPreset posts afterwards lands after this reset.
     */
    private void setPresetPanelState(final boolean state) {

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSelectedPreset != null)
                    currentSelectedPreset.setBackground(mainView.getResources().getDrawable(R.drawable.white_rectangle));

                currentSelectedPreset = null;

                presetDesc.setBackground(mainView.getResources().getDrawable(state ? R.drawable.element_selected : R.drawable.white_rectangle));

                for (Map.Entry<Integer, EQPreset> entry : presetMap.entrySet()) {

                    LinearLayout ll = (LinearLayout) mainView.findViewWithTag("prst_ll " + String.valueOf(entry.getKey()));
                    if (ll != null) ll.setBackground(mainView.getResources().getDrawable(R.drawable.white_rectangle));

                    TextView tw = (TextView) mainView.findViewWithTag("prst_tw " + String.valueOf(entry.getKey()));
                    if (tw != null) tw.setEnabled(state);

                    ImageView iv = (ImageView) mainView.findViewWithTag("prst_iv " + String.valueOf(entry.getKey()));
                    if (iv != null) iv.setEnabled(state);
                }
            }

        });
    }

    /**
     * Sends a fresh filter holding copies of the point's six fields, with the point in the first
     * int value and the group in the second, which is the layout getServiceMessage reads for EQ.
     */
    private void sendPointMessage(int pointNum) {
        BiQuadraticFilter point = new BiQuadraticFilter();
        point.gain = equlizer.getPointsByGroupNum(selectedGroup)[pointNum].gain;
        point.boost = equlizer.getPointsByGroupNum(selectedGroup)[pointNum].boost;
        point.freq = equlizer.getPointsByGroupNum(selectedGroup)[pointNum].freq;
        point.Q = equlizer.getPointsByGroupNum(selectedGroup)[pointNum].Q;
        point.type = equlizer.getPointsByGroupNum(selectedGroup)[pointNum].type;
        point.enableState = equlizer.getPointsByGroupNum(selectedGroup)[pointNum].enableState;

        ServiceMessage msg = new ServiceMessage(Consts.KeySets.EQUALIZER, Consts.Keys.EQ, point);
        msg.setInValue(pointNum);
        msg.setInValue2(selectedGroup);

        tr.sendToService(msg);
    }

    /**
     * Sends the gain kept on point 0 of the shown group, with the group number as the string
     * value.
     */
    private void sendGainMessage() {
        ServiceMessage msg = new ServiceMessage(Consts.KeySets.EQUALIZER, Consts.Keys.GAIN, equlizer.getPointsByGroupNum(selectedGroup)[0].gain);
        msg.setStringValue("" + selectedGroup);
        tr.sendToService(msg);
    }

    /**
     * Recomputes every filter of the group. A null point array makes the loop throw into the empty
     * catch, and nothing is recomputed.
     */
    private void reconfigureGroupPoints(int groupNum) {

        try {
            for (BiQuadraticFilter point : equlizer.getPointsByGroupNum(groupNum)) {
                point.reconfigure();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Steps F or Q of the selected point. Only selectPoint enables these buttons, so
     * currentSelectedPointIdx is normally valid; with -1 the array access throws and nothing is
     * sent.
     */
    private class ClickListenerFQButtons implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            try {
                switch (v.getId()) {
                    case R.id.f_minus:
                        equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].decF();

                        TextView tvFreqMinus = (TextView) mainView.findViewWithTag("tv_freq_" + currentSelectedPointIdx);
                        tvFreqMinus.setText(equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].getFreqAsString());

                        // Moves the bar with stopRecursion set, so ChangeListenerFQSeek does not
                        // replace the stepped frequency with the bar's quantized value.
                        setFreqSeekValue(equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].freq);

                        break;
                    case R.id.f_plus:
                        equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].incF();

                        TextView tvFreqPlus = (TextView) mainView.findViewWithTag("tv_freq_" + currentSelectedPointIdx);
                        tvFreqPlus.setText(equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].getFreqAsString());

                        setFreqSeekValue(equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].freq);

                        break;
                    case R.id.q_minus:
                        equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].decQ();

                        TextView tvQMinus = (TextView) mainView.findViewWithTag("tv_q_" + currentSelectedPointIdx);
                        tvQMinus.setText(equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].getQAsString());

                        setQseekValue(equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].Q);

                        break;
                    case R.id.q_plus:
                        equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].incQ();

                        TextView tvQPlus = (TextView) mainView.findViewWithTag("tv_q_" + currentSelectedPointIdx);
                        tvQPlus.setText(equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].getQAsString());

                        setQseekValue(equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].Q);

                        break;
                }
                // Reached for all four buttons: after the step the point is sent, recomputed and
                // redrawn.
                sendPointMessage(currentSelectedPointIdx);
                equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].reconfigure();
                repaintGraphics();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A click on a frequency label toggles that point, with the index taken from its "tv_freq_i"
     * tag. Disabled points drop out of the sum in repaintGraphics but are still sent along with
     * their state.
     */
    private class ClickListenerPointOnOff implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            try {
                int idx = getIndexFromTag(v.getTag().toString());
                equlizer.getPointsByGroupNum(selectedGroup)[idx].enableState = !equlizer.getPointsByGroupNum(selectedGroup)[idx].enableState;

                v.setBackground(getResources().getDrawable(equlizer.getPointsByGroupNum(selectedGroup)[idx].enableState ? R.drawable.point_on : R.drawable.white_rectangle));
                sendPointMessage(idx);

                equlizer.getPointsByGroupNum(selectedGroup)[idx].reconfigure();
                repaintGraphics();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles user moves of the F and Q bars; values come from getFreqValueFromProgress and
     * getQValueFromProgress, so F progress 108 sets 995. Moves made by setFreqSeekValue and
     * setQseekValue are skipped through stopRecursion.
     */
    private class ChangeListenerFQSeek implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (stopRecursion) return;

            try {
                TextView view;
                switch (seekBar.getId()) {
                    case R.id.seek_f:
                        equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].freq = getFreqValueFromProgress(seekBar.getProgress());
                        view = (TextView)mainView.findViewWithTag("tv_freq_" + currentSelectedPointIdx);
                        view.setText(equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].getFreqAsString());
                        break;
                    case R.id.seek_q:
                        equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].Q = getQValueFromProgress(seekBar.getProgress());
                        view = (TextView)mainView.findViewWithTag("tv_q_" + currentSelectedPointIdx);
                        view.setText(equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].getQAsString());
                        break;
                    default:
                        break;
                }

                // Only seek_f and seek_q use this listener, so the send always follows a change to
                // one of them.
                sendPointMessage(currentSelectedPointIdx);

                equlizer.getPointsByGroupNum(selectedGroup)[currentSelectedPointIdx].reconfigure();
                repaintGraphics();
            } catch (Exception e) {
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Handles the vertical gain bar: gain = progress - 20, so progress 26 gives +6. The gain lives
     * on point 0 of the shown group.
     */
    private class GainChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // The label is updated even while stopRecursion is set, so it also follows gain
            // changes made from the service. Only user moves change the model and send, once
            // getInitValue has supplied the model.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        gainDesc.setText(""+(i-20));
                    }
                    catch(Exception e)
                    {
                    }
                }
            });

            if (stopRecursion || equlizer == null) return;

            // The model changes and the gain message goes out immediately; only the recompute and
            // redraw are posted.
            equlizer.getPointsByGroupNum(selectedGroup)[0].gain = (i - 20) * 1f;

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        equlizer.getPointsByGroupNum(selectedGroup)[0].reconfigure();
                        repaintGraphics();
                    }
                    catch(Exception e)
                    {
                    }
                }
            });

            sendGainMessage();
        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Asks the service to save under one of the five user presets with SAVE_PRESET_EQ, then marks
     * that preset as selected.
     */
    private class PresetSaveListener implements View.OnClickListener {
        public PresetSaveListener() {
        }

        @Override
        public void onClick(View v) {
            final String[] presets = new String[] {
                    "USER PRESET 1",
                    "USER PRESET 2",
                    "USER PRESET 3",
                    "USER PRESET 4",
                    "USER PRESET 5"
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getResources().getString(R.string.presetChoserTitle))
                    .setItems(presets, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the 0-based position in the five-item dialog list; the
                            // user presets are presets 1..5.
                            int selectedPreset = which + 1;

                            tr.sendToService(new ServiceMessage(Consts.KeySets.EQUALIZER, Consts.Keys.SAVE_PRESET_EQ, selectedPreset));
                            // Clearing currentSelectedPreset first keeps selectPreset's equals
                            // check from returning early, so the row is highlighted even if it was
                            // already the current one.
                            if (currentSelectedPreset != null)
                                currentSelectedPreset.setBackground(mainView.getResources().getDrawable(R.drawable.white_rectangle));

                            currentSelectedPreset = null;
                            // Before getInitValue has supplied data there is no model to mark.
                            if (equlizer != null) equlizer.setCurrentPreset(selectedPreset);
                            selectPreset("" + selectedPreset);

                        }
                    })
                    .setCancelable(true);

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Lets the user pick any channel by name. The dialog position is the group index, so 0 is the
     * central equalizer.
     */
    private class ChannelChooserListener implements View.OnClickListener {
        public ChannelChooserListener() {
        }

        @Override
        public void onClick(View v) {
            // There is nothing to show until getInitValue has built channels.
            if (equlizer == null || channels == null || channels.length == 0) return;

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getResources().getString(R.string.chanelChoserTitle))
                    .setItems(channels, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedGroup = which;
                            if (selectedGroup != 0) {
                                setPresetPanelState(false);
                            } else {
                                setPresetPanelState(true);

                            }

                            selectGroupPerform();
                        }
                    })
                    .setCancelable(true);

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Lists groupCount entries labelled 1..groupCount and sends COPY_PRESET_EQ with the chosen
     * item as the value and the shown group as the string value.
     */
    private class ChlCopyListener implements View.OnClickListener {
        public ChlCopyListener() {
        }

        @Override
        public void onClick(View v) {
            // The copy button stays inert until getInitValue has supplied data.
            if (equlizer == null) return;

            final String[] chls = new String[equlizer.groupCount];
            for(int i=0;i<chls.length;i++)
            {
                chls[i] = "GROUP CHL - " + (i+1);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getResources().getString(R.string.chanelChoserTitle))
                    .setItems(chls, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both numbers use the form index × 2 + 1: shown group 2 gives 3, and
                            // dialog item 0 gives 1. With the central equalizer shown, (0 - 1) × 2
                            // + 1 gives -1.
                            int selected_chl = (selectedGroup-1)*2+1;

                            ServiceMessage msg = new ServiceMessage(Consts.KeySets.EQUALIZER, Consts.Keys.COPY_PRESET_EQ, which*2+1);
                            msg.setStringValue("" + selected_chl);

                            tr.sendToService(msg);
                        }
                    })
                    .setCancelable(true);

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Toggles the shown group's on/off state in the model and on the power button, then tells the
     * service. Without a model, the exception is caught and nothing changes or is sent.
     */
    private class PowerChlListenr implements View.OnClickListener {
        public PowerChlListenr() {
        }

        @Override
        public void onClick(View v) {
            try {
                equlizer.setGroupState(selectedGroup, !equlizer.getGroupState(selectedGroup));
                imBtnPower.setBackground(getResources().getDrawable(equlizer.getGroupState(selectedGroup)  ? R.drawable.element_selected : R.drawable.white_rectangle));

                // The message carries the group and its new on/off state.
                ServiceMessage msg = new ServiceMessage(Consts.KeySets.EQUALIZER, Consts.Keys.STATUS_EQ, selectedGroup);
                msg.setBooleanValue(equlizer.getGroupState(selectedGroup));
                tr.sendToService(msg);
            } catch (Exception e) {
            }
        }
    }
}
