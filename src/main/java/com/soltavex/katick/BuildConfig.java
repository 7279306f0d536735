package com.soltavex.katick;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
