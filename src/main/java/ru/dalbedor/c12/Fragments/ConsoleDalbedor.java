/*
 * Runs a text console for the CONSOLE key set: typed commands go to the service through a
 * Transmitter, and replies are shown in a scrolling text view. On resume it requests the initial
 * data, and getInitValue replaces the text with that data's last-commands list. Each CNSL service
 * message appends one line. Text from the service is posted through the handler made in
 * onCreateView, and each such update ends by scrolling to the bottom.
 */
package ru.dalbedor.c12.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Locale;

import ru.dalbedor.c12.Broadcasts.Transmitter;
import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.ServiceTypes.ConsoleLogInfoType;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;

public class ConsoleDalbedor extends ClientFragment implements View.OnClickListener {
    private TextView consoleTw;
    private Button sent;
    private Button clear;
    private EditText editText;
    private ScrollView sc;

    private Transmitter tr;

    private Handler uiHandler;

    private final Consts.KeySets keySet=Consts.KeySets.CONSOLE;

    @Override
    public void onResume() {
        super.onResume();
        if(tr!=null)tr.getInitialDataFromService(keySet.name());
        // The guards skip the scroll before onCreateView has created the handler and the
        // ScrollView.
        if(uiHandler!=null && sc!=null)uiHandler.post(new Runnable() {
            @Override
            public void run() {
                sc.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View resultView=inflater.inflate(R.layout.console,container,false);
        uiHandler=new Handler();
        consoleTw=resultView.findViewById(R.id.consoleId);

        sent=resultView.findViewById(R.id.sentId);
        sent.setOnClickListener(this);
        clear=resultView.findViewById(R.id.clearId);
        clear.setOnClickListener(this);

        editText=resultView.findViewById(R.id.editTextConsoleId);
        sc=resultView.findViewById(R.id.consoleScVId);

        return resultView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sentId:
                // With no transmitter the press does nothing, and the typed text stays in the
                // field.
                if(tr==null) break;
                String sentCommand=editText.getText().toString();
                // Commands are upper-cased with Locale.ROOT, so "reset" becomes "RESET" whatever
                // the device language; the input field is not cleared.
                tr.sendToService(new ServiceMessage(keySet, Consts.Keys.CNSL, sentCommand.toUpperCase(Locale.ROOT)));
                break;
            case R.id.clearId:
                // Clears only the local view. The next onResume requests the initial data again,
                // and getInitValue shows the last commands afresh.
                consoleTw.setText("");
        }
    }

    @Override
    public void getMessage(String key, String value) {

    }

    @Override
    public void getMessageBytes(String key, byte[] value) {

    }

    @Override
    public void getInitValue(String key, Serializable value) {

        // Values that are not a ConsoleLogInfoType, null included, are ignored.
        if(!(value instanceof ConsoleLogInfoType))return;
        final ConsoleLogInfoType log=(ConsoleLogInfoType) value;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The fields are checked when the task runs; if the view was never created,
                // nothing changes.
                if(consoleTw==null || sc==null)return;
                // Replacing the text instead of appending keeps repeated onResume requests from
                // duplicating lines.
                consoleTw.setText("");
                for(String st:log.getLastCommands()) consoleTw.append(st+"\n");
                sc.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void getServiceMessage(Consts.KeySets key, final ServiceMessage msg) {
        // Only CONSOLE messages with key CNSL are shown; any other message is ignored.
        if(!Consts.KeySets.CONSOLE.equals(key))return;
        try{
            switch (msg.getKey()) {
                case CNSL:
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(consoleTw==null || sc==null)return;
                            // msg is declared final so the posted task can still read it when it
                            // runs later.
                            consoleTw.append(msg.getStringValue() + "\n");
                            sc.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                break;
            }
        } catch (Exception x) {    }
    }

    public void setTransmitter(Transmitter tr){
        this.tr=tr;
    }

}
