/*
 * Root contract that every plugin interface here extends; besides getName and init, the seven
 * callbacks match Activity's lifecycle methods, and each is given the activity concerned.
 */
package galnofen.android.core.plugin.interfaces;

import android.app.Activity;

/**
 * A plugin gets its name, one init() call once it is created, and every activity lifecycle event.
 */
public interface Plugin {
    String getName();
    void init();
    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onRestart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
}
