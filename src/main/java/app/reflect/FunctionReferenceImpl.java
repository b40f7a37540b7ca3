/*
 * Final, concrete form of FunctionReferenceBase that adds nothing beyond its constructor.
 */
package app.reflect;

public final class FunctionReferenceImpl extends FunctionReferenceBase {

    public FunctionReferenceImpl(Class owner, String method) {
        super(owner, method);
    }
}
