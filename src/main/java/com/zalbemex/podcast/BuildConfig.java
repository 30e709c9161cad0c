package com.zalbemex.podcast;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
