// Stand-in for Google Play Billing's client library, which no registry serves. It answers each
// request at once through the given listener, from what the store holds for the whole process: no
// product has a price and no purchase is paid until a test's own call lists a product or pays.
// A paid purchase is owned until it is consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient
{
    public static final class BillingResponseCode
    {
        public static final int OK                 = 0;
        public static final int USER_CANCELED      = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED     = 8;
    }

    public static final class SkuType
    {
        public static final String INAPP = "inapp";
    }

    public static final class Builder
    {
        private PurchasesUpdatedListener m_listener;

        public Builder setListener(PurchasesUpdatedListener aListener)
        {
            m_listener = aListener;
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(m_listener);
        }
    }

    private static final Map<String, String> s_prices = new HashMap<String, String>();
    private static final Set<String> s_paid = new HashSet<String>();
    private static final Map<String, Purchase> s_owned = new HashMap<String, Purchase>();
    private static int s_purchases = 0;

    private final PurchasesUpdatedListener m_listener;

    private BillingClient(PurchasesUpdatedListener aListener)
    {
        m_listener = aListener;
    }

    public static Builder newBuilder(Context aContext)
    {
        return new Builder();
    }

    /** A test's own call: lists a product at a price. */
    public static synchronized void addProduct(String aSku, String aPrice)
    {
        s_prices.put(aSku, aPrice);
    }

    /** A test's own call: the next purchase of the SKU is paid. */
    public static synchronized void pay(String aSku)
    {
        s_paid.add(aSku);
    }

    /**
     * Answers OK on the calling thread before returning, where Play Billing connects to the Play
     * Store and calls back later, possibly with an error.
     */
    public void startConnection(BillingClientStateListener aListener)
    {
        aListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    /** Nothing stays open between requests, so there is nothing to close. */
    public void endConnection()
    {
    }

    public void querySkuDetailsAsync(SkuDetailsParams aParams, SkuDetailsResponseListener aListener)
    {
        List<SkuDetails> details = new ArrayList<SkuDetails>();
        synchronized (BillingClient.class)
        {
            for (String sku : aParams.getSkusList())
            {
                if (s_prices.containsKey(sku))
                {
                    details.add(new SkuDetails(sku, s_prices.get(sku)));
                }
            }
        }
        aListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /**
     * Returns nothing and shows no purchase screen, where Play Billing returns a BillingResult and
     * reports the outcome later. Here, an unpaid SKU simply ends as USER_CANCELED.
     */
    public void launchBillingFlow(Activity anActivity, BillingFlowParams aParams)
    {
        int code = BillingResponseCode.USER_CANCELED;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class)
        {
            String sku = aParams.getSku();
            if (s_owned.containsKey(sku))
            {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            }
            else if (s_paid.remove(sku))
            {
                Purchase purchase = new Purchase(sku, "token-" + (++s_purchases));
                s_owned.put(sku, purchase);
                code = BillingResponseCode.OK;
                purchases = Collections.singletonList(purchase);
            }
        }
        m_listener.onPurchasesUpdated(new BillingResult(code), purchases);
    }

    /**
     * The SKU type is ignored here, and every owned purchase is returned.
     */
    public void queryPurchasesAsync(String aSkuType, PurchasesResponseListener aListener)
    {
        List<Purchase> purchases;
        synchronized (BillingClient.class)
        {
            purchases = new ArrayList<Purchase>(s_owned.values());
        }
        aListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public void consumeAsync(ConsumeParams aParams, ConsumeResponseListener aListener)
    {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class)
        {
            for (Purchase purchase : s_owned.values())
            {
                if (purchase.getPurchaseToken().equals(aParams.getPurchaseToken()))
                {
                    s_owned.remove(purchase.getSku());
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        aListener.onConsumeResponse(new BillingResult(code), aParams.getPurchaseToken());
    }
}
