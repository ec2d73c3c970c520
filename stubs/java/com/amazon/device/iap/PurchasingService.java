// Stand-in for Amazon In-App Purchasing, which no registry serves. It answers each request at once
// through the registered listener, from what it holds: no product and nothing paid for until a
// test's own call adds a product, pays for a purchase or refunds one.
package com.amazon.device.iap;

import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingService
{
    public static final boolean IS_SANDBOX_MODE = true;

    private static PurchasingListener s_listener;
    private static final Map<String, Product> s_products = new HashMap<String, Product>();
    private static final Set<String> s_paid = new HashSet<String>();
    private static final List<Receipt> s_receipts = new ArrayList<Receipt>();
    private static final int PAGE_SIZE = 2;
    private static int s_sent;

    public static synchronized void registerListener(Context aContext, PurchasingListener aListener)
    {
        s_listener = aListener;
    }

    /** A test's own call: puts a product on sale at a price in the given currency. */
    public static synchronized void addProduct(String aSku, ProductType aType, String aCurrency, String aValue)
    {
        s_products.put(aSku, new Product(aSku, aType, Currency.getInstance(aCurrency), new BigDecimal(aValue)));
    }

    /** A test's own call: the next purchase of the SKU is paid. */
    public static synchronized void pay(String aSku)
    {
        s_paid.add(aSku);
    }

    /** A test's own call: every purchase of the SKU is refunded. */
    public static synchronized void cancel(String aSku)
    {
        for (Receipt receipt : s_receipts)
        {
            if (receipt.getSku().equals(aSku))
            {
                receipt.cancel();
            }
        }
    }

    public static synchronized void getProductData(Set<String> aSkus)
    {
        Map<String, Product> found = new HashMap<String, Product>();
        for (String sku : aSkus)
        {
            if (s_products.containsKey(sku))
            {
                found.put(sku, s_products.get(sku));
            }
        }
        s_listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, found));
    }

    /**
     * Returns nothing and answers the listener before returning, where the Amazon service returns
     * a RequestId and answers later.
     */
    public static synchronized void purchase(String aSku)
    {
        Product product = s_products.get(aSku);
        // An unknown SKU also ends as FAILED here, where the Amazon service answers INVALID_SKU.
        PurchaseResponse.RequestStatus status = PurchaseResponse.RequestStatus.FAILED;
        Receipt receipt = null;
        if (product != null && product.getType() == ProductType.ENTITLED && IsOwned(aSku))
        {
            status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
        }
        else if (product != null && s_paid.remove(aSku))
        {
            receipt = new Receipt("receipt-" + (s_receipts.size() + 1), aSku, product.getType());
            s_receipts.add(receipt);
            status = PurchaseResponse.RequestStatus.SUCCESSFUL;
        }
        s_listener.onPurchaseResponse(new PurchaseResponse(status, receipt));
    }

    /**
     * Answers with the purchase history a page at a time: from its start when reset, else from
     * where the last answer stopped.
     */
    public static synchronized void getPurchaseUpdates(boolean aReset)
    {
        int from = aReset ? 0 : s_sent;
        s_sent = Math.min(from + PAGE_SIZE, s_receipts.size());
        s_listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(new ArrayList<Receipt>(s_receipts.subList(from, s_sent)), s_sent < s_receipts.size()));
    }

    public static synchronized void notifyFulfillment(String aReceiptId, FulfillmentResult aResult)
    {
        // Only logs here, where the Amazon service records the receipt as fulfilled.
        Log.i("PurchasingService", "notifyFulfillment " + aReceiptId + " " + aResult);
    }

    private static boolean IsOwned(String aSku)
    {
        for (Receipt receipt : s_receipts)
        {
            if (receipt.getSku().equals(aSku) && !receipt.isCanceled())
            {
                return true;
            }
        }
        return false;
    }
}
