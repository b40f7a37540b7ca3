/*
 * Top-level property reference bound to a receiver. Its invoke reports the simple name of the
 * receiver's class, and it serves as its own reflected form.
 */
package app.reflect;

import debug.Owner;
import app.billing.function.Function0;
import kotlinreflect.KCallable;

public class ClassReference2 extends CallableReferenceImpl implements Function0 {

    public ClassReference2(Object receiver) {
        super(receiver, Owner.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", 1);
    }

    @Override
    public final Object invoke() {
        // For example, a receiver of type java.util.ArrayList yields "ArrayList".
        return receiver.getClass().getSimpleName();
    }

    @Override
    public final KCallable computeReflectedNow() {
        Reflection.factory.getClass();
        return this;
    }
}
