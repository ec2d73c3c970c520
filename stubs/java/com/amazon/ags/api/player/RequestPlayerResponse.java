// Stand-in for Amazon GameCircle (see AmazonGamesClient).
package com.amazon.ags.api.player;

public class RequestPlayerResponse
{
    private final Player m_player;

    public RequestPlayerResponse(Player aPlayer)
    {
        m_player = aPlayer;
    }

    public boolean isError()
    {
        return m_player == null;
    }

    public Player getPlayer()
    {
        return m_player;
    }
}
