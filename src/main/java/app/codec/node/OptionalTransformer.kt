/*
 * Abstract Any? transformer that stores a Combiner and a transformer array for subclasses.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment
import runtime.function.callable.Combiner

abstract class OptionalTransformer : Transformer<Any?> {
    /**
     * Neither field has a default, so a caller must assign both before use.
     */
    lateinit var transformer: Combiner
    lateinit var transformers: Array<Transformer<*>>

    abstract override fun transform(emitter: Emitter<in Any?>, environment: Environment<in Completion>): Any?
}
