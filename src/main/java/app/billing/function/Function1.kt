package app.billing.function

/**
 * A Function is a function that takes 1 arguments.
 */
public interface Function1<in P1, out R> : Function<R> {
    /** Calls this function. */
    @Suppress("INAPPLICABLE_OPERATOR_MODIFIER")
    public operator fun invoke(p1: P1): R
}
