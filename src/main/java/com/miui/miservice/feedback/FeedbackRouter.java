/*
 * Routes messages for the feedback module: one-way messages are ignored, and only the fragment
 * request is answered, with the feedback fragment's class name.
 */
package com.miui.miservice.feedback;

import com.app.core.common.router.MessageHandler;

import com.miui.miservice.feedback.fragment.FeedbackFragment;

/**
 * description: 建议与反馈的路由
 */
public class FeedbackRouter implements MessageHandler {

    @Override
    public void handleMessage(int messageType, Object... args) {

    }

    @Override
    public Object handleResponseMessage(int messageType, Object... args) {
        switch (messageType) {
            // request for the feedback fragment class name
            case 33554432:
                return FeedbackFragment.class.getName();
        }
        // Any other message type gets null back.
        return null;
    }
}
