/*
 * Starts the SDK from onCreate, so building this activity with Robolectric's setup() is enough to
 * run Manager.initialize in the tests; the app key and version are fixed values.
 */
package com.quavano.galnofen;

import android.app.Activity;
import android.os.Bundle;

/**
 * Example host: the app's activity starts the SDK when it is created. The envars come from the
 * raw resource named after the package (res/raw/galnofen_android.json).
 */
public class HostActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Manager.InitializeInfo info = new Manager.InitializeInfo();
		info.activity = this;
		info.packageName = getPackageName();
		info.appKey = "example-key";
		info.appVersion = "1.0";
		Manager.initialize(info);
	}
}
