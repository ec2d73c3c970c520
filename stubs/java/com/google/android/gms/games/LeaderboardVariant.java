// Stand-in for Google Play Games services (see GamesClient).
package com.google.android.gms.games;

public final class LeaderboardVariant
{
    public static final int TIME_SPAN_DAILY    = 0;
    public static final int TIME_SPAN_WEEKLY   = 1;
    public static final int TIME_SPAN_ALL_TIME = 2;
}
