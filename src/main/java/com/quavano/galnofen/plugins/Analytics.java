/*
 * Records analytics events through a GalnofenLogger and ships them to the server in batches. A
 * one-shot timer task fires 60 seconds after initialize and reschedules itself each pass; each
 * pass asks the logger whether to spool to disk, then sends every events file in the app files
 * directory as a logEvents request. uploadingFiles holds files whose request is in flight so later
 * passes skip them; success deletes the file, and an error only releases it for retry on the next
 * pass.
 */
package com.quavano.galnofen.plugins;

import com.quavano.galnofen.Manager;
import com.quavano.galnofen.interfaces.AnalyticsPlugin;
import com.quavano.galnofen.interfaces.Plugin;
import com.quavano.galnofen.interfaces.RequestDelegate;
import com.quavano.galnofen.interfaces.VariableProvider;
import com.quavano.galnofen.json.JSONArray;
import com.quavano.galnofen.json.JSONObject;
import com.quavano.galnofen.json.JSONTokener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.http.HttpResponse;

/**
 * Buffers events in GalnofenLogger and periodically uploads the spooled .galnofen-events files.
 */
public class Analytics implements Plugin, AnalyticsPlugin {
  GalnofenLogger logger;
  Timer uploadTimer;
  /**
   * Seconds between passes; 60 gives a 60000 ms delay.
   */
  float uploadFrequency = 60f;
  /**
   * Names of files with a request in flight; read by the timer thread and changed by the request
   * callbacks.
   */
  Vector<String> uploadingFiles = new Vector<String>();

  @Override
  public void initialize(VariableProvider config) {
    // Default log capacity, replaced by an Integer "maxEntries" from the config when present.
    int maxEntries = 64;

    Integer logSize = (Integer) config.get("maxEntries");
    
    if(logSize != null)
      maxEntries = logSize.intValue();
    
    // The logger is made once and kept across reconfigures, so buffered events survive; only its
    // capacity changes.
    if(logger == null)
      logger = new GalnofenLogger(maxEntries);
    
    logger.setMaxEntries(maxEntries);
    
    // A reconfigure replaces the timer, so the earlier one and its pending pass are stopped.
    if(uploadTimer != null)
      uploadTimer.cancel();
    uploadTimer = new Timer();
    // One-shot schedule; UploadTask reschedules itself on this timer, giving a pass every 60
    // seconds.
    uploadTimer.schedule(new UploadTask(), (long)(uploadFrequency * 1000));
  }

  @Override
  public void reconfigure(VariableProvider config) {
    this.initialize(config);
  }

  @Override
  public void logEvent(String name, Map<String, Object> parameters) {
    Manager.log("Logging event: " + name);
    this.logger.logEvent(name, parameters);
  }

  @Override
  public void logStartEvent(String name, Map<String, Object> parameters) {
    Manager.log("Logging start event: " + name);    
    // Start and end events are the name with a suffix, so "level" is logged as "level.start" and
    // "level.end".
    this.logger.logEvent(name + ".start", parameters);
  }

  @Override
  public void logEndEvent(String name, Map<String, Object> parameters) {
    Manager.log("Logging end event: " + name);        
    this.logger.logEvent(name + ".end", parameters);
  }
  
  public void upload() {
    class LogFilenameFilter implements FilenameFilter {
      public boolean accept(File dir, String name)     {
        return name.endsWith(".galnofen-events");
      }
    }
    
    // Only files ending in .galnofen-events are picked up.
    String[] files = Manager.getContext().getFilesDir().list(new LogFilenameFilter());
    
    // A file already awaiting a response is skipped so it is not sent twice.
    for(String f : files) {
      if(uploadingFiles.contains(f))
        continue;
      
      try
        {
            Manager.log("Uploading data event log file: " + f);

        	FileInputStream in = Manager.getContext().openFileInput(f);
            byte[] bytes = new byte[in.available()];

            BufferedInputStream reader = new BufferedInputStream(in);
            reader.read(bytes);
            reader.close();

            String data = new String(bytes);

            Manager.log("LOADING DATA: " + data);
 
            JSONArray events = new JSONArray(new JSONTokener(data)); 
            
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("events",events);
            
            Manager.request("logEvents", params, new LogUploadCallback(f));
            // The file is marked in flight only after the request is issued; an exception before
            // this leaves it unmarked, so the next pass tries it again.
            uploadingFiles.add(f);           
        }
        catch (Exception e)
        {
            Manager.logError(e.toString());
        }
    }
  }
  
  class LogUploadCallback implements RequestDelegate {
    final String file;
    public LogUploadCallback(String file) {
      this.file = file;
    }
    
    public void requestComplete(HttpResponse response, JSONObject params, JSONObject header) {
      Manager.log("Finished uploading log file " + file);
      // Released before deleting; if the delete fails the file stays on disk and is sent again on
      // a later pass.
      uploadingFiles.remove(file);
      if(!(new File(Manager.getContext().getFilesDir(), file)).delete())
        Manager.logError("Unable to delete uploaded log file: " + file);
    }

    public void requestError(HttpResponse response) {
      Manager.log("Error uploading log file " + file + ", will try again later.");
      // The file is left on disk, so the next pass resends it.
      uploadingFiles.remove(file);
    }
  }
  
  class UploadTask extends TimerTask {
    public void run() {
      // Spooling runs first, so any file it writes is already present when upload lists the
      // directory.
      if(logger.shouldSpool())
        logger.spoolToDisk();      
      upload();
      // Rescheduling only after the pass finishes means passes never overlap; each wait starts
      // when the previous pass ends.
      uploadTimer.schedule(new UploadTask(), (long)(uploadFrequency * 1000));
    }    
  }
}
