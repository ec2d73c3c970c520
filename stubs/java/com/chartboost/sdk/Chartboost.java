// Stand-in for the Chartboost ad SDK, whose version is not served by any registry: it shows no
// ads, but keeps which interstitials and "more apps" pages are cached and showing, and answers
// the delegate as the SDK would.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Chartboost
{
    public interface CBAgeGateConfirmation
    {
    }

    private static final String DEFAULT_LOCATION = "Default";
    private static final Chartboost s_shared = new Chartboost();

    private ChartboostDelegate m_delegate;
    private final Set<String> m_cached = new HashSet<String>();
    private String m_showing;
    private boolean m_moreAppsShowing;

    public static Chartboost sharedChartboost()
    {
        return s_shared;
    }

    public void onCreate(Activity anActivity, String anAppId, String aSignature, ChartboostDelegate aDelegate)
    {
        // The app id and signature are ignored and no session is started, whereas the SDK
        // registers the app here.
        m_delegate = aDelegate;
    }

    public void onStart(Activity anActivity)
    {
    }

    public void onStop(Activity anActivity)
    {
    }

    public void onDestroy(Activity anActivity)
    {
    }

    public boolean onBackPressed()
    {
        if (m_showing != null)
        {
            String location = m_showing;
            m_showing = null;
            m_delegate.didDismissInterstitial(location);
            m_delegate.didCloseInterstitial(location);
            return true;
        }
        if (m_moreAppsShowing)
        {
            m_moreAppsShowing = false;
            m_delegate.didDismissMoreApps();
            m_delegate.didCloseMoreApps();
            return true;
        }
        return false;
    }

    public void cacheInterstitial()
    {
        cacheInterstitial(DEFAULT_LOCATION);
    }

    public void cacheInterstitial(String aLocation)
    {
        // Caching succeeds at once with no download, so didFailToLoadInterstitial is never sent,
        // unlike the SDK.
        if (m_delegate.shouldRequestInterstitial(aLocation))
        {
            m_cached.add(aLocation);
            m_delegate.didCacheInterstitial(aLocation);
        }
    }

    public void showInterstitial()
    {
        showInterstitial(DEFAULT_LOCATION);
    }

    public void showInterstitial(String aLocation)
    {
        if (m_delegate.shouldDisplayInterstitial(aLocation))
        {
            m_cached.remove(aLocation);
            m_showing = aLocation;
            m_delegate.didShowInterstitial(aLocation);
        }
    }

    public boolean hasCachedInterstitial()
    {
        return hasCachedInterstitial(DEFAULT_LOCATION);
    }

    public boolean hasCachedInterstitial(String aLocation)
    {
        return m_cached.contains(aLocation);
    }

    public void cacheMoreApps()
    {
        if (m_delegate.shouldRequestMoreApps())
        {
            m_delegate.didCacheMoreApps();
        }
    }

    public void showMoreApps()
    {
        if (m_delegate.shouldDisplayMoreApps())
        {
            m_moreAppsShowing = true;
            m_delegate.didShowMoreApps();
        }
    }
}
