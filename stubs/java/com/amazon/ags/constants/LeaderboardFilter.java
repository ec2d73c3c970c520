// Stand-in for Amazon GameCircle (see AmazonGamesClient).
package com.amazon.ags.constants;

public enum LeaderboardFilter
{
    GLOBAL_DAY,
    GLOBAL_WEEK,
    GLOBAL_ALL_TIME
}
