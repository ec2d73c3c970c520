// Stand-in for Amazon GameCircle (see AmazonGamesClient).
package com.amazon.ags.api;

public enum AmazonGamesFeature
{
    Achievements,
    Leaderboards
}
