package app.billing.function

/**
 * A Function is a function that takes 0 arguments.
 */
public interface Function0<out R> : Function<R> {
    /** Calls this function. */
    @Suppress("INAPPLICABLE_OPERATOR_MODIFIER")
    public operator fun invoke(): R
}
