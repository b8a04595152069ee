/*
 * Abstract Any? transformer that holds a Combiner and an array of transformers for subclasses to
 * use.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment
import runtime.function.callable.Combiner

abstract class ChildNodeTransformer : Transformer<Any?> {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var transformer: Combiner
    lateinit var transformers: Array<Transformer<*>>

    abstract override fun transform(emitter: Emitter<in Any?>, environment: Environment<in Completion>): Any?
}
