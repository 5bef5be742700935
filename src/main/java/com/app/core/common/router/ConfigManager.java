/*
 * Routes integer message ids to MessageHandler objects. The route table maps an id to a class
 * name, and that class is created by reflection on first use and cached under the name.
 * Fire-and-forget calls go to handleMessage. Value-returning calls go to handleResponseMessage and
 * give null when no handler is found. handlerOf and setRouterTable lock the instance, but the
 * handler call itself runs outside the lock, on the caller's thread.
 */
package com.app.core.common.router;

import com.miui.miservice.common.utils.LogUtils;
import com.service.shared.common.route.RouterTable;

import java.util.HashMap;
import java.util.Map;

/**
 * The one message bus between modules: a message id's top byte picks the router of the route
 * table, loaded once by its class name; messages go to handleMessage, requests to
 * handleResponseMessage.
 */
public class ConfigManager {
    private static final String TAG = "MiSrv:ConfigManager";
    /**
     * Used until setRouterTable replaces it.
     */
    private RouterTable routerTable = new RouterTable();
    /**
     * Keyed by class name, so several ids routed to one class share a single handler instance.
     */
    private final Map<String, MessageHandler> handlers = new HashMap<>();

    /**
     * Lazy-holder idiom: INSTANCE is built the first time Holder is touched.
     */
    public static final class Holder {
        public static final ConfigManager INSTANCE = new ConfigManager();
    }

    public synchronized void setRouterTable(RouterTable table) {
        routerTable = table;
        // Clearing the cache makes every class named by the new table be created afresh, even one
        // the old table also named.
        handlers.clear();
    }

    public void sendMessage(int action, Object... args) {
        MessageHandler handler = handlerOf(action);
        if (handler != null) {
            handler.handleMessage(action, args);
        }
    }

    /**
     * register, dispatch, trackEvent and trackEventWithValue behave exactly like sendMessage; the
     * track forms pass their strings as the args, in order.
     */
    public void register(int action, Object... args) {
        sendMessage(action, args);
    }

    public void dispatch(int action, Object... args) {
        sendMessage(action, args);
    }

    public void trackEvent(int action, String value) {
        sendMessage(action, value);
    }

    public void trackEventWithValue(int action, String key, String value) {
        sendMessage(action, key, value);
    }

    public Object sendResponseMessage(int action, Object... args) {
        MessageHandler handler = handlerOf(action);
        // A null result has several causes: no route, a class that failed to load, or a handler
        // that returned null.
        return handler == null ? null : handler.handleResponseMessage(action, args);
    }

    /**
     * get, getRouteClass, getString and getClassName behave exactly like sendResponseMessage,
     * whatever their names suggest; each returns the handler's untyped result.
     */
    public Object get(int action, Object... args) {
        return sendResponseMessage(action, args);
    }

    public Object getRouteClass(int action, Object... args) {
        return sendResponseMessage(action, args);
    }

    public Object getString(int action, Object... args) {
        return sendResponseMessage(action, args);
    }

    public Object getClassName(int action, Object... args) {
        return sendResponseMessage(action, args);
    }

    private synchronized MessageHandler handlerOf(int action) {
        String className = routerTable.getRoute(action);
        if (className == null) {
            LogUtils.warn(TAG, "no route for " + action);
            return null;
        }
        MessageHandler handler = handlers.get(className);
        if (handler == null) {
            try {
                // The class needs a no-argument constructor that newInstance can reach. A failure
                // is logged and not cached, so each later message for that class tries again and
                // logs again.
                handler = (MessageHandler) Class.forName(className).getDeclaredConstructor().newInstance();
                handlers.put(className, handler);
            } catch (ReflectiveOperationException e) {
                LogUtils.warn(TAG, "route class not loaded: " + className + ", " + e);
            }
        }
        return handler;
    }
}
