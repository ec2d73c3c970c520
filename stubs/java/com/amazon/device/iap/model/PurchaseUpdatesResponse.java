// Stand-in for Amazon In-App Purchasing (see PurchasingService).
package com.amazon.device.iap.model;

import java.util.List;

public class PurchaseUpdatesResponse
{
    private final List<Receipt> m_receipts;
    private final boolean m_hasMore;

    public PurchaseUpdatesResponse(List<Receipt> aReceipts, boolean aHasMore)
    {
        m_receipts = aReceipts;
        m_hasMore = aHasMore;
    }

    public boolean hasMore()
    {
        return m_hasMore;
    }

    public List<Receipt> getReceipts()
    {
        return m_receipts;
    }
}
