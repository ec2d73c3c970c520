// Stand-in for Google Play Billing (see BillingClient).
package com.android.billingclient.api;

public class SkuDetails
{
    private final String m_sku;
    private final String m_price;

    /**
     * Play Billing's constructor instead parses one JSON string.
     */
    public SkuDetails(String aSku, String aPrice)
    {
        m_sku = aSku;
        m_price = aPrice;
    }

    public String getSku()
    {
        return m_sku;
    }

    public String getPrice()
    {
        return m_price;
    }
}
