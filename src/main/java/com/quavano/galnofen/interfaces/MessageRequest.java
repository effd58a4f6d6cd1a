package com.quavano.galnofen.interfaces;

/**
 * Plugins append messages, then call completed; pending signals a slower fetch.
 */
public interface MessageRequest {
	public MessagePlugin.GetMessageOptions getOptions();
	public void append(Message m);
	/** Call to specify that messges have been added */
	public void completed(MessagePlugin requestingPlugin);
	/** Call when message fetch has started, but may be some time before it completes. */
	public void pending(MessagePlugin requestingPlugin);
}
