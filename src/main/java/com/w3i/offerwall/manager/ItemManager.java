package com.w3i.offerwall.manager;

import com.w3i.common.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds items fetched in batches and computes the index range of the next batch.
 */
public class ItemManager<T> {
	
	/**
	 * The original maximum number of items.
	 */
	private int originalMax = 10;
	
	/**
	 * The maximum number of items we have received thus far
	 * (item count after which there would not be more items available)
	 */
	private int maxItemsAvailable = originalMax;
	
	/**
	 * The items we have received so far
	 */
	private List<T> items;
	
	/**
	 * Denotes how many items to request with each download
	 */
	private int batchSize = 10;
	
	public ItemManager() {
		this.items = new ArrayList<T>();
	}
	
	public void add(T item) {
		this.items.add(item);
	}
	
	public void clear() {
		this.items.clear();
		// setOriginalMax does not change maxItemsAvailable until this reset runs.
		this.maxItemsAvailable = originalMax;
		Log.d("Mira: OfferManager.clear() called");
	}
	
	public T get(int index) {
		return (index < items.size()) ? items.get(index) : null;
	}

	public int getBatchSize() {
		return batchSize;
	}
	
	public DownloadParams getDownloadParams() {
		int startIndex = items.size();
		// The end index is inclusive and capped at the last available index. For example, 0 items
		// with batch 10 and max 10 give 0 to 9, and 20 items with max 25 give 20 to 24.
		int endIndex = items.size() + (batchSize - 1);
		endIndex = maxItemsAvailable - 1 < endIndex ? maxItemsAvailable - 1 : endIndex;
		
		return new DownloadParams(startIndex, endIndex);
	}
	
	public List<T> getItems() {
		if (items == null) 
			items = new ArrayList<T>();

		return items;
	}
	
	public int getMaxItemsAvailable() {
		return maxItemsAvailable;
	}
	
	public int getOriginalMax() {
		return originalMax;
	}
	
	public boolean hasMore() {
		return items.size() < maxItemsAvailable;
	}
	
	public boolean isEmpty() {
		return items.isEmpty();
	}
	
	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}
	
	public void setMaxItemsAvailable(int maxItemsAvailable) {
		this.maxItemsAvailable = maxItemsAvailable;
	}
	
	/**
	 * The list is kept by reference, not copied. Of the readers, only size() and getItems() cope
	 * with null.
	 */
	public void setOffers(List<T> items) {
		this.items = items;
	}

	public void setOriginalMax(int originalMax) {
		this.originalMax = originalMax;
	}
	
	public int size() {
		return (items == null) ? 0 : items.size();
	}
}
