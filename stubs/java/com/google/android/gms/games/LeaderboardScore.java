// Stand-in for Google Play Games services (see GamesClient).
package com.google.android.gms.games;

public class LeaderboardScore
{
    private final long m_rawScore;
    private final long m_rank;
    private final long m_timestampMillis;

    public LeaderboardScore(long aRawScore, long aRank, long aTimestampMillis)
    {
        m_rawScore = aRawScore;
        m_rank = aRank;
        m_timestampMillis = aTimestampMillis;
    }

    public long getRawScore()
    {
        return m_rawScore;
    }

    public long getRank()
    {
        return m_rank;
    }

    public long getTimestampMillis()
    {
        return m_timestampMillis;
    }
}
