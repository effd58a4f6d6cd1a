package com.w3i.offerwall.manager;

/**
 * Class to store the information surrounding the downloading of
 * items. Stores the following: <br>
 * StartIndex<br>
 * EndIndex<br>
 * MaxItemsAvailable<br>
 * Ceiling<br>
 */
public class DownloadPriorityHandler {
	private int batchSize = 10;
	/**
	 * endIndex, maxItemsAvailable and ceiling are set from the starting batch size of 10 only;
	 * setBatchSize does not recompute them.
	 */
	private int endIndex = batchSize;
	private int maxItemsAvailable = batchSize+1;// always make one more than batch size
	private int ceiling = batchSize;
	
	public void setBatchSize(int batchSize){
		this.batchSize = batchSize;
	}
	/**
	 * Determine the start index based on the batch size and the end index.<br>
	 * If the difference between those two numbers is less than 0, then we will
	 * always return the start index as 0.
	 * 
	 * @return int
	 */
	public int getStartIndex() {
		// For example, endIndex 30 with batchSize 10 gives 20, and endIndex 5 gives 0.
		int start = endIndex - batchSize;

		return start < 0 ? 0 : start;
	}

	/**
	 * Returns the endIndex.
	 * 
	 * @return int
	 */
	public int getEndIndex() {
		// Capped at maxItemsAvailable, so endIndex 20 with 15 available returns 15.
		return endIndex > maxItemsAvailable ? maxItemsAvailable : endIndex;
	}

	/**
	 * Returns the ceiling.
	 * 
	 * @return int
	 */
	public int getCeiling() {
		return ceiling >= maxItemsAvailable ? maxItemsAvailable : ceiling;
	}

	/**
	 * Returns the batchSize.
	 * 
	 * @return int
	 */
	public int getBatchSize() {
		return batchSize;
	}

	/**
	 * Sets the maxItemsAvailable.
	 * 
	 * @param maxItemsAvailable
	 *            The maxItemsAvailable to set
	 */
	public void setMaxAvailable(int maxItemsAvailable) {
		this.maxItemsAvailable = maxItemsAvailable;
	}

	/**
	 * Returns the maxItemsAvailable.
	 * 
	 * @return int
	 */
	public int getMaxAvailable() {
		return maxItemsAvailable;
	}

	/**
	 * Move to the next batch
	 */
	public void advance() {
		endIndex += batchSize;
		ceiling = endIndex;
	}
	/**
	 * Determines if there's more to download given the communication requirements that <br>
	 * the request must one more than what is seen. Thus, the start index is offset by one batch size.
	 * @return boolean
	 */
	public boolean hasMore() {
		// With batch 10 and max 11: endIndex 10 gives start 10 < 11, so true; after advance,
		// endIndex 20 gives start 20 and end 30, so false.
		int start = getStartIndex() + batchSize;
		int end = endIndex + batchSize;
		// if either index is less than the max its true
		return end <= maxItemsAvailable || start < maxItemsAvailable;
	}
	
	public void clear(){
		// Only endIndex is reset; ceiling keeps the value from the last advance.
		endIndex = batchSize;
	}
}
