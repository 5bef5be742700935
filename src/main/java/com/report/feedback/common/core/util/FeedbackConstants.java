package com.report.feedback.common.core.util;

import java.util.Arrays;
import java.util.Collection;

/**
 * The report form's constants.
 */
public class FeedbackConstants {
    /** Modules whose reports say how often the problem happens. */
    public static final Collection<String> REPRODUCTIVITY_PACKAGES = Arrays.asList(
            "com.miui.device.reboot", "com.miui.device.stutter", "com.miui.device.powerconsuming");
}
