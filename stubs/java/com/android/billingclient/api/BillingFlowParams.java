// Stand-in for Google Play Billing (see BillingClient).
package com.android.billingclient.api;

public class BillingFlowParams
{
    public static final class Builder
    {
        private String m_sku;

        public Builder setSku(String aSku)
        {
            m_sku = aSku;
            return this;
        }

        public BillingFlowParams build()
        {
            return new BillingFlowParams(m_sku);
        }
    }

    private final String m_sku;

    private BillingFlowParams(String aSku)
    {
        m_sku = aSku;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public String getSku()
    {
        return m_sku;
    }
}
