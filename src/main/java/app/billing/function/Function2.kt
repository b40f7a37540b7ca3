package app.billing.function

/**
 * A Function is a function that takes 2 arguments.
 */
public interface Function2<in P1, in P2, out R> : Function<R> {
    /** Calls this function. */
    @Suppress("INAPPLICABLE_OPERATOR_MODIFIER")
    public operator fun invoke(p1: P1, p2: P2): R
}
