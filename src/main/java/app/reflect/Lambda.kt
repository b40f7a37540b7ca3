/*
 * Base for lambda objects that fixes their arity at construction. getArity and toString are final
 * here.
 */
package app.reflect

import java.io.Serializable

internal abstract class Lambda<R>(private val arity: Int) : ArityFunction<R>, Serializable {
    final override fun getArity(): Int = arity

    final override fun toString(): String = this.renderLambdaToString()
}
