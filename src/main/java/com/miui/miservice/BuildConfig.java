package com.miui.miservice;

public final class BuildConfig {
}
