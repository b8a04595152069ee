/*
 * Abstract Any? emitter whose emit returns an untyped, possibly null result.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class ObjectEmitter : Emitter<Any?> {
    abstract override fun emit(value: Any?, environment: Environment<in Completion>): Any?
}
