/*
 * Holds an empty initialize hook and a Runnable whose run ends the whole process with exit status
 * zero.
 */
package com.zenbevio.shutdown;

import android.content.Context;

public class ShutdownHelper
{
    public static void initialize(final Context context)
    {
    }

    static final class ExitProcess implements Runnable
    {
        @Override
        public void run()
        {
            System.exit(0);
        }
    }
}
