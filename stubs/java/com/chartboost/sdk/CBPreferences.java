// Stand-in for the Chartboost ad SDK's preferences, which no registry serves.
package com.chartboost.sdk;

public class CBPreferences
{
    private static final CBPreferences s_instance = new CBPreferences();

    private boolean m_impressionsUseActivities;

    public static CBPreferences getInstance()
    {
        return s_instance;
    }

    public void setImpressionsUseActivities(boolean aValue)
    {
        m_impressionsUseActivities = aValue;
    }
}
