package com.mivitra.securephoto.vault.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a screen's loading work: processStarted before, processOnGoing in the background,
 * processFinish on the UI thread after.
 */
public class FetchingImages extends AsyncTask<Void, Integer, String> {

    public AsyncResponse delegate = null;

    public FetchingImages(Context context) {
    }

    @Override
    protected void onPreExecute() {
        delegate.processStarted();
    }

    @Override
    protected String doInBackground(Void... voids) {
        delegate.processOnGoing();
        return "";
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        delegate.progressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(String output) {
        delegate.processFinish(output);
    }
}
