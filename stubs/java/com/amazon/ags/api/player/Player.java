// Stand-in for Amazon GameCircle (see AmazonGamesClient).
package com.amazon.ags.api.player;

public class Player
{
    private final String m_playerId;
    private final String m_alias;

    public Player(String aPlayerId, String anAlias)
    {
        m_playerId = aPlayerId;
        m_alias = anAlias;
    }

    public String getPlayerId()
    {
        return m_playerId;
    }

    public String getAlias()
    {
        return m_alias;
    }
}
