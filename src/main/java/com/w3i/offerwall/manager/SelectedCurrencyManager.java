/*
 * Holds the list of publisher currencies and the index the user chose. One shared instance is kept
 * by ManagementService and is created on the first getInstance call. setCurrencies stores the
 * caller's list itself, and setSelectedCurrencyIndex sets the index. Neither method checks the
 * other, so callers must keep the index within the list whenever either changes.
 * getSelectedCurrency is what the offer-click request builder reads.
 */
package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.PublisherCurrency;

import java.util.ArrayList;
import java.util.List;

public class SelectedCurrencyManager
{
  private int selectedIndex;
  private List<PublisherCurrency> currencies;
  
  private SelectedCurrencyManager()
  {
    selectedIndex = 0;
    currencies = new ArrayList<PublisherCurrency>();
  }
  
  /**
   * Synchronized so that concurrent first calls register only one instance with ManagementService.
   */
  public static synchronized SelectedCurrencyManager getInstance()
  {
    SelectedCurrencyManager selectedCurrencyManager = ManagementService.getInstance().getSelectedCurrencyManager();
    
    if(selectedCurrencyManager == null)
    {
      selectedCurrencyManager = new SelectedCurrencyManager();
      ManagementService.getInstance().setSelectedCurrencyManager(selectedCurrencyManager);
    }
    
    return selectedCurrencyManager;
  }
  
  public List<PublisherCurrency> getCurrencies()
  {
    return currencies;
  }
  
  public PublisherCurrency getCurrencyAt(int index)
  {
    return currencies.get(index);
  }
  
  public PublisherCurrency getDefaultCurrency()
  {
    PublisherCurrency defaultCurrency = null;
    
    // Scans in list order and stops at the first currency flagged as default; with an empty list,
    // the fallback get(0) below throws IndexOutOfBoundsException.
    for(PublisherCurrency currency: currencies)
    {
      if(currency.getIsDefault())
      {
        defaultCurrency = currency;
        break;
      }
    }
  
    // Fall back to the first currency when none is marked as default
    if(defaultCurrency == null)
    {
      defaultCurrency = currencies.get(0);
    }
    
    return defaultCurrency;
  }
  
  public PublisherCurrency getSelectedCurrency()
  {
    // The index starts at 0, so this throws until a non-empty list has been set.
    return currencies.get(selectedIndex);
  }
  
  public int getSelectedCurrencyIndex()
  {
    return selectedIndex;
  }
  
  public void setCurrencies(List<PublisherCurrency> currencies)
  {
    this.currencies = currencies;
  }

  public void setSelectedCurrencyIndex(int selectedIndex)
  {
    this.selectedIndex = selectedIndex;
  }
}
