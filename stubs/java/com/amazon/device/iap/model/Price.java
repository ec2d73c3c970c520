// Stand-in for Amazon In-App Purchasing (see PurchasingService).
package com.amazon.device.iap.model;

import java.math.BigDecimal;
import java.util.Currency;

public class Price
{
    private final Currency m_currency;
    private final BigDecimal m_value;

    public Price(Currency aCurrency, BigDecimal aValue)
    {
        m_currency = aCurrency;
        m_value = aValue;
    }

    public Currency getCurrency()
    {
        return m_currency;
    }

    public BigDecimal getValue()
    {
        return m_value;
    }
}
