/*
 * Gathers messages from several plugins for one request and hands them to the delegate once every
 * plugin that declared itself pending has reported completion. Plugins call pending to register,
 * append to add messages, then completed; when the pending list empties, the whole inbox is
 * delivered as an array on the UI thread obtained from Manager.getContext().
 */
package com.quavano.galnofen;

import com.quavano.galnofen.interfaces.MessageDelegate;
import com.quavano.galnofen.interfaces.MessagePlugin;
import com.quavano.galnofen.interfaces.MessageRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageRequestImpl implements MessageRequest
{
	MessagePlugin.GetMessageOptions options;
	MessageDelegate delegate;

	public MessageRequestImpl(MessageDelegate delegate,
			MessagePlugin.GetMessageOptions options)
	{
		super();
		this.options = options;
		this.delegate = delegate;
	}

	/**
	 * Copy-on-write lists let plugins append and register from other threads while the inbox is
	 * being copied for delivery.
	 */
	List<com.quavano.galnofen.interfaces.Message> inbox = new CopyOnWriteArrayList<com.quavano.galnofen.interfaces.Message>();
	List<MessagePlugin> pendingPlugins = new CopyOnWriteArrayList<MessagePlugin>();

	@Override
	public void append(com.quavano.galnofen.interfaces.Message message)
	{
		this.inbox.add(message);
	}

	@Override
	public void pending(MessagePlugin plugin)
	{
		// Duplicate registrations are ignored, so one completed call per plugin clears it.
		if (!pendingPlugins.contains(plugin))
		{
			pendingPlugins.add(plugin);
		}
	}

	public boolean isCompleted()
	{
		return pendingPlugins.isEmpty();
	}

	@Override
	public synchronized void completed(MessagePlugin plugin)
	{
		pendingPlugins.remove(plugin);
		if (pendingPlugins.isEmpty())
		{

			class RunMe implements Runnable
			{
				public void run()
				{

					Manager.log("Message request has completed.");
					callDelegate();

				}
			}

			Manager.getContext().runOnUiThread(new RunMe());
		}
	}

	public void callDelegate()
	{
		if (delegate != null)
		{
			try
			{
				
				this.delegate.receivedMessages(this.inbox
						.toArray(new com.quavano.galnofen.interfaces.Message[this.inbox.size()]));
			} catch (Exception e)
			{
				Manager.logError(e.toString());
			}
		}
	}

	@Override
	public MessagePlugin.GetMessageOptions getOptions()
	{
		return this.options;
	}

}
