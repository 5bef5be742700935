package com.miui.miservice.feature.update;

/**
 * Marks the update guide's first pages (the classic and the 12.5 one).
 */
public interface FragmentCallback {
}
