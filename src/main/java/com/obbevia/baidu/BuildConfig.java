package com.obbevia.baidu;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
