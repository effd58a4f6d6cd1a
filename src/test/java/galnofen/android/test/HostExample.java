package galnofen.android.test;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import galnofen.android.core.Galnofen;
import galnofen.android.core.plugin.interfaces.Plugin;
import galnofen.android.iap.IapManager;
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
		StubServer server = StubServer.start();
		try {
			Robolectric.buildActivity(Activity.class).setup();
			final Galnofen galnofen = Galnofen.INSTANCE;
			System.out.println("booted: " + galnofen.isBoot() + ", run mode " + galnofen.getRunMode());
			System.out.println("managers: " + name(galnofen.getStore()) + " " + name(galnofen.getDeviceId()) + " "
					+ name(galnofen.getApiManager()) + " " + name(galnofen.getEnvars()) + " "
					+ name(galnofen.getPluginManager()) + " " + name(galnofen.getMediationManager()));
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
			IapManager iap = IapManager.getInstance(galnofen.getContext());
			System.out.println("IapManager plugin (this boot's extras name no app.appStore): " + iap.getIapPlugin()
					+ ", isSkuAvailable(coins100): " + iap.isSkuAvailable("coins100"));
		} finally {
			server.stop();
		}
	}

	private static String name(Object manager) {
		return manager == null ? "(missing)" : manager.getClass().getSimpleName();
	}
}
