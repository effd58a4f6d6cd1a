/*
 * Fetches a server response for a URL on a background thread, parses it with JsonParserFactory
 * using that same URL, and hands the parsed object to an OnDownloadComplete listener on the UI
 * thread. If there is no result, the listener gets the string "Server Error" instead. The
 * connectivity check runs when the task starts, not when it is built. dismissProgressDialog works
 * on the dialog held statically by MyProgressDialog, not on anything this task owns.
 */
package com.w3i.offerwall.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.google.gson.JsonParseException;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.OfferwallConnectionManager;
import com.w3i.offerwall.ui.MyProgressDialog;
import com.w3i.common.Log;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;

public class BaseAsyncTask extends AsyncTask<String, Object, Object> {
    private Context mContext = null;
    private String mUrl = null;
    private static boolean mSessionProgress = false;
    private String mBody = null;
    /**
     * The listener is called on every completion without a null check, so it must be non-null.
     */
    private OnDownloadComplete mDownloadListener = null;
    private NetworkConnectionManager mNetworkCheck = null;
    private Drawable mAlerticon = null;

    public BaseAsyncTask(Context context, String url, String body,
                         OnDownloadComplete aDownloadListener) {
        mContext = context;
        mUrl = url;
        mBody = body;
        mDownloadListener = aDownloadListener;
        // Only the manager is fetched here; isConnected is asked later, inside doInBackground.
        mNetworkCheck = NetworkConnectionManager.getInstance(context);
        mAlerticon = new ImageService().getDrawableImage(mContext, "w3i_logo.png");
    }

    @Override
    protected void onPreExecute() {

    }

    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(Object response) {
        if (response != null) {
            if (mUrl != null && mUrl.length() != 0
                    && (mUrl.contains("http://") || mUrl.contains("https://"))) {
                mDownloadListener.setOnDownloadComplete(mUrl, response);
            }
        } else {
            if (mUrl != null && mUrl.length() != 0
                    && (mUrl.contains("http://") || mUrl.contains("https://"))) {
                mDownloadListener.setOnDownloadComplete(mUrl, "Server Error");
            } else {
                mDownloadListener.setOnDownloadComplete(mUrl, "Server Error");
            }
        }
    }

    @Override
    protected Object doInBackground(String... params) {
        Object result = null;
        // When offline, no request is made and the result stays null.
        if (mNetworkCheck.isConnected()) {
            try {
                // The scheme test is a substring match anywhere in the URL, not a prefix check.
                if (mUrl != null && mUrl.length() != 0
                        && (mUrl.contains("http://") || mUrl.contains("https://"))) {
                    // Any exception here, including a parse failure, is logged and leaves result
                    // null. The caller then sees the same "Server Error" as when there is no
                    // connection.
                    result = JsonParserFactory.parseRespone(mUrl,
                            OfferwallConnectionManager.getServerResponse(mContext, mUrl, mBody));
                }
            } catch (UnknownHostException e) {
                Log.e("Exception caught in BaseAsyncTask in doInBackground:" + e);
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                Log.e("Exception caught in BaseAsyncTask in doInBackground:" + e);
                e.printStackTrace();
            } catch (JsonParseException e) {
                Log.e("Exception caught in BaseAsyncTask in doInBackground:" + e);
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("Exception caught in BaseAsyncTask in doInBackground:" + e);
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("Exception caught in BaseAsyncTask in doInBackground:" + e);
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Dismisses only when the shared dialog exists and is showing, so calling this with no dialog
     * up does nothing.
     */
    public void dismissProgressDialog() {
        if (MyProgressDialog.getDialog() != null && MyProgressDialog.getDialog().isShowing()) {
            MyProgressDialog.Dismiss();
        }
    }
}
