// Stand-in for Amazon GameCircle (see AmazonGamesClient).
// The stand-in is always ready, so it has no status to name.
package com.amazon.ags.api;

public enum AmazonGamesStatus
{
}
