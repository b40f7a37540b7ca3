/*
 * Reference with no bound receiver that is not top-level. It is named "binding", and its signature
 * is the given method string.
 */
package app.reflect;

public abstract class PropertyReferenceBase extends CallableReferenceImpl {

    public PropertyReferenceBase(Class owner, String method) {
        super(CallableReference.NoReceiver.INSTANCE, owner, "binding", method, 0);
    }
}
