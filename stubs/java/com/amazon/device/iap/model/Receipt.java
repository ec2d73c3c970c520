// Stand-in for Amazon In-App Purchasing (see PurchasingService).
package com.amazon.device.iap.model;

public class Receipt
{
    private final String m_receiptId;
    private final String m_sku;
    private final ProductType m_productType;
    private volatile boolean m_canceled;

    public Receipt(String aReceiptId, String aSku, ProductType aProductType)
    {
        m_receiptId = aReceiptId;
        m_sku = aSku;
        m_productType = aProductType;
    }

    public String getReceiptId()
    {
        return m_receiptId;
    }

    public String getSku()
    {
        return m_sku;
    }

    public ProductType getProductType()
    {
        return m_productType;
    }

    public boolean isCanceled()
    {
        return m_canceled;
    }

    /**
     * A test's way to refund. Amazon receipts have no such method and carry a cancel date instead.
     */
    public void cancel()
    {
        m_canceled = true;
    }
}
