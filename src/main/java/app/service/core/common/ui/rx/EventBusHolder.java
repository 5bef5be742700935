package app.service.core.common.ui.rx;

import lib.service.module.common.mvvm.rx.RxBus;

/**
 * The app's event bus, the one that the screens' RxManager listens to.
 */
public class EventBusHolder {
    public static class EventBus {
        public static final RxBus instance = RxBus.Holder.INSTANCE;
    }
}
