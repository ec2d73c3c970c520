// Stand-in for Amazon GameCircle (see AmazonGamesClient).
package com.amazon.ags.api;

public interface AmazonGamesCallback
{
    void onServiceNotReady(AmazonGamesStatus status);
    void onServiceReady(AmazonGamesClient amazonGamesClient);
}
