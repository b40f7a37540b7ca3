/*
 * Gives callable references value semantics. Two references are equal when their owner containers,
 * names, signatures and receivers match, and the hash is built from owner, name and signature. A
 * comparison with some other property goes through the reflected form, and so does toString. That
 * form is computed at most once and then cached.
 */
package app.reflect;

import com.google.android.gms.internal.ads.ic2;

import intrinsics.EqualityUtils;
import kotlinreflect.KCallable;
import kotlinreflect.KProperty;
import text.Appender;

public abstract class CallableReferenceImpl extends CallableReference implements KProperty {

    public CallableReferenceImpl(Object receiver, Class owner, String name, String signature, int isTopLevel) {
        // Only the lowest bit of the int counts. For example, 1 or 3 means top-level, and 0 or 2
        // means not top-level.
        super(receiver, owner, name, signature, (isTopLevel & 1) == 1);
    }

    public CallableReferenceImpl() {
        // Builds a reference with the shared no-receiver marker and no owner, name or signature.
        super(CallableReference.NoReceiver.INSTANCE, null, null, null, false);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (other instanceof CallableReferenceImpl) {
            CallableReferenceImpl that = (CallableReferenceImpl) other;
            // getOwner is evaluated again on both sides, so equality depends on how the returned
            // containers define equals.
            return getOwner().equals(that.getOwner())
                    && name.equals(that.name)
                    && signature.equals(that.signature)
                    && EqualityUtils.areEqual(receiver, that.receiver);
        }
        // Any property that is not a CallableReferenceImpl is compared with this reference's
        // reflected form, computed on first use and cached.
        if (other instanceof KProperty) {
            KCallable reflected = this.reflected;
            if (reflected == null) {
                reflected = computeReflectedNow();
                this.reflected = reflected;
            }
            return other.equals(reflected);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The receiver is left out. Equal references already share owner, name and signature, so
        // they still get the same hash.
        return ic2.e(name, getOwner().hashCode() * 31, 31) + signature.hashCode();
    }

    @Override
    public final String toString() {
        KCallable reflected = this.reflected;
        if (reflected == null) {
            reflected = computeReflectedNow();
            this.reflected = reflected;
        }
        // A reflected form other than this object supplies the text. If computeReflectedNow
        // returned this object, a fallback is built from "property ", the name, and a note that
        // Kotlin reflection is not available.
        if (reflected != this) return reflected.toString();
        return Appender.build(new StringBuilder("property "), name, " (Kotlin reflection is not available)");
    }
}
