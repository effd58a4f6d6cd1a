package com.w3i.offerwall.communication;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.w3i.common.OnTaskCompletedListener;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Asynchronous redirect resolver. Follows the redirects of a uri in the background
 * and reports the final uri to the provided listener once done.
 */
public class HttpRedirectResolver extends
		AsyncTask<Uri, Integer, Uri> {
	/**
	 * Scheme name of rtsp uris. Redirects are not looked up for uris with this scheme.
	 */
	public static final String RTSP_PROTOCOL = "rtsp";
	
	/** The default port for RTSP protocol */
	public static final int RTSP_PORT = 554;
	
	/** The header used for user-agent values */
	public static final String USER_AGENT_HEADER = "User-Agent";
	
	/** The header used for the location of redirects */
	public static final String LOCATION_HEADER = "location";
	
	/** The most redirects followed, so a loop or an endless chain ends with the last uri looked up */
	public static final int MAX_REDIRECTS = 20;
	
	/**
	 * The HTTP Client used for checking resolving redirects over HTTP(S)
	 */
	private final DefaultHttpClient client;

	private static final String TAG = "HttpRedirectResolver";
	
	private final String userAgent;
	
	private OnTaskCompletedListener taskCompletedListener = null;
	
	/**
	 * Constructs a new redirect resolver that sends no custom user agent.
	 */
	public HttpRedirectResolver(OnTaskCompletedListener postExecuteListener) {
		this(null, postExecuteListener);
	}
	
	/**
	 * Constructs a new redirect resolver that will use the provided user agent
	 * instead of what your application identifies as.
	 * 
	 * @param userAgent the user agent to use with requests to the server
	 */
	public HttpRedirectResolver(String userAgent, OnTaskCompletedListener postExecuteListener) {
		Log.d(TAG, "setting user agent for redirect resolver to " + userAgent);
		this.userAgent = userAgent;
		this.taskCompletedListener = postExecuteListener;
		
		// Register the rtsp scheme with the client on its default port
		client = new DefaultHttpClient();
		Scheme rtsp = new Scheme(RTSP_PROTOCOL, new PlainSocketFactory(), RTSP_PORT);
		client.getConnectionManager().getSchemeRegistry().register(rtsp);
	}
	
	/**
	 * Looks up the redirect location of the given Uri.
	 * 
	 * @param uri the uri to look up the redirect for.
	 * @return the redirect location, or null if there is none or the uri is an rtsp uri.
	 */
	private Uri getRedirectLocation(Uri uri) throws URISyntaxException, IOException {
		// Send an http Head request to the server, which will return the target
		// uri.
		Uri rv = null;
		
		// An rtsp uri is never sent and yields null, so it becomes the final destination.
		if(!uri.getScheme().equals(RTSP_PROTOCOL))
		{
			HttpHead httpHead = new HttpHead(uri.toString());
			if(userAgent != null)
			{
				httpHead.setHeader(USER_AGENT_HEADER, userAgent);
			}
			// Automatic redirects are switched off for this request so the response carries this
			// hop's location header; doInBackground follows the chain one hop at a time.
			HttpClientParams.setRedirecting(httpHead.getParams(), false);
			HttpResponse response = client.execute(httpHead);
			
			// HTTP header names match case-insensitively, so this also finds "Location"; only the
			// first such header counts, and a response without one ends the chain. A relative
			// location is resolved against this request's uri.
			Header locationHeader = response.getFirstHeader(LOCATION_HEADER);
			if (locationHeader != null) {
				rv = Uri.parse(URIUtils.resolve(httpHead.getURI(), locationHeader.getValue()).toString());
			}
		}
		
		return rv;
	}


	@Override
	protected Uri doInBackground(Uri... params) {
		Uri rv = null;
		// No argument gives a null result.
		if(params.length != 0)
		{
			if(params.length > 1) {
				throw new IllegalStateException("only one uri can be processed at a time");
			}
			Uri uri = params[0];
			
			// resolve the uri by repeatedly looking up the redirect location
			// until the last one returns null, or MAX_REDIRECTS redirects have been followed.
			Uri previous = uri;
			int hops = 0;
			Log.d(TAG, "resolving uri: " + uri);
			try {
				// previous ends as the last uri looked up. For a -> b -> c where c sends no
				// location, three HEAD requests go out and c is returned.
				while (uri != null && hops++ <= MAX_REDIRECTS) {
					if(this.isCancelled())
					{
						// short circuit if the task is cancelled, return null
						// and don't keep processing.
						previous = null;
						break;
					}
					previous = uri;
					uri = getRedirectLocation(uri);
					if(uri != null) Log.d(TAG, "found redirect: " + uri);
				}
				
				// we only want to forward the final destination if processing 
				// was not cancelled
				if(!this.isCancelled())
					rv = previous;
				
			} catch (Exception e) {
				// for any exception, we will just return the last uri
				// we found
				Log.e(TAG, "could not get redirect for uri: " + uri, e);
				// uri was not reassigned when the lookup threw, so the uri whose lookup failed is
				// returned, not the one before it.
				rv = uri;
			}
			client.getConnectionManager().shutdown();
		}
		
		return rv;
	}

	@Override
	protected void onPostExecute(Uri result) {
		// AsyncTask does not call this for a cancelled task, so the listener is not notified then.
		if(taskCompletedListener != null) {
			if(result == null) {
				taskCompletedListener.onTaskCompleted(null);
			} else {
				taskCompletedListener.onTaskCompleted(result.toString());
			}
		}
		super.onPostExecute(result);
	}
}
