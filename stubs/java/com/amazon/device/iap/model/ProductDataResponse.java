// Stand-in for Amazon In-App Purchasing (see PurchasingService).
package com.amazon.device.iap.model;

import java.util.Map;

public class ProductDataResponse
{
    public enum RequestStatus
    {
        SUCCESSFUL,
        FAILED,
        NOT_SUPPORTED
    }

    private final RequestStatus m_status;
    /**
     * No unavailable SKUs here, unlike the Amazon response; an unlisted SKU is just absent from
     * the map.
     */
    private final Map<String, Product> m_productData;

    public ProductDataResponse(RequestStatus aStatus, Map<String, Product> aProductData)
    {
        m_status = aStatus;
        m_productData = aProductData;
    }

    public RequestStatus getRequestStatus()
    {
        return m_status;
    }

    public Map<String, Product> getProductData()
    {
        return m_productData;
    }
}
