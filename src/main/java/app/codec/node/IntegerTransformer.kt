/*
 * Abstract Int transformer; Emitter<in Int> also accepts emitters typed to Number or Any?.
 */
package app.codec.node

import runtime.Completion
import runtime.context.Environment

abstract class IntegerTransformer : Transformer<Int> {
    abstract override fun transform(emitter: Emitter<in Int>, environment: Environment<in Completion>): Any?
}
