// Stand-in for Amazon In-App Purchasing (see PurchasingService).
package com.amazon.device.iap.model;

import java.math.BigDecimal;
import java.util.Currency;

public class Product
{
    private final String m_sku;
    private final ProductType m_type;
    private final Price m_price;

    public Product(String aSku, ProductType aType, Currency aCurrency, BigDecimal aValue)
    {
        m_sku = aSku;
        m_type = aType;
        m_price = new Price(aCurrency, aValue);
    }

    public String getSku()
    {
        return m_sku;
    }

    public ProductType getType()
    {
        return m_type;
    }

    public Price getPrice()
    {
        return m_price;
    }
}
