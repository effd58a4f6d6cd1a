/*
 * In-app purchase contract: check that a SKU is offered, then request its purchase.
 */
package galnofen.android.core.plugin.interfaces;

import galnofen.android.core.plugin.Listeners.IapListener;

public interface IapPlugin extends Plugin {
    boolean isSkuAvailable(String userSku);
    void requestPurchase(String userSku, IapListener listener);
}
