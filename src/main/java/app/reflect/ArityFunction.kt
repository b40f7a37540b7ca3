/*
 * Marks a function type that reports how many parameters it takes.
 */
package app.reflect

internal interface ArityFunction<R> : Function<R> {
    fun getArity(): Int
}
