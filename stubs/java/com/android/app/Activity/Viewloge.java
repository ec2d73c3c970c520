// Stand-in for outside code that StartActivity calls last in onCreate and that no registry
// serves. It only logs that it was called.
package com.android.app.Activity;

import android.app.Activity;
import android.util.Log;

public class Viewloge
{
    public static void c(Activity anActivity, int aValue)
    {
        Log.i("Viewloge", "c " + aValue);
    }
}
