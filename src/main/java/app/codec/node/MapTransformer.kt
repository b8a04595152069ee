/*
 * Abstract Transformer bound to Any?; the transform body comes from subclasses.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class MapTransformer : Transformer<Any?> {
    abstract override fun transform(emitter: Emitter<in Any?>, environment: Environment<in Completion>): Any?
}
