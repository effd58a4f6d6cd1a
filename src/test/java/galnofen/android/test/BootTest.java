/*
 * Launches the SDK's Activity under Robolectric, then checks three things: the Galnofen singleton
 * is booted with every manager, the preloaded plugins come back in a fixed order, and the launch
 * already sent the install event. The @Before reset runs first, so each test starts from an
 * unbooted singleton instead of one left by an earlier test.
 */
package galnofen.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import galnofen.android.core.Galnofen;
import galnofen.android.core.plugin.interfaces.Plugin;
import galnofen.android.unity.Activity;

@RunWith(Runner.class)
public class BootTest {

	@Before
	public void fresh() throws Exception {
		// Galnofen.INSTANCE is shared by every test in the JVM. Without this reset, isBoot and the
		// managers could come from an earlier boot.
		Sdk.reset();
	}

	@Test
	public void activityBootsEveryManagerAndBroadcastsLifecycle() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Galnofen galnofen = Galnofen.INSTANCE;

		assertTrue(galnofen.isBoot());
		assertNotNull(galnofen.getStore());
		assertNotNull(galnofen.getDeviceId());
		assertNotNull(galnofen.getApiManager());
		assertNotNull(galnofen.getEnvars());
		assertNotNull(galnofen.getMediationManager());
		List<String> names = new ArrayList<String>();
		for (Plugin plugin : galnofen.getPluginManager().getPlugins(Plugin.class)) {
			names.add(plugin.getName());
		}
		// The list is compared in order. Adding a preloaded plugin, or changing the order
		// getPlugins returns, fails here. Plugins made only on first use, such as offers, are not
		// expected.
		assertEquals(Arrays.asList("amazoniap", "analytics", "inbox", "mdotm", "version"), names);

		// onCreate reached the Mdotm plugin: it replayed its install event in a hidden WebView.
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
		// The tracker is taken as the last child of the root view. This holds only while nothing
		// else is added to the window after the plugin's WebView.
		WebView tracker = (WebView) root.getChildAt(root.getChildCount() - 1);
		assertTrue(shadowOf(tracker).getLastLoadedUrl().contains("appid=galnofen.android&"));
		assertTrue(shadowOf(tracker).getLastLoadedUrl().contains("eventid=install"));
	}
}
