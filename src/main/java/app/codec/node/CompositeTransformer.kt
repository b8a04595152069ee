/*
 * Abstract Any? transformer that carries a Reducer together with an array of transformers.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment
import runtime.function.callable.Reducer

abstract class CompositeTransformer : Transformer<Any?> {
    lateinit var transformer: Reducer
    /**
     * Star projection lets one array hold transformers of different type arguments.
     */
    lateinit var transformers: Array<Transformer<*>>

    abstract override fun transform(emitter: Emitter<in Any?>, environment: Environment<in Completion>): Any?
}
