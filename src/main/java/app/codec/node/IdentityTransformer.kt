/*
 * Abstract Transformer over Any?; subclasses decide what untyped result transform returns.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class IdentityTransformer : Transformer<Any?> {
    abstract override fun transform(emitter: Emitter<in Any?>, environment: Environment<in Completion>): Any?
}
