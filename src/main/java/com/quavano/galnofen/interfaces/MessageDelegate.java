/*
 * Callback that receives a batch of messages as one array.
 */
package com.quavano.galnofen.interfaces;

public interface MessageDelegate {
	public void receivedMessages(Message[] messages);
}
