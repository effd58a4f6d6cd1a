/*
 * Thread pool for API attempts that also stores the connect and read timeout ApiManager uses.
 */
package galnofen.android.core.api.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The threads that API calls run on. The timeout, in the same unit as the keep-alive, bounds how
 * long a call may wait to connect and to read the reply.
 */
public class ApiThreadPoolExecutor extends ThreadPoolExecutor {
	private final long timeoutMillis;

	public ApiThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, long timeout, TimeUnit unit) {
		// With an unbounded LinkedBlockingQueue the pool never grows past corePoolSize; extra
		// tasks wait in the queue and maximumPoolSize has no effect.
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<Runnable>());
		// The timeout is stored in milliseconds; for example, 30 with TimeUnit.SECONDS gives
		// 30000.
		this.timeoutMillis = unit.toMillis(timeout);
	}

	public long getTimeoutMillis() {
		return timeoutMillis;
	}
}
