package com.galdebex.rotris;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
