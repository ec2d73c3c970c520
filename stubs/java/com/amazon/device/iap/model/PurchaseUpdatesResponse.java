// Stand-in for Amazon In-App Purchasing (see PurchasingService).
package com.amazon.device.iap.model;

import java.util.List;

public class PurchaseUpdatesResponse
{
    private final List<Receipt> m_receipts;

    public PurchaseUpdatesResponse(List<Receipt> aReceipts)
    {
        m_receipts = aReceipts;
    }

    public List<Receipt> getReceipts()
    {
        return m_receipts;
    }
}
