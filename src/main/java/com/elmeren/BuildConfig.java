package com.elmeren;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
