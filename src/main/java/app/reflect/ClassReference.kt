/*
 * Wraps a Java class so that two references are equal, and hash alike, exactly when they wrap the
 * same class.
 */
package app.reflect

internal class ClassReference(override val jClass: Class<*>) : ReflectClassProvider {

    override fun equals(other: Any?): Boolean =
        other is ClassReference && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString() = jClass.toString() + " (Kotlin reflection is not available)"
}
