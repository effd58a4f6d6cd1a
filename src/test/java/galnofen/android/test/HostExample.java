package galnofen.android.test;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import galnofen.android.core.Galnofen;
import galnofen.android.core.messages.Message;
import galnofen.android.core.messages.MessageType;
import galnofen.android.core.plugin.interfaces.Plugin;
import galnofen.android.plugins.AnalyticsPlugin;
import galnofen.android.unity.Activity;
import stubserver.StubServer;

/**
 * The start example (README): runs the stand-in server, launches the Unity activity as Android
 * would, and prints what booted and what the calls a Unity script makes return. Its name keeps it
 * out of the test run; run it with -Dtest=HostExample.
 */
@RunWith(Runner.class)
public class HostExample {

	@Test
	public void run() throws Exception {
		final StubServer server = StubServer.start();
		try {
			final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			final Galnofen galnofen = Galnofen.INSTANCE;
			System.out.println("booted: " + galnofen.isBoot() + ", run mode " + galnofen.getRunMode());
			System.out.println("managers: store=" + galnofen.getStore() + " deviceId=" + galnofen.getDeviceId()
					+ " api=" + galnofen.getApiManager() + " envars=" + galnofen.getEnvars()
					+ " plugins=" + galnofen.getPluginManager() + " mediation=" + galnofen.getMediationManager());
			StringBuilder plugins = new StringBuilder();
			for (Plugin plugin : galnofen.getPluginManager().getPlugins(Plugin.class)) {
				plugins.append(plugin.getName()).append(' ');
			}
			System.out.println("preload plugins: " + plugins);
			System.out.println("envars at boot (bundle configuration): " + galnofen.getEnvars().getJson());

			final int before = server.gateway.received.size();
			Galnofen.updateEnvars();
			Sdk.await(new Callable<Boolean>() {
				public Boolean call() {
					return galnofen.getEnvars().getJson().has("moreapps");
				}
			});
			System.out.println("updateEnvars(): gateway got " + server.gateway.received.subList(before, server.gateway.received.size()));
			System.out.println("envars now: " + galnofen.getEnvars().getJson().names());
			System.out.println("takeover mediation for 'default': " + galnofen.getMediationManager().getMediationConfig("takeovers", "default"));
			System.out.println("hasMoreApps(): " + Galnofen.hasMoreApps());
			System.out.println("hasOffers(): " + Galnofen.hasOffers());
			System.out.println("getOffers(): " + Galnofen.getOffers());

			final MessagesTest.Inbox inbox = new MessagesTest.Inbox();
			Galnofen.checkMessages(inbox, MessageType.Credits, MessageType.Text);
			Sdk.await(inbox);
			for (Message message : inbox.messages != null ? inbox.messages : new ArrayList<Message>()) {
				System.out.println("checkMessages(): " + message.getType().name() + " '" + message.getSubject() + "' " + message.getBody());
			}
			System.out.println("checkMessages() failure: " + inbox.failure);

			Galnofen.logEvent("example.start", Collections.singletonMap("level", "1"));
			final AnalyticsPlugin analytics = galnofen.getPluginManager().getPlugin(AnalyticsPlugin.class);
			Sdk.await(new Callable<Boolean>() {
				public Boolean call() {
					analytics.upload();
					return server.gateway.events.toString().contains("example.start");
				}
			});
			System.out.println("logEvent(): gateway got events " + server.gateway.events);

			Galnofen.checkVersionUpdate(activity);
			Sdk.await(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("checkVersionUpdate(): dialog " + (dialog == null ? "none"
					: "'" + Shadows.shadowOf(dialog).getTitle() + "': " + Shadows.shadowOf(dialog).getMessage()));
		} finally {
			server.stop();
		}
	}
}
