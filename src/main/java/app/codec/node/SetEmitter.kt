/*
 * Abstract Any? emitter whose emit takes a value and an environment.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class SetEmitter : Emitter<Any?> {
    abstract override fun emit(value: Any?, environment: Environment<in Completion>): Any?
}
