package com.evvivik.sugichan_henkan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
