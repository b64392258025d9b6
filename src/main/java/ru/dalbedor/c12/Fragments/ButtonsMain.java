/*
 * Shows the buttons reported by the service as a scrollable list of rows, and sends edits and
 * removals back through a Transmitter. onCreateView builds an empty vertical container inside the
 * layout's ScrollView. onResume asks the transmitter for the BUTTONS initial data, which arrives
 * in getInitValue, while single BTN service messages arrive in getServiceMessage. Both paths end
 * in addButton, which builds a row and posts its attachment to the handler made in onCreateView,
 * so neither may run before onCreateView. Row icons either open ButtonsConfig, which is handed
 * this fragment, or remove the row and send REMOVE_BTN.
 */
package ru.dalbedor.c12.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;

import ru.dalbedor.c12.Broadcasts.Transmitter;
import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.ServiceTypes.ResButtonType;
import ru.dalbedor.c12.ServiceTypes.ResButtonsType;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;
import ru.dalbedor.c12.Types.ButtonActions;

/**
 * Lists the configured buttons, one row per ResButtonType. Rows come from the initial data
 * (getInitValue), which replaces them all, and from BTN service messages, and are never rebuilt
 * in place.
 */
public class ButtonsMain extends ClientFragment {
    /**
     * Created on the thread that runs onCreateView; rows are attached and cleared through it in
     * the order the tasks are posted.
     */
    private Handler uiHandler;
    private Transmitter tr;
    private View mainView;
    private ScrollView svButtons;
    /**
     * Built in code as the ScrollView's only child; every button row is added to it or removed
     * from it.
     */
    private LinearLayout mainTable;
    private CfgClick onCfgClick;
    private DeleteClick onDeleteClick;

    /**
     * Tags for the name text view and for the click, double-click and hold action text views
     * inside each row.
     */
    private final String buttonNameTag="buttonNameRowTag";
    private final String buttonActionClickTag="buttonActionClickRowTag";
    private final String buttonActionDClickTag="buttonActionDClickRowTag";
    private final String buttonActionHoldTag="buttonActionHoldRowTag";
    /**
     * Image alpha out of 255 for every row icon, so 150 draws them about 59% opaque.
     */
    private final int iconsAlpha=150;

