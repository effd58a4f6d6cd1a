/*
 * Thin wrapper over android.util.Log with one tag per owner class. Each level has a Throwable
 * form, which logs the exception text and stack trace, and a format form.
 */
package galnofen.android.util;

import android.util.Log;

/**
 * Writes to the Android log under the owner class's simple name. Messages with arguments are
 * formatted with String.format.
 */
public class Logger {
	private final String tag;

	public Logger(Class<?> owner) {
		this.tag = owner.getSimpleName();
	}

	public void d(Throwable e) {
		Log.d(tag, String.valueOf(e), e);
	}

	public void d(String format, Object... args) {
		Log.d(tag, format(format, args));
	}

	public void w(Throwable e) {
		Log.w(tag, String.valueOf(e), e);
	}

	public void w(String format, Object... args) {
		Log.w(tag, format(format, args));
	}

	public void e(Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}

	public void e(String format, Object... args) {
		Log.e(tag, format(format, args));
	}

	private static String format(String format, Object... args) {
		// With no arguments the text is logged as it is, so a '%' in a plain message is not read
		// as a format.
		return args == null || args.length == 0 ? format : String.format(format, args);
	}
}
