// Stand-in for Amazon GameCircle (see AmazonGamesClient).
package com.amazon.ags.api.player;

import com.amazon.ags.api.AGResponseHandle;

public class PlayerClient
{
    private AGSignedInListener m_listener;
    private volatile Player m_player;

    public void setSignedInListener(AGSignedInListener aListener)
    {
        m_listener = aListener;
    }

    public AGResponseHandle<RequestPlayerResponse> getLocalPlayer()
    {
        return new AGResponseHandle<RequestPlayerResponse>(new RequestPlayerResponse(m_player));
    }

    /** A test's own call: the player signs in, and the listener hears of it. */
    public void signIn(String aPlayerId, String anAlias)
    {
        m_player = new Player(aPlayerId, anAlias);
        m_listener.onSignedInStateChange(true);
    }

    /** A test's own call: the player signs in, but looking the player up fails, as offline. */
    public void signInOffline()
    {
        m_player = null;
        m_listener.onSignedInStateChange(true);
    }

    /** A test's own call: the player signs out, and the listener hears of it. */
    public void signOut()
    {
        m_player = null;
        m_listener.onSignedInStateChange(false);
    }

    public String getPlayerId()
    {
        Player player = m_player;
        return player == null ? null : player.getPlayerId();
    }
}
