/*
 * Abstract Transformer fixed to Any?, deferring transform to concrete subclasses.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class PairTransformer : Transformer<Any?> {
    abstract override fun transform(emitter: Emitter<in Any?>, environment: Environment<in Completion>): Any?
}
