// Stand-in for Amazon In-App Purchasing (see PurchasingService).
package com.amazon.device.iap.model;

public class PurchaseResponse
{
    /**
     * No INVALID_SKU or NOT_SUPPORTED here, unlike the Amazon SDK.
     */
    public enum RequestStatus
    {
        SUCCESSFUL,
        FAILED,
        ALREADY_PURCHASED
    }

    private final RequestStatus m_status;
    private final Receipt m_receipt;

    public PurchaseResponse(RequestStatus aStatus, Receipt aReceipt)
    {
        m_status = aStatus;
        m_receipt = aReceipt;
    }

    public RequestStatus getRequestStatus()
    {
        return m_status;
    }

    public Receipt getReceipt()
    {
        return m_receipt;
    }
}
