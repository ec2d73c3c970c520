// Stand-in for Amazon GameCircle (see AmazonGamesClient).
// The answer is known when the request is made, so the callback gets it at once.
package com.amazon.ags.api;

public class AGResponseHandle<T>
{
    private final T m_result;

    public AGResponseHandle(T aResult)
    {
        m_result = aResult;
    }

    public void setCallback(AGResponseCallback<T> aCallback)
    {
        aCallback.onComplete(m_result);
    }
}
