package com.w3i.offerwall.manager;

import android.content.Context;

import com.w3i.common.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.UnsupportedCharsetException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.HttpResponse;

/**
 * Connection Manager to manage the requests & response from the Server
 */
public class OfferwallConnectionManager {

    /**
     * Returns an empty keystore of the default type, or null when any step fails. The load(null,
     * null) call is required because a KeyStore must be loaded before it can be used.
     */
    private static KeyStore getDefaultKeyStore() {
        KeyStore trustStore = null;
        try {
            //Creates an empty keystore of the default type.
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
        } catch (KeyStoreException kex) {
            Log.e("Exception caught in OfferWallConnectionManager in getDefaultKeystore: " + kex);
            kex.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            Log.e("Exception caught in OfferWallConnectionManager in getDefaultKeystore: " + e);
            e.printStackTrace();
        } catch (CertificateException e) {
            Log.e("Exception caught in OfferWallConnectionManager in getDefaultKeystore: " + e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Exception caught in OfferWallConnectionManager in getDefaultKeystore: " + e);
            e.printStackTrace();
        }
        return trustStore;
    }

    /**
     * return SSLSocketFactory instance
     * Using the platform's default certificate validation
     * 
     * @param keystore
     * @return SSLSocketFactory
     */
    private static SSLSocketFactory getSSLSocketFactory(KeyStore keystore) {
    	// Returns the HTTP library's shared default factory, which checks certificates against the
    	// platform's trusted ones.
    	return SSLSocketFactory.getSocketFactory();
    }

    /**
     * Posts the JSON request body to the given url and returns the response body
     * when the server answers with status 200, otherwise null.
     * 
     * @param context
     * @param url
     * @param jsonRequest
     * @return String
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static String getServerResponse(Context context, String url, String jsonRequest) throws ClientProtocolException, IOException {

        Log.i("Request url :-" + url);
        Log.i("Request Body:-" + jsonRequest);

        KeyStore trustStore = getDefaultKeyStore();
        
        // A null store means a failure was already caught and logged. SSLException is an
        // IOException, so callers handle it like any other I/O failure.
        if(trustStore == null){
            //We were unable to retrieve a keystore instance to work with.  This is bad!
            throw new SSLException("Unable to access valid KeyStore. Aborting request.");
        }
        
        SSLSocketFactory socketFactory = getSSLSocketFactory(trustStore);
        if(socketFactory == null){
            //We were unable to create a socket factory to work with.  This is bad!
            throw new SSLException("Unable to initialize SocketFactory.  Aborting request.");
        }
        X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        DefaultHttpClient client = new DefaultHttpClient();
        
        // The verifier is set on the shared default factory, so it applies to every client using
        // that factory, not only to this request.
        socketFactory.setHostnameVerifier(hostnameVerifier);
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", socketFactory, 443));
        SingleClientConnManager connectionManager = new SingleClientConnManager(client.getParams(), schemeRegistry);
        // This sets the process-wide default, which affects every HttpsURLConnection created
        // afterwards.
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        // The first client supplies only its parameters; the request goes through this client,
        // with a single-connection manager built for this call.
        HttpClient httpclient = new DefaultHttpClient(connectionManager, client.getParams());
        HttpPost httppost = new HttpPost(url);

        StringEntity entity = null;
        try {
            // UTF-8 is always supported in Java, so the catch should not run; if it did, entity would
            // stay null and the post would have no body.
            entity = new StringEntity(jsonRequest, "UTF-8");
        } catch (UnsupportedCharsetException e) {
            Log.e("Exception caught in OfferWallConnectionManager in getServerResponse: " + e);
            e.printStackTrace();
        }

        // setHeader : handle JSON request
        httppost.setHeader("Content-Type", "application/json");
        httppost.setHeader("Accept", "application/json");

        httppost.setEntity(entity);

        // handle response here...
        HttpResponse httpResponse = httpclient.execute(httppost);
        Log.i("httpResponse Status Code= " + httpResponse.getStatusLine().getStatusCode());
        /*
         * A status code of 200 means the request succeeded; the body is read and returned as a string.
         * Any other status code returns null.
         */
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            InputStream is = httpResponse.getEntity().getContent();

            StringBuilder sb = new StringBuilder();
            /*
             * StringBuilder is non-synchronized (not thread safe) replacement for StringBuffer. In Java 5 and later use StringBuilder instead. It's faster since it doesn't worry about thread safety. Use a StringBuffer if you
             * change the contents from multiple threads.
             */

            // The body is decoded as one UTF-8 text, so a character split between two reads stays whole.
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            char[] buffer = new char[512];
            int charsRead;
            // read returns -1 at end of stream, which ends the loop.
            while ((charsRead = reader.read(buffer, 0, buffer.length)) > 0) {
                sb.append(buffer, 0, charsRead);
            }

            Log.i("Response:-" + sb.toString());
            connectionManager.shutdown();
            return sb.toString();
        }
        connectionManager.shutdown();
        return null;

    }
}
