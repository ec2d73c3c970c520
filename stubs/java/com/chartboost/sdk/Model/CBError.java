// Stand-in for the Chartboost ad SDK's errors, which no registry serves. The stand-in never fails,
// so it has no error to name.
package com.chartboost.sdk.Model;

public class CBError
{
    public enum CBImpressionError
    {
    }

    public enum CBClickError
    {
    }
}
