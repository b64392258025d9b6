/*
 * Runs the radio screen: two pickers set a frequency from 87.0 to 108.9 MHz in tenths, a knob sets
 * the main volume, two buttons start a search down or up, and eight preset slots each hold an icon
 * and a frequency. User input becomes ServiceMessages sent through the transmitter, while values
 * from the service arrive through getInitValue and getServiceMessage and move the pickers and
 * knob, with stopRecursion keeping those moves from being sent back. Changes to views are posted
 * to uiHandler. The slots are read from preferences in onResume, edited by the icon chooser on a
 * long press, tuned to on a tap, and written back in onStop.
 */
package ru.dalbedor.c12.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.sdsmdg.harjot.crollerTest.Croller;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.dalbedor.c12.Broadcasts.Transmitter;
import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.ServiceTypes.RadioType;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;
import ru.dalbedor.c12.Tools.HelpUtils;
import ru.dalbedor.c12.Types.CrollerEx;
import ru.dalbedor.c12.Types.PreservedRadioHistory;

/**
 * setTransmitter has to be called before the user can touch the pickers, because
 * PickerChangeListener sends without a null check. setIconPaths has to be called before the
 * chooser dialog is built, or the chooser's list is empty.
 */
public class RadioFragment extends ClientFragment
{
    /**
     * Link to the service: every frequency, search and volume change goes out through it, and
     * onResume asks it for the initial state.
     */
    private Transmitter transmitter;
    /**
     * Tags every outgoing message, and its name keys the initial-data request in onResume.
     */
    private final Consts.KeySets keySet = Consts.KeySets.RADIO;
    private ImageView config;
    private ImageView leftSearch;
    private ImageView rightSearch;
    private ImageView preservedImage1;
    private ImageView preservedImage2;
    private ImageView preservedImage3;
    private ImageView preservedImage4;
    private ImageView preservedImage5;
    private ImageView preservedImage6;
    private ImageView preservedImage7;
    private ImageView preservedImage8;
    private TextView preservedFreq1;
    private TextView preservedFreq2;
    private TextView preservedFreq3;
    private TextView preservedFreq4;
    private TextView preservedFreq5;
    private TextView preservedFreq6;
    private TextView preservedFreq7;
    private TextView preservedFreq8;
    private CrollerEx crlMainVol;
    private NumberPickerView mainFreq;
    private NumberPickerView exactFreq;
    /**
     * Set to true while code, not the user, moves the pickers, so PickerChangeListener does not
     * echo a value the service already knows.
     */
    private boolean stopRecursion;
    /**
     * Icon name to image file path. Each entry becomes one row in the chooser, and the chosen path
     * is stored in a slot.
     */
    private HashMap<String, String> icons;
    /**
     * One chooser, created in onCreateView and reused for all eight slots. ClickListenerSelection
     * retargets it before each use.
     */
    private IconChooser dlg;
    /**
     * Created in onCreateView, so its tasks run on the thread that built the view. All view
     * changes from service callbacks go through it.
     */
    private Handler uiHandler;

    /**
     * Eight preset slots, indexed by the tag of the matching image (0 to 7). The array is created
     * in onCreateView, but its elements stay null until loadPreservedStationInfo runs in onResume.
     */
    private PreservedRadioHistory[] preservedStationInfo;

