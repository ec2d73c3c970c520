// Stand-in for Google Play Billing (see BillingClient).
package com.android.billingclient.api;

public class Purchase
{
    private final String m_sku;
    private final String m_purchaseToken;

    /**
     * Play Billing's constructor instead takes the purchase JSON and its signature.
     */
    public Purchase(String aSku, String aPurchaseToken)
    {
        m_sku = aSku;
        m_purchaseToken = aPurchaseToken;
    }

    public String getSku()
    {
        return m_sku;
    }

    public String getPurchaseToken()
    {
        return m_purchaseToken;
    }
}
