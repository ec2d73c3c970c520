// Stand-in for Amazon In-App Purchasing (see PurchasingService).
package com.amazon.device.iap.model;

/**
 * Only FULFILLED here; the Amazon SDK also has UNAVAILABLE.
 */
public enum FulfillmentResult
{
    FULFILLED
}
