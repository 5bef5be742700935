/*
 * Maps the source spellings of Java's eight primitive types and their one-dimensional arrays to
 * Class objects. The map is filled once in the static initializer, and lookups use exact keys such
 * as "int" or "int[]". A name not listed, such as "void", "Integer" or "int[][]", returns null
 * from get.
 */
package miuix.reflect;

import java.util.HashMap;

public class ReflectionHelper {

	// Primitive and primitive array type names mapped to their classes
	public static HashMap<String, Class<?>> classesByName;

    static {
        // Each key is the type exactly as written in Java source, so "int" maps to Integer.TYPE,
        // the primitive int class, and "int[]" maps to int[].class.
        ReflectionHelper.classesByName = new HashMap<>();
        ReflectionHelper.classesByName.put("byte", Byte.TYPE);
        ReflectionHelper.classesByName.put("short", Short.TYPE);
        ReflectionHelper.classesByName.put("int", Integer.TYPE);
        ReflectionHelper.classesByName.put("long", Long.TYPE);
        ReflectionHelper.classesByName.put("char", Character.TYPE);
        ReflectionHelper.classesByName.put("boolean", Boolean.TYPE);
        ReflectionHelper.classesByName.put("float", Float.TYPE);
        ReflectionHelper.classesByName.put("double", Double.TYPE);
        ReflectionHelper.classesByName.put("byte[]", byte[].class);
        ReflectionHelper.classesByName.put("short[]", short[].class);
        ReflectionHelper.classesByName.put("int[]", int[].class);
        ReflectionHelper.classesByName.put("long[]", long[].class);
        ReflectionHelper.classesByName.put("char[]", char[].class);
        ReflectionHelper.classesByName.put("boolean[]", boolean[].class);
        ReflectionHelper.classesByName.put("float[]", float[].class);
        ReflectionHelper.classesByName.put("double[]", double[].class);
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
    }
}
