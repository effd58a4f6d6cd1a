/*
 * Marks plugin classes; RUNTIME retention lets PluginManager.init read it to decide what to
 * preload.
 */
package galnofen.android.core.plugin.anotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a plugin class. A preload plugin is created at boot; any other on first use.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {
	/**
	 * Without preload the plugin is created on its first getPlugin.
	 */
	boolean preload() default false;
	/**
	 * There is no default, so every use must give a version.
	 */
	String version();
}
