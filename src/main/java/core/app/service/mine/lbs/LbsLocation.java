/*
 * Keeps one process-wide pair of coordinates, created on first use through the Holder class and
 * written only from this package.
 */
package core.app.service.mine.lbs;

/**
 * The last location fix; "" for each value before the first.
 */
public class LbsLocation {
    public static final class Holder {
        public static final LbsLocation INSTANCE = new LbsLocation();
    }

    /**
     * Boxed so that null marks the state before any fix, and volatile so a write on one thread is
     * seen on others.
     */
    private volatile Double longitude;
    private volatile Double latitude;

    void set(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Returns Object so the same getter can yield either a Double or the empty string.
     */
    public Object getLongitude() {
        return longitude == null ? "" : longitude;
    }

    public Object getLatitude() {
        return latitude == null ? "" : latitude;
    }
}
