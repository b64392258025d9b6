/*
 * Shows the installed and available firmware versions for a main board and a sound card, and lets
 * the user start a firmware update through a Transmitter. getInitValue supplies the platform info
 * and current versions. A refresh click then picks a JSON feed by platform model and starts one or
 * two ParseTask threads. These fill the version views, enable the update buttons and store
 * firmware URLs, while a ParserWaiter hides the progress dialog once a shared counter reaches zero
 * or time runs out. An accepted update confirmation sends the stored URL to the service, and an
 * UpdateWaiter keeps the dialog open until getServiceMessage clears a shared flag or time runs
 * out.
 */
package ru.dalbedor.c12.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.dalbedor.c12.Broadcasts.Transmitter;
import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;
import ru.dalbedor.c12.ServiceTypes.UpdateInformationType;

public class Update extends ClientFragment implements View.OnClickListener
{
    /**
     * The key set tags outgoing ServiceMessages and names the initial-data request in onResume.
     */
    private final Consts.KeySets keySet = Consts.KeySets.UPDATE;
    private TextView mnBrdCurrentVersion;
    private TextView mnBrdNewVersion;
    private TextView mnBrdNews;
    private TextView sndCrdCurrentVersion;
    private TextView sndCrdNewVersion;
    private TextView sndCrdNews;
    private ImageButton ibRefreshUpdateInfo;
    private ImageButton ibUpdateMainBoard;
    private ImageButton ibUpdateSoundCard;
    private LinearLayout llUpdateInfo;
    private Handler uiHandler;
    private AlertDialog progressDialog;
    private TextView progressDialogText;
    private ProgressBar progressDialogProgressBar;
    private Transmitter tr;
    /**
     * Stays null until getInitValue receives an UpdateInformationType; a refresh treats null as an
     * unknown platform.
     */
    private UpdateInformationType platformInfo;
    /**
     * Written by ParseTask threads and read when an update is confirmed; null until a refresh has
     * parsed a feed.
     */
    private String urlToMainBoardFirmware;
    private String urlToSoundCardFirmware;
    /**
     * Counts the ParseTasks still running for the current refresh; ParserWaiter stops waiting when
     * it reaches zero.
     */
    private AtomicInteger parseCounter;
    private View mainView;

    private AlertDialog.Builder confirmDialog;
    /**
     * Holds true while an update is in progress; a new instance is made per confirmation and set
     * false by terminal service messages.
     */
    private AtomicBoolean updateWaiter;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        uiHandler = new Handler();
        mainView = inflater.inflate(R.layout.update,container,false);
        mnBrdCurrentVersion = mainView.findViewById(R.id.twCurrVrsMain);
        mnBrdNewVersion = mainView.findViewById(R.id.twAvlblVrsMain);
        mnBrdNews = mainView.findViewById(R.id.twNewsMain);
        sndCrdCurrentVersion = mainView.findViewById(R.id.twCurrVrsSound);
        sndCrdNewVersion = mainView.findViewById(R.id.twAvlblVrsSound);
        sndCrdNews = mainView.findViewById(R.id.twNewsSound);
        ibRefreshUpdateInfo = mainView.findViewById(R.id.ibUpdateInfoRefresh);
        ibRefreshUpdateInfo.setOnClickListener(this);
        llUpdateInfo = mainView.findViewById(R.id.llUpdateInfoRefresh);
        llUpdateInfo.setOnClickListener(this);
        ibUpdateMainBoard = mainView.findViewById(R.id.ibUpdateMainBoard);
        ibUpdateMainBoard.setOnClickListener(this);
        // Both update buttons start disabled and dimmed until a ParseTask finds a version
        // different from the installed one.
        ibUpdateMainBoard.setEnabled(false);
        ibUpdateMainBoard.setAlpha(0.2f);
        ibUpdateSoundCard = mainView.findViewById(R.id.ibUpdateSoundCard);
        ibUpdateSoundCard.setOnClickListener(this);
        ibUpdateSoundCard.setEnabled(false);
        ibUpdateSoundCard.setAlpha(0.2f);
        // One builder serves both update buttons; its buttons are reset on every click, so the
        // listeners set last are the ones shown.
        confirmDialog = new AlertDialog.Builder(getContext());
        confirmDialog.setTitle(R.string.confirmDialogCaption);
        confirmDialog.setMessage(R.string.confirmDialogMessage);
        confirmDialog.setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The progress dialog is built once and is not cancelable, so only HideProgressDialog
        // closes it; its text and bar are changed in place later.
        View view = inflater.inflate(R.layout.progress_dialog_layout,null);
        progressDialogText = view.findViewById(R.id.textViewProgressUpdate);
        progressDialogProgressBar = view.findViewById(R.id.progressBarUpdate);
        builder.setView(view);
        builder.setCancelable(false);
        progressDialog = builder.create();

