/*
 * Wraps a constructor as a value creator, forcing reflective access on when it starts off
 * inaccessible.
 */
package faker.com.fasterxml.jackson.module.kotlin

import kotlin.reflect.KFunction
import kotlin.reflect.jvm.isAccessible

class ConstructorValueCreator<T>(override val callable: KFunction<T>) : ValueCreator<T>() {
    /**
     * Read before the init block runs, so it keeps the constructor's original accessibility.
     */
    override val accessible: Boolean = callable.isAccessible

    init {
        if (!accessible) {
            callable.isAccessible = true
        }
    }
}
