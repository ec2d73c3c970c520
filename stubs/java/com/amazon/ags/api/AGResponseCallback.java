// Stand-in for Amazon GameCircle (see AmazonGamesClient).
package com.amazon.ags.api;

public interface AGResponseCallback<T>
{
    void onComplete(T result);
}
