/*
 * Records analytics events in a local SQLite table and uploads them in batches through the plugin
 * Api, deleting rows only after the upload call reports success. Database and session work is
 * posted to one dedicated HandlerThread. Because that handler runs tasks in order, the setup
 * posted by init finishes before any later logEvent, onStart, onStop or upload task. LogSession
 * gives each event a session id and writes start and end marker rows, reusing the id when the app
 * returns within the configured continuation window. LogData converts one event to and from table
 * rows and the upload map, and LogUploader keeps at most one batch in flight at a time.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import galnofen.android.core.GalnofenContext;
import galnofen.android.core.api.Api;
import galnofen.android.core.api.ApiListener;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.util.Logger;

import org.json.JSONObject;

/**
 * Envars read by this plugin are continueSessionSecs (default 60), uploadIntervalSecs (default 60)
 * and logSize (default 10); the defaults are the fallbacks given at each optInt call.
 */
@Plugin(preload=true, version="1.0")
public class AnalyticsPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.AnalyticsPlugin{

    private static final String KEY_CONTINUESECS = "continueSessionSecs";
    
    private static final String KEY_LOGSIZE = "logSize";
    
    private static final String KEY_UPLOADSCHEDULE = "uploadIntervalSecs";
    
    /**
     * The same keys serve as table column names, as keys of the upload map and as keys of the JSON
     * form.
     */
    private static final String KEY_EVENTNAME = "ev";
    
    private static final String KEY_PARAMS = "params";
    
    private static final String KEY_SESSIONID = "sid";
    
    private static final String KEY_TIMESTAMP = "ts";
    
    private static final Logger log = new Logger(AnalyticsPlugin.class);
    
    /**
     * LogData(Cursor) reads columns by position, so this order (id, sid, ev, params, ts) must
     * match that constructor.
     */
    private static final String[] COLUMNS = {
            AnalyticsSQLiteOpenHelper.PRIMARY_KEY, 
            KEY_SESSIONID, 
            KEY_EVENTNAME, 
            KEY_PARAMS, 
            KEY_TIMESTAMP
        };
    
    /**
     * The uploader, session and provider fields are null until the setup runnable posted by init
     * has run on the worker thread.
     */
    private LogUploader uploader;
    
    private LogSession session;
    
    private AnalyticsDataProvider provider;
    
