/*
 * Function reference that reports itself as its reflected form. As a result, call throws
 * ReflectionError unless reflected was set to a different function beforehand, and invoke never
 * returns normally.
 */
package app.reflect;

import errors.ReflectionError;
import kotlinreflect.KCallable;
import kotlinreflect.KFunction;

public abstract class FunctionReferenceBase extends PropertyReferenceBase implements KFunction {

    public FunctionReferenceBase(Class owner, String method) {
        super(owner, method);
    }

    @Override
    public final KCallable computeReflectedNow() {
        Reflection.factory.getClass();
        return this;
    }

    @Override
    public final void call() {
        KCallable reflected = this.reflected;

        if (reflected == null) {
            // The result is discarded and this object is cached instead. The two are the same
            // here, because computeReflectedNow returns this.
            computeReflectedNow();
            this.reflected = this;
            reflected = this;
        }

        // Only a reflected form that is a different object is delegated to. It must be a
        // KFunction, or the cast fails.
        if (reflected == this) {
            throw new ReflectionError();
        } else {
            ((KFunction) reflected).call();
        }
    }

    @Override
    public final Object invoke(Object arg) {
        call();
        // Ends in a NullPointerException once the call returns.
        throw null;
    }
}
