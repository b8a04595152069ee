/*
 * Abstract Any? emitter; subclasses implement emit for each value and environment.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class KeyEmitter : Emitter<Any?> {
    abstract override fun emit(value: Any?, environment: Environment<in Completion>): Any?
}
