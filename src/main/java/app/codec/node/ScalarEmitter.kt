/*
 * Abstract Any? emitter; concrete subclasses define how emit handles a value.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class ScalarEmitter : Emitter<Any?> {
    abstract override fun emit(value: Any?, environment: Environment<in Completion>): Any?
}
