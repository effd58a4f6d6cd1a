/*
 * Holds the loaded offer list, through ItemManager, and the offer the user picked. One instance of
 * it is kept by ManagementService. getInstance creates that instance on first use and registers
 * it, so later calls get the same object while the service holds it. A caller sets the selected
 * offer first, and request builders such as getSaveOfferClickRequest read it back later.
 */
package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.enums.SortOrder;

import java.util.List;

public class OfferManager extends ItemManager<OfferBasic>
{
  public static final String SELECTED_OFFER_INDEX = "SELECTED_OFFER_INDEX";
  private OfferBasic selectedOffer;
  
  private OfferManager()
  {
  
  }
  
  /**
   * Synchronized so that two first calls cannot each create and register a separate instance.
   */
  public static synchronized OfferManager getInstance()
  {
    OfferManager offerManager = ManagementService.getInstance().getOfferManager();
    
    if (offerManager == null)
    {
      offerManager = new OfferManager();
      ManagementService.getInstance().setOfferManager(offerManager);
    }
    
    return offerManager;
  }
  
  public OfferDownloadParams getDownloadParams(SortOrder sortOrder)
  {
    return new OfferDownloadParams(super.getDownloadParams(), sortOrder);
  }
  
  public String getIconUrl(int position)
  {
    return super.getItems().get(position).getSmallIconUrl();
  }
  
  public int getNumberOfCurrencies()
  {
    // Counts only the first offer's currencies; an empty item list gives 0 instead of an index
    // error.
    if (super.getItems().isEmpty() == false)
    {
      return super.getItems().get(0).getPublisherCurrencies().size();
    }
    
    else
    {
      return 0;
    }
  }
  
  public List<PublisherCurrency> getOfferCurrencies()
  {
    // Requires at least one loaded item, because it reads the first offer's list directly without
    // the empty check used above.
    return super.getItems().get(0).getPublisherCurrencies();
  }
  
  public OfferBasic getSelectedOffer()
  {
    return selectedOffer;
  }
  
  public boolean hasCurrencies()
  {
    // Tests only that the item list is non-empty, which is the same condition
    // getNumberOfCurrencies checks before reading the first offer.
    return super.getItems().isEmpty() == false;
  }
  
  public void setSelectedOffer(OfferBasic selectedOffer)
  {
    this.selectedOffer = selectedOffer;
  }
}
