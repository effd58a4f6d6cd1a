/*
 * Extends java.util.Timer so callers can schedule Runnables with delays and periods given in
 * seconds; each task either runs on the timer thread or is handed to the executor.
 */
package galnofen.android.core;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler extends Timer {
		
	private ThreadPoolExecutor executor;
	private TimeUnit unit = TimeUnit.SECONDS;

	public TaskScheduler(ThreadPoolExecutor executor) {
		this.executor = executor;
	}

	// threaded tasks are handed to the executor, others run on the timer thread
	private TimerTask createTask(final Runnable command, final boolean threaded) {
		TimerTask task = new TimerTask(){
			@Override
      public void run() {
				if(threaded){
					executor.execute(command);
				} else {
					command.run();
				}
      }			
		};
		
		return task;
	}
	
	public void schedule(Runnable runnable, long delay, boolean threaded){
		
		TimerTask task = createTask(runnable,threaded);
		// Seconds are converted to milliseconds, so a delay of 5 becomes 5000 ms.
		schedule(task, unit.toMillis(delay));
	}
	
	public void scheduleAtFixedRate(Runnable runnable,long period, boolean threaded){
		
		TimerTask task = createTask(runnable,threaded);
		// The first run happens immediately, then once every period seconds.
		scheduleAtFixedRate(task, 0, unit.toMillis(period));
	}

}
