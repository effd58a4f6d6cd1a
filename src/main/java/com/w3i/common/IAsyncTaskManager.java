/*
 * Declares how a task manager runs, queues and releases Request objects.
 */
package com.w3i.common;

public interface IAsyncTaskManager
{
	public void executeImmediate(Request request);

	public void executeRequest(Request request);

	public void executeTasks();

	public void release();
}
