/*
 * Abstract Any? transformer; each concrete subclass must supply the transform body.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class BasicTransformer : Transformer<Any?> {
    abstract override fun transform(emitter: Emitter<in Any?>, environment: Environment<in Completion>): Any?
}
