package miuix.core.util;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;

/**
 * Stand-in for the UI library's object pools: a pool keeps up to its size of released objects and
 * hands them out again; its manager makes new ones and resets released ones.
 */
public class Pools {
    public interface Pool<T> {
        T acquire();

        void release(T element);
    }

    public abstract static class Manager<T> {
        public abstract T createInstance();

        public void onRelease(T element) {
        }
    }

    public static class SimplePool<T> implements Pool<T> {
        private final Manager<T> manager;
        private final int size;
        private final ArrayDeque<Object> kept = new ArrayDeque<>();

        SimplePool(Manager<T> manager, int size) {
            this.manager = manager;
            this.size = size;
        }

        Object keep(T element) {
            return element;
        }

        @SuppressWarnings("unchecked")
        T unwrap(Object kept) {
            return (T) kept;
        }

        @Override
        public synchronized T acquire() {
            while (!kept.isEmpty()) {
                T element = unwrap(kept.pop());
                if (element != null) {
                    return element;
                }
            }
            return manager.createInstance();
        }

        @Override
        public synchronized void release(T element) {
            manager.onRelease(element);
            if (kept.size() < size) {
                kept.push(keep(element));
            }
        }
    }

    /** A pool whose kept objects the garbage collector may take back. */
    public static class SoftReferencePool<T> extends SimplePool<T> {
        public SoftReferencePool(Manager<T> manager, int size) {
            super(manager, size);
        }

        @Override
        Object keep(T element) {
            return new SoftReference<>(element);
        }

        @Override
        @SuppressWarnings("unchecked")
        T unwrap(Object kept) {
            return ((SoftReference<T>) kept).get();
        }
    }

    public static final Pool<StringBuilder> stringBuilderPool = createPool(new Manager<StringBuilder>() {
        @Override
        public StringBuilder createInstance() {
            return new StringBuilder();
        }

        @Override
        public void onRelease(StringBuilder element) {
            element.setLength(0);
        }
    }, 4);

    public static <T> Pool<T> createPool(Manager<T> manager, int size) {
        return new SimplePool<>(manager, size);
    }
}
