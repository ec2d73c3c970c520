// Stand-in for Amazon GameCircle (see AmazonGamesClient).
package com.amazon.ags.api.overlay;

public enum PopUpLocation
{
    TOP_CENTER
}
