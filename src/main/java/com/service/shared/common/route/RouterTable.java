/*
 * Maps the number after a route key's last colon to a router class name.
 */
package com.service.shared.common.route;

import java.util.HashMap;
import java.util.Map;

/**
 * Names each module router as {@code "name:NN"}; NN is the top byte of the message ids it answers.
 */
public class RouterTable {
    private final Map<Integer, String> routes = new HashMap<>();

    public void addRoute(String key, String routerClassName) {
        // "feedback:12" is stored under 12. A key with no number after its last colon throws
        // NumberFormatException, and a repeated number overwrites the earlier route.
        routes.put(Integer.parseInt(key.substring(key.lastIndexOf(':') + 1)), routerClassName);
    }

    /** The router class name for a message id, or null when no route has its top byte. */
    public String getRoute(int action) {
        // The unsigned shift keeps the top 8 bits, so 0x0C000001 looks up route 12.
        return routes.get(action >>> 24);
    }
}
