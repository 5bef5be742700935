/*
 * Plain event classes posted on RxBus and picked by class, so a LocaleEvent also reaches
 * FinishEvent subscribers.
 */
package lib.service.module.common.mvvm.rx;

/**
 * The events posted on RxBus.
 */
public class RxEvent {
    /** Asks the guide list to redraw: from the database when loadNet, else from its cached list. */
    public static class RefreshEvent {
        /**
         * Left false by default, so a RefreshEvent posted without setting it takes the cached-list
         * path.
         */
        public boolean loadNet;
    }

    /** Asks the guide detail screens to close. */
    public static class FinishEvent {
    }

    /** The system locale changed: the guide detail screens close (it is a FinishEvent). */
    public static class LocaleEvent extends FinishEvent {
    }

    /** The guide detail screen became visible or hidden. */
    /** The global mine tab was turned on or off by the back end. */
    public static class MineTabVisibleEvent {
        public final boolean visible;

        /**
         * The flag is final and set once, so every subscriber reads the value that was posted.
         */
        public MineTabVisibleEvent(boolean visible) {
            this.visible = visible;
        }
    }

    public static class VisibleEvent {
        public final boolean visible;

        public VisibleEvent(boolean visible) {
            this.visible = visible;
        }
    }
}
