/*
 * Abstract Any? transformer that keeps a Combiner and a transformer array as lateinit state.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment
import runtime.function.callable.Combiner

abstract class ListTransformer : Transformer<Any?> {
    /**
     * Both fields must be assigned before any code reads them, or Kotlin throws.
     */
    lateinit var transformer: Combiner
    lateinit var transformers: Array<Transformer<*>>

    abstract override fun transform(emitter: Emitter<in Any?>, environment: Environment<in Completion>): Any?
}
