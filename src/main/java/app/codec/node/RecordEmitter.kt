/*
 * Abstract emitter over Any?; subclasses implement emit for each incoming value.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class RecordEmitter : Emitter<Any?> {
    abstract override fun emit(value: Any?, environment: Environment<in Completion>): Any?
}
