package com.zalrano.weibocamera;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
