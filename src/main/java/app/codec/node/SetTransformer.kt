/*
 * Abstract Any? transformer; subclasses implement transform for a given emitter.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class SetTransformer : Transformer<Any?> {
    abstract override fun transform(emitter: Emitter<in Any?>, environment: Environment<in Completion>): Any?
}
