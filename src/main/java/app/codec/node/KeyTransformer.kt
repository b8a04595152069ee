/*
 * Abstract Transformer over Any?, with transform left to concrete subclasses.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class KeyTransformer : Transformer<Any?> {
    abstract override fun transform(emitter: Emitter<in Any?>, environment: Environment<in Completion>): Any?
}
