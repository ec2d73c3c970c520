/*
 * Implements the store interface over Amazon's in-app purchasing service, registering itself as
 * the purchasing listener when constructed. Restore, price lookup and buy each create a one-count
 * latch, start an asynchronous request and block the calling thread until the matching listener
 * callback counts the latch down. Results go to Native. Prices are cached in the "StoreWrapper"
 * shared preferences by onProductDataResponse and read back after the wait. Only one request may
 * be in flight at a time, because every request shares the single m_latch field.
 */
package com.platform.amazon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.zaldatec.start.Java;
import com.zaldatec.start.Native;
import com.zaldatec.start.StoreWrapper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class

AmazonStoreWrapper

implements

StoreWrapper,
PurchasingListener
{
    public static final String TAG = "StoreWrapper";
    
    /**
     * Created by WaitThreadInit, counted down once by a listener callback, and set to null by
     * WaitThread after the wait ends.
     */
    CountDownLatch m_latch;
    /**
     * Name of the item being bought; onPurchaseResponse reports the result under this name, not
     * under the receipt's SKU.
     */
    volatile String m_iapName = "";
    /**
     * Collects a restore's SKUs over every page of its purchase history.
     */
    Set<String> m_restoreList = new HashSet<String>();
    
    
    public
    AmazonStoreWrapper ()
    {
        PurchasingService.registerListener(Java.s_activity.getApplicationContext(), this);
        Log.i(TAG, "Amazon enabled -> " + PurchasingService.IS_SANDBOX_MODE);
    }
    
    public
    void
    onDestroy ()
    {
    }

    public
    boolean
    onActivityResult (int a_requestCode, int a_responseCode, Intent a_intent)
    {
        return false;
    }
    
    @Override
    public
    void
    Initialise ()
    {
        // Reports success at once without contacting the service.
        Native.SI(true);
    }
    
    
    @Override
    public
    void
    IapRestore ()
    {
    	WaitThreadInit(1);
    	// Passing true asks for purchase history from the beginning; later pages are fetched with
    	// false in onPurchaseUpdatesResponse.
    	PurchasingService.getPurchaseUpdates(true);
        WaitThread();
	}
    
    public
    void
    IapInventoryPrices ()
    {
        // The store handler's item names are copied into a set for the product-data request.
        Set<String> productSkus = new HashSet<String>();
        Iterator<String> l_iter = Java.s_storeHandler.m_iapItems.iterator();
        
        while (l_iter.hasNext())
        {
            String l_name = l_iter.next();
            productSkus.add(l_name);
        }
        
        WaitThreadInit(1);
        PurchasingService.getProductData(productSkus);
        WaitThread();
        
        // These reads happen after the callback has committed any new prices; an item with no
        // stored price returns the empty default and is not reported.
        SharedPreferences l_settings = Java.s_activity.getSharedPreferences("StoreWrapper", Context.MODE_PRIVATE);
        l_iter = Java.s_storeHandler.m_iapItems.iterator();
        while (l_iter.hasNext())
        {
            String l_name  = l_iter.next();
            String l_price = l_settings.getString(l_name, "");
            if (l_price != "")
            {
                Native.SP(l_name, l_price);
            }
        }
    }
    
    public 
    void
    IapBuy (String a_name)
    {
        m_iapName = a_name;
    	WaitThreadInit(1);
        PurchasingService.purchase(a_name);
        WaitThread();
    }
    
    public 
    void 
    IapConsume (String a_name)
    {
    	// Reported as consumed right away; boughtConsumable already notified fulfillment when the
    	// purchase completed.
    	Native.SC(a_name, true);
    }
    
    private
    void 
    WaitThreadInit (int a_ct)
    {
        m_latch = new CountDownLatch(a_ct);
    }
    
    private
    void 
    WaitThread ()
    {
        // An interrupt or any other exception ends the wait early and is ignored, and the latch is
        // cleared either way.
        try
        {
           m_latch.await();
        }
        catch (Exception e)
        {
        }
        
        m_latch = null;
    }
    
    @Override
	public 
	void onUserDataResponse(UserDataResponse response) {}

	@Override
	public 
	void
	onPurchaseUpdatesResponse(PurchaseUpdatesResponse a_response) 
	{
        List<Receipt> l_receipts = a_response.getReceipts();
        if (l_receipts != null)
        {
        	for (Receipt receipt : l_receipts) 
        	{
        		// Only non-consumables are restored, and receipts are applied in order, so a SKU
        		// that is later canceled is removed again.
        		if (receipt.getProductType() != ProductType.CONSUMABLE) 
        		{
        			if (receipt.isCanceled()) 
        			{
        				// refund
        				m_restoreList.remove(receipt.getSku());
        			}
        			else
        			{
        				m_restoreList.add(receipt.getSku());
        			}
        		}
        	}
        }
        
        // The next page is asked for; the items are reported once the last one has come.
        if (a_response.hasMore())
        {
            PurchasingService.getPurchaseUpdates(false);
            return;
        }
        
        // report the restored non-consumable items
        Iterator<String> l_iter = m_restoreList.iterator();
        while (l_iter.hasNext()) 
        {
            String l_item = l_iter.next();
            Native.SB(l_item, true);
        }
        m_restoreList.clear();
        
        // The count-down happens only after the last page, so IapRestore stays blocked across all
        // pages.
        m_latch.countDown();
	}

	@Override
	public 
	void
	onPurchaseResponse (PurchaseResponse a_response) 
	{
		// assume failure
        boolean l_bought = false;
        
		// Each path calls Native.SB and counts down exactly once. A successful consumable or
		// entitlement returns early, any other product type reports false, and ALREADY_PURCHASED
		// counts as bought only for items the store handler says are not consumable.
		switch (a_response.getRequestStatus())
		{
			case SUCCESSFUL:
			{
				Receipt l_receipt = a_response.getReceipt();
                switch (l_receipt.getProductType())
                {
                    case CONSUMABLE:
                    {
        	            l_bought = boughtConsumable(l_receipt);
        	            Native.SB(m_iapName, l_bought);
        	            m_latch.countDown();
        	            return;
                    }
                    case ENTITLED:
                    {
                        l_bought = boughtNonConsumable(l_receipt);
                        Native.SB(m_iapName, l_bought);
                        m_latch.countDown();
                        return;
                    }
                    default:
                    {
                        break;
                    }
                }
                break;
            }
			case ALREADY_PURCHASED:
			{
                if (!Java.s_storeHandler.IsConsumable(m_iapName))
                {
                    l_bought = true;
                }
                break;
			}
		}
		
        Native.SB(m_iapName, l_bought);
        m_latch.countDown();
	}
	
	@Override
	public 
	void
	onProductDataResponse(ProductDataResponse a_response) 
	{
	    SharedPreferences l_settings = Java.s_activity.getSharedPreferences("StoreWrapper", Context.MODE_PRIVATE);
	    switch (a_response.getRequestStatus())
		{
			case SUCCESSFUL:
			{
                SharedPreferences.Editor l_e = l_settings.edit();
				final Map<String, Product> l_skuToItemMap = a_response.getProductData();
			    for (String l_key : l_skuToItemMap.keySet()) 
				{
					Product l_product = l_skuToItemMap.get(l_key);
                    // Products without a price are skipped and keep any earlier cached value.
                    if (l_product.getPrice() != null)
                    {
                        String l_name  = l_product.getSku();
                        // Example: a "$" symbol and a value of 0.99 are stored as "$0.99".
                        String l_price = l_product.getPrice().getCurrency().getSymbol() + l_product.getPrice().getValue().toString();
                        l_e.putString(l_name, l_price);
                    }
				}

                l_e.commit();
				break;
			}
			// On failure nothing is cached, but the latch is still released, so IapInventoryPrices
			// reports whatever prices were cached earlier.
			case FAILED:
			case NOT_SUPPORTED:
		}
		
	    m_latch.countDown();
	}
    
    private
    boolean
    boughtConsumable (Receipt a_receipt)
    {
        PurchasingService.notifyFulfillment(a_receipt.getReceiptId(), FulfillmentResult.FULFILLED);
        return true;
    }
    
    private
    boolean
    boughtNonConsumable (Receipt a_receipt)
    {
	    // A canceled entitlement counts as not bought and is not marked fulfilled.
	    if (a_receipt.isCanceled())
        {
            return false;
        }
        else
        {
            PurchasingService.notifyFulfillment(a_receipt.getReceiptId(), FulfillmentResult.FULFILLED);
        }
        
        return true;
    }

}
