// Stand-in for Amazon In-App Purchasing (see PurchasingService). No request of the stand-in
// answers with user data.
package com.amazon.device.iap.model;

public class UserDataResponse
{
}