    /**
     * The instance initializer installs the error handler and starts the thread while the field is
     * being initialized, so a looper exists before the handler field below is created.
     */
    private final HandlerThread handlerThread = new HandlerThread("galnofen_analytics") {
        {
            // Any throwable that escapes a posted task is wrapped in GalnofenException and sent to
            // the error log.
            setUncaughtExceptionHandler(new UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    log.e(new GalnofenException(throwable));
                }
            });
            start();
        }
    };
    
    /**
     * HandlerThread.getLooper blocks until the started thread has prepared its looper, so this
     * field always gets a usable looper.
     */
    private final Handler handler = new Handler(handlerThread.getLooper());
    
    @Override
    public void init() {
        // Creating the provider opens the writable database, so it happens on the worker thread;
        // tasks queued later by logEvent or the lifecycle callbacks run after it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                provider = new AnalyticsDataProvider(getGalnofenContext());
                session = new LogSession(getEnvars().optInt(KEY_CONTINUESECS, 60), 
                                         provider);
                uploader = new LogUploader(provider);
            }
        });
        // The scheduler only triggers upload(), which itself posts the real work to the worker
        // thread, so reads never overlap inserts.
        getTaskScheduler().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, getEnvars().optInt(KEY_UPLOADSCHEDULE, 60), true);
    }

    @Override
    public void logEvent(final String eventName, final Map<String, String> parameter) {
        // The runnable captures the caller's map reference, and it is copied only later in
        // toContentValues, so changes the caller makes before the task runs end up in the stored
        // row.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // getSessionId is evaluated before the LogData is built; if no session exists yet,
                // a sess.start row is inserted first, ahead of this event.
                provider.save(new LogData(eventName, parameter, session.getSessionId()));
            }
        });
        
    }

    @Override
    public void onCreate(Activity activity) {
        // empty implementation
    }

    @Override
    public void onDestroy(Activity activity) {
        // empty implementation
    }

    @Override
    public void onPause(Activity activity) {
        // empty implementation
    }

    @Override
    public void onRestart(Activity activity) {
        // empty implementation
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Keeps the current id if the last stop was within continueMillis, otherwise
                // starts a new session.
                session.start();
            }
        });
    }

    @Override
    public void onStop(Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Writes or refreshes this session's sess.end row and records the stop time used
                // by the next start.
                session.stop();
            }
        });
    }

    /**
     * Exceptions from reading rows or building the call are caught and logged at debug level, so
     * they do not escape the task and reach the worker thread's uncaught handler.
     */
    public void upload() {
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                try {
                    // logSize caps how many rows go into one logEvents call.
                    uploader.upload(getEnvars().optInt(KEY_LOGSIZE, 10));
                } catch (Exception e) {
                    log.d(e);
                }
            }
        });
    }
    
    /**
     * Class which handles uploads
     */
    private class LogUploader implements ApiListener {
        
        /**
         * Holds the batch currently being sent; a non-null value means an upload is in flight and
         * makes upload() a no-op until apiSuccess or apiFailed clears it.
         */
        private AnalyticsDataProvider provider;
        
        private AtomicReference<LinkedList<LogData>> uploadData = new AtomicReference<LinkedList<LogData>>();
        
        private LogUploader(AnalyticsDataProvider provider) {
            this.provider = provider;
        }
        
        @Override
        public void apiFailed(Api api, List<GalnofenException> exceptions) {
            //upload failed; the events stay in the database for the next upload
            uploadData.set(null);
        }

        /**
         * Deletes exactly the rows that were sent, by primary key, so rows inserted while the call
         * was running stay for the next batch; clearing the marker afterwards lets upload() run
         * again.
         */
        @Override
        public void apiSuccess(Api api) {
            List<LogData> list = uploadData.get();
            
            String[] ids = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                // The id is the primary key that LogData(Cursor) read as a string from column 0.
                ids[i] = list.get(i).id;
            }
            
            provider.batchRemove(ids);
            
            uploadData.set(null);
        }
        
        /**
         * Reads up to logSize rows, converts each one to a LogData kept for deletion and to a map
         * sent as the events parameter, then starts the Api call with this uploader as its
         * listener.
         */
        public void upload(int logSize) {
            //if upload data is not set, means currently not uploading
            if (uploadData.get() == null) {
                
                // The query has no where or order clause, so the limit picks any up to logSize
                // rows in whatever order SQLite returns them.
                Cursor cursor = provider.find(COLUMNS, logSize);
                if (cursor.getCount() > 0) {//if there is data to upload
                    cursor.moveToFirst();
                    
                    LinkedList<Map<String, Object>> events = new LinkedList<Map<String,Object>>();
                    
                    // events being uploaded, kept to remove them once the upload succeeds
                    LinkedList<LogData> batch = new LinkedList<LogData>();
                    // A row that fails to convert ends the loop; rows read before it are still
                    // sent and later ones wait for the next run.
                    try {
                        while(! cursor.isAfterLast()){
                            LogData data = new LogData(cursor);
                            batch.add(data);
                            events.add(data.toMap());
                            cursor.moveToNext();
                        }
                    } catch (Exception e) {
                        log.d(e);
                    }
                    
                    // The list is empty only when the very first row failed, and then no call is
                    // made and the marker stays null.
                    if (events.size() > 0) {

                        try {
                            // The marker is set before execute so that a success callback
                            // delivered during execute already sees the batch; if execute throws,
                            // the marker is reset so the next scheduled run retries the same rows.
                            uploadData.set(batch);
                            
                            Api()
                                .withMethod("logEvents")
                                .withParams("events", events)
                                .withListeners(this)
                                .execute();
                        } catch (Exception e) {
                            uploadData.set(null);
                            log.d(e);
                        }
                    }
                }
                // The cursor is closed on every path that returns normally, whether or not
                // anything was sent.
                cursor.close();
            }
        }
    }
    
    /**
     * Class which represent an usersession.
     * If sessionId unused for more than continueMillis, a new session is forced.
     */
    public class LogSession {
        /**
         * The constructor always replaces this 3000 default; with the default of 60 seconds it
         * becomes 60000.
         */
        private int continueMillis = 3000;
        
        private final AtomicReference<String> sessionId = new AtomicReference<String>();
        
        /**
         * Starts at 0, so the first start() sees a gap far larger than continueMillis and creates
         * a new session.
         */
        private final AtomicLong lastSessionStopTime = new AtomicLong();
        
        private final AnalyticsDataProvider provider;
        
        public LogSession(int continueSecs, AnalyticsDataProvider provider) {
            // The multiplication is done in int, so values above 2147483 seconds wrap around to a
            // negative number and start() then creates a new session on every call.
            this.continueMillis = continueSecs * 1000;
            this.provider = provider;
        }
        
        /**
         * Force a new sessionId to be generated
         * update the lastSessionStopTime and insert a event into database 
         */
        private void forceNewSession() {
            // The stop time is also set here, so the continuation window counts from the creation
            // of the session when no stop has happened since.
            sessionId.set(UUID.randomUUID().toString());
            lastSessionStopTime.set(System.currentTimeMillis());
            if (provider != null) {
                provider.save(new LogData("sess.start", null, getSessionId()));
            }
        }
        
        /**
         * Gets the session id. If it's not previously set, will set the session.
         */
        public String getSessionId() {
            // A session is created lazily on first use, and that writes a sess.start row.
            if (sessionId.get() == null) {
                forceNewSession();
            }
            return sessionId.get();
        }
        
        /**
         * Start a session. If the latest session stopped more than continueMillis ago, starts a new sessionId 
         */
        public void start() {
            // Example with continueMillis 60000 and a stop at 100000 ms: a start at 150000 gives a
            // gap of 50000 and keeps the id, while a start at 170000 gives 70000 and creates a new
            // id; a gap of exactly 60000 keeps it.
            if (System.currentTimeMillis() - lastSessionStopTime.get() > continueMillis) {
                forceNewSession();
            }
        }
        
        /**
         * Stop current session.
         */
        public void stop() {
            // getSessionId may create a session here if none exists yet. Repeated stops move the
            // timestamp of the one sess.end row forward; if that row was already uploaded and
            // deleted, hasEvent returns 0 and a new row is inserted.
            lastSessionStopTime.set(System.currentTimeMillis());
            if (provider != null) {
                //if end session event already exist, update the timestamp. otherwise insert a new one
                if (provider.hasEvent(getSessionId(), "sess.end") > 0) {
                    provider.updateEventTs(getSessionId(), "sess.end", System.currentTimeMillis());
                } else {
                    provider.save(new LogData("sess.end", null, getSessionId()));
                }
            }
        }
    }
    
    /**
     * Class that represent an event
     */
    public class LogData implements Serializable {
        
        private final String sessionId;
        
        private final String eventName;
        
        private Map<String, String> parameter;
        
        /**
         * Stays empty for events built in code; only the cursor constructor fills it, and
         * toContentValues leaves it out so SQLite assigns the autoincrement key.
         */
        private String id = "";
        
        /**
         * Set to the construction time for new events; the cursor constructor overwrites it with
         * the stored value.
         */
        private long ts = System.currentTimeMillis();
        
        public LogData(String eventName, Map<String, String> parameter, String sessionId) {
            this.eventName = eventName;
            this.sessionId = sessionId;
            this.parameter = parameter;
        }
        
        /**
         * Indexes follow the COLUMNS order; a null params blob leaves parameter null.
         */
        public LogData(Cursor cursor) {
            int i = 0;
            id = cursor.getString(i++);
            sessionId = cursor.getString(i++);
            eventName = cursor.getString(i++);
            setParameter(cursor.getBlob(i++));
            ts = cursor.getLong(i++);
        }
        
        /**
         * Gives the same content as toMap, but params is nested as a JSONObject; it returns null
         * instead of throwing when the event name is null or a put fails.
         */
        private JSONObject toJson() {
            JSONObject json = null;
            try {
                json = new JSONObject();
                if (eventName == null) throw new GalnofenException("eventNameCannotBeNull");
                json.put(KEY_EVENTNAME, eventName);
                if (parameter != null) json.put(KEY_PARAMS, new JSONObject(parameter));
                json.put(KEY_SESSIONID, sessionId);
                json.put(KEY_TIMESTAMP, ts);
            } catch (Exception e) {
                log.d(e);
                json = null;
            }
            return json;
        }
        
        /**
         * Builds the per-event map sent in logEvents. Params is left out when null, and any
         * failure, including a null event name, returns null instead of throwing.
         */
        private HashMap<String, Object> toMap() {
            HashMap<String, Object> data = null;
            try {
                data = new HashMap<String, Object>();
                if (eventName == null) throw new GalnofenException("eventNameCannotBeNull");
                data.put(KEY_EVENTNAME, eventName);
                if (parameter != null) data.put(KEY_PARAMS, parameter);
                data.put(KEY_SESSIONID, sessionId);
                data.put(KEY_TIMESTAMP, ts);
            } catch (Exception e) {
                log.d(e);
                data = null;
            }
            return data;
        }
        
        /**
         * Deserializes the parameter map. The parameter stays unchanged if deserialization fails.
         * @param raw serialized map, may be null
         */
        @SuppressWarnings("unchecked")
        public void setParameter(byte[] raw) {
            
            if (raw != null) {
                ByteArrayInputStream bais = null;
                ObjectInputStream ois = null;
                try {
                    Map<String, String> map;
                    bais = new ByteArrayInputStream(raw);
                    ois = new ObjectInputStream(bais);
                    // The cast is unchecked because of erasure, so a stored map holding other
                    // value types would not fail here.
                    map = (Map<String, String>)ois.readObject();
                    parameter = new HashMap<String, String>();
                    parameter.putAll(map);
                } catch (Exception e) {
                    log.d(e);
                } finally {
                    if (ois != null) {
                        try { ois.close();
                        } catch (IOException e) { log.d(e); }
                    }
                    if (bais != null) {
                        try { bais.close();
                        } catch (IOException e) { log.d(e); }
                    }
                    
                }
            }
        }
        
        /**
         * Throws GalnofenException for a null event name and IOException if serialization fails;
         * save logs either one instead of inserting.
         */
        private ContentValues toContentValues() throws IOException, GalnofenException {
            ContentValues cv = new ContentValues();
            
            if (eventName == null) throw new GalnofenException("event name null");
            cv.put(KEY_EVENTNAME, eventName);
            
            if (parameter != null) {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                
                ObjectOutputStream out = new ObjectOutputStream(byteOut);
                
                // Copying into a HashMap makes the stored object a serializable HashMap whatever
                // Map type the caller passed, and setParameter reads it back as a Map.
                HashMap<String, String> copy = new HashMap<String, String>(parameter);
                
                out.writeObject(copy);
                // Closing the object stream flushes it, so toByteArray below returns the complete
                // serialized form.
                out.close();
                byteOut.close();
                
                cv.put(KEY_PARAMS, byteOut.toByteArray());
            }
            
            cv.put(KEY_SESSIONID, sessionId);
            
            cv.put(KEY_TIMESTAMP, ts);
            return cv;
        }
    }
    
    
    /**
     * Creates the analytics table on first open: id is an integer autoincrement key, sid and ev
     * are required text, params is a nullable blob and ts is a required number.
     */
    private class AnalyticsSQLiteOpenHelper extends SQLiteOpenHelper {
        /**
         * The placeholders are filled in onCreate in this order: table, primary key, sid, ev,
         * params, ts.
         */
        private static final String DATABASE_CREATE = "create table  %s ("
                + "  %s integer primary key autoincrement,  %s text not null, "
                + " %s text not null, %s blob, %s long not null );";

        public static final String DATABASE_NAME_PREFIX = "GalnofenAnalytics-";

        public static final String TABLE = "analytics";

        public static final String PRIMARY_KEY = "id";

        /**
         * Raising VERSION calls onUpgrade, which only logs, so the existing table is kept as it
         * is.
         */
        private static final int VERSION = 3;

        protected AnalyticsSQLiteOpenHelper(GalnofenContext context) {
            // There is one database file per app package, named "GalnofenAnalytics-" plus the
            // package name plus ".db".
            super(context.getContext(), DATABASE_NAME_PREFIX + context.getPackageName() + ".db", null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            String create = String.format(DATABASE_CREATE, TABLE, PRIMARY_KEY, KEY_SESSIONID, KEY_EVENTNAME, KEY_PARAMS, KEY_TIMESTAMP);
            database.execSQL(create);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            log.d("Upgrading database from version " + oldVersion + " to " + newVersion + ".");
        }
    }
    
    /**
     * Wraps a single writable database handle that is opened in the constructor; init creates it
     * on the worker thread.
     */
    public class AnalyticsDataProvider {
        private SQLiteDatabase db;
        
        public AnalyticsDataProvider(GalnofenContext context) {
            AnalyticsSQLiteOpenHelper helper = new AnalyticsSQLiteOpenHelper(context);
            db = helper.getWritableDatabase();
        }
        
        /**
         * Insert and commit a data into database 
         * @param data
         */
        public void save(LogData data) {
            try {
                // insertOrThrow signals database errors with SQLException, a runtime exception
                // that these catches do not handle, so it reaches the caller.
                db.insertOrThrow(AnalyticsSQLiteOpenHelper.TABLE, "", data.toContentValues());
            } catch (IOException e) {
                log.e(e);
            } catch (GalnofenException e) {
                log.e(e);
            } 
        }
        
        /**
         * Delete a list of data.
         * @param ids
         */
        public void batchRemove(String[] ids) {
            // The deletes are committed together; if any delete throws, setTransactionSuccessful
            // is skipped and endTransaction rolls back all of them.
            db.beginTransaction();
            try {
                for (int i = 0; i < ids.length; i++) {
                    db.delete(AnalyticsSQLiteOpenHelper.TABLE, 
                            AnalyticsSQLiteOpenHelper.PRIMARY_KEY + " = ?", new String[]{ids[i]});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        /**
         * Update Timestamp for all events in a session that matches eventName
         * @param sessionId
         * @param eventName
         * @param value
         */
        public void updateEventTs(String sessionId, String eventName, long value) {
            ContentValues values = new ContentValues();
            values.put(KEY_TIMESTAMP, value);
            // Updates every row with this session id and event name; the affected count is not
            // used.
            db.update(AnalyticsSQLiteOpenHelper.TABLE, values, 
                    KEY_SESSIONID + " = ? AND " +
                    KEY_EVENTNAME + " = ?", 
                    new String[]{sessionId, eventName});
        }
        /**
         * Check if an event exists within a session
         * @param sessionId
         * @param eventName
         * @return number of events that matches the search criteria
         */
        public int hasEvent(String sessionId, String eventName) {
            int value = -1;
            // No columns are projected because only the row count is used, so callers test the
            // count against 0.
            Cursor cursor = db.query(AnalyticsSQLiteOpenHelper.TABLE, 
                new String[] {
                }, 
                KEY_SESSIONID + " = ? AND " +
                KEY_EVENTNAME + " = ?", 
                new String[]{sessionId, eventName}, null, null, null);
            value = cursor.getCount();
            cursor.close();
            return value;
        }
        
        /**
         * Get up to limit rows of data
         * @param columns
         * @param limit
         */
        public Cursor find(String[] columns, int limit) {
            // The limit goes into SQL LIMIT as text, so a logSize of 0 returns an empty cursor and
            // a negative value removes the cap under SQLite rules.
            return db.query(AnalyticsSQLiteOpenHelper.TABLE, 
                columns, 
                null, null, null, 
                null, null, Integer.toString(limit));
        }
    }
}
