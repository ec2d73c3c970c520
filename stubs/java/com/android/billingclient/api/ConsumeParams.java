// Stand-in for Google Play Billing (see BillingClient).
package com.android.billingclient.api;

public class ConsumeParams
{
    public static final class Builder
    {
        private String m_purchaseToken;

        public Builder setPurchaseToken(String aPurchaseToken)
        {
            m_purchaseToken = aPurchaseToken;
            return this;
        }

        public ConsumeParams build()
        {
            // A null token builds here without complaint, unlike Play Billing, whose build throws
            // IllegalArgumentException.
            return new ConsumeParams(m_purchaseToken);
        }
    }

    private final String m_purchaseToken;

    private ConsumeParams(String aPurchaseToken)
    {
        m_purchaseToken = aPurchaseToken;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public String getPurchaseToken()
    {
        return m_purchaseToken;
    }
}
