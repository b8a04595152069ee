/*
 * Abstract Transformer bound to Any?, leaving transform for subclasses to implement.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class ArrayTransformer : Transformer<Any?> {
    abstract override fun transform(emitter: Emitter<in Any?>, environment: Environment<in Completion>): Any?
}
