/*
 * Every test class here runs with this runner, which differs from Robolectric's own only in its
 * sandbox class-loader setup.
 */
package galnofen.android.test;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Keeps Apache HttpClient out of the Robolectric sandbox, so android-all's old org.apache.http classes do not mix with it. */
public class Runner extends RobolectricTestRunner {

	public Runner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Builds on the default configuration for this method and adds one exclusion, so all other
		// instrumentation stays as Robolectric sets it.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").build();
	}
}
