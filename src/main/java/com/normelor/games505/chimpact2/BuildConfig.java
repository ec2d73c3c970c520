package com.normelor.games505.chimpact2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
