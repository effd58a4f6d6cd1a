/*
 * Downloads inbox messages from the server and feeds them into a caller's MessageRequest.
 * requestMessages turns the request's type bit mask into a list of type codes, sends a
 * readMessages request and marks the request pending with this plugin. The inner delegate converts
 * each returned message into a Message, appends it to the request, and then reports the request
 * completed. On error it resends the same data up to three more times, then completes the request
 * without messages.
 */
package com.quavano.galnofen.plugins;

import com.quavano.galnofen.Manager;
import com.quavano.galnofen.interfaces.Message;
import com.quavano.galnofen.interfaces.MessagePlugin;
import com.quavano.galnofen.interfaces.MessageRequest;
import com.quavano.galnofen.interfaces.Plugin;
import com.quavano.galnofen.interfaces.RequestDelegate;
import com.quavano.galnofen.interfaces.VariableProvider;
import com.quavano.galnofen.json.JSONArray;
import com.quavano.galnofen.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;

public class Inbox implements Plugin, MessagePlugin{

	VariableProvider config;
	@Override
	public void initialize(VariableProvider data) {
		config = data;
	}

	@Override
	public void reconfigure(VariableProvider config) {
		initialize(config);
	}

	@Override
	public void markUnread(Message[] messages) {
	}

	class MessageRequestComplete implements RequestDelegate {
		int retries = 3;
		MessageRequest request;
		Map<String,Object> data;

		public MessageRequestComplete(Map<String,Object> data, MessageRequest request) {
			this.request = request;
			this.data = data;
		}

		@Override
		public void requestComplete(HttpResponse response, JSONObject reply,
				JSONObject header) {
			JSONArray messageList = (JSONArray)reply.opt("messages");

			for (int x=0; x<messageList.length(); ++x) {
				JSONObject msg = (JSONObject)messageList.opt(x);
				// Any ty value other than "c" counts as a text message.
				int type = "c".equals(msg.opt("ty").toString()) ? MessageTypes.GALNOFEN_MESSAGE_CREDIT : MessageTypes.GALNOFEN_MESSAGE_TEXT;
				JSONObject body = (JSONObject)msg.opt("body");
				// Only credit messages read a credits number from the body; text messages carry 0
				// points.
				int points = type == MessageTypes.GALNOFEN_MESSAGE_CREDIT ? ((Number)body.opt("credits")).intValue() : 0;
				request.append(new com.quavano.galnofen.Message(msg.opt("id").toString(), type, body,msg.opt("subj").toString(), points));
			}
			Manager.log("Galnofen inbox download request completed successfully");
			request.completed(Inbox.this);
		}

		@Override
		public void requestError(HttpResponse response) {
			Manager.log("Error downloading galnofen inbox.");
			if (retries > 0) {
				// Resends the same data map with this delegate, so the retry count is shared and
				// the download is tried at most four times.
				Manager.request("readMessages", data, this);
				--retries;
			} else {
				// Out of retries: the request finishes without the inbox's messages.
				request.completed(Inbox.this);
			}
		}
	}

	@Override
	public void requestMessages(MessageRequest request) {
		List<String> types = new ArrayList<String>();
		int typeMask = request.getOptions().types;
		// Example: a mask with both the credit and text bits set yields ["c", "t"]; a mask with
		// neither yields an empty list.
		if ((MessagePlugin.MessageTypes.GALNOFEN_MESSAGE_CREDIT & typeMask) != 0)
			types.add("c");
		if ((MessagePlugin.MessageTypes.GALNOFEN_MESSAGE_TEXT & typeMask) != 0)
			types.add("t");

		Map<String,Object> data = new HashMap<String,Object>();
		data.put("types", types);

		Manager.request("readMessages", data, new MessageRequestComplete(data,request));
		// Runs after the send has started; the delegate later calls completed on this same
		// request.
		request.pending(this);
	}
}
