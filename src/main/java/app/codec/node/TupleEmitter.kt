/*
 * Abstract Any? emitter; each subclass supplies emit and its untyped result.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class TupleEmitter : Emitter<Any?> {
    abstract override fun emit(value: Any?, environment: Environment<in Completion>): Any?
}
