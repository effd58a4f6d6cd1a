package com.w3i.offerwall.task;

import android.os.AsyncTask;

/**
 * Provides synchronous execution.
 * 
 * @param <Params> The type of the parameters sent to the task upon execution.
 * @param <Progress> The type of the progress units published during the background computation.
 * @param <Result> The type of the result of the background computation.
 */
public abstract class BasicAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /** Use for synchronous execution. */
    public void executeSynchronous() {
        // Runs the three hooks in order on the caller's thread. doInBackground receives a null
        // array, so overrides must not read params.
        onPreExecute();
        Result result = doInBackground((Params[]) null);
        onPostExecute(result);
    }
}
