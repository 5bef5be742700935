package com.miui.blur;

public final class BuildConfig {
    static {
        Boolean.parseBoolean("true");
    }
}
