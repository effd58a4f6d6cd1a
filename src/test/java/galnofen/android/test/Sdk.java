package galnofen.android.test;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.shadows.ShadowLooper;

import galnofen.android.core.Galnofen;

/** Test helpers: a fresh SDK per test (Robolectric keeps static state between tests), and waiting for callbacks. */
public class Sdk {

	/** Forgets the previous test's boot, so the next boot runs again on this test's application. */
	public static void reset() throws Exception {
		Field configuration = Galnofen.class.getDeclaredField("configuration");
		configuration.setAccessible(true);
		((AtomicReference<?>) configuration.get(Galnofen.INSTANCE)).set(null);
		Field header = Class.forName("galnofen.android.core.api.ApiHeader").getDeclaredField("apiHeaderCahce");
		header.setAccessible(true);
		((AtomicReference<?>) header.get(null)).set(null);
		Field extras = Class.forName("galnofen.android.core.api.ApiHeader").getDeclaredField("extraApiHeaderParams");
		extras.setAccessible(true);
		((AtomicReference<?>) extras.get(null)).set(null);
	}

	/** Runs the main looper until the condition holds; false after ten seconds. */
	public static boolean await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return true;
			}
		}
		return false;
	}
}
