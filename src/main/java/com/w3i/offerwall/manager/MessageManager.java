package com.w3i.offerwall.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.w3i.offerwall.business.Message;
import com.w3i.offerwall.ui.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton to hold messages.
 */
public class MessageManager {

    private List<Message> messages;

    private MessageManager() {
        messages = new ArrayList<Message>();
    }

    /**
     * Gets the instatiated instance of MessageManager to allow processing of the messages
     *
     * @return MessageManager
     */
    public static synchronized MessageManager getInstance() {
        // The instance lives in ManagementService rather than in a static field here. Making this
        // method synchronized stops two concurrent first calls from each creating one.
        MessageManager messageManager = ManagementService.getInstance().getMessageManager();
        if(messageManager == null) {
            messageManager = new MessageManager();
            ManagementService.getInstance().setMessageManager(messageManager);
        }
        return messageManager;
    }

    /**
     * Show the messages in an alertbox
     *
     * @param context
     * @param icon    Image
     */
    public static void showMessages(Context context, Drawable icon) {
        MessageManager messageManager = MessageManager.getInstance();
        // Dialogs are built in list order, one per message, and neither button adds any action.
        for (Message message : messageManager.getMessages()) {
			    new CustomAlertDialog(
			        context,
			            message.getDisplayName(), 
			            message.getDisplayText(),
			            "",
			            "OK",
			            icon,
			            new CustomAlertDialog.ReadyListener() {
							@Override
							public void onPositiveButtonClick() {
								
							}
							@Override
							public void onNegativeButtonClick() {
							}
			            });
        }
        // Emptying the list afterwards keeps the same messages from being shown again on the next
        // call.
        messageManager.clear();
    }

    /**
     * Add a message to be shown
     *
     * @param msg
     */
    public void add(Message msg) {
        messages.add(msg);
    }

    /**
     * Add a set of messages to be shown
     *
     * @param messageList
     */
    public void addMessages(List<Message> messageList) {
    	// A null list is ignored rather than throwing.
    	if(messageList != null){
    		for (Message msg : messageList) {
    			add(msg);
    		}
    	}
    }

    public void setMessages(List<Message> messages) {
        // The given list is stored as is, so later add and clear act on it; a null list makes them
        // throw NullPointerException.
        this.messages = messages;
    }

    public List<Message> getMessages() {
        // This is the live list, not a copy.
        return messages;
    }

    public void clear() {
        messages.clear();
    }

    public boolean isEmpty() {
        return messages.isEmpty();
    }
    
    public int size(){
    	return messages.size();
    }
    
    public Message get(int index){
    	return messages.get(index);
    }
}
