/*
 * Generic contract whose transform accepts an Emitter of T or any T supertype.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

interface Transformer<T> {
    fun transform(emitter: Emitter<in T>, environment: Environment<in Completion>): Any?
}
