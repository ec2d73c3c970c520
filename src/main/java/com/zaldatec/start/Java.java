/*
 * Connects one Android activity to native code through static methods, and it also reaches the
 * store, online, social and ad services. The activity forwards its lifecycle callbacks here, and
 * the remaining static methods expose those services. onCreate must run first because it sets
 * s_activity, which many later calls dereference, and onDestroy clears it again. All state is held
 * in static fields, so a second onCreate overwrites the first activity's references. Store
 * requests are queued on a StoreHandler that runs on its own thread, ad calls are posted to the UI
 * thread, and online and social calls go straight to their wrappers.
 */
package com.zaldatec.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.chartboost.sdk.CBPreferences;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class Java
{
    /**
     * Log tag used by every message from the Chartboost delegate.
     */
    private static final String     TAG                 = "START";

    /**
     * Set by onCreate and cleared by onDestroy; ML, CMA, SMA, CIN and SIN dereference it, so they
     * need onCreate to have run first.
     */
    public static Activity          s_activity          = null;
    public static View              s_view              = null;
    /**
     * This field and s_storeHandler are only set together, by SetPlatform with a non-null store
     * wrapper.
     */
    public static StoreWrapper      s_storeWrapper      = null;
    public static StoreHandler      s_storeHandler      = null;
    public static Chartboost        s_chartboost        = null;
    /**
     * Holds the last location given to CIN or SIN, null included.
     */
    public static String            s_chartboostLocation= null;
    public static OnlineWrapper     s_onlineWrapper     = null;
    /**
     * Four attitude components that ML passes to Native.AC in index order 0 to 3; no code in this
     * class writes them.
     */
    public static float[]           s_attitude          = new float[4];

    private static StartSensors     s_sensorHandler     = null;
    /**
     * onPause clears both flags, onResume sets only the running flag, and onWindowFocusChanged
     * sets the focus flag; Native.AU receives their combination.
     */
    private static boolean          s_isRunning         = false;
    private static boolean          s_hasFocus          = false;
    private static ChartboostDelegate s_chartboostDelegate = null;

    /**
     * Sets up the window, native side, view, social wrapper, ads and rotation sensor in that
     * order, and it flags the activity as running and focused.
     */
    public static void onCreate(final Activity anActivity, final Bundle savedInstanceState)
    {
        s_activity   = anActivity;
        s_isRunning  = true;
        s_hasFocus   = true;

        // The window feature has to be requested before setContentView below, otherwise Android
        // throws.
        s_activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        s_activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Works here because s_activity was assigned just above.
        HideStatusBar();

        PackageInfo packageInfo;
        try 
        {
            packageInfo = anActivity.getPackageManager().getPackageInfo(anActivity.getPackageName(), 0);
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            // If the app's own package can't be found, the view, social, ad and sensor setup below
            // is skipped.
            return;
        }
        // Native.BT receives the installed APK path and the app's internal files directory.
        Native.BT(s_activity, packageInfo.applicationInfo.sourceDir, anActivity.getFilesDir().getAbsolutePath()); 

        s_view = new View(anActivity);
        anActivity.setContentView(s_view);
        
        SocialWrapper.onCreate(anActivity, savedInstanceState);
        
        // Needs s_activity, which is already set by this point.
        CreateChartboost();

        SensorManager sm = (SensorManager)anActivity.getSystemService(Context.SENSOR_SERVICE);

        s_sensorHandler  = new StartSensors();
        // The listener is kept in s_sensorHandler so that onDestroy can unregister it later.
        sm.registerListener(s_sensorHandler, sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_GAME);
    }
    
    /**
     * A null argument leaves the matching field as it was. Each non-null store wrapper gets a new
     * StoreHandler, started on a new thread.
     */
    public static void SetPlatform(StoreWrapper aStoreWrapper, OnlineWrapper anOnlineWrapper)
    {
        if (aStoreWrapper != null)
        {
            s_storeWrapper  = aStoreWrapper;
            s_storeHandler  = new StoreHandler(s_storeWrapper);
            new Thread(s_storeHandler).start();
        }
        
        if (anOnlineWrapper != null)
        {
            s_onlineWrapper = anOnlineWrapper;
        }
    }

    /**
     * The sensor listener is unregistered through s_activity, so s_activity has to be cleared
     * last. s_chartboost is not cleared, so onStart, onStop and onBackPressed can still reach it.
     */
    public static void onDestroy()
    {
        if(s_storeHandler!=null)
        {
            s_storeHandler.onDestroy();
            s_storeHandler=null;
        }
        if(s_storeWrapper!=null)
        {
            s_storeWrapper.onDestroy();
            s_storeWrapper=null;
        }
        if (s_chartboost!=null)
        {
            s_chartboost.onDestroy(s_activity);
        }
        if (s_sensorHandler!=null)
        {
            ((SensorManager)s_activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(s_sensorHandler);
            s_sensorHandler=null;
        }
        SocialWrapper.onDestroy();
        s_view      = null;
        s_activity  = null;
    }

    public static boolean onBackPressed()
    {
        // Returns true only when Chartboost exists and consumes the press; on false the caller
        // handles Back itself.
        return s_chartboost != null && s_chartboost.onBackPressed();
    }

    public static void onPause()
    {
        SocialWrapper.onPause();
        if(s_onlineWrapper!=null)
        {
            s_onlineWrapper.onPause();
        }
        s_view.onPause();
        s_isRunning = false;
        s_hasFocus  = false;
        // Both flags were cleared just above, so Native.AU always receives false here.
        Native.AU(s_isRunning && s_hasFocus);
        Native.OP();
    }

    public static void onResume()
    {
        SocialWrapper.onResume();
        s_view.onResume();
        s_isRunning = true;
        // Because onPause cleared the focus flag, this passes false unless focus came back before
        // onResume. For example, if focus returns first, onWindowFocusChanged sends false and then
        // this sends true.
        Native.AU(s_isRunning && s_hasFocus);
        Native.OR();
        if (s_onlineWrapper!=null)
        {
            s_onlineWrapper.onResume();
        }
    }
    
    public static void onStart()
    {
        if (s_onlineWrapper != null)
        {
            s_onlineWrapper.onStart();
        }
        
        if (s_chartboost!=null)
        {
            s_chartboost.onStart(s_activity);
        }
    }
    
    public static void onStop()
    {
        if (s_onlineWrapper != null)
        {
            s_onlineWrapper.onStop();
        }
        
        if (s_chartboost!=null)
        {
            s_chartboost.onStop(s_activity);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus)
    {
        s_hasFocus = hasFocus;
        // Losing focus sends nothing to Native.AU; gaining focus passes the running flag, which
        // stays false until onResume.
        if(s_hasFocus)
        {
            Native.AU(s_isRunning);
        }
        HideStatusBar();
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result is offered to the store, then online, then social; the first handler that
        // returns true stops the chain, and the method returns false only if none claims the
        // request.
        return (s_storeWrapper != null && s_storeWrapper.onActivityResult(requestCode, resultCode, data))
            || (s_onlineWrapper != null && s_onlineWrapper.onActivityResult(requestCode, resultCode, data))
            || SocialWrapper.onActivityResult(requestCode, resultCode, data);
    }
    
    public static void HideStatusBar()
    {
        // Called from onCreate and on every focus change, so these flags are applied again each
        // time.
        int systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Older devices than KitKat have no immersive flags and get only the base flags.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            systemUiVisibility |= android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        // setSystemUiVisibility exists from Honeycomb on. Before onCreate or after onDestroy this
        // does nothing.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && s_activity != null && systemUiVisibility != 0)
        {
            s_activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }

    // Per-frame update: passes the display rotation and device attitude to native code
    public static void ML()
    {
        if (s_onlineWrapper!=null)
        {
            s_onlineWrapper.Update();
        }
        // The display rotation is read on every call, so a device rotation shows up in the next
        // update.
        Display display = ((WindowManager)s_activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The attitude components go out as x, y, z, w in s_attitude index order.
        Native.AC(display.getRotation(), s_attitude[0], s_attitude[1], s_attitude[2], s_attitude[3]);
    }
    
    // Opens a URL in an external app
    public static void IE(String url)
    {
        // Without an activity the call does nothing.
        if (s_activity!=null)
        {
            try
            {
                Uri uriUrl    = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
                // FLAG_ACTIVITY_NEW_TASK opens the target in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any exception, such as ActivityNotFoundException when no app can handle the URI,
                // is swallowed, and the caller gets no signal.
                s_activity.startActivity(intent);
            }
            catch (Exception e) 
            { 
            }
        }
    }
    
    /**
     * II, IR, IG, IB and IC each queue one StoreHandler action, passing an item name or an empty
     * string. They do nothing unless SetPlatform received a store wrapper.
     */
    public static void II()
    {
        if(s_storeHandler!=null)
        {
            s_storeHandler.AddAction(StoreHandler.ACTION_INITIALISE, "");
        }
    }

    public static void IR()
    {
        if(s_storeHandler!=null)
        {
            s_storeHandler.AddAction(StoreHandler.ACTION_RESTORE, "");
        }
    }
    
    /**
     * Writes straight into the handler's item collections rather than queuing an action. A
     * consumable item is added to both collections.
     */
    public static void IA(String aName, boolean isConsumable)
    {
        if(s_storeHandler!=null)
        {
            s_storeHandler.m_iapItems.add(aName);
        
            if(isConsumable)
            {
                s_storeHandler.m_iapConsumables.add(aName);
            }
        }
    }

    public static void IG()
    {
        if(s_storeHandler!=null)
        {
            s_storeHandler.AddAction(StoreHandler.ACTION_PRICES, "");
        }
    }

    public static void IB(String aName)
    {
        if(s_storeHandler!=null)
        {
            s_storeHandler.AddAction(StoreHandler.ACTION_BUY, aName);
        }
    }
    
    public static void IC(String aName)
    {
        if(s_storeHandler!=null)
        {
            s_storeHandler.AddAction(StoreHandler.ACTION_CONSUME, aName);
        }
    }

    /**
     * Each online call returns true whenever a wrapper existed to take the request, which does not
     * mean the request succeeded; with no wrapper it returns false.
     */
    public static boolean OLI()
    {
        boolean returnVal = false;
        if (s_onlineWrapper != null)
        {
            s_onlineWrapper.UserLogIn();
            returnVal = true;
        }
        return returnVal;
    }

    public static boolean OLO()
    {
        boolean returnVal = false;
        if (s_onlineWrapper != null)
        {
            s_onlineWrapper.UserLogOut();
            returnVal = true;
        }
        return returnVal;
    }
    
    public static boolean OUN(String aPlayerId)
    {
        boolean returnVal = false;
        if (s_onlineWrapper != null)
        {
            s_onlineWrapper.UserGetName(aPlayerId);
            returnVal = true;
        }
        return returnVal;
    }
    
    public static boolean OUP(String aPlayerId)
    {
        boolean returnVal = false;
        if (s_onlineWrapper != null)
        {
            s_onlineWrapper.UserGetImage(aPlayerId);
            returnVal = true;
        }
        return returnVal;
    }
    
    public static boolean OLD(String aLeaderboard, int aStartMode)
    {
        boolean returnVal = false;
        if(s_onlineWrapper!=null)
        {
            s_onlineWrapper.LeaderboardDisplay(aLeaderboard,aStartMode);
            returnVal=true;
        }
        return returnVal;
    }

    public static boolean OLE(String aLeaderboard, int aStartMode)
    {
        boolean returnVal = false;
        if(s_onlineWrapper!=null)
        {
            s_onlineWrapper.LeaderboardGetNumEntries(aLeaderboard, aStartMode);
            returnVal=true;
        }
        return returnVal;
    }
    /**
     * dest is passed through to the wrapper without change.
     */
    public static boolean OLG(String aLeaderboard, int aStartMode, long dest)
    {
        boolean returnVal = false;
        if (s_onlineWrapper != null)
        {
            s_onlineWrapper.LeaderboardGetPlayerScore(aLeaderboard, aStartMode, dest);
            returnVal = true;
        }
        return returnVal;
    }
    
    public static boolean OLS(String aLeaderboard, long aScore)
    {
        boolean returnVal = false;
        if(s_onlineWrapper!=null)
        {
            s_onlineWrapper.LeaderboardSetPlayerScore(aLeaderboard, aScore);
            returnVal=true;
        }
        return returnVal;
    }
    
    public static boolean OAD()
    {
        boolean returnVal = false;
        if (s_onlineWrapper != null)
        {
            s_onlineWrapper.AchievementDisplay();
            returnVal = true;
        }
        return returnVal;
    }

    public static boolean OAA(String anAchievement)
    {
        boolean returnVal = false;
        if (s_onlineWrapper != null)
        {
            s_onlineWrapper.AchievementAward(anAchievement);
            returnVal = true;
        }
        return returnVal;
    }
    
    /**
     * Text, URL and image are set on SocialWrapper before posting; FBP, TWT and GPP differ only in
     * the final call.
     */
    public static void FBP(String text, String url, int[] image, int width, int height)
    {
        SocialWrapper.ShareText(text);
        SocialWrapper.ShareUrl(url);
        SocialWrapper.ShareImage(image, width, height);
        SocialWrapper.FacebookPost();
    }
    
    public static void TWT(String text, String url, int[] image, int width, int height)
    {
        SocialWrapper.ShareText(text);
        SocialWrapper.ShareUrl(url);
        SocialWrapper.ShareImage(image, width, height);
        SocialWrapper.Tweet();
    }
    
    public static void GPP(String text, String url, int[] image, int width, int height)
    {
        SocialWrapper.ShareText(text);
        SocialWrapper.ShareUrl(url);
        SocialWrapper.ShareImage(image, width, height);
        SocialWrapper.GooglePlusPost();
    }

    private static void CreateChartboost()
    {
        // The delegate approves every request and display and logs each event under TAG.
        s_chartboostDelegate = new ChartboostDelegate()
        {       
            @Override
            public boolean shouldDisplayInterstitial(String location)
            {      
               Log.i(TAG, "SHOULD DISPLAY INTERSTITIAL '" + location + "'?");
               return true;  
            }        
            
            @Override        
            public boolean shouldRequestInterstitial(String location)
            {                    
                Log.i(TAG, "SHOULD REQUEST INSTERSTITIAL '" + location + "'?");
                return true;        
            }            
            
            @Override        
            public void didCacheInterstitial(String location)
            {            
                Log.i(TAG, "INTERSTITIAL '" + location + "' CACHED");
            }            
            
            @Override        
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
            {            
                Log.i(TAG, "INTERSTITIAL '" + location + "' REQUEST FAILED - " + error.name());
            }               
            
            @Override        
            public void didDismissInterstitial(String location)
            {            
                // Caches the same location again after a dismissal, so a later show for it can
                // have content ready.
                s_chartboost.cacheInterstitial(location);
                
                Log.i(TAG, "INTERSTITIAL '" + location + "' DISMISSED");
            }            
            
            @Override        
            public void didCloseInterstitial(String location)
            {            
                Log.i(TAG, "INSTERSTITIAL '" + location + "' CLOSED");
            }            
            
            @Override        
            public void didClickInterstitial(String location)
            {            
                Log.i(TAG, "DID CLICK INTERSTITIAL '" + location + "'");
            }            
            
            @Override        
            public void didShowInterstitial(String location)
            {            
                Log.i(TAG, "INTERSTITIAL '" + location + "' SHOWN");
            }
            
            @Override
            public void didFailToRecordClick(String uri, CBError.CBClickError error)
            {
                Log.i(TAG, "FAILED TO RECORD CLICK " + (uri == null ? "null" : uri) + ", error: " + error.name());
            }

            // MORE APPS METHODS
            @Override
            public boolean shouldDisplayLoadingViewForMoreApps()
            {
                return true;
            }

            @Override
            public boolean shouldRequestMoreApps()
            {
                return true;
            }

            @Override
            public boolean shouldDisplayMoreApps()
            {
                Log.i(TAG, "SHOULD DISPLAY MORE APPS?");
                return true;
            }

            @Override
            public void didFailToLoadMoreApps(CBError.CBImpressionError error)
            {
                Log.i(TAG, "MORE APPS REQUEST FAILED - " + error.name());
            }

            @Override
            public void didCacheMoreApps()
            {
                Log.i(TAG, "MORE APPS CACHED");
            }

            @Override
            public void didDismissMoreApps()
            {
                Log.i(TAG, "MORE APPS DISMISSED");
            }

            @Override
            public void didCloseMoreApps()
            {
                Log.i(TAG, "MORE APPS CLOSED");
            }

            @Override
            public void didClickMoreApps()
            {
                Log.i(TAG, "MORE APPS CLICKED");
            }

            @Override
            public void didShowMoreApps()
            {
                Log.i(TAG, "MORE APPS SHOWED");
            }

            @Override
			public boolean shouldRequestInterstitialsInFirstSession() {
            	return true;
            }

			@Override
			public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation cbAgeGateConfirmation) {
                // Returning false means clicks never pause for the age-gate confirmation.
                return false;
			}     
        };

        // initialize the SDK
        s_chartboost = Chartboost.sharedChartboost();
        // The delegate has to exist before this call, which is why it is built first.
        s_chartboost.onCreate(s_activity, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE", s_chartboostDelegate);

        // enable activity impressions
        CBPreferences.getInstance().setImpressionsUseActivities(true);        
    }

    public static void CMA()
    {
        if(s_chartboost!=null)
        {
            // The null check is on s_chartboost, but s_activity must also be non-null to post the
            // runnable.
            s_activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    s_chartboost.cacheMoreApps();
                }
            });
        }
    }

    public static void SMA()
    {
        if(s_chartboost!=null)
        {
            s_activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    s_chartboost.showMoreApps();
                }
            });
        }
    }

    public static void CIN(String aLocation)
    {
        if(s_chartboost!=null)
        {
            // The runnable uses this call's own location. A null location selects the no-argument
            // overload.
            s_chartboostLocation = aLocation;
            s_activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if(aLocation==null)
                    {
                        s_chartboost.cacheInterstitial();
                    }
                    else
                    {
                        s_chartboost.cacheInterstitial(aLocation);
                    }
                }
            });
        }
    }

    public static void SIN(String aLocation)
    {
        if(s_chartboost!=null)
        {
            // Same pattern as CIN: a null location selects the no-argument overload.
            s_chartboostLocation = aLocation;
            s_activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if(aLocation==null)
                    {
                        s_chartboost.showInterstitial();
                    }
                    else
                    {
                        s_chartboost.showInterstitial(aLocation);
                    }
                }
            });
        }
    }

    public static boolean QIN(String aLocation)
    {
        boolean returnValue = false;

        if(s_chartboost!=null)
        {
            // Runs on the caller's thread, unlike CIN and SIN. A null location queries the
            // default-location overload, and without Chartboost the result is false.
            returnValue = (aLocation == null ? s_chartboost.hasCachedInterstitial() : s_chartboost.hasCachedInterstitial(aLocation));
        }

        return(returnValue);
    }
}
