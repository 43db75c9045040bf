package app.common;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action0;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play Billing for the subscription pages: connects to the store, loads the monthly,
 * yearly and discount prices, starts the purchase flow, and records a purchase the store reports
 * as purchased as status 3 in SubscriptionStore. billingReady turns true once the store has
 * answered with the subscriptions; until then the pages ask the user to wait.
 */
public class BillingManager {

    public static final String MONTHLY_ID = "walk_fit_monthly";
    public static final String YEARLY_ID = "walk_fit_yearly";
    public static final String DISCOUNT_ID = "walk_fit_discount";

    public static boolean billingReady = false;

    private static BillingClient client;
    private static Activity owner;
    private static Action0 onPricesReady;
    private static Action0 onPurchased;
    private static final Map<String, SkuDetails> skuDetails = new HashMap<>();

    /**
     * Connects for the page and placement that show the prices. onPricesReady may be null.
     */
    public static void init(String page, String placement, Activity activity, Action0 onPricesReady, Action0 onPurchased) {
        BillingManager.onPricesReady = onPricesReady;
        BillingManager.onPurchased = onPurchased;
        initSimple(page, placement, activity);
    }

    /**
     * Connects without changing the callbacks set by an earlier init.
     */
    public static void initSimple(String page, String placement, Activity activity) {
        AppLog.logDebug("BillingManager", "init " + page + " " + placement);
        owner = activity;
        if (client == null) {
            client = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener(BillingManager::onPurchasesUpdated)
                    .enablePendingPurchases()
                    .build();
        }
        if (client.isReady()) {
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                AppLog.logDebug("BillingManager", "setup " + result.getResponseCode() + " " + result.getDebugMessage());
                // client is null here when the page was released while connecting.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && client != null) {
                    querySkuDetails();
                    client.queryPurchasesAsync(BillingClient.SkuType.SUBS, BillingManager::onPurchasesUpdated);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingReady = false;
            }
        });
    }

    private static void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList(MONTHLY_ID, YEARLY_ID, DISCOUNT_ID))
                .setType(BillingClient.SkuType.SUBS)
                .build();
        client.querySkuDetailsAsync(params, (result, list) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                return;
            }
            for (SkuDetails details : list) {
                skuDetails.put(details.getSku(), details);
            }
            billingReady = true;
            if (onPricesReady != null) {
                onPricesReady.call();
            }
        });
    }

    private static void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                client.acknowledgePurchase(params, ack ->
                        AppLog.logDebug("BillingManager", "acknowledge " + ack.getResponseCode()));
            }
            SubscriptionStore.getInstance().setSubStatus(3);
            if (onPurchased != null) {
                onPurchased.call();
            }
        }
    }

    public static String getMonthlyPrice() {
        return getPrice(MONTHLY_ID);
    }

    public static String getYearlyPrice() {
        return getPrice(YEARLY_ID);
    }

    /**
     * The store's formatted price, or "--" while the store has not answered.
     */
    private static String getPrice(String sku) {
        SkuDetails details = skuDetails.get(sku);
        return details == null ? "--" : details.getPrice();
    }

    public static void subscribeMonthly(Activity activity) {
        subscribe(activity, MONTHLY_ID);
    }

    public static void subscribeYearly(Activity activity) {
        subscribe(activity, YEARLY_ID);
    }

    public static void subscribeDiscount(Activity activity) {
        subscribe(activity, DISCOUNT_ID);
    }

    /**
     * Opens the store's purchase screen; the result arrives in onPurchasesUpdated.
     */
    private static void subscribe(Activity activity, String sku) {
        SkuDetails details = skuDetails.get(sku);
        if (client == null || details == null) {
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();
        client.launchBillingFlow(activity, params);
    }

    /**
     * Ends the connection when the page that last started it goes away.
     */
    public static void release(Activity activity) {
        if (activity != owner || client == null) {
            return;
        }
        client.endConnection();
        client = null;
        owner = null;
        onPricesReady = null;
        onPurchased = null;
        billingReady = false;
    }
}