    /**
     * Scopes the initial-data request and every ServiceMessage this fragment sends; incoming
     * service messages are checked against BUTTONS.
     */
    private final Consts.KeySets keySet= Consts.KeySets.BUTTONS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler=new Handler();
        mainView=inflater.inflate(R.layout.buttons,container,false);
        svButtons=mainView.findViewById(R.id.buttonsLayoutSV);
        // A ScrollView takes a single direct child, so rows go into this container and not into
        // svButtons itself.
        mainTable=new LinearLayout(svButtons.getContext());
        mainTable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mainTable.setOrientation(LinearLayout.VERTICAL);
        // One listener of each kind is shared by every row; each click finds its button through
        // the clicked view's tag.
        onCfgClick=new CfgClick();
        onDeleteClick=new DeleteClick();
        svButtons.addView(mainTable);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // tr stays null until setTransmitter is called; until then no initial data is requested
        // and the list stays as it is.
        if(tr!=null) {
            tr.getInitialDataFromService(keySet.name());
        }
    }

    /**
     * The clicked delete icon carries the ResButtonType in its tag and sits directly in its row,
     * whose parent is mainTable.
     */
    private class DeleteClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            try{
                ResButtonType btn=(ResButtonType)v.getTag();
                LinearLayout rowView=(LinearLayout)v.getParent();
                ViewGroup parentView=(ViewGroup)rowView.getParent();
                // The row leaves the screen before the removal is sent; if the send throws, for
                // example with no transmitter, the catch leaves the row removed only on screen.
                parentView.removeView(rowView);
                tr.sendToService(new ServiceMessage(keySet, Consts.Keys.REMOVE_BTN, btn));
            }catch (Exception x){ }
        }
    }

    /**
     * Opens the editor for the button in the clicked view's tag; both the gear icon and the
     * click-action icon of each row use it.
     */
    private class CfgClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            try {

                ButtonsConfig cfgFragment = new ButtonsConfig();
                ResButtonType button = (ResButtonType) v.getTag();
                cfgFragment.setResButton(button);
                cfgFragment.setButtonsMain(ButtonsMain.this);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Replaces whatever is shown in fragment_area_main and puts the transaction on the
                // back stack, so Back returns to this list.
                fragmentTransaction.replace(R.id.fragment_area_main, cfgFragment).addToBackStack(cfgFragment.getTag()).commit();
            } catch (Exception x){    }
        }
    }

    /**
     * Builds one row for btn, from left to right: config icon, channel, value, name, a three-line
     * actions column and a delete icon. Widths come from weights 0.1, 0.1, 0.1, 0.2, 0.4 and 0.1
     * over a zero base width, which sum to 1.0. On a 600px wide row the name therefore gets about
     * 120px and the actions column 240px. Only the final attach to mainTable is posted to
     * uiHandler.
     */
    public void addButton(final ResButtonType btn){
        LinearLayout buttonRow=new LinearLayout(mainTable.getContext());
        LinearLayout.LayoutParams linLayoutParamCommonRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linLayoutParamCommonRow.setMargins(0,1,0,1);
        buttonRow.setLayoutParams(linLayoutParamCommonRow);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setBackground(getResources().getDrawable(R.drawable.white_rectangle));
        // The row tag is the button id as text, so id 7 gives "7"; the config and delete icons
        // carry the ResButtonType itself instead.
        buttonRow.setTag(""+btn.getButtonId());

        // One params object is shared by the config, channel, value and delete cells.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
        layoutParams.gravity= Gravity.CENTER;
        LinearLayout.LayoutParams layoutParams_name = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
        layoutParams_name.gravity= Gravity.CENTER;
        LinearLayout.LayoutParams layoutParams__main_actions = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.4f);
        layoutParams__main_actions.gravity= Gravity.CENTER;
        // The three action lines each get height 0 and weight 0.33, so they split the actions
        // column's height into equal thirds.
        LinearLayout.LayoutParams layoutParams_actions = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.33f);
        layoutParams_actions.gravity= Gravity.CENTER;

        /* Config button */
        ImageView config=new ImageView(buttonRow.getContext());
        config.setLayoutParams(layoutParams);
        config.setImageDrawable(getResources().getDrawable(R.mipmap.buttons_cfg));
        config.setImageAlpha(iconsAlpha);
        config.setTag(btn);
        config.setOnClickListener(onCfgClick);
        buttonRow.addView(config);

        /* Channel */
        TextView chl=new TextView(buttonRow.getContext());
        chl.setLayoutParams(layoutParams);
        chl.setText(""+btn.getChannel());
        chl.setGravity(Gravity.CENTER);
        buttonRow.addView(chl);

        /* Value */
        TextView value=new TextView(buttonRow.getContext());
        value.setLayoutParams(layoutParams);
        value.setText(""+btn.getValue());
        value.setGravity(Gravity.CENTER);
        buttonRow.addView(value);

        /* Name */
        TextView name=new TextView(buttonRow.getContext());
        name.setLayoutParams(layoutParams_name);
        name.setText(btn.getName());
        name.setGravity(Gravity.CENTER);
        name.setTag(buttonNameTag);
        buttonRow.addView(name);


        /* Actions */
        LinearLayout layoutActions=new LinearLayout(buttonRow.getContext());
        layoutActions.setLayoutParams(layoutParams__main_actions);
        layoutActions.setOrientation(LinearLayout.VERTICAL);

        // Within an action line the icon takes 0.1 of the width and the action text 0.9.
        LinearLayout.LayoutParams layoutParams_actions_cell1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.1f);
        layoutParams_actions_cell1.setMargins(0,1,0,1);
        LinearLayout.LayoutParams layoutParams_actions_cell2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.9f);
        layoutParams_actions_cell2.setMargins(4,0,1,0);

        LinearLayout layoutActionsClick=new LinearLayout(layoutActions.getContext());
        layoutActionsClick.setLayoutParams(layoutParams_actions);
        layoutActionsClick.setOrientation(LinearLayout.HORIZONTAL);

        ImageView cellClick=new ImageView(buttonRow.getContext());
        cellClick.setLayoutParams(layoutParams_actions_cell1);
        cellClick.setImageDrawable(getResources().getDrawable(R.mipmap.click));
        cellClick.setBackground(getResources().getDrawable(R.drawable.white_rectangle));
        cellClick.setImageAlpha(iconsAlpha);
        cellClick.setTag(btn);
        // The click-action icon also opens the editor; the double-click and hold icons below get
        // no listener.
        cellClick.setOnClickListener(onCfgClick);
        layoutActionsClick.addView(cellClick);

        TextView click=new TextView(buttonRow.getContext());
        click.setLayoutParams(layoutParams_actions_cell2);
        click.setTag(buttonActionClickTag);

        // getActionsById maps the stored id to an action. A null result shows the generalNothing
        // string, and any exception leaves the text empty. The double-click and hold lines below
        // repeat this step.
        ButtonActions action;
        String actionName = "";
        try {
            action = ButtonActions.getActionsById(btn.getClickAction());
            actionName = getResources().getString((action==null) ? R.string.generalNothing: action.getActionResId());
        }catch (Exception x){ }
        click.setText(actionName);
        layoutActionsClick.addView(click);
        layoutActions.addView(layoutActionsClick);

        LinearLayout layoutActionsDClick=new LinearLayout(layoutActions.getContext());
        layoutActionsDClick.setLayoutParams(layoutParams_actions);
        layoutActionsDClick.setOrientation(LinearLayout.HORIZONTAL);

        ImageView cellDClick=new ImageView(buttonRow.getContext());
        cellDClick.setLayoutParams(layoutParams_actions_cell1);
        cellDClick.setImageDrawable(getResources().getDrawable(R.mipmap.dclick));
        cellDClick.setBackground(getResources().getDrawable(R.drawable.white_rectangle));
        cellDClick.setImageAlpha(iconsAlpha);
        layoutActionsDClick.addView(cellDClick);

        TextView doubleClick=new TextView(buttonRow.getContext());
        doubleClick.setLayoutParams(layoutParams_actions_cell2);
        doubleClick.setTag(buttonActionDClickTag);
        String doubleClickActionName = "";
        try {
            action = ButtonActions.getActionsById(btn.getDoubleClickAction());
            doubleClickActionName = getResources().getString((action==null) ? R.string.generalNothing: action.getActionResId());
        }catch (Exception x){  }
        doubleClick.setText(doubleClickActionName);
        layoutActionsDClick.addView(doubleClick);
        layoutActions.addView(layoutActionsDClick);

        LinearLayout layoutActionsDelay=new LinearLayout(layoutActions.getContext());
        layoutActionsDelay.setLayoutParams(layoutParams_actions);
        layoutActionsDelay.setOrientation(LinearLayout.HORIZONTAL);

        ImageView cellDelay=new ImageView(buttonRow.getContext());
        cellDelay.setLayoutParams(layoutParams_actions_cell1);
        cellDelay.setImageDrawable(getResources().getDrawable(R.mipmap.delay));
        cellDelay.setBackground(getResources().getDrawable(R.drawable.white_rectangle));
        cellDelay.setImageAlpha(iconsAlpha);
        layoutActionsDelay.addView(cellDelay);

        TextView delay=new TextView(buttonRow.getContext());
        delay.setLayoutParams(layoutParams_actions_cell2);
        delay.setTag(buttonActionHoldTag);
        String delayActionName = "";
        try {
            action = ButtonActions.getActionsById(btn.getDelayAction());
            delayActionName = getResources().getString((action==null) ? R.string.generalNothing: action.getActionResId());
        }catch (Exception x){ }
        delay.setText(delayActionName);
        layoutActionsDelay.addView(delay);
        layoutActions.addView(layoutActionsDelay);

        buttonRow.addView(layoutActions);

        /* Delete */
        ImageView delete=new ImageView(buttonRow.getContext());
        delete.setLayoutParams(layoutParams);
        delete.setImageDrawable(getResources().getDrawable(R.mipmap.buttons_delete));
        delete.setImageAlpha(iconsAlpha);
        delete.setTag(btn);
        delete.setOnClickListener(onDeleteClick);
        buttonRow.addView(delete);

        // The row is complete before the attach is posted, so it appears whole once the handler
        // runs this task, after any task posted earlier.
        final LinearLayout finalRow = buttonRow;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mainTable.addView(finalRow);
            }
        });
    }

    /**
     * Sends the edited button to the service as a BTN message and leaves the rows here unchanged.
     * If the send throws, for example with no transmitter, the exception is caught and nothing is
     * sent.
     */
    public void updateBackClassValue(ResButtonType btn){
        try{
            tr.sendToService(new ServiceMessage(keySet, Consts.Keys.BTN, btn));
        } catch (Exception x) { }
    }

    @Override
    public void getMessage(String key, String value) {

    }

    @Override
    public void getMessageBytes(String key, byte[] value) {

    }

    @Override
    public void getInitValue(String key, Serializable value) {
        // Any value other than a ResButtonsType, null included, is ignored and the current rows
        // stay.
        if(!(value instanceof ResButtonsType))return;
        try{
            ResButtonsType btns=(ResButtonsType) value;
            // The list replaces the rows shown; the handler clears them before the adds below.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mainTable.removeAllViews();
                }
            });
            // An empty list leaves only the posted clear, so the screen ends up with no rows.
            for(ResButtonType btn:btns.getButtons()){
                addButton(btn);
            }
        } catch (Exception x) {    }
    }

    @Override
    public void getServiceMessage(Consts.KeySets key, ServiceMessage msg) {
        // Only BUTTONS messages are handled, and among them only BTN triggers any action.
        if(!Consts.KeySets.BUTTONS.equals(key))return;
        try{
            switch (msg.getKey()) {
                case BTN:
                    // A BTN message always appends a new row; if a row for the same button id is
                    // already shown, it stays, so the button appears twice.
                    addButton((ResButtonType) msg.getSerializableValue());
                    break;
                default:
                    break;
            }
        } catch (Exception x) { }
    }

    /**
     * Must be set before onResume, and before any delete or edit, for requests and messages to
     * reach the service.
     */
    public void setTransmitter(Transmitter tr){
        this.tr=tr;
    }
}