        return mainView;
    }

    /**
     * Posting lets worker threads call this; the dialog shows when the handler thread runs the
     * runnable.
     */
    public void ShowProgressDialog()
    {
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                progressDialog.show();
            }
        });
    }

    public void HideProgressDialog()
    {
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Returns the whole response body with line breaks dropped, or an empty string if anything
     * throws, including an HTTP error status raised by getInputStream; ParseTask performs the same
     * fetch inline.
     */
    public String readJsonFromResource(String url)
    {
        HttpURLConnection urlConnection = null;
        String resultJson = "";
        try
        {
            URL requestUrl = new URL(url);
            urlConnection = (HttpURLConnection) requestUrl.openConnection();
            urlConnection.setConnectTimeout(Consts.CONNECTION_TIMEOUT);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            InputStream inStream = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new
                    InputStreamReader(inStream));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // Lines are appended without separators, so a body split over several lines becomes
            // one string that still parses as JSON.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
            resultJson = buffer.toString();
        }
        catch(Exception ex)
        {
        }
        finally
        {
            // Disconnecting in finally releases the connection whether or not the read succeeded.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return resultJson;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ibUpdateInfoRefresh:
                // the refresh button and the refresh layout both start the update check

            case R.id.llUpdateInfoRefresh:
                // The counter starts at zero and is raised once for each task before that task
                // starts.
                parseCounter = new AtomicInteger(0);
                ShowProgressDialog();
                // onClick runs on the UI thread, so the text is set directly, while the dialog
                // appears when the posted runnable runs.
                progressDialogText.setText(R.string.checkUpdateNeed);
                String Url = null;
                // Only two models map to a feed; a null platformInfo or any other model leaves Url
                // null.
                if(platformInfo != null && platformInfo.getPlatformModel() == Consts.DALBEDOR_MODEL_C12)
                    Url = Consts.URL_TO_JSON_C12;
                else if(platformInfo != null && platformInfo.getPlatformModel() == Consts.DALBEDOR_MODEL_M)
                    Url = Consts.URL_TO_JSON_BASE;
                // For an unknown platform both news views show the message with one shared
                // animation, the dialog is hidden and no task starts.
                if(Url == null)
                {
                    mnBrdNews.setText(getResources().getString(R.string.uncnownPlatform));
                    Animation imageAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.textview_animation);
                    mnBrdNews.startAnimation(imageAnimation);
                    sndCrdNews.setText(getResources().getString(R.string.uncnownPlatform));
                    sndCrdNews.startAnimation(imageAnimation);
                    HideProgressDialog();
                    return;
                }
                // Task 0 compares the feed version against the text now in the current-version
                // view, which getInitValue filled.
                ParseTask pt1 = new ParseTask(Url,mnBrdNewVersion,mnBrdNews,0,mnBrdCurrentVersion.getText().toString(),ibUpdateMainBoard);
                // Incrementing before start keeps the count correct even if the task finishes at
                // once.
                parseCounter.incrementAndGet();
                pt1.start();
                // platformInfo is non-null here because a non-null Url required it; on C12 only
                // one task runs, so the counter stays at 1.
                if(platformInfo.getPlatformModel() == Consts.DALBEDOR_MODEL_C12)
                {
                    sndCrdNewVersion.setText(getResources().getString(R.string.notSupported));
                    sndCrdNews.setText(getResources().getString(R.string.notSupported));
                }
                else
                {
                    ParseTask pt2 = new ParseTask(Consts.URL_TO_JSON_SOUND,sndCrdNewVersion,sndCrdNews,1,sndCrdCurrentVersion.getText().toString(),ibUpdateSoundCard);
                    parseCounter.incrementAndGet();
                    pt2.start();
                }
                // The waiter starts after every increment, so it cannot see zero before the tasks
                // are counted.
                ParserWaiter pw = new ParserWaiter();
                pw.start();
                break;
            case R.id.ibUpdateMainBoard:
                confirmDialog.setPositiveButton(R.string.confirmDialogYes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try {
                            // The message is sent before the dialog is shown, so a throwing send
                            // leaves the dialog hidden while the waiter below still runs.
                            tr.sendToService(new ServiceMessage(keySet, Consts.Keys.FIRMWARE_UPDATE,urlToMainBoardFirmware));
                            ShowProgressDialog();
                        }
                        catch (Exception ex)
                        {
                        }
                        // The flag is created before the waiter thread starts, so the waiter's
                        // first read sees true.
                        updateWaiter = new AtomicBoolean(true);
                        UpdateWaiter uw = new UpdateWaiter();
                        uw.start();
                    }
                });
                confirmDialog.setNegativeButton(R.string.confirmDialogNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
                // Builder.show creates a new dialog on each click.
                confirmDialog.show();
                break;
            case R.id.ibUpdateSoundCard:
                confirmDialog.setPositiveButton(R.string.confirmDialogYes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try {
                            // Here the dialog is shown before sending, so it stays up even if the
                            // send throws, until UpdateWaiter times out.
                            ShowProgressDialog();
                            tr.sendToService(new ServiceMessage(keySet, Consts.Keys.SOUND_FIRMWARE_UPDATE,urlToSoundCardFirmware));
                        }
                        catch (Exception ex)
                        {
                        }
                        updateWaiter = new AtomicBoolean(true);
                        UpdateWaiter uw = new UpdateWaiter();
                        uw.start();
                    }
                });
                confirmDialog.setNegativeButton(R.string.confirmDialogNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
                confirmDialog.show();
                break;
        }
    }

    @Override
    public void getMessage(String key, String message) {
    }

    @Override
    public void getMessageBytes(String key, byte[] bytes) {
    }

    @Override
    public void getServiceMessage(final Consts.KeySets keySet, final ServiceMessage message)
    {
        // Messages for other key sets are ignored.
        if(!Consts.KeySets.UPDATE.equals(keySet)){return;}
        // View changes are posted to the handler thread, and any exception during handling is
        // discarded.
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    switch (message.getKey())
                    {
                        case DOWNLOAD_FIRMWARE:
                            // getInValue feeds both the text and the bar: a value of 42 gives "… -
                            // 42%" and sets the bar to 42.
                            progressDialogText.setText(getResources().getString(R.string.firmwareDownload) + " - " + message.getInValue() + "%");
                            progressDialogProgressBar.setProgress(message.getInValue());
                            break;
                        case PREPARE_FOR_UPDATE:
                        case FIRMWARE_CHECK:
                            progressDialogText.setText(getResources().getString(R.string.prepareForUpdate));
                            progressDialogProgressBar.setProgress(message.getInValue());
                            break;
                        // On failure the bar resets to 0 and the flag clears, so UpdateWaiter
                        // hides the dialog at its next 100 ms poll.
                        case PREPARE_FOR_UPDATE_FAIL:
                            progressDialogText.setText(getResources().getString(R.string.prepareFail));
                            progressDialogProgressBar.setProgress(0);
                            updateWaiter.set(false);
                            break;
                        case FIRMWARE_UPDATE:
                            progressDialogText.setText(getResources().getString(R.string.firmwareUpdate) + " - " + message.getInValue() + "%");
                            progressDialogProgressBar.setProgress(message.getInValue());
                            break;
                        case FIRMWARE_UPDATE_FAIL:
                            progressDialogText.setText(getResources().getString(R.string.firmwareUpdateFail));
                            progressDialogProgressBar.setProgress(0);
                            updateWaiter.set(false);
                            break;
                        case FIRMWARE_UPDATE_OK:
                            progressDialogText.setText(getResources().getString(R.string.firmwareUpdateSuccess));
                            progressDialogProgressBar.setProgress(100);
                            // Clearing the flag after 2000 ms keeps the success text on screen for
                            // about two seconds before UpdateWaiter hides the dialog.
                            uiHandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    updateWaiter.set(false);
                                }
                            }, 2000);
                            break;
                    }
                }
                catch (Exception ex){}
            }
        });
    }

    @Override
    public void getInitValue(String key, Serializable value)
    {
        // platformInfo is assigned on the calling thread, and the version texts are set through a
        // post.
        if(!(value instanceof UpdateInformationType)){return;}
        platformInfo = (UpdateInformationType)value;
        uiHandler.post(new Runnable() {
            @Override
            public void run()
            {
                mnBrdCurrentVersion.setText(platformInfo.getMainBoardVersion());
                sndCrdCurrentVersion.setText(platformInfo.getMainSoundVersion());
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Nothing is requested until setTransmitter has supplied tr; the request is keyed by the
        // enum name "UPDATE".
        if(tr != null)
            tr.getInitialDataFromService(keySet.name());

    }

    /**
     * Returns true whenever the strings differ, with no ordering, so "1.10" against "1.9" is true
     * and "1.9" against "1.9" is false. A null newVersion throws, which yields false, and a null
     * currentVersion yields true.
     */
    private boolean isNeedToUpdate(String newVersion,String currentVersion)
    {
        boolean result;
        try
        {
            result = newVersion.equals(currentVersion);
        }
        catch (Exception ex)
        {
            return false;
        }
        return !result;
    }

    /**
     * Fetches one feed on its own thread, fills one version and news view pair and one button, and
     * stores the firmware URL chosen by taskType.
     */
    private class ParseTask extends Thread
    {
        private String url;
        private TextView twVersion;
        private TextView twInfo;
        private String currentVersion;
        private ImageButton updtButton;
        private int taskType;

        /**
         * A taskType of 0 stores into the main board URL field and 1 into the sound card field;
         * any other value stores nothing.
         */
        public ParseTask(String url, TextView twVersion, TextView twInfo, int taskType,String currentVersion,ImageButton updtButton)
        {
            this.url = url;
            this.twVersion = twVersion;
            this.twInfo = twInfo;
            this.currentVersion = currentVersion;
            this.updtButton = updtButton;
            this.taskType = taskType;
        }

        @Override
        public void run()
        {
            try
            {

                String resultJson = "";
                HttpURLConnection urlConnection = null;
                try
                {
                    URL requestUrl = new URL(url);
                    urlConnection = (HttpURLConnection) requestUrl.openConnection();
                    urlConnection.setConnectTimeout(Consts.CONNECTION_TIMEOUT);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    InputStream inStream = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new
                            InputStreamReader(inStream));
                    StringBuffer buffer = new StringBuffer();
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    reader.close();
                    resultJson = buffer.toString();
                } catch (Exception ex) {
                } finally {
                    urlConnection.disconnect();
                }

                // An empty body, which any fetch failure produces, ends the task with the views
                // unchanged, and finally still decrements the counter.
                if(resultJson.isEmpty()){return;}
                // Expects {"FrimwareList":[{"Version":…,"Information":…,"URL":…}]} and reads only
                // the first element; a missing key throws JSONException, which the outer catch
                // swallows.
                JSONObject obj = new JSONObject(resultJson);
                JSONArray frimwareArray = obj.getJSONArray("FrimwareList");
                JSONObject frimwareObj = frimwareArray.getJSONObject(0);
                final String version = frimwareObj.getString("Version");
                final String information = frimwareObj.getString("Information");
                // This local url shadows the task's feed URL field.
                final String url = frimwareObj.getString("URL");
                // For a differing version the new version and notes are shown and the button is
                // enabled at full opacity.
                if(isNeedToUpdate(version,currentVersion))
                {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            twVersion.setText(version);
                            twInfo.setText(information);
                            updtButton.setEnabled(true);
                            updtButton.setAlpha(1f);
                        }
                    });
                    switch (taskType)
                    {
                        case 0:
                            urlToMainBoardFirmware = url;
                            break;
                        case 1:
                            urlToSoundCardFirmware = url;
                            break;
                    }
                }
                else
                {
                    // For an equal version the dialog text and news view both show the not-needed
                    // message and the button is disabled, though the URL is still stored.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            twVersion.setText(version);
                            progressDialogText.setText(R.string.notNeed);
                            twInfo.setText(R.string.notNeed);
                            updtButton.setEnabled(false);
                        }
                    });
                    switch (taskType)
                    {
                        case 0:
                            urlToMainBoardFirmware = url;
                            break;
                        case 1:
                            urlToSoundCardFirmware = url;
                            break;
                    }
                }

            }
            catch (Exception ex)
            {
            }
            finally {
                // The decrement runs on every path, so ParserWaiter is not held up by a failed
                // task.
                parseCounter.decrementAndGet();
            }
        }
    }

    /**
     * Polls every 100 ms for at most TIMEOUT_WAITING_PARSE rounds; a value of 50 would cap the
     * wait near 5 seconds. The finally hides the dialog both when the counter reaches zero and on
     * timeout.
     */
    private class ParserWaiter extends Thread
    {

        @Override
        public void run()
        {
            try
            {
                for(int i = 0; i<Consts.TIMEOUT_WAITING_PARSE; i++) {
                    try {
                        sleep(100);
                    } catch (Exception ex) {
                    }
                    if (parseCounter.get() <= 0) {
                        return;
                    }
                }
            }
            finally {
                HideProgressDialog();
            }
        }
    }

    /**
     * Polls updateWaiter every 100 ms for at most TIMEOUT_WAITING_UPDATE rounds and hides the
     * dialog when the flag clears or the rounds run out.
     */
    private class UpdateWaiter extends Thread
    {

        @Override
        public void run()
        {
            try
            {
                for(int i = 0; i<Consts.TIMEOUT_WAITING_UPDATE; i++) {
                    try {
                        sleep(100);
                    } catch (Exception ex) {
                    }
                    if (!updateWaiter.get()) {
                        return;
                    }
                }
            }
            finally {
                HideProgressDialog();
            }
        }
    }

    /**
     * The update confirmations and onResume reach the service only after this has been called.
     */
    public void setTransmitter(Transmitter tr)
    {
        this.tr = tr;
    }
}