    /**
     * Shared by both pickers: a change in either one sends the whole frequency, not just that
     * picker's part.
     */
    private class PickerChangeListener implements NumberPickerView.OnValueChangeListener
    {
        @Override
        public void onValueChange(NumberPickerView picker, int oldVal, int newVal)
        {
            // Changes made by setFreq or by the service handlers arrive here with the flag set,
            // and are not sent back.
            if (stopRecursion)
            {
                return;
            }

            // Example: main picker at 14 and exact picker at 5 send 101.5.
            ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.RADIO_FREQ, getFreqAsDouble());
            transmitter.sendToService(msg);
        }
    }

    // Android adds only public static fragment classes, so the chooser reaches this screen
    // through radio.
    public static class IconChooser extends DialogFragment
    {
        /**
         * Set directly by onCreateView; onCreateDialog and the Ok handler reach the icons, slots,
         * pickers and handler through it.
         */
        private RadioFragment radio;
        /**
         * These two fields are read only when Ok is pressed, so setting them just after show() is
         * early enough.
         */
        private ImageView preservedImageSlot;
        private int preservedSlot;

        public void setPreservedImageSlot(ImageView im)
        {
            preservedImageSlot = im;
        }

        public void setPreservedSlot(int slot)
        {
            preservedSlot = slot;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // The layout supplies the ScrollView; the rows are built in code below.
            View w = getActivity().getLayoutInflater().inflate(R.layout.radio_icon_chooser, null);
            ScrollView sv = w.findViewById(R.id.icon_chooser_sv);
            // A new listener each time the dialog is built, so no row starts highlighted and
            // nothing is chosen until the user taps a row.
            ClickListenerSelectionIcon cl = radio.new ClickListenerSelectionIcon();

            LinearLayout ll = new LinearLayout(w.getContext());
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ll.setOrientation(LinearLayout.VERTICAL);

            // With no icon map set, the dialog opens with an empty list and Ok does nothing.
            if (radio.icons != null)
            {
                for (Map.Entry<String, String> et : radio.icons.entrySet())
                {
                    LinearLayout llOneItem = new LinearLayout(w.getContext());
                    llOneItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    llOneItem.setOrientation(LinearLayout.HORIZONTAL);
                    llOneItem.setBackground(w.getContext().getDrawable(R.drawable.black_rectangte));
                    // The icon name stored as the tag is what the selection listener returns, and
                    // it is looked up in radio.icons again when Ok is pressed.
                    llOneItem.setTag(et.getKey());
                    llOneItem.setPadding(5, 5, 5, 5);

                    ImageView iv = new ImageView(w.getContext());
                    iv.setLayoutParams(new LinearLayout.LayoutParams(110, 85));
                    // Loads the picture straight from the file path in the map.
                    iv.setBackground(Drawable.createFromPath(et.getValue()));

                    TextView tw = new TextView(w.getContext());
                    tw.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    tw.setGravity(Gravity.CENTER);
                    tw.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    tw.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.outVolsHeaderVol));
                    tw.setText(et.getKey());

                    llOneItem.addView(iv);
                    llOneItem.addView(tw);
                    llOneItem.setOnClickListener(cl);

                    ll.addView(llOneItem);
                }
            }

            sv.addView(ll);
            builder.setView(w);
            builder.setMessage("Choose icon")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // Holds the tag of the last row tapped. It is null if no row was
                            // tapped before Ok, and then the slot is left as it was.
                            String res = cl.getIconId();
                            if (res == null)
                            {
                                return;
                            }

                            // Posted so the slot's view and data change on the handler's thread,
                            // in order with the other posted updates.
                            radio.uiHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        preservedImageSlot.setBackground(Drawable.createFromPath(radio.icons.get(res)));
                                        // The slot takes the picked icon and the frequency
                                        // currently on the pickers, so a preset is saved by tuning
                                        // first and then long-pressing a slot. Example: pickers at
                                        // 14 and 5 store 101 and 5 and label the slot "101.5".
                                        radio.preservedStationInfo[preservedSlot].iconPath = radio.icons.get(res);
                                        radio.preservedStationInfo[preservedSlot].mainFreq = radio.getMainFreq();
                                        radio.preservedStationInfo[preservedSlot].exactFreq = radio.getExactFreq();
                                        radio.setTextFreqToPreserved(preservedSlot, radio.preservedStationInfo[preservedSlot].mainFreq + "." + radio.preservedStationInfo[preservedSlot].exactFreq);
                                    }
                                    catch (Exception e)
                                    {

                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {

                        }
                    });

            // Cancel only closes the dialog and leaves the slot unchanged.
            return builder.create();
        }
    }

    /**
     * Highlights the tapped row in the chooser and remembers its icon name for the Ok handler.
     */
    private class ClickListenerSelectionIcon implements View.OnClickListener
    {
        private String iconId;
        private View prevView;

        @Override
        public void onClick(View v)
        {
            try
            {
                // Clears the previous highlight, so only one row looks selected at a time.
                if (prevView != null)
                {
                    prevView.setBackground(null);
                }

                v.setBackground(getActivity().getDrawable(R.drawable.element_selected));
                prevView = v;
                iconId = (String) v.getTag();
            }
            catch (Exception e)
            {

            }
        }

        public String getIconId()
        {
            return iconId;
        }
    }

    /**
     * A long press on a preset image opens the icon chooser for that slot.
     */
    private class ClickListenerSelection implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View v)
        {
            try
            {
                dlg.show(getActivity().getFragmentManager(), "ChoseRadioIcon");
                dlg.setPreservedImageSlot((ImageView) v);
                // The tag is the slot index 0 to 7 set in onCreateView.
                int slot = (int) v.getTag();
                dlg.setPreservedSlot(slot);
            }
            catch (Exception e)
            {

            }

            // Returning true consumes the long press, so the click listener does not also run on
            // release and tune to the slot.
            return  true;
        }
    }

    /**
     * A short tap on a preset image tunes the radio to that slot's frequency.
     */
    private class ClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                // Example: a slot holding 101 and 5 sends 101.5. An exception here, such as a slot
                // that has not been loaded yet, drops the tap silently.
                int slot = (int) v.getTag();

                ServiceMessage msg = new ServiceMessage(keySet,
                        Consts.Keys.RADIO_FREQ,
                        preservedStationInfo[slot].mainFreq + preservedStationInfo[slot].exactFreq / 10.0);
                transmitter.sendToService(msg);
            }
            catch (Exception e)
            {

            }
        }
    }

    private class AutoSearchClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                // The two search buttons share this listener: backSearch sends direction 0 and
                // forwardSearch sends 1.
                switch (v.getId())
                {
                    case R.id.backSearch:
                        ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.RADIO_SEARCH, 0);
                        transmitter.sendToService(msg);
                        break;
                    case R.id.forwardSearch:
                        msg = new ServiceMessage(keySet, Consts.Keys.RADIO_SEARCH, 1);
                        transmitter.sendToService(msg);
                        break;
                }
            }
            catch (Exception e)
            {

            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The service's reply is handled by getInitValue, which posts its work to uiHandler.
        if (transmitter != null)
        {
            transmitter.getInitialDataFromService(keySet.name());
        }

        // The slots must be loaded before setIconsOnPreserved and before the posted work in
        // getInitValue runs, because both read every slot without a null check. Loading replaces
        // all eight objects with what onStop saved last.
        loadPreservedStationInfo();
        setIconsOnPreserved();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A Handler made with no arguments is bound to the Looper of the current thread, so posted
        // tasks run on that thread.
        uiHandler = new Handler();

        View mainView = inflater.inflate(R.layout.radio, container, false);

        // Eight slots to match the eight preset images tagged 0 to 7 below.
        preservedStationInfo = new PreservedRadioHistory[8];

        AutoSearchClickListener clAutoSearch = new AutoSearchClickListener();
        leftSearch = mainView.findViewById(R.id.backSearch);
        leftSearch.setOnClickListener(clAutoSearch);
        rightSearch = mainView.findViewById(R.id.forwardSearch);
        rightSearch.setOnClickListener(clAutoSearch);
        preservedImage1 = mainView.findViewById(R.id.Preserved1_image);
        preservedImage2 = mainView.findViewById(R.id.Preserved2_image);
        preservedImage3 = mainView.findViewById(R.id.Preserved3_image);
        preservedImage4 = mainView.findViewById(R.id.Preserved4_image);
        preservedImage5 = mainView.findViewById(R.id.Preserved5_image);
        preservedImage6 = mainView.findViewById(R.id.Preserved6_image);
        preservedImage7 = mainView.findViewById(R.id.Preserved7_image);
        preservedImage8 = mainView.findViewById(R.id.Preserved8_image);
        crlMainVol = mainView.findViewById(R.id.mainVolRadio);
        preservedFreq1 = mainView.findViewById(R.id.Preserved1_text);
        preservedFreq1.setTag("preservedFreq1");
        preservedFreq2 = mainView.findViewById(R.id.Preserved2_text);
        preservedFreq2.setTag("preservedFreq2");
        preservedFreq3 = mainView.findViewById(R.id.Preserved3_text);
        preservedFreq3.setTag("preservedFreq3");
        preservedFreq4 = mainView.findViewById(R.id.Preserved4_text);
        preservedFreq4.setTag("preservedFreq4");
        preservedFreq5 = mainView.findViewById(R.id.Preserved5_text);
        preservedFreq5.setTag("preservedFreq5");
        preservedFreq6 = mainView.findViewById(R.id.Preserved6_text);
        preservedFreq6.setTag("preservedFreq6");
        preservedFreq7 = mainView.findViewById(R.id.Preserved7_text);
        preservedFreq7.setTag("preservedFreq7");
        preservedFreq8 = mainView.findViewById(R.id.Preserved8_text);
        preservedFreq8.setTag("preservedFreq8");
        PickerChangeListener pickerListener = new PickerChangeListener();
        mainFreq = mainView.findViewById(R.id.pickerMainFreq);
        // The picker shows an index, and getMainFreq adds 87, so 0 to 21 covers 87 to 108 MHz.
        mainFreq.setMinValue(0);
        mainFreq.setMaxValue(21);
        mainFreq.setOnValueChangedListener(pickerListener);



        exactFreq = mainView.findViewById(R.id.pickerFreq);
        // The second picker holds tenths of a MHz.
        exactFreq.setMinValue(0);
        exactFreq.setMaxValue(9);
        exactFreq.setOnValueChangedListener(pickerListener);

        preservedImage1.setOnLongClickListener(new ClickListenerSelection());
        preservedImage1.setOnClickListener(new ClickListener());
        // These tags give the slot index used by both the tap and the long-press listener.
        preservedImage1.setTag(0);
        preservedImage2.setOnLongClickListener(new ClickListenerSelection());
        preservedImage2.setOnClickListener(new ClickListener());
        preservedImage2.setTag(1);
        preservedImage3.setOnLongClickListener(new ClickListenerSelection());
        preservedImage3.setOnClickListener(new ClickListener());
        preservedImage3.setTag(2);
        preservedImage4.setOnLongClickListener(new ClickListenerSelection());
        preservedImage4.setOnClickListener(new ClickListener());
        preservedImage4.setTag(3);
        preservedImage5.setOnLongClickListener(new ClickListenerSelection());
        preservedImage5.setOnClickListener(new ClickListener());
        preservedImage5.setTag(4);
        preservedImage6.setOnLongClickListener(new ClickListenerSelection());
        preservedImage6.setOnClickListener(new ClickListener());
        preservedImage6.setTag(5);
        preservedImage7.setOnLongClickListener(new ClickListenerSelection());
        preservedImage7.setOnClickListener(new ClickListener());
        preservedImage7.setTag(6);
        preservedImage8.setOnLongClickListener(new ClickListenerSelection());
        preservedImage8.setOnClickListener(new ClickListener());
        preservedImage8.setTag(7);

        // Only a turn that counts as user input sends a volume message. Values pushed in from the
        // service are filtered out with the two flags.
        crlMainVol.setOnProgressChangedListener(new Croller.onProgressChangedListener()
        {
            @Override
            public void onProgressChanged(int progress)
            {
                // getInitValue sets this flag just before it sets the knob, so the first callback
                // after that is swallowed and the flag is cleared.
                if (crlMainVol.isOnCreateSet())
                {
                    crlMainVol.setOnCreateSet(false);
                }
                else
                {
                    // If the flag says the change came from the interface, the new volume is sent
                    // to the service.
                    if (crlMainVol.isSetFromInterface())
                    {
                        setMainVol(progress, true);
                    }
                    else
                    {
                        // Otherwise nothing is sent, and the flag is set again so the next turn
                        // counts as user input.
                        crlMainVol.setSetFromInterface(true);
                    }
                }
            }
        });

        dlg = new IconChooser();
        dlg.radio = this;

        return mainView;
    }

    /**
     * Replaces the map that the chooser lists. The map is read when the dialog is built, not here.
     */
    public void setIconPaths(HashMap<String, String> icons)
    {
        this.icons = icons;
    }

    /**
     * Shows each slot that has an icon: its picture and a "main.exact" label, such as "101.5" for
     * 101 and 5. Slots without an icon keep the layout's default look.
     */
    private void setIconsOnPreserved()
    {
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Reads the slot outside the try, so it needs loadPreservedStationInfo to have
                // filled all eight slots first.
                if (preservedStationInfo[0].iconPath != null && !preservedStationInfo[0].iconPath.isEmpty())
                {
                    try
                    {
                        preservedImage1.setBackground(Drawable.createFromPath(preservedStationInfo[0].iconPath));
                        preservedFreq1.setText(preservedStationInfo[0].mainFreq + "." + preservedStationInfo[0].exactFreq);
                    }
                    catch (Exception e)
                    {

                    }
                }

                if (preservedStationInfo[1].iconPath != null && !preservedStationInfo[1].iconPath.isEmpty())
                {
                    try
                    {
                        preservedImage2.setBackground(Drawable.createFromPath(preservedStationInfo[1].iconPath));
                        preservedFreq2.setText(preservedStationInfo[1].mainFreq + "." + preservedStationInfo[1].exactFreq);
                    }
                    catch (Exception e)
                    {

                    }
                }

                if (preservedStationInfo[2].iconPath != null && !preservedStationInfo[2].iconPath.isEmpty())
                {
                    try
                    {
                        preservedImage3.setBackground(Drawable.createFromPath(preservedStationInfo[2].iconPath));
                        preservedFreq3.setText(preservedStationInfo[2].mainFreq + "." + preservedStationInfo[2].exactFreq);
                    }
                    catch (Exception e)
                    {

                    }
                }

                if (preservedStationInfo[3].iconPath != null && !preservedStationInfo[3].iconPath.isEmpty())
                {
                    try
                    {
                        preservedImage4.setBackground(Drawable.createFromPath(preservedStationInfo[3].iconPath));
                        preservedFreq4.setText(preservedStationInfo[3].mainFreq + "." + preservedStationInfo[3].exactFreq);
                    }
                    catch (Exception e)
                    {

                    }
                }

                if (preservedStationInfo[4].iconPath != null && !preservedStationInfo[4].iconPath.isEmpty())
                {
                    try
                    {
                        preservedImage5.setBackground(Drawable.createFromPath(preservedStationInfo[4].iconPath));
                        preservedFreq5.setText(preservedStationInfo[4].mainFreq + "." + preservedStationInfo[4].exactFreq);
                    }
                    catch (Exception e)
                    {

                    }
                }

                if (preservedStationInfo[5].iconPath != null && !preservedStationInfo[5].iconPath.isEmpty())
                {
                    try
                    {
                        preservedImage6.setBackground(Drawable.createFromPath(preservedStationInfo[5].iconPath));
                        preservedFreq6.setText(preservedStationInfo[5].mainFreq + "." + preservedStationInfo[5].exactFreq);
                    }
                    catch (Exception e)
                    {

                    }
                }

                if (preservedStationInfo[6].iconPath != null && !preservedStationInfo[6].iconPath.isEmpty())
                {
                    try
                    {
                        preservedImage7.setBackground(Drawable.createFromPath(preservedStationInfo[6].iconPath));
                        preservedFreq7.setText(preservedStationInfo[6].mainFreq + "." + preservedStationInfo[6].exactFreq);
                    }
                    catch (Exception e)
                    {

                    }
                }

                if (preservedStationInfo[7].iconPath != null && !preservedStationInfo[7].iconPath.isEmpty())
                {
                    try
                    {
                        preservedImage8.setBackground(Drawable.createFromPath(preservedStationInfo[7].iconPath));
                        preservedFreq8.setText(preservedStationInfo[7].mainFreq + "." + preservedStationInfo[7].exactFreq);
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        });

    }

    /**
     * Rebuilds all eight slots from preferences under the keys "preservedImagePath",
     * "preservedMainFreq" and "preservedExactFreq", each followed by the slot index.
     */
    private void loadPreservedStationInfo()
    {
        for (int i = 0; i < 8; ++i)
        {
            preservedStationInfo[i] = new PreservedRadioHistory();

            try
            {
                String iconPath = HelpUtils.getStringValueFromPreferece(getContext(), "preservedImagePath" + i);

                // A slot without an icon stays empty and its frequency is not read, since
                // savePreservedStationInfo writes only slots that have an icon.
                if (iconPath == null || iconPath.isEmpty())
                {
                    continue;
                }

                preservedStationInfo[i].iconPath = iconPath;

                // Both values are read before the check below, but only the main part decides
                // whether the pair is kept.
                Integer mainFreqVal = HelpUtils.getIntValueFromPreferece(getContext(), "preservedMainFreq" + i);
                Integer exactFreqVal = HelpUtils.getIntValueFromPreferece(getContext(), "preservedExactFreq" + i);

                // frequencies below 87 MHz are treated as unset
                if (mainFreqVal == null || mainFreqVal < 87)
                {
                    continue;
                }

                preservedStationInfo[i].mainFreq = mainFreqVal;
                preservedStationInfo[i].exactFreq = exactFreqVal;
            }
            catch (Exception e)
            {
                // A failed read leaves this slot with whatever it got before the failure, and the
                // loop goes on to the next slot.
                continue;
            }

        }
    }

    /**
     * Handles the reply to the initial-data request: it moves the pickers to the current
     * frequency, sets the volume knob and fills in preset frequencies. Any value that is not a
     * RadioType is ignored.
     */
    @Override
    public void getInitValue(String key, final Serializable initialValues)
    {
        if (!(initialValues instanceof RadioType))
        {
            return;
        }

        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                stopRecursion = true;

                try
                {
                    // Example: a current frequency of 101.5 becomes main 101 and exact 5, which
                    // setFreq turns into picker positions 14 and 5.
                    setFreq(getMainFreqFromDouble(((RadioType) initialValues).getCurrentFreq()),
                           getExactFreqFromDouble(((RadioType) initialValues).getCurrentFreq()),
                            true);
                    // Marks the knob so the progress callback raised by the next line is ignored
                    // and not sent back as a volume change.
                    crlMainVol.setOnCreateSet(true);
                    crlMainVol.setProgressFromBack(((RadioType) initialValues).getMainVol());

                    // Service presets of 87 MHz or more replace the frequency of slot i and its
                    // label but keep its stored icon. This needs every slot to be non-null, which
                    // loadPreservedStationInfo ensures in onResume.
                    for (int i = 0; i < 8; ++i)
                    {
                        // frequencies below 87 MHz are treated as unset
                        if (((RadioType) initialValues).getPresetFreq(i) >= 87.0)
                        {
                            preservedStationInfo[i].mainFreq = getMainFreqFromDouble(((RadioType) initialValues).getPresetFreq(i));
                            preservedStationInfo[i].exactFreq = getExactFreqFromDouble(((RadioType) initialValues).getPresetFreq(i));
                            setTextFreqToPreserved(i, preservedStationInfo[i].mainFreq + "." + preservedStationInfo[i].exactFreq);
                        }
                    }
                }
                catch (Exception e)
                {

                }

                stopRecursion = false;
            }
        });
    }

    /**
     * This screen takes no plain string messages.
     */
    @Override
    public void getMessage(String key, String value)
    {

    }

    /**
     * This screen takes no byte messages.
     */
    @Override
    public void getMessageBytes(String key, byte[] initialValues)
    {

    }

    /**
     * Applies service updates: RADIO_FREQ moves the pickers, and VOL with sub-key "0" moves the
     * knob without sending it back. Any other key is ignored.
     */
    @Override
    public void getServiceMessage(Consts.KeySets key, ServiceMessage msg)
    {
        try
        {
            switch (msg.getKey())
            {
                case RADIO_FREQ:
                    stopRecursion = true;

                    // setFreq only posts the scroll, so the flag around this call is cleared
                    // before the scroll runs. Suppression during the scroll comes from passing
                    // true, which the posted task applies itself.
                    setFreq(getMainFreqFromDouble(msg.getDoubleValue()),
                            getExactFreqFromDouble(msg.getDoubleValue()),
                            true);

                    stopRecursion = false;
                    break;
                case VOL:
                    // Sub-key "0" is the same sub-key setMainVol uses for the main volume it
                    // sends.
                    if (msg.getSubKey().equals("0")) //main radio volume
                    {
                        setMainVol(msg.getInValue(), false);
                    }

                    break;
            }
        }
        catch (Exception e)
        {
            return;
        }
    }

    /**
     * Saving here is what the next onResume reads back, so preset edits survive leaving the
     * screen.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        savePreservedStationInfo();
    }

    /**
     * Writes the slot index into each key, matching the keys loadPreservedStationInfo reads.
     */
    private void savePreservedStationInfo()
    {
        for (int i = 0; i < 8; ++i)
        {
            try
            {
                // Slots with no icon are skipped and nothing is written for them, so earlier
                // stored values for that index stay in preferences.
                if (preservedStationInfo[i] == null || preservedStationInfo[i].iconPath == null || preservedStationInfo[i].iconPath.isEmpty())
                {
                    continue;
                }

                // These helpers take the value first and the key second.
                HelpUtils.saveStringValueToPreferece(getContext(), preservedStationInfo[i].iconPath, "preservedImagePath" + i);
                HelpUtils.saveIntValueToPreferece(getContext(), preservedStationInfo[i].mainFreq, "preservedMainFreq" + i);
                HelpUtils.saveIntValueToPreferece(getContext(), preservedStationInfo[i].exactFreq, "preservedExactFreq" + i);
            }
            catch (Exception e)
            {
                continue;
            }
        }
    }

    /**
     * Handles volume from both directions. With fromInterface false the value came from the
     * service and only moves the knob; with true it came from the knob and is only sent to the
     * service.
     */
    public void setMainVol(final int value, final boolean fromInterface)
    {
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // stopRecursion is set around the knob update so it is marked as code-driven
                    // while setProgressFromBack runs.
                    if (!fromInterface && crlMainVol != null)
                    {
                        stopRecursion = true;
                        crlMainVol.setProgressFromBack(value);
                        stopRecursion = false;
                    }

                    if (fromInterface)
                    {
                        ServiceMessage msg = new ServiceMessage(keySet, Consts.Keys.VOL, value);
                        // Sub-key "0" marks the main volume, the same sub-key getServiceMessage
                        // checks.
                        msg.setSubKey("0");
                        transmitter.sendToService(msg);
                    }
                }
                catch (Exception e)
                {
                    return;
                }
            }
        });
    }

    /**
     * Converts the picker index back to MHz, for example 14 to 101.
     */
    private int getMainFreq()
    {
        return mainFreq.getValue() + 87;
    }

    /**
     * Tenths of a MHz, from 0 to 9.
     */
    private int getExactFreq()
    {
        return exactFreq.getValue();
    }

    /**
     * Moves both pickers to a frequency given as whole MHz plus tenths. The scroll is posted to
     * uiHandler, so it happens after this method returns.
     */
    private void setFreq(final int mainFreqValue, final int exactFreqValue, final boolean withStopRecursion)
    {
        // Values the pickers cannot show are dropped without any change. For example, 100.999
        // converts to exact 10 and is rejected.
        if (mainFreqValue < 87 || mainFreqValue > 108 || exactFreqValue < 0 || exactFreqValue > 9)
        {
            return;
        }

        try
        {
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    stopRecursion = withStopRecursion;
                    // Converts MHz back to a picker index, for example 101 to 14.
                    mainFreq.smoothScrollToValue(mainFreq.getValue(), mainFreqValue - 87, false);
                    exactFreq.smoothScrollToValue(exactFreq.getValue(), exactFreqValue, false);
                    stopRecursion = false;
                }
            });
        }
        catch (Exception e)
        {
            return;
        }
    }

    /**
     * Maps a slot index to its label. An index outside 0 to 7 matches no case and changes nothing.
     */
    private void setTextFreqToPreserved(int slot, String text)
    {
        switch (slot)
        {
            case 0:
                try
                {
                    preservedFreq1.setText(text);
                }
                catch (Exception e)
                {

                }
                break;
            case 1:
                try
                {
                    preservedFreq2.setText(text);
                }
                catch (Exception e)
                {

                }
                break;
            case 2:
                try
                {
                    preservedFreq3.setText(text);
                }
                catch (Exception e)
                {

                }
                break;
            case 3:
                try
                {
                    preservedFreq4.setText(text);
                }
                catch (Exception e)
                {

                }
                break;
            case 4:
                try
                {
                    preservedFreq5.setText(text);
                }
                catch (Exception e)
                {

                }
                break;
            case 5:
                try
                {
                    preservedFreq6.setText(text);
                }
                catch (Exception e)
                {

                }
                break;
            case 6:
                try
                {
                    preservedFreq7.setText(text);
                }
                catch (Exception e)
                {

                }
                break;
            case 7:
                try
                {
                    preservedFreq8.setText(text);
                }
                catch (Exception e)
                {

                }
                break;
        }
    }

    /**
     * Drops the fraction, so 101.5 becomes 101.
     */
    private int getMainFreqFromDouble(double freq)
    {
        return (int) freq;
    }

    /**
     * Takes the fraction, scales it to hundredths, rounds, then drops the last digit with integer
     * division. Example: 101.5 gives 0.5, then 50, then 5; 99.96 gives 96, then 9; 100.999 gives
     * 100, then 10.
     */
    private int getExactFreqFromDouble(double freq)
    {
        double temp = freq % 1;
        temp = temp * 100;
        return (int) Math.round(temp) / 10;
    }

    private int getMainFreqFromPicker(int freq)
    {
        return freq + 87;
    }

    /**
     * Example: main picker at 14 and exact picker at 5 give 101 + 0.5 = 101.5.
     */
    private double getFreqAsDouble()
    {
        return getMainFreq() + (double)getExactFreq() / 10;
    }

    /**
     * Must be set before the user can move a picker.
     */
    public void setTransmitter(Transmitter tr)
    {
        this.transmitter = tr;
    }
}
