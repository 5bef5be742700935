/*
 * Posted objects go only to current subscribers whose requested class matches, subclasses
 * included; a PublishSubject replays nothing to later subscribers.
 */
package lib.service.module.common.mvvm.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's one event bus: what is posted reaches every subscriber of its type.
 */
public class RxBus {
    public static final class Holder {
        public static final RxBus INSTANCE = new RxBus();
    }

    /**
     * Serialized so that posts from different threads at once are delivered one at a time.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public void post(Object event) {
        subject.onNext(event);
    }

    public <E> Observable<E> toObservable(Class<E> type) {
        return subject.ofType(type);
    }
}
