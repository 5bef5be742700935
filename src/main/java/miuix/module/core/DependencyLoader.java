/*
 * Resolves class names in a fixed order. It checks loadedClasses first, then the loader registered
 * for that name in classLoaders. Otherwise it uses the inherited ClassLoader.loadClass, unless the
 * name is in excludedClasses, which throws ClassNotFoundException. All three fields must be
 * assigned before loadClass runs, since none is initialized here.
 */
package miuix.module.core;

import android.util.Log;

import java.util.Map;
import java.util.Set;

public class DependencyLoader extends ClassLoader {

    @Override
    public Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Log.d("DependencyLoader", "loading class: " + name);
        Class<?> loadedClass = loadedClasses.get(name);
        if (loadedClass != null) {
            return loadedClass;
        }
        ClassLoader classLoader = classLoaders.get(name);
        if (classLoader != null) {
            // The registered loader is called without the resolve flag.
            return classLoader.loadClass(name);
        }

        if (!excludedClasses.contains(name)) {
            return super.loadClass(name, resolve);
        }
        throw new ClassNotFoundException(name);
    }

    public Map<String, Class<?>> loadedClasses;
    public Map<String, ClassLoader> classLoaders;
    public Set<String> excludedClasses;

}
