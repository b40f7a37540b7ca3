/*
 * Picks the reflection factory once, when the class loads. A fuller implementation is loaded by
 * name when it can be created; otherwise the plain ReflectionFactory is used.
 * getOrCreateKotlinClass wraps a Java class in a new ClassReference on every call.
 */
package app.reflect;

import kotlinreflect.KClass;

public final class Reflection {
    public static final ReflectionFactory factory;

    static {
        ReflectionFactory implementation = null;
        try {
            // Each of the four caught failures leaves implementation null, so the fallback below
            // takes over. The catch blocks are empty on purpose.
            Class<?> implClass = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
            implementation = (ReflectionFactory) implClass.newInstance();
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }

        if (implementation == null) {
            implementation = new ReflectionFactory();
        }
        factory = implementation;
    }

    public static final KClass[] EMPTY_K_CLASSES = new KClass[0];

    public static ClassReference getOrCreateKotlinClass(Class jClass) {
        // The factory value is not used. Reading it just ties this call to the initialized
        // factory.
        factory.getClass();
        return new ClassReference(jClass);
    }
}
