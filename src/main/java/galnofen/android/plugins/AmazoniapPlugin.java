/*
 * Purchase plugin for the Amazon Appstore that starts purchases through PurchasingManager and
 * matches the asynchronous responses back to the app SKU. Each request id returned when a purchase
 * starts is stored with its app SKU; the inner observer, registered in init, looks up that id when
 * a response arrives and notifies the current listener. The sandbox flag reported by the SDK
 * decides which store package must be installed for a SKU to count as available. init must run
 * before isSkuAvailable or requestPurchase, because both use the observer.
 */
package galnofen.android.plugins;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.plugin.Listeners.IapListener;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.services.EnvarsListener;
import galnofen.android.iap.BaseIapPlugin;
import galnofen.android.util.Logger;

@Plugin(preload=true, version="1.0")
public class AmazoniapPlugin
        extends BaseIapPlugin
	implements EnvarsListener {
	private static final String AMAZON_STORE_SDKTESTER_PACKAGE = "com.amazon.mas.test";
	private static final String AMAZON_STORE_PACKAGE = "com.amazon.venezia";
	private static final String KEY_SKU_MAPPINGS = "mappings";
	private static final String KEY_SKU = "sku";

	Logger log = new Logger(AmazoniapPlugin.class);
	/**
	 * Maps request id to app SKU; an entry is removed only on a successful response.
	 */
	private AtomicReference<HashMap<String, String>> requestIds
	    = new AtomicReference<HashMap<String, String>>(
	            new HashMap<String, String>());
    private AmazonPurchasingProxy amazonPurchasingProxy;

	@Override
	public void init() {
	    amazonPurchasingProxy = new AmazonPurchasingProxy(
	            getGalnofenContext().getContext());

		PurchasingManager.registerObserver(amazonPurchasingProxy);
	}

	public boolean isSkuAvailable(String userSku) {
		// Until onSdkAvailable reports, isSandboxMode stays false, so the live store package is
		// required.
		return hasSku(userSku)
				&& getGalnofenContext().isOnline()
				&& (this.amazonPurchasingProxy.isSandboxMode()
					? isPackageAvailable(AMAZON_STORE_SDKTESTER_PACKAGE)
					: isPackageAvailable(AMAZON_STORE_PACKAGE));
	}

	public void onEnvarsChange() {
		;
	}

	public void requestPurchase(String userSku, IapListener listener) {
		if (isSkuAvailable(userSku)) {
		    String marketSku = getMarketSku(userSku);
		    // There is one listener for the whole plugin, so a second purchase replaces it and a
		    // response to the first request goes to the newer listener.
		    amazonPurchasingProxy.setIapListener(listener);

			String requestId = PurchasingManager.initiatePurchaseRequest(marketSku);
			requestIds.get().put(requestId, userSku);
		} else {
			listener
				.IapFailed(
					new GalnofenException("amazon iap sku no available")
					, userSku);
		}
	}

	public class AmazonPurchasingProxy extends BasePurchasingObserver {
		private boolean isSandboxMode = false;
        private boolean sandboxModeChecked = false;
        private IapListener iapListener;

        public AmazonPurchasingProxy(Context context) {
            super(context);
        }

        public boolean isSandboxMode() {
            return isSandboxMode;
        }

        public boolean isSandboxModeChecked() {
            return sandboxModeChecked;
        }

		@Override
		public void onPurchaseResponse(PurchaseResponse response) {
			// Without a listener the response is dropped and its request id stays in the map.
			if (iapListener == null) {
				return;
			}

			switch (response.getPurchaseRequestStatus()) {
				case SUCCESSFUL :
					// Only a known request id produces IapSuccess with the app SKU; an unknown one
					// is reported as a failure with the request id in place of a SKU.
					if (requestIds
							.get()
								.containsKey(
							        response.getRequestId())) {

						iapListener
							.IapSuccess(
								requestIds
									.get()
										.get(
											response.getRequestId()));

						requestIds
							.get()
								.remove(response.getRequestId());

						return;
					} else {
						iapListener
							.IapFailed(
								new GalnofenException("no this requestId record")
								, response.getRequestId());
					}
					break;
				case ALREADY_ENTITLED :
					// Non-success outcomes report an empty SKU because the request id is not
					// looked up, and its map entry is kept.
					iapListener.IapFailed(new GalnofenException("already entitled"), "");
					break;
				case INVALID_SKU :
					iapListener.IapFailed(new GalnofenException("invalid sku"), "");
					break;
				case FAILED :
					iapListener.IapFailed(new GalnofenException("purchase failed"), "");
					break;
				default :
					iapListener.IapFailed(new GalnofenException("undefined response code"), "");
			}
		}

		@Override
		public void onSdkAvailable(boolean isSandboxMode) {
			log.d("SandboxMode=" + isSandboxMode);
			// Records the real mode once the SDK is ready; sandboxModeChecked tells callers the
			// value is no longer the default.
			this.isSandboxMode = isSandboxMode;
			this.sandboxModeChecked = true;

		}

		public void setIapListener(IapListener listener) {
			this.iapListener = listener;
		}
	}
}
