// Stand-in for Google Play Billing (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
    public static final class Builder
    {
        private List<String> m_skusList;

        public Builder setSkusList(List<String> aSkusList)
        {
            m_skusList = aSkusList;
            return this;
        }

        public SkuDetailsParams build()
        {
            // Builds with no SKU type set and with a null list, where Play Billing's build throws
            // IllegalArgumentException.
            return new SkuDetailsParams(m_skusList);
        }
    }

    private final List<String> m_skusList;

    private SkuDetailsParams(List<String> aSkusList)
    {
        m_skusList = aSkusList;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public List<String> getSkusList()
    {
        return m_skusList;
    }
}
