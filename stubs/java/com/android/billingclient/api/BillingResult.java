// Stand-in for Google Play Billing (see BillingClient).
package com.android.billingclient.api;

public class BillingResult
{
    private final int m_responseCode;

    public BillingResult(int aResponseCode)
    {
        m_responseCode = aResponseCode;
    }

    public int getResponseCode()
    {
        return m_responseCode;
    }
}
