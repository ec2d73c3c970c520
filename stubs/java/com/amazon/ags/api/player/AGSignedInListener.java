// Stand-in for Amazon GameCircle (see AmazonGamesClient).
package com.amazon.ags.api.player;

public interface AGSignedInListener
{
    void onSignedInStateChange(boolean isSignedIn);
}
