/*
 * Maps router message ids to guide fragment class names. It also forwards one message, which
 * carries a GuideFragment and its GuideResData, to refreshData.
 */
package com.miui.miservice.guide;

import com.app.core.common.router.MessageHandler;

import com.miui.miservice.data.guide.GuideResData;
import com.miui.miservice.guide.detail.GuideDetailFragment;
import com.miui.miservice.guide.notify.GuideNotificationFragment;

public class GuideRouter implements MessageHandler {

    @Override
    public Object handleResponseMessage(int msgId, Object... extras) {
        switch (msgId) {
            case 16777216:
                return GuideFragment.class.getName();
            case 16777218:
                return GuideDetailFragment.class.getName();
            case 16777219:
                return GuideNotificationFragment.class.getName();
        }
        // Unknown ids map to null.
        return null;
    }

    @Override
    public void handleMessage(int msgId, Object... extras) {
        // Needs exactly two extras, the fragment first and the data second; any other shape is
        // silently ignored.
        if (msgId == 16777217 && extras.length == 2
                && extras[0] instanceof GuideFragment && extras[1] instanceof GuideResData) {
            ((GuideFragment) extras[0]).refreshData((GuideResData) extras[1]);
        }
    }
}
