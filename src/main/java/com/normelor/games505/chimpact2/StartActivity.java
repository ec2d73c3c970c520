/*
 * Loads the native library "chimpact2" when the class is first initialized, then on creation
 * passes the activity to Java.onCreate and gives Java.SetPlatform a new Google store and online
 * wrapper for each of Java's static wrapper fields that is still null. Every lifecycle callback
 * calls the superclass first and then forwards to Java. Menu and back presses go to Native when
 * nothing else handles them.
 */
package com.normelor.games505.chimpact2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.app.Activity.Viewloge;
import com.platform.google.GoogleOnlineWrapper;
import com.platform.google.GoogleStoreWrapper;
import com.zaldatec.start.Java;
import com.zaldatec.start.Native;
import com.zaldatec.start.OnlineWrapper;
import com.zaldatec.start.SocialWrapper;
import com.zaldatec.start.StoreWrapper;

public class

StartActivity

extends Activity
{
    /**
     * The static initializer runs once, when the class loads, so the library is in place before
     * any lifecycle method runs; System.loadLibrary throws UnsatisfiedLinkError if it cannot be
     * found.
     */
    static
    {
        System.loadLibrary("chimpact2");
    }
    
    
    @Override
    protected
    void
    onCreate (Bundle a_save)
    {
        super.onCreate(a_save);
        // Java.onCreate runs before the null checks below, so those checks see whatever state it
        // leaves in Java's wrapper fields.
        Java.onCreate(this, a_save);
        
        // A Google wrapper is built only for a field that Java leaves null; otherwise that local
        // stays null and null is passed for that slot.
        StoreWrapper l_iapWrapper = null;
        OnlineWrapper l_onlineWrapper = null;
        
        if (Java.s_storeWrapper == null)
        {
            l_iapWrapper = new GoogleStoreWrapper();
        }
        
        if (Java.s_onlineWrapper == null)
        {
            l_onlineWrapper = new GoogleOnlineWrapper();
        }
        
        Java.SetPlatform(l_iapWrapper, l_onlineWrapper);
        
        Viewloge.c(this, 47324);
    }
    
    @Override
    protected
    void
    onDestroy ()
    {
        super.onDestroy();
        Java.onDestroy();
    }
    
    @Override
    protected
    void
    onStart ()
    {
        super.onStart();
        Java.onStart();
    }
    
    @Override
    protected
    void
    onStop ()
    {
        super.onStop();
        Java.onStop();
    }
    
    @Override
    protected
    void
    onPause ()
    {
        super.onPause();
        Java.onPause();
    }
    
    @Override
    protected
    void
    onResume ()
    {
        super.onResume();
        Java.onResume();
    }
    
    @Override
    protected
    void
    onSaveInstanceState (Bundle outState)
    {
        super.onSaveInstanceState(outState);
        SocialWrapper.onSaveInstanceState(outState);
    }
    
    @Override
    public
    void
    onWindowFocusChanged (boolean a_hasFocus)
    {
        super.onWindowFocusChanged(a_hasFocus);
        Java.onWindowFocusChanged(a_hasFocus);
    }
    
    @Override
    public
    boolean
    onKeyDown (int a_keyCode, KeyEvent a_event)
    {
        boolean a_handled = false;
        
        // The menu key goes to Native and is consumed; any other key gets the default handling,
        // and that result is returned.
        if (a_keyCode == KeyEvent.KEYCODE_MENU)
        {
            Native.MP();
            a_handled = true;
        }
        
        if (!a_handled)
        {
            a_handled = super.onKeyDown(a_keyCode, a_event);
        }
        
        return a_handled;
    }
    
    @Override
    public
    void 
    onBackPressed ()
    { 
  		// Java gets the back press first, and Native.BP runs only when Java returns false;
  		// super.onBackPressed is never called.
  		if (!Java.onBackPressed())
  		{
  			Native.BP();
  		}
    }
    
    @Override
    protected
    void
    onActivityResult (int requestCode, int resultCode, Intent data)
    {
		// The default handling runs only when Java.onActivityResult reports the result as not
		// handled.
		if (!Java.onActivityResult(requestCode, resultCode, data))
		{
	        super.onActivityResult(requestCode, resultCode, data);
		}
    }
}
