/*
 * Checks core rules one by one. LegacySelector picks from a weight map, and the message Factory
 * refuses bad messages. JsonHelper merges nested objects, PluginManager resolves plugins by name
 * or class and makes some only on first use, and a failing Api call is retried and then reported.
 * The last two tests need a booted SDK and reset it first; the first three work on plain values.
 */
package galnofen.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import galnofen.android.core.Galnofen;
import galnofen.android.core.api.Api;
import galnofen.android.core.api.ApiListener;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.mediation.LegacySelector;
import galnofen.android.core.messages.Factory;
import galnofen.android.core.messages.MessageType;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.interfaces.Plugin;
import galnofen.android.plugins.OffersPlugin;
import galnofen.android.plugins.VersionPlugin;
import galnofen.android.unity.Activity;
import galnofen.android.util.JsonHelper;

@RunWith(Runner.class)
public class CoreRulesTest {

	@Test
	public void selectorGivesEachWeightedPluginOnceThenNull() throws Exception {
		// Weights 3 and 1 can be picked, but the entry weighted 0 never is. After those two, next
		// gives null.
		LegacySelector selector = new LegacySelector(new JSONObject("{\"admob\":3,\"mopub\":1,\"off\":0}"));
		Set<String> picked = new HashSet<String>();
		picked.add(selector.next());
		// Each name comes once, so the set holds two entries after two calls. The order is not
		// checked.
		picked.add(selector.next());
		assertNull(selector.next());
		assertEquals(new HashSet<String>(Arrays.asList("admob", "mopub")), picked);
	}

	@Test
	public void unknownMessageTypeOrMissingBodyIsRefused() throws Exception {
		// "x" is no known type code, so getType maps it to Unknown without throwing. The Factory
		// is what refuses it.
		assertSame(MessageType.Unknown, MessageType.getType("x"));
		try {
			// This JSON has a body but an unknown "ty". The next one has a known "ty" and a
			// subject but no "body".
			Factory.getMessage("inbox", new JSONObject("{\"ty\":\"x\",\"body\":{}}"));
			fail("an unknown message type must be refused");
		} catch (GalnofenException expected) {
		}
		try {
			Factory.getMessage("inbox", new JSONObject("{\"ty\":\"c\",\"subj\":\"s\"}"));
			fail("a message without a body must be refused");
		} catch (GalnofenException expected) {
		}
	}

	@Test
	public void headerExtrasMergeDeep() throws Exception {
		JSONObject header = new JSONObject("{\"app\":{\"packageName\":\"p\"}}");
		// The two "app" objects are merged key by key, so packageName survives and appStore is
		// added. "via" is new to the header and is added.
		JsonHelper.mergeJSONObject(header, new JSONObject("{\"app\":{\"appStore\":\"amazon\"},\"via\":{\"name\":\"unity\"}}"));
		assertEquals("p", header.getJSONObject("app").getString("packageName"));
		assertEquals("amazon", header.getJSONObject("app").getString("appStore"));
		assertEquals("unity", header.getJSONObject("via").getString("name"));
	}

	@Test
	public void pluginsResolveByNameAndLazyOnesComeOnFirstUse() throws Exception {
		Sdk.reset();
		Robolectric.buildActivity(Activity.class).setup();
		PluginManager plugins = Galnofen.INSTANCE.getPluginManager();

		// Lookup by name and lookup by class give the same instance, so the plugin is made only
		// once.
		assertSame(plugins.getPlugin("version"), plugins.getPlugin(VersionPlugin.class));
		try {
			plugins.getPlugin("nosuch");
			fail("a name without a plugin class must be refused");
		} catch (GalnofenException expected) {
		}
		// Offers is not among the preloaded plugins. Asking for it by class makes it, and from
		// then on getPlugins lists it with the rest.
		assertTrue(plugins.getPlugins(OffersPlugin.class).isEmpty());
		OffersPlugin offers = plugins.getPlugin(OffersPlugin.class);
		assertTrue(plugins.getPlugins(Plugin.class).contains(offers));
	}

	@Test
	public void failedCallIsRetriedThenReportedWithEachFailure() throws Exception {
		Sdk.reset();
		Robolectric.buildActivity(Activity.class).setup();
		final AtomicReference<List<GalnofenException>> failures = new AtomicReference<List<GalnofenException>>();
		// No gateway runs here, so every attempt fails.
		Api api = Galnofen.INSTANCE.getApiManager().Api().withMethod("getEnvars").withListeners(new ApiListener() {
			public void apiSuccess(Api api) {
			}

			public void apiFailed(Api api, List<GalnofenException> exceptions) {
				failures.set(exceptions);
			}
		});
		// Ten retries are asked for, yet the listener is expected to get exactly two exceptions in
		// its list.
		api.retry(10);
		api.execute();
		assertTrue(Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				return failures.get() != null;
			}
		}));
		assertEquals(2, failures.get().size());
	}
}
