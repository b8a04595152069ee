/*
 * Abstract emitter over Any?; subclasses implement emit, which may get null.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class StringEmitter : Emitter<Any?> {
    abstract override fun emit(value: Any?, environment: Environment<in Completion>): Any?
}
