/*
 * Loads values in the background. For each map entry it sends "GET " plus the entry's get command
 * through Transmitter, then waits for the subclass to report that element ready before going on.
 * onPreExecute can show a horizontal progress dialog on the UI thread. doInBackground sends the
 * requests and publishes a percentage after each entry. onPostExecute shows a success or failure
 * message, calls the subclass hook onPostExec, then dismisses the dialog. Subclasses supply the
 * connection check, the readiness check, and the hooks run for each key and at the end.
 */
package ru.dalbedor.c12.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ru.dalbedor.c12.Broadcasts.Transmitter;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.Types.ElmentDescription;

public abstract class LoadTask extends AsyncTask<Context, Integer, Integer> {

    private HashMap<String, ElmentDescription> sendMessageArray; //Массив отправленных сообщений
    private FragmentActivity mainActivity; //Ссылка на активити для обращения к ресурсам
    /**
     * When false, no dialog is built and progressDialog stays null; every dialog call below is
     * guarded by this flag.
     */
    private boolean progressShow;
    private ProgressDialog progressDialog;

    /**
     * Number of 1 ms sleeps between readiness checks, so an element that never becomes ready holds
     * the loop for at least about 1.5 s.
     */
    private static int TIME_OUT_WAITING = 1500;

    public LoadTask(HashMap<String, ElmentDescription> sendMessageArray, FragmentActivity mainActivity ) {
        this(sendMessageArray,  mainActivity, true);
    }

    public LoadTask(HashMap<String, ElmentDescription> sendMessageArray, FragmentActivity mainActivity, boolean progressShow ){
        this.sendMessageArray = sendMessageArray;
        this.mainActivity = mainActivity;
        this.progressShow = progressShow;
    }

    protected void onPreExecute() {
        if (progressShow)  {
            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setTitle(mainActivity.getResources().getString(R.string.ldTaskDownload));
            progressDialog.setMessage(mainActivity.getResources().getString(R.string.ldTaskWait));
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }
    }

    protected Integer doInBackground(Context... contexts) {
        int i=0;
        // Returning 0 skips all requests and makes onPostExecute show the failure text.
        if (!isPlatformConnected()){ return 0;  }
        for (Map.Entry<String, ElmentDescription> entry : sendMessageArray.entrySet()) {
            Transmitter.getInstance(mainActivity).SendData( "GET " + entry.getValue().getGetCommand());
            // Tells the subclass which key the request just sent belongs to, before its readiness
            // is polled.
            setRequestElmentMessage(entry.getKey());
            isStandForNextMessage(entry.getKey());
            // Integer division: with 3 entries 100/3 is 33, giving 33, 66, 99; with more than 100
            // entries the value is 0 at every step. An empty map never reaches this line.
            publishProgress(100 / sendMessageArray.size() * (i + 1));
            i++;
        }
        return 1;
    }

    protected abstract  boolean isPlatformConnected();
    protected abstract boolean isReadyForNextMessage(String elementKey);
    protected abstract void setRequestElmentMessage(String elementKey);
    protected abstract void onPostExec();


    @Override
    protected void onProgressUpdate(Integer... values) {
        if (progressShow) {
            // Keeps the value within the dialog maximum of 100 set in onPreExecute.
            if (values[0] > 100) values[0] = 100;
            progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if  (progressShow)
            progressDialog.setMessage(result.equals(0) ?
                                      mainActivity.getResources().getString(R.string.ldTaskFail) :
                                      mainActivity.getResources().getString(R.string.ldTaskSuccess)
                                     );
        // Runs while the result message is still on screen, before the dialog is dismissed.
        onPostExec();
        if (progressShow) progressDialog.dismiss();
    }

    /**
     * Checks once, then up to TIME_OUT_WAITING more times with a 1 ms sleep before each check; an
     * interrupt only cuts one sleep short and polling continues.
     */
    private boolean isStandForNextMessage(String prevElementRequest)  {
        if (isReadyForNextMessage(prevElementRequest)) {
            return true;
        } else {
            for (int i = 0; i < TIME_OUT_WAITING; i++) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                }
                if (isReadyForNextMessage(prevElementRequest)) {
                    return true;
                }
            }
        }
        return false;
    }


}
