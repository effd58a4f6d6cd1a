/*
 * Exercises Galnofen.checkMessages under Robolectric. Each test resets the SDK's static state and
 * boots an Activity first. It then passes an Inbox as listener and polls Sdk.await until the Inbox
 * holds messages or a failure. The first test runs against StubServer and checks both the parsed
 * messages and the last JSON request the gateway recorded. The second covers a call with no types,
 * a call with no server at all, and a reply that carries no messages.
 */
package galnofen.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpsServer;

import galnofen.android.core.Galnofen;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.messages.CreditsMessage;
import galnofen.android.core.messages.Message;
import galnofen.android.core.messages.MessageType;
import galnofen.android.core.messages.TextMessage;
import galnofen.android.core.plugin.Listeners.MessagesListener;
import galnofen.android.unity.Activity;
import stubserver.StubServer;

@RunWith(Runner.class)
public class MessagesTest {

	@Before
	public void boot() throws Exception {
		// Must run before the activity is built, because the boot only configures the SDK again
		// once reset has emptied its configuration reference.
		Sdk.reset();
		Robolectric.buildActivity(Activity.class).setup();
	}

	/** Keeps what the SDK answers. */
	static class Inbox implements MessagesListener, Callable<Boolean> {
		List<Message> messages;
		GalnofenException failure;

		public void onMessagesReceived(List<Message> messages) {
			this.messages = messages;
		}

		public void onMessagesFailed(GalnofenException e) {
			failure = e;
		}

		/**
		 * Used as the await condition. It is true as soon as either callback has run, so after the
		 * wait a test must check which field was set.
		 */
		public Boolean call() {
			return messages != null || failure != null;
		}
	}

	@Test
	public void creditsAndTextMessagesArrive() throws Exception {
		StubServer server = StubServer.start();
		Inbox inbox = new Inbox();
		try {
			Galnofen.checkMessages(inbox, MessageType.Credits, MessageType.Text);
			// The answer arrives through the main looper. await idles the looper until Inbox has a
			// result, and assertTrue turns its ten-second timeout into a failure.
			assertTrue(Sdk.await(inbox));
		} finally {
			server.stop();
		}
		assertNull(inbox.failure);
		assertEquals(2, inbox.messages.size());
		CreditsMessage credits = (CreditsMessage) inbox.messages.get(0);
		assertEquals(100, credits.getCredits());
		assertEquals("welcome", credits.getReason());
		assertEquals("Welcome bonus", credits.getSubject());
		assertEquals("A new level is out.", ((TextMessage) inbox.messages.get(1)).getText());

		// Takes only the newest recorded request, so anything the boot sent earlier is ignored.
		JSONObject request = server.gateway.received.get(server.gateway.received.size() - 1);
		assertEquals("readMessages", request.getString("method"));
		// Types are sent as one-letter codes in the order passed, so Credits, Text becomes
		// ["c","t"].
		assertEquals("[\"c\",\"t\"]", request.getJSONObject("params").getJSONArray("types").toString());
	}

	@Test
	public void noTypesNoReplyOrNoMessagesFail() throws Exception {
		// No types at all is refused before anything is sent.
		Inbox refused = new Inbox();
		// Asserted with no await, so the refusal must reach the listener during the call itself.
		Galnofen.checkMessages(refused);
		assertNotNull(refused.failure);

		// No gateway answers.
		Inbox unanswered = new Inbox();
		Galnofen.checkMessages(unanswered, MessageType.Text);
		assertTrue(Sdk.await(unanswered));
		assertNull(unanswered.messages);

		// The gateway answers without messages.
		HttpsServer gateway = Sdk.gateway(200, "{\"params\":{},\"header\":{}}");
		Inbox empty = new Inbox();
		try {
			Galnofen.checkMessages(empty, MessageType.Credits);
			assertTrue(Sdk.await(empty));
		} finally {
			gateway.stop(0);
		}
		assertNull(empty.messages);
		assertNotNull(empty.failure);
	}
}
