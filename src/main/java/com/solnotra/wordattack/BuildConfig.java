package com.solnotra.wordattack;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
