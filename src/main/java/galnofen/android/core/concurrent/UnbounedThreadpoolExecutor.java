/*
 * Thread pool on an unbounded LinkedBlockingQueue that registers itself as its own rejection
 * handler and parks rejected tasks in a static list shared by all instances. Each execute() first
 * resubmits every parked task, oldest first, and then submits the new command, so parked work is
 * retried only when a later call arrives. SHARED_EXECUTOR is the instance MediationManager hands
 * to its broadcasters.
 */
package galnofen.android.core.concurrent;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class UnbounedThreadpoolExecutor extends ThreadPoolExecutor implements RejectedExecutionHandler{
	private static final AtomicReference<ArrayList<Runnable>> rejectedList = new AtomicReference<ArrayList<Runnable>>(new ArrayList<Runnable>());
	public final static UnbounedThreadpoolExecutor SHARED_EXECUTOR = new UnbounedThreadpoolExecutor(4,10,30, TimeUnit.SECONDS);

	public UnbounedThreadpoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<Runnable>());
		setRejectedExecutionHandler(this);
		// Starts one core thread up front so the first task doesn't wait for a thread to be
		// created.
		prestartCoreThread();
	}
	
	
	
	@Override
	public void execute(Runnable command) {	
		synchronized (rejectedList) {
			// Loops as many times as the list held at the start. A task rejected again during
			// resubmission is appended to the end of the list and waits for the next call.
			for(int i = rejectedList.get().size(); i > 0; i--){
				super.execute(rejectedList.get().remove(0));
			}
		}
		super.execute(command);		
	}



	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor exec) {
		synchronized (rejectedList) {
			rejectedList.get().add(r);
		}
	}
}
