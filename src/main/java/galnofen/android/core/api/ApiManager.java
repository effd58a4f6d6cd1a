/*
 * Sends API calls and delivers their results. execute() builds the JSON body on the caller's
 * thread, and each attempt then runs on the API pool. A failed attempt adds its exception to a
 * list shared by all attempts of that call. While the Api allows another try, a daemon timer waits
 * out the delay and submits the same body again; otherwise the listeners receive the whole list.
 * Success stores the reply's params in the Api, and every outcome reaches the listeners through
 * the context's callback handler.
 */
package galnofen.android.core.api;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import galnofen.android.core.Constants;
import galnofen.android.core.GalnofenContext;
import galnofen.android.core.api.concurrent.ApiThreadPoolExecutor;
import galnofen.android.core.configuration.GalnofenMode;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.util.Logger;

import org.json.JSONObject;

/**
 * Sends API calls to the SDK gateway: a POST of {"method","api","header","params"} to
 * GATEWAY_URL + ("test" in TEST mode, else "studio") + "/commands/", with Basic authorisation of
 * package name and API key. A reply of status 200 is {"params":{...},"header":{...}}; anything else
 * is a failed attempt.
 */
public class ApiManager {
    private static final String GATEWAY_URL = "https://sdk-gateway.example/api/";
    private static final Logger log = new Logger(ApiManager.class);
    /**
     * Waits out the retry delays, so no API thread sleeps.
     */
    private static final Timer retryTimer = new Timer("galnofen-api-retry", true);
    private final ApiThreadPoolExecutor executor;
    private final GalnofenContext context;

    /**
     * The executor both runs attempts and gives the connect and read timeout.
     */
    public ApiManager(ApiThreadPoolExecutor executor, GalnofenContext context) {
        this.executor = executor;
        this.context = context;
    }

    /**
     * Delegates to ThreadPoolExecutor, which returns false once all core threads are already
     * running.
     */
    public boolean prestartCoreThread() {
        return executor.prestartCoreThread();
    }

    /**
     * Every Api is bound to this manager, so execute() always comes back here.
     */
    public Api Api() {
        return new Api(this);
    }

    /**
     * The body is built on the caller's thread, so a header that cannot be built fails execute().
     */
    void execute(final Api api) throws GalnofenException {
        // Any failure while building the body surfaces from execute() itself, and no attempt or
        // listener callback happens.
        final String body;
        try {
            JSONObject json = new JSONObject();
            json.put("method", api.getMethod());
            json.put("api", Constants.SDK_VERSION);
            json.put("header", new JSONObject(new ApiHeader(context).get()));
            json.put("params", new JSONObject(api.getParams()));
            body = json.toString();
        } catch (GalnofenException e) {
            throw e;
        } catch (Exception e) {
            throw new GalnofenException(e);
        }
        // One new failures list per execute(), shared by all retries of this call, so its size
        // counts attempts.
        submit(api, body, new ArrayList<GalnofenException>());
    }

    private void submit(final Api api, final String body, final List<GalnofenException> failures) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                attempt(api, body, failures);
            }
        });
    }

    /**
     * Runs on a pool thread; every exception from sending or parsing counts as one failed attempt.
     */
    private void attempt(final Api api, final String body, final List<GalnofenException> failures) {
        try {
            JSONObject reply = post(body);
            JSONObject params = reply.optJSONObject("params");
            // A reply without a "params" object gives an empty one, so getParams() is never null
            // after success.
            api.setApiResponse(new ApiResponse(params != null ? params : new JSONObject()));
            callback(api, null);
        } catch (Exception e) {
            log.d("%s failed: %s", api.getMethod(), e);
            // Non-Galnofen exceptions are wrapped so the list has a single type.
            failures.add(e instanceof GalnofenException ? (GalnofenException) e : new GalnofenException(e));
            // The count includes this failure: with retry(), the first failure gives 1 <= 1 and a
            // retry, the second gives 2 > 1 and the listeners are called.
            if (api.mayRetry(failures.size())) {
                // The timer waits the delay and only then queues the attempt, so no pool thread is
                // blocked while waiting.
                retryTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        submit(api, body, failures);
                    }
                }, api.getRetryDelay());
            } else {
                callback(api, failures);
            }
        }
    }

    private JSONObject post(String body) throws Exception {
        // Only TEST mode chooses the "test" path; DEBUG and PRODUCTION both use "studio".
        String namespace = context.getRunMode() == GalnofenMode.TEST ? "test" : "studio";
        HttpURLConnection connection = (HttpURLConnection) new URL(GATEWAY_URL + namespace + "/commands/").openConnection();
        try {
            // Both timeouts come from the executor, so one setting bounds connecting and reading.
            connection.setConnectTimeout((int) executor.getTimeoutMillis());
            connection.setReadTimeout((int) executor.getTimeoutMillis());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Basic authorisation is "packageName:apiKey" in UTF-8, Base64-encoded without line
            // breaks.
            String credentials = context.getPackageName() + ":" + context.getApiKey();
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // getResponseCode waits for the reply, so a read timeout surfaces here as an exception
            // and counts as a failed attempt.
            int status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is a failed attempt and may be
            // retried.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new GalnofenException("gateway answered " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0;) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // A body that is not a JSON object throws here and counts as a failed attempt.
            return new JSONObject(reply.toString("UTF-8"));
        } finally {
            // The connection is disconnected on every path, including exceptions.
            connection.disconnect();
        }
    }

    /**
     * Failures null means success. Each listener runs on the callback handler; one that throws is
     * logged and does not stop the others.
     */
    private void callback(final Api api, final List<GalnofenException> failures) {
        // Posting moves the listeners off the pool thread onto the callback handler's thread.
        context.getCallbackHandler().post(new Runnable() {
            @Override
            public void run() {
                // Listeners run in the order added, all within one posted task.
                for (ApiListener listener : api.getListeners()) {
                    try {
                        if (failures == null) {
                            listener.apiSuccess(api);
                        } else {
                            listener.apiFailed(api, failures);
                        }
                    } catch (Exception e) {
                        log.w(e);
                    }
                }
            }
        });
    }
}
