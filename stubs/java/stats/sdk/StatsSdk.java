package stats.sdk;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the outside statistics SDK, which can't be had: it keeps the events it is given in
 * memory, in order, instead of uploading them.
 */
public final class StatsSdk {
    /** One recorded event: its name and parameters. */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    private static volatile Context sContext;
    private static final List<Event> EVENTS = new CopyOnWriteArrayList<>();

    public static void initialize(Context context) {
        sContext = context;
    }

    /** The context the SDK was initialised with, or null before initialize. */
    public static Context getContext() {
        return sContext;
    }

    public static void trackEvent(String name, Map<String, String> params) {
        EVENTS.add(new Event(name, params));
    }

    public static List<Event> getEvents() {
        return EVENTS;
    }
}
