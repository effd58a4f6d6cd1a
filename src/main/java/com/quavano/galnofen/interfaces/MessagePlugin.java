package com.quavano.galnofen.interfaces;

/**
 * Interface for Message Plugins, which are delivered to remote locations for
 * querying and marking of Messages.
 */
public interface MessagePlugin {
	/**
	 * maxCount of -1 means no limit on the number returned.
	 */
	public static class GetMessageOptions {
		/// OR everything together, then corresponding Message::Types are retrieved.
		/*!
		 *  ie: options.types = GALNOFEN_MESSAGE_CREDIT | GALNOFEN_MESSAGE_TEXT;
		 */
		public int types = MessageTypes.GALNOFEN_MESSAGE_ALL;
		/// maximum number of Message objects to recieve.
		public int maxCount = -1; // All of them!
	}
	/**
	 * Each type is one bit so types combine with OR; ALL is -1, every bit set, matching any type.
	 */
	public static class MessageTypes {
		/// GALNOFEN_MESSAGE_CREDIT
		public static int GALNOFEN_MESSAGE_CREDIT = 1<<0;
		/// GALNOFEN_MESSAGE_TEXT
		public static int GALNOFEN_MESSAGE_TEXT = 1<<1;
		/// GALNOFEN_MESSAGE_ALL
		public static int GALNOFEN_MESSAGE_ALL = -1; // All of them!      
	};
	
	public void markUnread(Message[] unreadMessages);
	public void requestMessages(MessageRequest inbox);
}
