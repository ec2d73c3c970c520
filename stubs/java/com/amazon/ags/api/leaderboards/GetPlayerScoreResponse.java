// Stand-in for Amazon GameCircle (see AmazonGamesClient).
package com.amazon.ags.api.leaderboards;

public class GetPlayerScoreResponse
{
    private final boolean m_error;
    private final int m_rank;
    private final long m_scoreValue;

    public GetPlayerScoreResponse(boolean isError, int aRank, long aScoreValue)
    {
        m_error = isError;
        m_rank = aRank;
        m_scoreValue = aScoreValue;
    }

    public boolean isError()
    {
        return m_error;
    }

    public int getRank()
    {
        return m_rank;
    }

    public long getScoreValue()
    {
        return m_scoreValue;
    }
}
