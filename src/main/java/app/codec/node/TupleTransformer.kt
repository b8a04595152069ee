/*
 * Abstract Transformer over Any?, with transform implemented by concrete subclasses.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class TupleTransformer : Transformer<Any?> {
    abstract override fun transform(emitter: Emitter<in Any?>, environment: Environment<in Completion>): Any?
}
