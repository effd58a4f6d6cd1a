/*
 * Holds one shared reference to each data manager, so managers can be looked up in one place and
 * torn down together. ManagementService is a lazily created singleton. Managers register
 * themselves through the setters, as HistoryManager.getInstance does when its getter returns null.
 * release tears down network and image state and drops the instance, so the next getInstance call
 * yields a service whose fields all start null.
 */
package com.w3i.offerwall.manager;

import com.w3i.offerwall.communication.ServerRequestManager;

/**
 * One-stop-shop service / helper responsible for
 * handling initialization, propagation and release
 * of all data managers.
 */
public class ManagementService {

	private static ManagementService INSTANCE;
	
	private OfferManager offerManager = null;
	private HistoryManager historyManager = null;
	private ServerRequestManager serverRequestManager = null;
	private SelectedCurrencyManager selectedCurrencyManager = null;
	private DialogManager dialogManager = null;
	private PublisherSharedDataManager publisherSharedDataManager = null;
	private MessageManager messageManager = null;
	private ViolationManager violationManager = null;
	
	private ManagementService() {   }
	
	public synchronized static ManagementService getInstance() {
		if (INSTANCE == null)
			INSTANCE = new ManagementService();
		
		return INSTANCE;
	}
	
	public DialogManager getDialogManager() {
		return dialogManager;
	}

	/**
	 * Returns null until a manager is set, and HistoryManager.getInstance treats that as the cue
	 * to create and register one.
	 */
	public HistoryManager getHistoryManager() {
		return historyManager;
	}

	public MessageManager getMessageManager() {
		return messageManager;
	}

	public OfferManager getOfferManager() {
		return offerManager;
	}
	
	public PublisherSharedDataManager getPublisherSharedDataManager() {
		return publisherSharedDataManager;
	}

	public SelectedCurrencyManager getSelectedCurrencyManager() {
		return selectedCurrencyManager;
	}
	
	public ServerRequestManager getServerRequestManager() {
		return serverRequestManager;
	}

	public ViolationManager getViolationManager() {
		return violationManager;
	}

	/**
	 * Releases the held managers, the image managers and the singleton instance.
	 */
	public void release() {
		// The held server request manager is released and cleared first. Then the cache, download
		// and request singletons are released through their own getInstance calls.
		if (serverRequestManager != null) {
			serverRequestManager.release();
			serverRequestManager = null;
		}
		
		ImageCacheManager.getInstance().release();
		
		ImageDownloadManager.getInstance().release();
		
		ServerRequestManager.getInstance().release();
		
		offerManager = null;
		historyManager = null;
		selectedCurrencyManager = null;
		dialogManager = null;
		
		// Fields not nulled above are discarded along with this instance, because a later
		// getInstance call builds a new one.
		INSTANCE = null;
	}
	
	public void setDialogManager(DialogManager dialogManager) {
		this.dialogManager = dialogManager;
	}

	public void setHistoryManager(HistoryManager historyManager) {
		this.historyManager = historyManager;
	}

	public void setMessageManager(MessageManager messageManager) {
		this.messageManager = messageManager;
	}

	public void setOfferManager(OfferManager offerManager) {
		this.offerManager = offerManager;
	}

	public void setPublisherSharedDataManager(PublisherSharedDataManager publisherSharedDataManager) {
		this.publisherSharedDataManager = publisherSharedDataManager;
	}

	public void setSelectedCurrencyManager(SelectedCurrencyManager selectedCurrencyManager) {
		this.selectedCurrencyManager = selectedCurrencyManager;
	}

	public void setServerRequestManager(ServerRequestManager serverRequestManager) {
		this.serverRequestManager = serverRequestManager;
	}

	public void setViolationManager(ViolationManager violationManager) {
		this.violationManager = violationManager;
	}
}
