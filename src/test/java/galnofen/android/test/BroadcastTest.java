/*
 * Checks the two broadcasters that fan a call out to every plugin: AnalyticsBoardcaster for logged
 * events and PpaBoardcaster for completed actions. Each test plugin counts its calls, and a
 * PluginManager subclass hands the broadcasters only those plugins. A wrapped Selector counts how
 * many names each broadcast asks for, so the test can show that every plugin is reached once and
 * that the broadcast stops at the end of the list. A second test checks that tasks an already
 * shut-down UnbounedThreadpoolExecutor took still run once a later execute goes to the shared
 * executor.
 */
package galnofen.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;

import galnofen.android.core.Galnofen;
import galnofen.android.core.concurrent.UnbounedThreadpoolExecutor;
import galnofen.android.core.mediation.AnalyticsBoardcaster;
import galnofen.android.core.mediation.PpaBoardcaster;
import galnofen.android.core.mediation.Selector;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.interfaces.AnalyticsPlugin;
import galnofen.android.core.plugin.interfaces.Plugin;
import galnofen.android.core.plugin.interfaces.PpaPlugin;

@RunWith(Runner.class)
public class BroadcastTest {

	/**
	 * Both broadcasters and the rejected-task test use this process-wide executor, so work from
	 * one test can still be running when the next starts.
	 */
	private static final UnbounedThreadpoolExecutor SHARED = UnbounedThreadpoolExecutor.SHARED_EXECUTOR;

	/** An analytics and PPA plugin that counts its calls. */
	static class Counting extends BasePlugin implements AnalyticsPlugin, PpaPlugin {
		private final String name;
		final AtomicInteger calls = new AtomicInteger();

		Counting(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		public void init() {
		}

		public void logEvent(String event, Map<String, String> params) {
			calls.incrementAndGet();
		}

		public void actionComplete(String ppaKey) {
			calls.incrementAndGet();
		}
	}

	/** A plugin manager that holds only the given plugins. */
	private static PluginManager holding(final List<Counting> plugins) {
		return new PluginManager(Galnofen.INSTANCE, Galnofen.INSTANCE) {
			@Override
			public Plugin getPlugin(String name) {
				for (Counting plugin : plugins) {
					if (plugin.getName().equals(name)) {
						return plugin;
					}
				}
				return null;
			}

			@Override
			public <T> List<T> getPlugins(Class<T> type) {
				List<T> list = new ArrayList<T>();
				for (Counting plugin : plugins) {
					list.add(type.cast(plugin));
				}
				return list;
			}
		};
	}

	/** Counts the names a broadcast takes from its selector. */
	private static Selector counted(final Selector selector, final AtomicInteger taken) {
		return new Selector() {
			public String next() {
				taken.incrementAndGet();
				return selector.next();
			}
		};
	}

	@Test
	public void broadcastsReachEveryPluginOnceAndEnd() throws Exception {
		// Runs with n = 0 and n = 2 only. The empty list checks that a broadcast with nothing to
		// reach still ends, and two plugins check the once-each rule.
		for (int n = 0; n <= 2; n += 2) {
			final List<Counting> plugins = new ArrayList<Counting>();
			for (int i = 0; i < n; i++) {
				plugins.add(new Counting("plugin" + i));
			}
			final AtomicInteger taken = new AtomicInteger();
			AnalyticsBoardcaster analytics = new AnalyticsBoardcaster(holding(plugins), SHARED) {
				{
					// The instance initializer runs after the superclass constructor, so it
					// replaces the selector the broadcaster built with a counting wrapper around
					// it.
					selector = counted(selector, taken);
				}
			};
			analytics.setEventName("level.start");
			analytics.execute();
			PpaBoardcaster ppa = new PpaBoardcaster(holding(plugins), SHARED) {
				{
					selector = counted(selector, taken);
				}
			};
			ppa.setPpaKey("signup");
			ppa.execute();

			// Each broadcast takes every name once, then the end of the list, and nothing more.
			final int names = 2 * (n + 1);
			assertTrue(Sdk.await(new Callable<Boolean>() {
				public Boolean call() {
					int calls = 0;
					for (Counting plugin : plugins) {
						calls += plugin.calls.get();
					}
					return taken.get() >= names && calls == 2 * plugins.size();
				}
			}));
			// The await only shows the counts reached their minimum. The pause gives a broadcast
			// that kept taking names time to do so before the exact counts are checked.
			Thread.sleep(200);
			assertEquals(names, taken.get());
			for (Counting plugin : plugins) {
				assertEquals(2, plugin.calls.get());
			}
		}
	}

	@Test
	public void rejectedTasksAllRunOnTheNextExecute() throws Exception {
		// Core size 1, maximum 1 and a one-second keep-alive. It is shut down before use, so every
		// execute on it is rejected.
		UnbounedThreadpoolExecutor closed = new UnbounedThreadpoolExecutor(1, 1, 1, TimeUnit.SECONDS);
		closed.shutdown();
		final AtomicInteger ran = new AtomicInteger();
		Runnable count = new Runnable() {
			public void run() {
				ran.incrementAndGet();
			}
		};
		for (int i = 0; i < 3; i++) {
			closed.execute(count);
		}
		// The three rejected runs plus this one make four, so ran reaches 4 only if the rejected
		// tasks also run on the shared executor.
		SHARED.execute(count);
		assertTrue(Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				return ran.get() == 4;
			}
		}));
	}
}
