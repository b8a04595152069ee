/*
 * Abstract emitter over Any?; emit may receive null, so subclasses handle it.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class ListEmitter : Emitter<Any?> {
    abstract override fun emit(value: Any?, environment: Environment<in Completion>): Any?
}
