package com.zenbevio.shutdown;

import android.content.Context;

/**
 * Has no effect: initialize has an empty body and never uses the context it is given.
 */
public class ShutdownHelper
{
    public static void initialize(final Context context)
    {
    }
}
