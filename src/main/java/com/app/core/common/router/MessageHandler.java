/*
 * A routed module's two entry points: handleResponseMessage returns a value, handleMessage returns
 * nothing.
 */
package com.app.core.common.router;

/**
 * A module's router on the message bus: it answers the message ids whose top byte is its route number.
 */
public interface MessageHandler {
    Object handleResponseMessage(int action, Object... args);

    void handleMessage(int action, Object... args);
}
