/*
 * Runtime cast checks for Kotlin-style types. asMutableCollection rejects collections marked as
 * read-only Kotlin collections. checkFunction2 accepts null, or a Function whose arity resolves to
 * exactly two. Both report failures through throwClassCast. That method builds a "cannot be cast
 * to" message from the runtime class and the target name, passes the exception to
 * EqualityUtils.reportException and then throws it.
 */
package app.reflect;

import java.util.AbstractCollection;
import java.util.Collection;

import core.Function;
import app.billing.function.Function0;
import app.billing.function.Function1;
import app.billing.function.Function10;
import app.billing.function.Function11;
import app.billing.function.Function12;
import functions.Function13;
import functions.Function14;
import functions.Function15;
import functions.Function16;
import functions.Function17;
import functions.Function18;
import functions.Function19;
import functions.Function2;
import functions.Function20;
import functions.Function21;
import functions.Function22;
import app.billing.function.Function3;
import app.billing.function.Function4;
import app.billing.function.Function5;
import app.billing.function.Function6;
import app.billing.function.Function7;
import app.billing.function.Function8;
import app.billing.function.Function9;
import intrinsics.EqualityUtils;
import markers.KMappedMarker;
import markers.KMutableCollection;
import strings.Concat;

public final class TypeIntrinsics {

    /**
     * Returns the collection as is, failing when it is a read-only Kotlin collection.
     */
    public static Collection asMutableCollection(AbstractCollection collection) {
        // Read-only means the collection carries KMappedMarker but not KMutableCollection. Plain
        // Java collections without the marker pass through unchanged.
        if (collection instanceof KMappedMarker && !(collection instanceof KMutableCollection)) {
            throwClassCast("kotlin.collections.MutableCollection", collection);
            // Never reached, since throwClassCast always throws. The statement only ends this
            // branch as far as the compiler is concerned.
            throw null;
        }

        return collection;
    }

    public static void checkFunction2(Object obj) {
        // Null passes unchecked, since a null reference can be cast to any type.
        if (obj != null) {
            boolean isFunction2 = false;
            if (obj instanceof Function) {
                int actualArity;
                // ArityFunction is tested first, so its reported arity wins over any FunctionN
                // interface it also implements. For example, an ArityFunction reporting 2 passes
                // even if it also implements Function1.
                if (obj instanceof ArityFunction) {
                    actualArity = ((ArityFunction) obj).getArity();
                } else if (obj instanceof Function0) {
                    actualArity = 0;
                } else if (obj instanceof Function1) {
                    actualArity = 1;
                } else if (obj instanceof Function2) {
                    actualArity = 2;
                } else if (obj instanceof Function3) {
                    actualArity = 3;
                } else if (obj instanceof Function4) {
                    actualArity = 4;
                } else if (obj instanceof Function5) {
                    actualArity = 5;
                } else if (obj instanceof Function6) {
                    actualArity = 6;
                } else if (obj instanceof Function7) {
                    actualArity = 7;
                } else if (obj instanceof Function8) {
                    actualArity = 8;
                } else if (obj instanceof Function9) {
                    actualArity = 9;
                } else if (obj instanceof Function10) {
                    actualArity = 10;
                } else if (obj instanceof Function11) {
                    actualArity = 11;
                } else if (obj instanceof Function12) {
                    actualArity = 12;
                } else if (obj instanceof Function13) {
                    actualArity = 13;
                } else if (obj instanceof Function14) {
                    actualArity = 14;
                } else if (obj instanceof Function15) {
                    actualArity = 15;
                } else if (obj instanceof Function16) {
                    actualArity = 16;
                } else if (obj instanceof Function17) {
                    actualArity = 17;
                } else if (obj instanceof Function18) {
                    actualArity = 18;
                } else if (obj instanceof Function19) {
                    actualArity = 19;
                } else if (obj instanceof Function20) {
                    actualArity = 20;
                } else if (obj instanceof Function21) {
                    actualArity = 21;
                } else if (obj instanceof Function22) {
                    actualArity = 22;
                } else {
                    // A Function matching none of the interfaces gets -1, which can never equal
                    // two.
                    actualArity = -1;
                }
                isFunction2 = actualArity == 2;
            }
            // Anything that is not a Function, or has another arity, fails here. For example, a
            // Function3 fails, and the message names its class and kotlin.jvm.functions.Function2.
            if (!isFunction2) {
                throwClassCast("kotlin.jvm.functions.Function2", obj);
                throw null;
            }
        }
    }

    public static void throwClassCast(String targetClassName, Object obj) {
        // The runtime class name is used, or "null" for a null obj. It is joined with " cannot be
        // cast to " and the target name.
        String message = Concat.join(obj == null ? "null" : obj.getClass().getName(), " cannot be cast to ", targetClassName);
        ClassCastException e = new ClassCastException(message);
        // The exception is reported before it is thrown, so the method never returns normally.
        EqualityUtils.reportException(TypeIntrinsics.class.getName(), e);
        throw e;
    }
}
