/*
 * Holds the identity of a callable, fixed at construction: receiver, owning class, name, signature
 * and a top-level flag. It also holds a reflected form that subclasses produce through
 * computeReflectedNow. getOwner turns the owning class into a container: a package reference for
 * top-level callables, a class reference otherwise, or null when no owner was given.
 */
package app.reflect;

import java.io.Serializable;

import kotlinreflect.KCallable;

public abstract class CallableReference implements KCallable, Serializable {
    /**
     * Cache for the result of computeReflectedNow. It is transient, so it is null again after
     * deserialization and has to be computed again.
     */
    public transient KCallable reflected;

    public final Object receiver;

    public final Class owner;

    public final String name;

    public final String signature;

    public final boolean isTopLevel;

    public CallableReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    public final KDeclarationContainer getOwner() {
        Class owner = this.owner;
        KDeclarationContainer container;
        if (owner == null) {
            container = null;
        } else if (isTopLevel) {
            // The result is discarded. Reading the shared factory only makes sure Reflection's
            // static initializer has run.
            Reflection.factory.getClass();
            container = new PackageReference(owner);
        } else {
            container = Reflection.getOrCreateKotlinClass(owner);
        }
        return container;
    }

    /**
     * Subclasses return the reflected form here, and callers store the result in reflected.
     */
    public abstract KCallable computeReflectedNow();

    public static final class NoReceiver implements Serializable {
        public static final NoReceiver INSTANCE = new NoReceiver();
    }
}
