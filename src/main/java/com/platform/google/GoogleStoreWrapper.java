/*
 * Drives Google Play Billing for the engine's in-app items; StoreHandler calls each public request
 * method from its own thread, one at a time. Every request follows one pattern: WaitThreadInit
 * arms a fresh one-count latch, the billing call is made, and WaitThread blocks until a listener
 * has answered the engine through Native and counted down. Purchases answer in onPurchasesUpdated,
 * because this object is the client's purchase listener, and they name the item from m_iapName.
 * Restore and consume first refresh m_owned through QueryOwned, which maps product ids to purchase
 * tokens.
 */
package com.platform.google;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zaldatec.start.Java;
import com.zaldatec.start.Native;
import com.zaldatec.start.StoreWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Store wrapper over Google Play Billing. As in AmazonStoreWrapper, each request blocks the caller
 * on a latch until the matching listener callback counts it down.
 */
public class

GoogleStoreWrapper

implements

StoreWrapper,
PurchasesUpdatedListener
{
    /**
     * Only one latch exists, so only one request can be in flight at a time.
     */
    CountDownLatch m_latch;
    /**
     * Volatile so the purchase callback sees the name set by IapBuy.
     */
    volatile String m_iapName = "";
    /**
     * Purchase tokens of the items owned at the store, by name, as the last query found them.
     */
    Map<String, String> m_owned = new HashMap<String, String>();
    
    /**
     * Built in the constructor and closed in onDestroy; Initialise opens the connection that the
     * other requests use.
     */
    BillingClient m_billingClient;
    
    
    public
    GoogleStoreWrapper ()
    {
        // The client gets the application context, while IapBuy still passes Java.s_activity to
        // launch the purchase screen.
        m_billingClient = BillingClient.newBuilder(Java.s_activity.getApplicationContext()).setListener(this).build();
    }
    
    public
    void
    onDestroy ()
    {
        // No method here reconnects after this, so the wrapper is not used again once it has been
        // destroyed.
        m_billingClient.endConnection();
    }

    public
    boolean
    onActivityResult (int a_requestCode, int a_responseCode, Intent a_intent)
    {
        // Purchase outcomes come through onPurchasesUpdated, so every activity result is left to
        // other handlers.
        return false;
    }
    
    @Override
    public
    void
    Initialise ()
    {
        // The latch is armed before startConnection so that a callback firing at once still finds
        // it to count down.
        WaitThreadInit(1);
        m_billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult a_result)
            {
                // The engine gets true only for OK; any other setup result reports false.
                Native.SI(a_result.getResponseCode() == BillingClient.BillingResponseCode.OK);
                m_latch.countDown();
            }
        });
        WaitThread();
    }
    
    /**
     * Reports every owned non-consumable; owned consumables wait for IapConsume.
     */
    @Override
    public
    void
    IapRestore ()
    {
        // QueryOwned blocks until m_owned is rebuilt, so the loop reads what the store holds now.
        QueryOwned();
        for (String l_name : m_owned.keySet())
        {
            if (!Java.s_storeHandler.IsConsumable(l_name))
            {
                // Sent as bought, the same call a successful purchase makes.
                Native.SB(l_name, true);
            }
        }
    }
    
    /**
     * Only items the store has a price for are reported.
     */
    public
    void
    IapInventoryPrices ()
    {
        // A copy of the configured names, taken before the request, so names added to the set
        // meanwhile do not change this query.
        List<String> l_names = new ArrayList<String>(Java.s_storeHandler.m_iapItems);
        
        WaitThreadInit(1);
        m_billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(l_names).build(), new SkuDetailsResponseListener()
        {
            @Override
            public void onSkuDetailsResponse(BillingResult a_result, List<SkuDetails> a_details)
            {
                // A failed query or a null list sends no prices, but the latch still counts down
                // so the caller never stays blocked.
                if (a_result.getResponseCode() == BillingClient.BillingResponseCode.OK && a_details != null)
                {
                    for (SkuDetails l_details : a_details)
                    {
                        // Sent as the store's price string, keyed by product id.
                        Native.SP(l_details.getSku(), l_details.getPrice());
                    }
                }
                m_latch.countDown();
            }
        });
        WaitThread();
    }
    
    public 
    void
    IapBuy (String a_name)
    {
        // Set before the flow starts because onPurchasesUpdated reports under this name rather
        // than the purchased item's own id.
        m_iapName = a_name;
        WaitThreadInit(1);
        m_billingClient.launchBillingFlow(Java.s_activity, BillingFlowParams.newBuilder().setSku(a_name).build());
        // Released by onPurchasesUpdated, which counts down for every response code, cancels and
        // errors included.
        WaitThread();
    }
    
    /**
     * Consumes the item at the store, so it can be bought again. An item not owned reports false.
     */
    public 
    void 
    IapConsume (final String a_name)
    {
        // A fresh query supplies the purchase token, which consuming needs.
        QueryOwned();
        String l_token = m_owned.get(a_name);
        if (l_token == null)
        {
            // No latch is armed on this path, so the answer is sent at once.
            Native.SC(a_name, false);
            return;
        }
        
        WaitThreadInit(1);
        // m_owned is not changed after consuming; the next QueryOwned rebuilds it.
        m_billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(l_token).build(), new ConsumeResponseListener()
        {
            @Override
            public void onConsumeResponse(BillingResult a_result, String a_token)
            {
                // Reported under the captured a_name; the token handed back is ignored.
                Native.SC(a_name, a_result.getResponseCode() == BillingClient.BillingResponseCode.OK);
                m_latch.countDown();
            }
        });
        WaitThread();
    }
    
    private
    void
    QueryOwned ()
    {
        WaitThreadInit(1);
        m_billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener()
        {
            @Override
            public void onQueryPurchasesResponse(BillingResult a_result, List<Purchase> a_purchases)
            {
                // Cleared before filling, so a failed query leaves m_owned empty: restore then
                // reports nothing and consume reports false.
                m_owned.clear();
                if (a_result.getResponseCode() == BillingClient.BillingResponseCode.OK && a_purchases != null)
                {
                    for (Purchase l_purchase : a_purchases)
                    {
                        // Keyed by product id, so two purchases of the same id keep only the last
                        // token.
                        m_owned.put(l_purchase.getSku(), l_purchase.getPurchaseToken());
                    }
                }
                m_latch.countDown();
            }
        });
        WaitThread();
    }
    
    private
    void 
    WaitThreadInit (int a_ct)
    {
        // A new latch for each request; the count of 1 matches the single callback each request
        // waits for.
        m_latch = new CountDownLatch(a_ct);
    }
    
    private
    void 
    WaitThread ()
    {
        try
        {
           // An interrupt is swallowed, so the caller returns even though no answer has arrived.
           m_latch.await();
        }
        catch (Exception e)
        {
        }
        
        // Cleared so the next request always starts from its own latch.
        m_latch = null;
    }
    
    /**
     * Native.SB is sent once per purchase, under the requested m_iapName. Any other answer than
     * the two below reports false.
     */
    @Override
    public
    void
    onPurchasesUpdated (BillingResult a_result, List<Purchase> a_purchases)
    {
        boolean l_bought = false;
        
        switch (a_result.getResponseCode())
        {
            case BillingClient.BillingResponseCode.OK:
            {
                // OK with a null or empty purchase list still counts as not bought.
                l_bought = (a_purchases != null) && !a_purchases.isEmpty();
                break;
            }
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
            {
                // Already owned counts as bought only for non-consumables.
                l_bought = !Java.s_storeHandler.IsConsumable(m_iapName);
                break;
            }
        }
        
        // e.g. IapBuy("gems") followed by OK with one purchase sends SB for "gems" with true.
        Native.SB(m_iapName, l_bought);
        // Releases the wait in IapBuy whatever the response code.
        m_latch.countDown();
    }
}
