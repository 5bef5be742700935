package miuix.core.util;

import java.lang.ref.SoftReference;

/**
 * Stand-in for the UI library's lazily made singleton, which the garbage collector may take back:
 * get() makes it from the given parameters when there is none.
 */
public abstract class SoftReferenceSingleton<T> {
    private SoftReference<T> instance;

    protected abstract T createInstance(Object createParams);

    public final synchronized T get(Object createParams) {
        T value = instance == null ? null : instance.get();
        if (value == null) {
            value = createInstance(createParams);
            instance = new SoftReference<>(value);
        }
        return value;
    }
}
