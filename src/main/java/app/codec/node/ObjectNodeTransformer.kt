/*
 * Abstract Any? transformer with a Reducer and a transformer array for subclasses.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment
import runtime.function.callable.Reducer

abstract class ObjectNodeTransformer : Transformer<Any?> {
    /**
     * Lateinit: reading it unassigned throws UninitializedPropertyAccessException rather than
     * yielding null.
     */
    lateinit var transformer: Reducer
    lateinit var transformers: Array<Transformer<*>>

    abstract override fun transform(emitter: Emitter<in Any?>, environment: Environment<in Completion>): Any?
}
